/*
 * Immutable result of a manure info request: success, the ManureInfo data and an error message,
 * all fixed at construction.
 */
package tv.fun.orange.growth.event;

import tv.fun.orange.growth.requests.response.ResManureInfo;

public class EventGetManureInfo {
    private boolean success;
    /**
     * Stored as given, with no null check, so it may be null whatever success says.
     */
    private ResManureInfo.ManureInfo manureInfo;
    private String errMsg;

    public EventGetManureInfo(boolean success, ResManureInfo.ManureInfo manureInfo, String errMsg) {
        this.success = success;
        this.manureInfo = manureInfo;
        this.errMsg = errMsg;
    }

    public boolean isSuccess() {
        return success;
    }

    public ResManureInfo.ManureInfo getManureInfo() {
        return manureInfo;
    }

    public String getErrMsg() {
        return errMsg;
    }
}
