package tv.fun.orange.base.event;

/**
 * An ad card was bound to a view; adId is the ad shown.
 */
public class AdItemBindEvent {
    private final int adId;

    public AdItemBindEvent(int adId) {
        this.adId = adId;
    }

    public int getAdId() {
        return adId;
    }
}
