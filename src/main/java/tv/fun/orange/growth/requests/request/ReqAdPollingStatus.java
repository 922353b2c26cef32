/*
 * Adds an advert id to the advert request parameters inherited from ReqAdPullUrl.
 */
package tv.fun.orange.growth.requests.request;

public class ReqAdPollingStatus extends ReqAdPullUrl {
    private String adId;

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }
}
