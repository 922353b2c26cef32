package tv.fun.orange.event;

/**
 * A landing-page (H5) ad was clicked: the ad id and the ad position ("ap") it was delivered for.
 */
public class AdH5ClickEvent {
    private final int adId;
    private final String adType;

    public AdH5ClickEvent(int adId, String adType) {
        this.adId = adId;
        this.adType = adType;
    }

    public int getAdId() {
        return adId;
    }

    public String getAdType() {
        return adType;
    }
}
