/*
 * Immutable result of replanting: a success flag and an error message.
 */
package tv.fun.orange.growth.event;

public class EventReplanting {
    private boolean success;
    private String errMsg;

    public EventReplanting(boolean success, String errMsg) {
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
