/*
 * Holds a media list response: a return code and message, an array of MediaExtend entries and a
 * total count, all set and read through plain accessors. toString includes the code, message and
 * data, but not the total.
 */
package tv.fun.orange.videoproduct.bean;

import tv.fun.orange.media.bean.MediaExtend;

/**
 * 商品列表节目单
 */
public class ProductMediaListBean {

    private String retCode;
    private String retMsg;//正确或错误信息
    private MediaExtend[] data;//数据集合
    /**
     * Not derived from data and not kept in step with it; it holds whatever total is set.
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

    public MediaExtend[] getData() {
        return data;
    }

    public void setData(MediaExtend[] data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // Concatenating the array prints its identity string rather than its entries.
        return "SpecialMediaObject{" +
                "retCode='" + retCode + '\'' +
                ", retMsg='" + retMsg + '\'' +
                ", data=" + data +
                '}';
    }

    public int getTotalnum() {
        return totalnum;
    }

    public void setTotalnum(int totalnum) {
        this.totalnum = totalnum;
    }
}
