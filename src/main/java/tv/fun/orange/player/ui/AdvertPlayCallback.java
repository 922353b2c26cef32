package tv.fun.orange.player.ui;

/**
 * Start and end of a run of ads played by PlayerAdvertManagerImpl.playNextAdvertise.
 */
public interface AdvertPlayCallback {
    void onAdvertStart();

    void onAdvertFinished();
}
