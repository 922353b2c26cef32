/*
 * Contract for a player view that takes media as a data builder, a MediaExtend with an optional
 * position, or a MediaList with a start index, and can switch episodes within that list. It
 * exposes playback control (start, pause, seek, stop, destroy), queries about what is playing and
 * the play mode, and moves between windowed and full screen at given l and t values. Callers wire
 * behaviour in through setters for player, ad and surface state listeners, an interaction callback
 * and a preload config callback, and register event receivers.
 */
package tv.fun.baseplayer;

import android.text.SpannableStringBuilder;

import tv.fun.baseplayer.advertise.IAdPlayerStateListener;
import tv.fun.baseplayer.event.IEventReceiver;
import tv.fun.baseplayer.playerview.IPlayerStateListener;
import tv.fun.baseplayer.playerview.ISurfaceStateListener;
import tv.fun.baseplayer.playerview.PlayDataBuilder;
import tv.fun.baseplayer.playerview.PlayInfo;
import tv.fun.orange.media.bean.MediaExtend;
import tv.fun.orange.media.entity.Episode;
import tv.fun.orange.media.entity.MediaList;

public interface IPlayerViewContainer {

    void changeWindowSize(int l, int t);
    void setOnlyFullScreen(boolean onlyFullScreen);

    boolean isSingleEpisode();
    PlayInfo getPlayInfo();
    MediaList getPlayList();

    int playIndex(int index);

    int getPlayIndex();
    void playMedia(PlayDataBuilder data);
    void playMedia(MediaExtend data);
    void playMedia(MediaExtend data, int position);
    void playList(MediaList playList, int index);
    boolean switchEpisode(int numbInTV, int index, Episode episode, boolean autoPlay, boolean forceStart, boolean replay);
    void initPlayList(MediaList list);

    void start();
    void pause();
    void stopPlayback();
    void stopPlayback(boolean stopMonitor);
    void destroy();

    boolean isPlaying();
    boolean isPlayState();
    boolean isPlayingLive();
    boolean isPlayingFormal();
    boolean isPlayingVideo();
    boolean isFullScreen();
    boolean isOnlyFullScreen();

    int getDuration();
    int getCurrentPosition();
    void seekTo(int position);

    boolean isWatchTitbits();
    boolean isWatchTry();
    boolean isAdvertising();

    int playNext();
    int playPrevious();

    void screenOn();
    void screenOff();

    void fullScreen(int l, int t);
    void unFullScreen(int l, int t);

    boolean hasValidPlayList();
    boolean canWatch();

    void setInBackground(boolean isBackground);

    void enableMiniProgress();
    void disableAdvertise();

    boolean hasRelatePositive();
    void setCustomVipTipText(SpannableStringBuilder spanStr);

    void setPlayerStateListener(IPlayerStateListener stateListener);
    void setAdStateListener(IAdPlayerStateListener adStateListener);
    void setSurfaceStateListener(ISurfaceStateListener l);
    /**
     * The callback's userJumpVipBuy receives the cause codes defined in
     * IPlayerInteractionCallback, such as JUMP_VIP_CAUSE_WATCHTRY.
     */
    void setPlayerInteractionCallback(IPlayerInteractionCallback c);
    void setPreloadConfigCallback(IPreloadConfigCallback c);

    void registerReceiver(IEventReceiver r);
    int getPlayerState();
}
