package tv.fun.funactivity.bean;

/**
 * 一个运营活动弹窗: its image, action, display window (startTime..endTime, seconds), how often and
 * how many times it may show, and how often it has shown.
 */
public class ProductActivityBean {
    private long activityId;
    private String name;
    private String activityImg;
    private long displayInterval;
    private long duration;
    private String actionType;
    private String actionParams;
    private long startTime;
    private long endTime;
    private long displayTimes;
    private String displayTimesDay;
    private long alreadyDisplayTimes;
    private long lastDisplayTime;
    private long priority;
    private long timeStamp;

    public long getActivityId() {
        return activityId;
    }

    public void setActivityId(long activityId) {
        this.activityId = activityId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getActivityImg() {
        return activityImg;
    }

    public void setActivityImg(String activityImg) {
        this.activityImg = activityImg;
    }

    public long getDisplayInterval() {
        return displayInterval;
    }

    public void setDisplayInterval(long displayInterval) {
        this.displayInterval = displayInterval;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public String getActionParams() {
        return actionParams;
    }

    public void setActionParams(String actionParams) {
        this.actionParams = actionParams;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getDisplayTimes() {
        return displayTimes;
    }

    public void setDisplayTimes(long displayTimes) {
        this.displayTimes = displayTimes;
    }

    public String getDisplayTimesDay() {
        return displayTimesDay;
    }

    public void setDisplayTimesDay(String displayTimesDay) {
        this.displayTimesDay = displayTimesDay;
    }

    public long getAlreadyDisplayTimes() {
        return alreadyDisplayTimes;
    }

    public void setAlreadyDisplayTimes(long alreadyDisplayTimes) {
        this.alreadyDisplayTimes = alreadyDisplayTimes;
    }

    public long getLastDisplayTime() {
        return lastDisplayTime;
    }

    public void setLastDisplayTime(long lastDisplayTime) {
        this.lastDisplayTime = lastDisplayTime;
    }

    public long getPriority() {
        return priority;
    }

    public void setPriority(long priority) {
        this.priority = priority;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    @Override
    public String toString() {
        return "ProductActivityBean{activityId=" + activityId + ", name=" + name + ", startTime=" + startTime
                + ", endTime=" + endTime + ", duration=" + duration + "}";
    }
}
