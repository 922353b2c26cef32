/*
 * Contract for list items that host an inline player: expose the player and playlist views, choose
 * a media id, start and stop playback, query playing state and toggle autoplay.
 */
package tv.fun.orange.waterfall.item;

import android.view.View;

import tv.fun.baseplayer.PlayerViewContainer;

public interface IPlaySupportItem {
    View getPlayListView();

    /**
     * 获取自定义播放器View
     */
    PlayerViewContainer getPlayerView();

    /**
     * 设置播放的mediaid
     */
    public void setToPlayMediaId(String mediaId);

    public void startToPlay();

    public boolean isPlaying();
    /**
     * 停止播放
     */
    public void stopToPlay(boolean removeView);

    public void setAutoPlay(boolean isAutoPlay);
}
