package tv.fun.orange.base.event;

/**
 * The layered banner moved to another item: its background and foreground image URLs.
 */
public class LayerBannerChangeEvent {
    private final String bgUrl;
    private final String fgUrl;

    public LayerBannerChangeEvent(String bgUrl, String fgUrl) {
        this.bgUrl = bgUrl;
        this.fgUrl = fgUrl;
    }

    public String getBgUrl() {
        return bgUrl;
    }

    public String getFgUrl() {
        return fgUrl;
    }
}
