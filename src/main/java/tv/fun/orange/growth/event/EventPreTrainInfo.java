/*
 * Immutable result of the pre-train info request: success, training data and an error message, all
 * fixed at construction.
 */
package tv.fun.orange.growth.event;

import tv.fun.orange.growth.requests.response.ResPreTrainInfo;

public class EventPreTrainInfo {
    private boolean success;
    /**
     * Holds a ResPreTrainInfo.PreTrainData even though the field and getter are named preFeedData.
     */
    private ResPreTrainInfo.PreTrainData preFeedData;
    private String errMsg;

    public EventPreTrainInfo(boolean success, ResPreTrainInfo.PreTrainData preFeedData, String errMsg) {
        this.success = success;
        this.preFeedData = preFeedData;
        this.errMsg = errMsg;
    }

    public boolean isSuccess() {
        return success;
    }

    public ResPreTrainInfo.PreTrainData getPreFeedData() {
        return preFeedData;
    }

    public String getErrMsg() {
        return errMsg;
    }
}
