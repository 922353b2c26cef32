package tv.fun.orange.base.bean;

import java.util.List;

/**
 * The global channel list (the tabs of the news player screens).
 */
public class GlobalChannelObject {
    private String retCode;
    private String retMsg;
    private List<NewsTabBean.NewsTabData> data;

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

    public List<NewsTabBean.NewsTabData> getData() {
        return data;
    }

    public void setData(List<NewsTabBean.NewsTabData> data) {
        this.data = data;
    }
}
