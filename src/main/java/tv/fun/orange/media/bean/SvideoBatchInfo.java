package tv.fun.orange.media.bean;

import java.util.List;

import tv.fun.orange.media.entity.VideoTorrents;

/**
 * Answer of the batch play request: the play data of several short videos at once.
 */
public class SvideoBatchInfo {
    private String retCode;
    private String retMsg;
    private List<VideoTorrents> data;

    public String getRetCode() {
        return retCode;
    }

    public void setRetCode(String retCode) {
        this.retCode = retCode;
    }

    public String getRetMsg() {
        return retMsg;
    }

    public void setRetMsg(String retMsg) {
        this.retMsg = retMsg;
    }

    public List<VideoTorrents> getData() {
        return data;
    }

    public void setData(List<VideoTorrents> data) {
        this.data = data;
    }
}
