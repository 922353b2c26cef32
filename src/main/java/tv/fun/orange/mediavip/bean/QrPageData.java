/*
 * Holds the parsed QR login page answer: a return code, a message and a data block. The data block
 * carries the ids, the URLs to show, the rcode for polling and two integer timings. isDataValid
 * accepts it only for retCode "200" with data present.
 */
package tv.fun.orange.mediavip.bean;

/**
 * 二维码登录页数据: the QR URL, its code for polling and the polling timing (seconds).
 */
public class QrPageData implements IJsonDataObject {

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
        private String id;
        private String url;
        private String loginUrl;
        private String rcode;
        /**
         * interval and delay are primitive ints, so a key missing from the JSON leaves them at 0
         * rather than null.
         */
        private int interval;
        private int delay;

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

        public String getLoginUrl() {
            return loginUrl;
        }

        public void setLoginUrl(String loginUrl) {
            this.loginUrl = loginUrl;
        }

        public String getRcode() {
            return rcode;
        }

        public void setRcode(String rcode) {
            this.rcode = rcode;
        }

        public int getInterval() {
            return interval;
        }

        public void setInterval(int interval) {
            this.interval = interval;
        }

        public int getDelay() {
            return delay;
        }

        public void setDelay(int delay) {
            this.delay = delay;
        }
    }
}
