/*
 * Serializable result of a feed action: exp, nextExp, level and points, each a plain int property
 * that stays 0 until set; nothing here relates exp to nextExp or level.
 */
package tv.fun.orange.growth.bean;

import java.io.Serializable;

public class FeedResult implements Serializable {
    private int exp;
    private int nextExp;
    private int level;
    private int points;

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

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }
}
