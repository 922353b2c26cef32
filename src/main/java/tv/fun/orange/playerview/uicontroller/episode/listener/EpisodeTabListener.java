/*
 * Callback for a tab change in the episode list, given the selected tab's range and the tab's
 * index.
 */
package tv.fun.orange.playerview.uicontroller.episode.listener;

import tv.fun.orange.playerview.uicontroller.episode.model.EpisodeRange;

public interface EpisodeTabListener {
    /**
     * 选集列表tab切换
     * @param currentSelectTabLeftIndex
     * @param currentSelectTabIndex
     */
    void onEpisodeTabSelected(EpisodeRange currentSelectTabLeftIndex, int currentSelectTabIndex);
}
