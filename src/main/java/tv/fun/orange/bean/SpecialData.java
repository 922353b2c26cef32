package tv.fun.orange.bean;

import tv.fun.orange.media.bean.MediaExtend;

/**
 * The cards of one topic of a topic group as loaded so far, and the topic's total count.
 */
public class SpecialData {
    private MediaExtend[] items;
    private int totalnum;

    public MediaExtend[] getItems() {
        return items;
    }

    public void setItems(MediaExtend[] items) {
        this.items = items;
    }

    public int getTotalnum() {
        return totalnum;
    }

    public void setTotalnum(int totalnum) {
        this.totalnum = totalnum;
    }
}
