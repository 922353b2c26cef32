/*
 * Immutable result of loading the plant main page, with a forMainPage flag alongside success and
 * the error message.
 */
package tv.fun.orange.growth.event;

public class EventGetPlantMainPage {
    /**
     * Set by the constructor's caller and kept unchanged, separate from success.
     */
    private boolean forMainPage;
    private boolean success;
    private String errMsg;

    public EventGetPlantMainPage(boolean forMainPage, boolean success, String errMsg) {
        this.forMainPage = forMainPage;
        this.success = success;
        this.errMsg = errMsg;
    }

    public boolean isForMainPage() {
        return forMainPage;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getErrMsg() {
        return errMsg;
    }
}
