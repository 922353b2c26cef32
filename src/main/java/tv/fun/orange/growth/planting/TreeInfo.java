/*
 * Serializable holder for one tree's state: its id, type and level, its energy values, remaining
 * fertilize and watering counts and points, the owner's nickname, sex, star and title, a reward
 * flag, a box, a pet, nearby users and fruit prizes. Apart from the plain accessors it computes
 * the level progress from the two energy fields. The lists and beans are held as they are passed
 * in.
 */
package tv.fun.orange.growth.planting;

import java.io.Serializable;
import java.util.List;
import tv.fun.orange.growth.bean.BoxInfo;
import tv.fun.orange.growth.bean.MenuListItem;
import tv.fun.orange.growth.bean.PlantingPrize;

/**
 * Serializing a TreeInfo works only when BoxInfo, PetInfo, MenuListItem, PlantingPrize and the
 * list classes given to the setters are serializable too.
 */
public class TreeInfo implements Serializable {
    private String treeId;
    private int treeType;
    private int level;
    private int energy;
    private int energyToUpgrade;
    private int levelDifferEnergy;
    private int leftFertilizeTimes;
    private int leftWateringTimes;
    private int points;
    private String nickName;
    private int sex;
    private int star;
    private String starTitle;
    private int isRewarded;
    private BoxInfo boxInfo;
    private PetInfo petInfo;
    private List<MenuListItem> nearByFriends;
    private List<PlantingPrize> fruitPrizes;

    public String getTreeId() {
        return treeId;
    }

    public void setTreeId(String treeId) {
        this.treeId = treeId;
    }

    public int getTreeType() {
        return treeType;
    }

    public void setTreeType(int treeType) {
        this.treeType = treeType;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getEnergy() {
        return energy;
    }

    public void setEnergy(int energy) {
        this.energy = energy;
    }

    public int getEnergyToUpgrade() {
        return energyToUpgrade;
    }

    public void setEnergyToUpgrade(int energyToUpgrade) {
        this.energyToUpgrade = energyToUpgrade;
    }

    public int getLevelDifferEnergy() {
        return levelDifferEnergy;
    }

    public void setLevelDifferEnergy(int levelDifferEnergy) {
        this.levelDifferEnergy = levelDifferEnergy;
    }

    public int getLeftFertilizeTimes() {
        return leftFertilizeTimes;
    }

    public void setLeftFertilizeTimes(int leftFertilizeTimes) {
        this.leftFertilizeTimes = leftFertilizeTimes;
    }

    public int getLeftWateringTimes() {
        return leftWateringTimes;
    }

    public void setLeftWateringTimes(int leftWateringTimes) {
        this.leftWateringTimes = leftWateringTimes;
    }

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getStar() {
        return star;
    }

    public void setStar(int star) {
        this.star = star;
    }

    public String getStarTitle() {
        return starTitle;
    }

    public void setStarTitle(String starTitle) {
        this.starTitle = starTitle;
    }

    public int getIsRewarded() {
        return isRewarded;
    }

    public void setIsRewarded(int isRewarded) {
        this.isRewarded = isRewarded;
    }

    public BoxInfo getBoxInfo() {
        return boxInfo;
    }

    public void setBoxInfo(BoxInfo boxInfo) {
        this.boxInfo = boxInfo;
    }

    public PetInfo getPetInfo() {
        return petInfo;
    }

    public void setPetInfo(PetInfo petInfo) {
        this.petInfo = petInfo;
    }

    public List<MenuListItem> getNearByFriends() {
        return nearByFriends;
    }

    public void setNearByFriends(List<MenuListItem> nearByFriends) {
        this.nearByFriends = nearByFriends;
    }

    public List<PlantingPrize> getFruitPrizes() {
        return fruitPrizes;
    }

    public void setFruitPrizes(List<PlantingPrize> fruitPrizes) {
        this.fruitPrizes = fruitPrizes;
    }

    /**
     * Progress in percent within the current level.
     */
    public int getUpgradeProgress() {
        // A level width of zero or less gives 0 rather than a division by zero.
        if (levelDifferEnergy <= 0) {
            return 0;
        }
        // Progress is the part of the level already done: with levelDifferEnergy 200 and
        // energyToUpgrade 50, (200 - 50) * 100 / 200 = 75. It is clamped to 0..100, so
        // energyToUpgrade above the level width gives 0, and a negative one gives at most 100.
        return Math.max(0, Math.min(100, (levelDifferEnergy - energyToUpgrade) * 100 / levelDifferEnergy));
    }
}
