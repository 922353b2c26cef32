/*
 * Immutable result of a finished mission: success, the MissionInfo, a level count and an error
 * message, all fixed at construction.
 */
package tv.fun.orange.growth.event;

import tv.fun.orange.growth.mission.MissionInfo;

public class EventMissionDone {
    private boolean success;
    private MissionInfo missionInfo;
    /**
     * An int here, not the boolean used by the energy and pet results.
     */
    private int addLevel;
    private String errMsg;

    public EventMissionDone(boolean success, MissionInfo missionInfo, int addLevel, String errMsg) {
        this.success = success;
        this.missionInfo = missionInfo;
        this.addLevel = addLevel;
        this.errMsg = errMsg;
    }

    public boolean isSuccess() {
        return success;
    }

    public MissionInfo getMissionInfo() {
        return missionInfo;
    }

    public int getAddLevel() {
        return addLevel;
    }

    public String getErrMsg() {
        return errMsg;
    }
}
