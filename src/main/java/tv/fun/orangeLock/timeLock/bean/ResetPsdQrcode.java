/*
 * Plain data holder for a response made of a return code, a message and a nested Data. It has
 * getters and setters only and no checks, so each field stays null until its setter is called.
 */
package tv.fun.orangeLock.timeLock.bean;

/**
 * 密码重置二维码: the URL the QR code shows and the id its state is polled with.
 */
public class ResetPsdQrcode {
    private String retCode;
    private String retMsg;
    /**
     * getData() returns null until setData runs, so getData().getUrl() throws on a response that
     * never set it.
     */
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
        private String id;
        private String url;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
