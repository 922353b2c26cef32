/*
 * Response to the advert URL request, carrying an advert id and a URL inside the nested AdData.
 */
package tv.fun.orange.growth.requests.response;

import tv.fun.orange.common.requests.bean.ResBase;

public class ResAdPullUrl extends ResBase {
    private AdData data;

    public AdData getData() {
        return data;
    }

    public void setData(AdData data) {
        this.data = data;
    }


    /**
     * AdData implements Serializable, so the id and URL can travel together wherever a
     * Serializable value is accepted, such as an Intent extra.
     */
    public static class AdData implements java.io.Serializable {
        private String adId;
        private String url;

        public String getAdId() {
            return adId;
        }

        public void setAdId(String adId) {
            this.adId = adId;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
