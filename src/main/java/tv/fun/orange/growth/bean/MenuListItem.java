/*
 * Serializable list entry keyed by friendId, carrying nickname, icon, sex, energy, rank and level
 * as plain properties with no checks.
 */
package tv.fun.orange.growth.bean;

import java.io.Serializable;

public class MenuListItem implements Serializable {
    private String friendId;
    private String nickName;
    private String icon;
    /**
     * sex is an int code with no constants here; its values come from whatever produced the data.
     */
    private int sex;
    private int energy;
    /**
     * rank is stored as given; nothing here sorts entries or checks it against energy.
     */
    private int rank;
    private int level;

    public String getFriendId() {
        return friendId;
    }

    public void setFriendId(String friendId) {
        this.friendId = friendId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getEnergy() {
        return energy;
    }

    public void setEnergy(int energy) {
        this.energy = energy;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
