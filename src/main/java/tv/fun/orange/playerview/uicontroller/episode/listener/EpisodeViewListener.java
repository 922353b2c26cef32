package tv.fun.orange.playerview.uicontroller.episode.listener;

import tv.fun.orange.media.entity.Episode;

/**
 * Callbacks from the episode panel to its host.
 */
public interface EpisodeViewListener {



    /**
     * 剧集的item点击事件的回调
     * @param range
     * @param indexType 0表示本集，其他表示相关的数据集
     * @param isFreeEpisode
     */
    void onEpisodeDataClick(int range, int indexType, boolean isFreeEpisode, Episode episode);

    /**
     * 剧集被隐藏的回调
     */
     void onEpisodeHide();

    /**
     * 按键事件
     */
    void onEpisodeKeyDown();

    /***
     * lost focus
     */
    void onEpisodeLostFocus();
}
