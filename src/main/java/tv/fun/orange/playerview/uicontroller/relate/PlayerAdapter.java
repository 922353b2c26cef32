package tv.fun.orange.playerview.uicontroller.relate;

/**
 * What an item holder of a play list asks its adapter: which media plays now and whether it is
 * paused.
 */
public interface PlayerAdapter {
    boolean isPause();

    String getPlayingMediaId();
}
