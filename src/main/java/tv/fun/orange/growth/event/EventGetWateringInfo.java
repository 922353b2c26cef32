/*
 * Immutable result of a watering info request: success, the WateringInfo data and an error
 * message, all fixed by the constructor.
 */
package tv.fun.orange.growth.event;

import tv.fun.orange.growth.requests.response.ResWateringInfo;

public class EventGetWateringInfo {
    private boolean success;
    /**
     * Stored as given, with no null check, so it may be null whatever success says.
     */
    private ResWateringInfo.WateringInfo wateringInfo;
    private String errMsg;

    public EventGetWateringInfo(boolean success, ResWateringInfo.WateringInfo wateringInfo, String errMsg) {
        this.success = success;
        this.wateringInfo = wateringInfo;
        this.errMsg = errMsg;
    }

    public boolean isSuccess() {
        return success;
    }

    public ResWateringInfo.WateringInfo getWateringInfo() {
        return wateringInfo;
    }

    public String getErrMsg() {
        return errMsg;
    }
}
