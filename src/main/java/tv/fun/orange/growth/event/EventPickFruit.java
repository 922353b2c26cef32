/*
 * Immutable result of picking fruit: success, the fruit data and an error message, all set once by
 * the constructor.
 */
package tv.fun.orange.growth.event;

import tv.fun.orange.growth.requests.response.ResPickFruit;

public class EventPickFruit {
    private boolean success;
    /**
     * Stored as passed, with no null check, so it may be null.
     */
    private ResPickFruit.FruitData data;
    private String errMsg;

    public EventPickFruit(boolean success, ResPickFruit.FruitData data, String errMsg) {
        this.success = success;
        this.data = data;
        this.errMsg = errMsg;
    }

    public boolean isSuccess() {
        return success;
    }

    public ResPickFruit.FruitData getData() {
        return data;
    }

    public String getErrMsg() {
        return errMsg;
    }
}
