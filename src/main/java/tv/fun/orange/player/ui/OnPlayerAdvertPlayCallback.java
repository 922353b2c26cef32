package tv.fun.orange.player.ui;

/**
 * What PlayerAdvertManagerImpl asks of the player that shows its ads.
 */
public interface OnPlayerAdvertPlayCallback {
    void beforePlayAdvert();

    void startPlayAdvert(String mediaId, String format, int position);

    void playerAdPosition();

    void onSetWebScreenSize();

    void onFeedPlayComplete();
}
