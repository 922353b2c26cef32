/*
 * Holds a return code and an array of MediaExtend cards; the array is stored and returned as
 * given, may be null, and has no validity check here.
 */
package tv.fun.orange.bean;

import tv.fun.orange.media.bean.MediaExtend;

/** Cards of a tag topic. */
public class TabSpecialTagData {
    private String retCode;
    private MediaExtend[] data;

    public String getRetCode() {
        return retCode;
    }

    public void setRetCode(String retCode) {
        this.retCode = retCode;
    }

    public MediaExtend[] getData() {
        return data;
    }

    public void setData(MediaExtend[] data) {
        this.data = data;
    }
}
