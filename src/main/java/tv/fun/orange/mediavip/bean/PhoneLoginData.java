/*
 * Holds the parsed phone-account login answer, read by both the token sign-in (PhoneLoginRequest)
 * and the QR poll (QrPollRequest). It carries a return code, a message and the account's id,
 * token, phone and name. isDataValid accepts it only for retCode "200" with data present, and
 * PhoneLoginRequest.saveLoginData persists the id and token from it.
 */
package tv.fun.orange.mediavip.bean;

/**
 * 手机账号登录数据 (token login and QR poll).
 */
public class PhoneLoginData implements IJsonDataObject {

    private String retCode;
    private String retMsg;
    private LoginData data;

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

    public LoginData getData() {
        return data;
    }

    public void setData(LoginData data) {
        this.data = data;
    }

    @Override
    public boolean isDataValid(Object params) {
        // params is ignored; once this returns true, getData() is non-null and can be read without
        // a null check.
        return "200".equals(retCode) && data != null;
    }

    public static class LoginData {
        private String accountId;
        private String token;
        private String phone;
        private String accountName;

        public String getAccountId() {
            return accountId;
        }

        public void setAccountId(String accountId) {
            this.accountId = accountId;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getAccountName() {
            return accountName;
        }

        public void setAccountName(String accountName) {
            this.accountName = accountName;
        }
    }
}
