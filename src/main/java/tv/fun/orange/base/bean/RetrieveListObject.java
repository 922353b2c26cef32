/*
 * Models a flat list response of MediaExtend items with a style template and a total count.
 * isDataValid accepts it only when the code is "200" and the list is not empty. The object never
 * reports itself as a waterfall and rejects every tab type. isHorizontal is derived from the style
 * template.
 */
package tv.fun.orange.base.bean;

import java.util.ArrayList;

import tv.fun.orange.media.bean.MediaExtend;

public class RetrieveListObject implements IRetrieveDataObject {

    private String retCode;
    private String retMsg;
    private String style_template;
    /**
     * totalnum is stored as given and is separate from data.size(); nothing here checks that the
     * two agree.
     */
    private int totalnum;
    /**
     * Starts empty, so a new object is invalid until setData is called with a non-empty list.
     */
    private ArrayList<MediaExtend> data = new ArrayList<>();

    public String getRetCode() {
        return retCode;
    }

    public ArrayList<MediaExtend> getData() {
        return data;
    }

    public void setData(ArrayList<MediaExtend> data) {
        this.data = data;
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

    public int getTotalnum() {
        return totalnum;
    }

    public void setTotalnum(int totalnum) {
        this.totalnum = totalnum;
    }

    public String getStyle_template() {
        return style_template;
    }

    public void setStyle_template(String style_template) {
        this.style_template = style_template;
    }

    public boolean isHorizontal() {
        // Case-insensitive match, so "still" and "STILL" both give true; a null style_template
        // gives false because the literal is the receiver.
        return "still".equalsIgnoreCase(style_template);
    }

    @Override
    public boolean isWatefall() {
        return false;
    }

    @Override
    public boolean isDataValid(Object extra) {
        return "200".equals(getRetCode()) && getData() != null && getData().size() > 0;
    }

    /**
     * Returns false for any tabtype, null included.
     */
    @Override
    public boolean isTabTypeMatch(String tabtype) {
        return false;
    }

    @Override
    public String toString() {
        // Prints only style_template and totalnum; the return code, message and list are left out.
        return "RetrieveListObject{" +
                "style_template='" + style_template + '\'' +
                ", totalnum=" + totalnum +
                '}';
    }
}
