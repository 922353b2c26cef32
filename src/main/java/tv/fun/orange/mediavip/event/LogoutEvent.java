/*
 * Carries one flag telling logout listeners whether the account was cancelled; the no-argument
 * constructor leaves it false.
 */
package tv.fun.orange.mediavip.event;

public class LogoutEvent {
    private boolean isCancelAccount = false; //是否真正的注销

    public LogoutEvent(boolean isCancelAccount) {
        this.isCancelAccount = isCancelAccount;
    }

    public boolean isCancelAccount() {
        return isCancelAccount;
    }

    public LogoutEvent() {}
}
