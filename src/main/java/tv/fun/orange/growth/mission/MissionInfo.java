/*
 * Serializable bean for one growth mission. MissionManager finds a mission by its handleType,
 * compared without regard to case, and reports it by taskId. MissionRenderer shows its name, icon
 * and points.
 */
package tv.fun.orange.growth.mission;

import java.io.Serializable;

/**
 * A growth mission; for media_play, additional is the watch time in minutes.
 */
public class MissionInfo implements Serializable {
    private int taskId;
    private String name;
    private String icon;
    /**
     * The values MissionManager and MissionRenderer look for are sign_in, media_play, open_vip,
     * pick_fruit and undo.
     */
    private String handleType;
    /**
     * Read as 0 for not done; MissionManager sets it to 1 once a reward arrives.
     */
    private int isFinished;
    /**
     * stopTasks compares this with the day's watched minutes.
     */
    private int additional;
    private int exp;
    private int points;

    public int getTaskId() {
        return taskId;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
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

    public String getHandleType() {
        return handleType;
    }

    public void setHandleType(String handleType) {
        this.handleType = handleType;
    }

    public int getIsFinished() {
        return isFinished;
    }

    public void setIsFinished(int isFinished) {
        this.isFinished = isFinished;
    }

    public int getAdditional() {
        return additional;
    }

    public void setAdditional(int additional) {
        this.additional = additional;
    }

    public int getExp() {
        return exp;
    }

    public void setExp(int exp) {
        this.exp = exp;
    }

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }
}
