/*
 * Immutable result of loading the growth main page: a success flag and an error message.
 */
package tv.fun.orange.growth.event;

public class EventGetGrowthMainPage {
    private boolean success;
    private String errMsg;

    public EventGetGrowthMainPage(boolean success, String errMsg) {
        this.success = success;
        this.errMsg = errMsg;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getErrMsg() {
        return errMsg;
    }
}
