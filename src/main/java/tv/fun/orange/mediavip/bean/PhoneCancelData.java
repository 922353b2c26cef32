/*
 * Holds the parsed answer of an account-cancel status poll. It carries a return code, a message
 * and a data block with one boolean status. isDataValid accepts it only for retCode "200" with
 * data present and does not look at status, so a valid answer may still carry false.
 */
package tv.fun.orange.mediavip.bean;

/**
 * 账号注销状态: status is true once the phone confirmed the cancellation.
 */
public class PhoneCancelData implements IJsonDataObject {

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

    @Override
    public boolean isDataValid(Object params) {
        return "200".equals(retCode) && data != null;
    }

    public static class Data {
        private boolean status;

        public boolean isStatus() {
            return status;
        }

        public void setStatus(boolean status) {
            this.status = status;
        }
    }
}
