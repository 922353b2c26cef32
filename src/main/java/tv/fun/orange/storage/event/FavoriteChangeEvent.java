package tv.fun.orange.storage.event;

/**
 * Favourites of one action template (e.g. "mplay", "vplay"; null for any) changed in the local
 * database.
 */
public class FavoriteChangeEvent {
    private final String template;

    public FavoriteChangeEvent(String template) {
        this.template = template;
    }

    public String getTemplate() {
        return template;
    }
}
