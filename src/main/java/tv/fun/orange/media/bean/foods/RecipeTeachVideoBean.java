/*
 * Holds the parsed recipe video answer: a status code and message beside a flat list of
 * MediaExtend cards, with no wrapper object.
 */
package tv.fun.orange.media.bean.foods;

import java.util.List;

import tv.fun.orange.media.bean.MediaExtend;

/**
 * Answer of the recipe video list: the short videos of one recipe tag.
 */
public class RecipeTeachVideoBean {
    private String retCode;
    private String retMsg;
    /**
     * Unlike the other recipe answers, data is the list itself. It is null until set, so check it
     * before use.
     */
    private List<MediaExtend> data;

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
}
