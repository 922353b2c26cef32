package tv.fun.orange.mediavip.bean;

import tv.fun.orange.common.requests.bean.ResBase;

/**
 * 兑换二维码: the URL the redeem QR code shows and the id its state is polled with.
 */
public class VipExQrResult extends ResBase {
    private Data data;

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
