/*
 * Serializable bean for the growth user, taken from the main page and replaced whole by the
 * UserInfo a mission reward returns. MissionManager reads its account id and level. The getters
 * and setters do no checks, and ranking and topRate are kept as Strings.
 */
package tv.fun.orange.growth.mission;

import java.io.Serializable;

public class UserInfo implements Serializable {
    /**
     * When this is null or empty, MissionManager.getUserId falls back to the stored account id.
     */
    private String accountId;
    private String nickName;
    private int sex;
    /**
     * The level gain reported with a mission comes from comparing this value in the old and new
     * UserInfo.
     */
    private int level;
    private String title;
    private int exp;
    private int expToUpgrade;
    private int levelDifferExp;
    private int points;
    private String ranking;
    private String topRate;

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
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

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getExp() {
        return exp;
    }

    public void setExp(int exp) {
        this.exp = exp;
    }

    public int getExpToUpgrade() {
        return expToUpgrade;
    }

    public void setExpToUpgrade(int expToUpgrade) {
        this.expToUpgrade = expToUpgrade;
    }

    public int getLevelDifferExp() {
        return levelDifferExp;
    }

    public void setLevelDifferExp(int levelDifferExp) {
        this.levelDifferExp = levelDifferExp;
    }

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public String getRanking() {
        return ranking;
    }

    public void setRanking(String ranking) {
        this.ranking = ranking;
    }

    public String getTopRate() {
        return topRate;
    }

    public void setTopRate(String topRate) {
        this.topRate = topRate;
    }
}
