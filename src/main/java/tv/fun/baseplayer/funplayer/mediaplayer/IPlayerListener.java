/*
 * Gathers seven IMediaPlayer callback interfaces into one type, so one object can be registered as
 * every listener.
 */
package tv.fun.baseplayer.funplayer.mediaplayer;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public interface IPlayerListener extends IMediaPlayer.OnBufferingUpdateListener, IMediaPlayer.OnCompletionListener,
        IMediaPlayer.OnErrorListener, IMediaPlayer.OnInfoListener, IMediaPlayer.OnPreparedListener,
        IMediaPlayer.OnSeekCompleteListener, IMediaPlayer.OnVideoSizeChangedListener {
}
