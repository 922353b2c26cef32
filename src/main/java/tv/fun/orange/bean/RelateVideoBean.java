/*
 * Plain holder; unlike PlayListDataObject it has no isDataValid, so callers test retCode and data
 * themselves.
 */
package tv.fun.orange.bean;

import java.util.ArrayList;

import tv.fun.orange.media.bean.MediaExtend;

/**
 * Answer of a related-videos request: retCode, the videos (data) and their total count.
 */
public class RelateVideoBean {
    private String retCode;
    private String retMsg;
    /**
     * Declared as ArrayList, so setData needs an ArrayList rather than any List; the list is kept
     * as given.
     */
    private ArrayList<MediaExtend> data;
    /**
     * A count from the reply kept apart from data; it is 0 when never set, and nothing here ties
     * it to data.size(), so 3 videos with a totalnum of 20 is a state this class accepts.
     */
    private int totalnum;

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

    public ArrayList<MediaExtend> getData() {
        return data;
    }

    public void setData(ArrayList<MediaExtend> data) {
        this.data = data;
    }

    public int getTotalnum() {
        return totalnum;
    }

    public void setTotalnum(int totalnum) {
        this.totalnum = totalnum;
    }
}
