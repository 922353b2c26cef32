/*
 * Holds the parsed answer of the device (MAC) login: a return code, a message and the device
 * account's user id, token, user name and open id. isDataValid accepts it only when retCode is the
 * string "200" and a data block is present, so a 200 without data, or any other code, is rejected.
 * The JSONField names on the nested Data let snake_case keys such as user_id fill the camelCase
 * fields.
 */
package tv.fun.orange.mediavip.bean;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 设备(MAC)登录数据: the device account added to every request.
 */
public class MacLoginData implements IJsonDataObject {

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
        // Comparing from the constant keeps a missing retCode (null) from throwing; params is not
        // read.
        return "200".equals(retCode) && data != null;
    }

    public static class Data {
        @JSONField(name = "user_id")
        private String userId;
        private String token;
        @JSONField(name = "user_name")
        private String userName;
        @JSONField(name = "open_id")
        private String openId;

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getOpenId() {
            return openId;
        }

        public void setOpenId(String openId) {
            this.openId = openId;
        }
    }
}
