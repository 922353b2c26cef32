/*
 * Extends the player contract with a configuration mode and a log tag suffix.
 */
package tv.fun.baseplayer.funplayer.videoview;

import tv.fun.baseplayer.core.IPlayer;

public interface IVideoView extends IPlayer {
    void config(int configMode);

    String getLogTagSuffix();

    void setLogTagSuffix(String tag);
}
