package tv.fun.orange.growth.resource.bean;

import java.io.Serializable;

/**
 * One tree of a theme: its id, how many growth stages (pictures) it has and where they come from.
 */
public class ResItemTheme implements Serializable {
    private String resId;
    private String resUrl;
    private int resNum;

    public String getResId() {
        return resId;
    }

    public void setResId(String resId) {
        this.resId = resId;
    }

    public String getResUrl() {
        return resUrl;
    }

    public void setResUrl(String resUrl) {
        this.resUrl = resUrl;
    }

    public int getResNum() {
        return resNum;
    }

    public void setResNum(int resNum) {
        this.resNum = resNum;
    }
}
