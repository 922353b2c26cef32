/*
 * Serializable prize description holding a name, image, string type, int value and url as plain
 * properties. BoxPrize extends it with an icon and gained points, so fields added here reach that
 * class too.
 */
package tv.fun.orange.growth.bean;

import java.io.Serializable;

public class PlantingPrize implements Serializable {
    private String prizeName;
    private String prizeImg;
    /**
     * prizeType is free text here, and its values are never checked.
     */
    private String prizeType;
    private int prizeValue;
    private String url;

    public String getPrizeName() {
        return prizeName;
    }

    public void setPrizeName(String prizeName) {
        this.prizeName = prizeName;
    }

    public String getPrizeImg() {
        return prizeImg;
    }

    public void setPrizeImg(String prizeImg) {
        this.prizeImg = prizeImg;
    }

    public String getPrizeType() {
        return prizeType;
    }

    public void setPrizeType(String prizeType) {
        this.prizeType = prizeType;
    }

    public int getPrizeValue() {
        return prizeValue;
    }

    public void setPrizeValue(int prizeValue) {
        this.prizeValue = prizeValue;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
