/*
 * Serializable result of a planting action: level, energy, energyToUpgrade, levelDifferEnergy,
 * leftChance, points and stealEnergy, all plain int properties that read 0 until set.
 */
package tv.fun.orange.growth.bean;

import java.io.Serializable;

public class PlantingResult implements Serializable {
    private int level;
    private int energy;
    /**
     * energyToUpgrade and levelDifferEnergy are stored separately. Nothing here derives either one
     * from energy or from the other, so both must be set by whoever fills the result.
     */
    private int energyToUpgrade;
    private int levelDifferEnergy;
    /**
     * leftChance is stored as given; no code here decrements it or stops it at 0.
     */
    private int leftChance;
    private int points;
    private int stealEnergy;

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

    public int getLeftChance() {
        return leftChance;
    }

    public void setLeftChance(int leftChance) {
        this.leftChance = leftChance;
    }

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public int getStealEnergy() {
        return stealEnergy;
    }

    public void setStealEnergy(int stealEnergy) {
        this.stealEnergy = stealEnergy;
    }
}
