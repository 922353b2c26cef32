/*
 * Holds the parsed answer of YoukuLoginRequest, with the token nested two levels deep under
 * bizResp.data rather than under a top-level data key. isDataValid accepts it only when retCode is
 * "200" and both bizResp and its data are present. A valid answer can therefore be read as
 * getBizResp().getData().getAccessToken() without null checks on the way, though the token string
 * itself may still be null.
 */
package tv.fun.orange.mediavip.bean;

/**
 * 优酷登录数据: bizResp.data.accessToken is the Youku token of the phone account.
 */
public class YoukuLoginData implements IJsonDataObject {

    private String retCode;
    private String retMsg;
    private BizResp bizResp;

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

    public BizResp getBizResp() {
        return bizResp;
    }

    public void setBizResp(BizResp bizResp) {
        this.bizResp = bizResp;
    }

    @Override
    public boolean isDataValid(Object params) {
        return "200".equals(retCode) && bizResp != null && bizResp.getData() != null;
    }

    public static class BizResp {
        private Data data;

        public Data getData() {
            return data;
        }

        public void setData(Data data) {
            this.data = data;
        }
    }

    public static class Data {
        private String accessToken;

        public String getAccessToken() {
            return accessToken;
        }

        public void setAccessToken(String accessToken) {
            this.accessToken = accessToken;
        }
    }
}
