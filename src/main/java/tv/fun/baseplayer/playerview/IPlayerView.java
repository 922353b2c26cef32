/*
 * Operations a player view exposes on top of IPlayer: starting media, switching episodes and
 * clarity, stopping, reporting state, and moving in and out of full screen.
 */
package tv.fun.baseplayer.playerview;

import tv.fun.baseplayer.core.IPlayer;
import tv.fun.orange.media.entity.Episode;

public interface IPlayerView extends IPlayer {

    /**
     * 销毁数据
     * */
    void clear();

    /**
     * 彻底销毁
     * */
    void destroy();

    PlayInfo getPlayInfo();

    void gainFocus();

    /**
     * BasePlayerView returns false for a null builder, an empty media id or an unsupported media
     * type, and true once a type handler has run.
     */
    boolean playMedia(PlayDataBuilder builder);

    /** 下一集 - 自动播放 */
    int playNext();
    /** 切换剧集 - 手动播放（节目单） */
    int playIndex(int index);
    /** 上一集 - 手动播放（节目单） */
    int playPrevious();

    boolean switchEpisode(
            int index, int mediaType, Episode episode,
            boolean isAuto, boolean isForce);

    boolean switchClarity(String code, Object data, boolean manual, boolean highClarity);

    boolean isEpisodeNoAuthority(int index, Episode episode);

    /**
     * 重置当前视频播放状态，回到初始状态
     * */
    void resetCurPlayState(boolean pause);
    void resetCurMediaPlayState();

    /** Play Position, Millisecond */
    int getCurrentPositionMs();

    /** Play Duration, Millisecond */
    int getDurationMs();

    /** Video Record Position */
    void saveHistory(int position);

    /**
     * In BasePlayerView, true leaves full screen unless the view is limited to full screen; false
     * keeps the current mode.
     */
    void stopPlayback(boolean windowMode);

    void releasePlayer();

    /** Created  Media Start, not stop/complete/ */
    boolean isPlayState();

    boolean isPlayingFormal();
    boolean isPlayingVideo();
    boolean isPlayingLive();

    boolean isSingleEpisode();
    boolean isWatchTry();
    boolean isWatchTitbits();
    boolean isPreview();

    boolean isAdvertising();

    boolean isLooping();

    /**
     * BasePlayerView starts at 5 and returns whatever setScreenMode stored last.
     */
    int getScreenMode();

    String getSource();

    boolean isFunLogoDisabled();
    boolean isFunAdDisabled();

    boolean isBufferStateCheckInner();

    //仅支持全屏播放
    void setOnlyFullScreen(boolean isOnlyFullScreen);

    //小窗口播放时支持的清晰度
    int getSupportClarityInWindowMode();

    //判断视频是否有正片
    boolean hasRelatePositive();

    /**
     * 进入全屏
     */
    void fullScreen(int currentPlayPosition, int duration);

    /**
     * 退出全屏
     */
    void unFullScreen(int currentPlayPosition, int duration);
    void screenOff();
    void screenOn();
    /**
     * In BasePlayerView this reflects the last fullScreen or unFullScreen call.
     */
    boolean isFullScreen();

    void handlePlayError(int errCode, String errMsg, Object errorObject);

    boolean canWatch();
}
