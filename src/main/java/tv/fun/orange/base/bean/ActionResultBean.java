/*
 * Holds a response made of a string retCode, a retMsg and a list of ActionResultData items. Each
 * item carries activity fields and exposes them through IActivitiesBean: activityImg is returned
 * as the icon, and the int id and priority are returned as strings. Interface members that have no
 * backing field return fixed values of 0, null or false, and compareTo treats every pair of items
 * as equal.
 */
package tv.fun.orange.base.bean;

import android.support.annotation.NonNull;

import java.util.List;

import tv.fun.orange.router.bean.IActivitiesBean;

public class ActionResultBean {

    private String retCode;

    private String retMsg;

    /**
     * Stays null unless setData is called.
     */
    private List<ActionResultData> data;

    public String getRetCode() {
        return retCode;
    }

    public void setRetCode(String retCode) {
        this.retCode = retCode;
    }

    public String getRetMsg() {
        return retMsg;
    }

    public void setRetMsg(String retMsg) {
        this.retMsg = retMsg;
    }

    public List<ActionResultData> getData() {
        return data;
    }

    public void setData(List<ActionResultData> data) {
        this.data = data;
    }

    /**
     * Puts this item behind IActivitiesBean so it can be handled like other activity beans; only
     * some of the interface getters are backed by fields.
     */
    public static class ActionResultData implements IActivitiesBean {

        private int id;
        private String name; //名称
        private String entryType;//入口类型
        private String actionType;
        private String activityImg;
        private String displayInterval;
        /**
         * Holds 20 until setDisplayTimes replaces it.
         */
        private int displayTimes = 20;
        private String actionParams;
        private int duration;
        private long endTime;
        private String entryParams;
        private String groupId;
        private String imgType;
        private int priority;
        private long startTime;
        private String triggers;
        /**
         * Written by setHasReportShow, but isHasReportShow does not read it.
         */
        private boolean hasReportShow = false;

        @Override
        public int getIndex() {
            return 0;
        }

        @Override
        public void setActivityType(int activityType) {

        }

        @Override
        public String getImgType() {
            return imgType;
        }

        public void setImgType(String imgType) {
            this.imgType = imgType;
        }

        @Override
        public int getPosition() {
            return 0;
        }

        @Override
        public String getTabType() {
            return null;
        }

        @Override
        public String getIcon() {
            return activityImg;
        }

        @Override
        public String getModel() {
            return null;
        }

        @Override
        public String getFloatType() {
            return null;
        }

        @Override
        public String getActionType() {
            return actionType;
        }

        @Override
        public String getPackage_name() {
            return null;
        }

        @Override
        public int getVv() {
            return 0;
        }

        @Override
        public int getChance() {
            return 0;
        }

        public void setActionType(String actionType) {
            this.actionType = actionType;
        }

        public String getEntryType() {
            return entryType;
        }

        public void setEntryType(String entryType) {
            this.entryType = entryType;
        }

        public String getActivityImg() {
            return activityImg;
        }

        public void setActivityImg(String activityImg) {
            this.activityImg = activityImg;
        }

        public String getTriggers() {
            return triggers;
        }

        public void setTriggers(String triggers) {
            this.triggers = triggers;
        }

        public int getDisplayTimes() {
            return displayTimes;
        }

        public void setDisplayTimes(int displayTimes) {
            this.displayTimes = displayTimes;
        }

        @Override
        public String getId() {
            // The int id is turned into text, for example 42 becomes "42"; an id that was never
            // set gives "0".
            return String.valueOf(id);
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getActionParams() {
            return actionParams;
        }

        public void setActionParams(String actionParams) {
            this.actionParams = actionParams;
        }

        @Override
        public String getPriority() {
            // Always a numeric string, for example priority 7 becomes "7".
            // ActiviesDataWrapper.compareTo parses the other bean's priority with
            // Integer.parseInt, so comparing against one of these items never fails on parsing.
            return String.valueOf(priority);
        }

        @Override
        public int getQrType() {
            return 0;
        }

        @Override
        public String getQrUrl() {
            return null;
        }

        @Override
        public String getP1() {
            return null;
        }

        @Override
        public String getmPlayId() {
            return null;
        }

        public String getEntryParams() {
            return entryParams;
        }

        public void setEntryParams(String entryParams) {
            this.entryParams = entryParams;
        }

        public String getDisplayInterval() {
            return displayInterval;
        }

        public void setDisplayInterval(String displayInterval) {
            this.displayInterval = displayInterval;
        }

        public int getDuration() {
            return duration;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public long getEndTime() {
            return endTime;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        public String getGroupId() {
            return groupId;
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPriority(int priority) {
            this.priority = priority;
        }

        public long getStartTime() {
            return startTime;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        @Override
        public int compareTo(@NonNull IActivitiesBean o) {
            return 0;
        }

        @Override
        public void setHasReportShow(boolean hReportShow) {
            this.hasReportShow = hReportShow;
        }

        @Override
        public boolean isHasReportShow() {
            return false;
        }

        @Override
        public String toString() {
            return "ActionResultData{" +
                    "id=" + id +
                    ", name='" + name + '\'' +
                    ", entryType='" + entryType + '\'' +
                    ", actionType='" + actionType + '\'' +
                    ", activityImg='" + activityImg + '\'' +
                    ", displayInterval='" + displayInterval + '\'' +
                    ", displayTimes=" + displayTimes +
                    " ,actionParams='" + actionParams + '\'' +
                    ", duration=" + duration +
                    ", endTime=" + endTime +
                    ", entryParams='" + entryParams + '\'' +
                    ", groupId='" + groupId + '\'' +
                    ", imgType='" + imgType + '\'' +
                    ", priority=" + priority +
                    ", startTime=" + startTime +
                    ", triggers='" + triggers + '\'' +
                    '}';
        }
    }
}
