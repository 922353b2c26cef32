/*
 * Holds a play list reply and, through isDataValid, tells callers whether it can be used.
 */
package tv.fun.orange.bean;

import java.util.List;

import tv.fun.orange.media.bean.IJsonDataObject;
import tv.fun.orange.media.bean.MediaExtend;

/**
 * A play list answer: retCode and the videos in play order.
 */
public class PlayListDataObject implements IJsonDataObject {
    private String retCode;
    private String retMsg;
    private List<MediaExtend> data;

    public PlayListDataObject() {
    }

    /**
     * Builds a list without a reply; retCode stays null, so isDataValid returns false for such an
     * object.
     */
    public PlayListDataObject(List<MediaExtend> data) {
        this.data = data;
    }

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

    public List<MediaExtend> getData() {
        return data;
    }

    public void setData(List<MediaExtend> data) {
        this.data = data;
    }

    @Override
    public boolean isDataValid(Object extra) {
        // Valid only when retCode is exactly "200" and the list holds at least one video: "200"
        // with an empty list gives false, and a null retCode gives false without a
        // NullPointerException because the constant is the receiver. The extra argument is
        // ignored.
        return "200".equals(retCode) && data != null && data.size() > 0;
    }
}
