/*
 * Adds an icon and a gainPoints count to the prize fields inherited from PlantingPrize, so it can
 * stand wherever a PlantingPrize is expected.
 */
package tv.fun.orange.growth.bean;

/**
 * A prize of an opened treasure box.
 */
public class BoxPrize extends PlantingPrize {
    private String icon;
    private int gainPoints;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getGainPoints() {
        return gainPoints;
    }

    public void setGainPoints(int gainPoints) {
        this.gainPoints = gainPoints;
    }
}
