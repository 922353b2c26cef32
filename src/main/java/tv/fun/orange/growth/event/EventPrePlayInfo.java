/*
 * Immutable result of the pre-play info request; it reuses ResPreFeedInfo.PreFeedData as its data
 * type.
 */
package tv.fun.orange.growth.event;

import tv.fun.orange.growth.requests.response.ResPreFeedInfo;

public class EventPrePlayInfo {
    private boolean success;
    /**
     * Same type as in EventPreFeedInfo, so code that reads PreFeedData handles both.
     */
    private ResPreFeedInfo.PreFeedData preFeedData;
    private String errMsg;

    public EventPrePlayInfo(boolean success, ResPreFeedInfo.PreFeedData preFeedData, String errMsg) {
        this.success = success;
        this.preFeedData = preFeedData;
        this.errMsg = errMsg;
    }

    public boolean isSuccess() {
        return success;
    }

    public ResPreFeedInfo.PreFeedData getPreFeedData() {
        return preFeedData;
    }

    public String getErrMsg() {
        return errMsg;
    }
}
