/*
 * Immutable record of an ad's id, its type and whether it was played, all fixed by the constructor
 * and only read afterwards.
 */
package tv.fun.orange.growth.event;

public class EventAdStatus {
    private String adId;
    private String adType;
    private boolean played;

    public EventAdStatus(String adId, String adType, boolean played) {
        this.adId = adId;
        this.adType = adType;
        this.played = played;
    }

    public String getAdId() {
        return adId;
    }

    public String getAdType() {
        return adType;
    }

    public boolean isPlayed() {
        return played;
    }
}
