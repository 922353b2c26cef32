/*
 * Callbacks a player view sends to its host about loading, playback state, user actions and
 * errors. BasePlayerView calls onLoadStart when a load begins and onPlayError when input is
 * rejected. onComplete returns a CompleteAction that tells the player how to treat what follows
 * completion.
 */
package tv.fun.baseplayer.playerview;

import tv.fun.baseplayer.core.FunDataSource;
import tv.fun.orange.media.entity.Episode;

public interface IPlayerStateListener {

    enum CompleteAction {
        CONTINUE,
        TERMINATE,         // 终止处理后续
        INTERRUPT          // 拦截处理后续
    }

    void onPlayerRelease();
    void onSetPlayDataSource(FunDataSource source);

    // state
    void onLoadStart(PlayInfo playInfo);
    void onPrepared(PlayInfo playInfo);
    void onPlaying(PlayInfo playInfo);
    void onFirstFrame();
    void onPaused(PlayInfo playInfo);
    CompleteAction onComplete();
    void onEpisodePage(int pageIndex, int totalSize);

    void onSwitchWindowMode(PlayInfo playInfo, boolean isFullScreen);

    // action
    boolean onNoAuthority(PlayInfo playInfo);
    void onSwitchEpisode(PlayInfo playInfo, int episodeIndex, int playType, Episode episode, boolean auto);
    void onSwitchClarity(PlayInfo playInfo, boolean switchClarity, String clarity, boolean highClarity);
    /**
     * BasePlayerView calls this with a null playInfo and what = -1001 for an empty media id or an
     * unsupported media type.
     */
    void onPlayError(PlayInfo playInfo, int what, int extra, String msg);

    // event
    boolean onInfo(PlayInfo playInfo, int code, Object data);
    void onEpisodeLoaded();

    void onTrialPlayEnd(PlayInfo playInfo);

    void onPlayEnd(PlayInfo playInfo);

    void onMediaPlayForbid(PlayInfo playInfo);
}
