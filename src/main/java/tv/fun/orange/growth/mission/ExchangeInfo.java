/*
 * Serializable bean for one entry of the growth main page's commodity list, which MissionManager
 * keeps as its exchange list. Its getters and setters only read and write the fields, with no
 * checks or conversions.
 */
package tv.fun.orange.growth.mission;

import java.io.Serializable;

public class ExchangeInfo implements Serializable {
    /**
     * The numeric fields are primitive ints, so any that is never set reads as 0 rather than null;
     * the String fields stay null until set.
     */
    private int id;
    private String name;
    private String icon;
    private String type;
    private int points;
    private int useLimit;
    private int vipLevel;
    private int vipLevelMax;
    private int probability;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public int getUseLimit() {
        return useLimit;
    }

    public void setUseLimit(int useLimit) {
        this.useLimit = useLimit;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }

    public int getVipLevelMax() {
        return vipLevelMax;
    }

    public void setVipLevelMax(int vipLevelMax) {
        this.vipLevelMax = vipLevelMax;
    }

    public int getProbability() {
        return probability;
    }

    public void setProbability(int probability) {
        this.probability = probability;
    }
}
