/*
 * Callback reporting which episode tab was selected and its position.
 */
package tv.fun.baseplayer.playpanel.episode.listener;

import tv.fun.baseplayer.playpanel.episode.bean.EpisodeTabInfo;

public interface EpisodeTabListener {

    void onEpisodeTabSelected(EpisodeTabInfo episodeTabViewBean, int position);
}
