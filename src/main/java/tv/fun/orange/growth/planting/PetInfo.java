/*
 * Serializable holder for one pet's state as the planting screens use it: its name, two picture
 * fields and a remark, its level and two experience numbers, the remaining count of each of three
 * actions (feed, play, train), and the point cost of each. Each field has a plain getter and
 * setter with no checks, so it holds whatever the filler sets.
 */
package tv.fun.orange.growth.planting;

import java.io.Serializable;

/**
 * Every field is a String or an int, so serializing a PetInfo needs no other serializable type.
 * Int fields never set stay 0 and String fields stay null.
 */
public class PetInfo implements Serializable {
    private String petName;
    private String icon;
    private String bgImg;
    private String remark;
    private int level;
    private int exp;
    private int nextExp;
    private int leftFeed;
    private int leftPlay;
    private int leftTrain;
    private int feedCostPoints;
    private int playCostPoints;
    private int trainCostPoints;

    public String getPetName() {
        return petName;
    }

    public void setPetName(String petName) {
        this.petName = petName;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getBgImg() {
        return bgImg;
    }

    public void setBgImg(String bgImg) {
        this.bgImg = bgImg;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getExp() {
        return exp;
    }

    public void setExp(int exp) {
        this.exp = exp;
    }

    public int getNextExp() {
        return nextExp;
    }

    public void setNextExp(int nextExp) {
        this.nextExp = nextExp;
    }

    public int getLeftFeed() {
        return leftFeed;
    }

    public void setLeftFeed(int leftFeed) {
        this.leftFeed = leftFeed;
    }

    public int getLeftPlay() {
        return leftPlay;
    }

    public void setLeftPlay(int leftPlay) {
        this.leftPlay = leftPlay;
    }

    public int getLeftTrain() {
        return leftTrain;
    }

    public void setLeftTrain(int leftTrain) {
        this.leftTrain = leftTrain;
    }

    public int getFeedCostPoints() {
        return feedCostPoints;
    }

    public void setFeedCostPoints(int feedCostPoints) {
        this.feedCostPoints = feedCostPoints;
    }

    public int getPlayCostPoints() {
        return playCostPoints;
    }

    public void setPlayCostPoints(int playCostPoints) {
        this.playCostPoints = playCostPoints;
    }

    public int getTrainCostPoints() {
        return trainCostPoints;
    }

    public void setTrainCostPoints(int trainCostPoints) {
        this.trainCostPoints = trainCostPoints;
    }
}
