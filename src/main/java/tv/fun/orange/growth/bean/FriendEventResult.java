/*
 * Serializable result of a friend event: the event's name, icon and description, the points it
 * cost, and what it gained in points, energy and stars for the user (self) and for the friend. The
 * fields are plain properties, so any gain never set reads as 0.
 */
package tv.fun.orange.growth.bean;

import java.io.Serializable;

public class FriendEventResult implements Serializable {
    private String name;
    private String icon;
    private String description;
    /**
     * The cost and the gains are separate ints. Nothing here subtracts costPoints from
     * selfGainPoints, so any net total has to be worked out by the caller.
     */
    private int costPoints;
    private int selfGainPoints;
    private int selfGainEnergy;
    private int selfGainStar;
    /**
     * The friend's gains mirror the three self fields one for one.
     */
    private int friendGainPoints;
    private int friendGainEnergy;
    private int friendGainStar;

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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getCostPoints() {
        return costPoints;
    }

    public void setCostPoints(int costPoints) {
        this.costPoints = costPoints;
    }

    public int getSelfGainPoints() {
        return selfGainPoints;
    }

    public void setSelfGainPoints(int selfGainPoints) {
        this.selfGainPoints = selfGainPoints;
    }

    public int getSelfGainEnergy() {
        return selfGainEnergy;
    }

    public void setSelfGainEnergy(int selfGainEnergy) {
        this.selfGainEnergy = selfGainEnergy;
    }

    public int getSelfGainStar() {
        return selfGainStar;
    }

    public void setSelfGainStar(int selfGainStar) {
        this.selfGainStar = selfGainStar;
    }

    public int getFriendGainPoints() {
        return friendGainPoints;
    }

    public void setFriendGainPoints(int friendGainPoints) {
        this.friendGainPoints = friendGainPoints;
    }

    public int getFriendGainEnergy() {
        return friendGainEnergy;
    }

    public void setFriendGainEnergy(int friendGainEnergy) {
        this.friendGainEnergy = friendGainEnergy;
    }

    public int getFriendGainStar() {
        return friendGainStar;
    }

    public void setFriendGainStar(int friendGainStar) {
        this.friendGainStar = friendGainStar;
    }
}
