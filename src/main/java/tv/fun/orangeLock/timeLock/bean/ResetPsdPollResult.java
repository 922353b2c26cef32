/*
 * Response bean of a password-reset poll: retCode and retMsg at the top level, with the outcome
 * nested in Data; data stays null until setData is called.
 */
package tv.fun.orangeLock.timeLock.bean;

/**
 * 密码重置结果: status is true once the reset was confirmed on the phone.
 */
public class ResetPsdPollResult {
    private String retCode;
    private String retMsg;
    private Data data;

    public String getRetCode() {
        return retCode;
    }

    public void setRetCode(String retCode) {
        this.retCode = retCode;
    }

    public String getRetMsg() {
        return retMsg;
    }

    public void setRetMsg(String retMsg) {
        this.retMsg = retMsg;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        /**
         * Defaults to false, so a Data without a status reads as not confirmed.
         */
        private boolean status;

        public boolean isStatus() {
            return status;
        }

        public void setStatus(boolean status) {
            this.status = status;
        }
    }
}
