/*
 * Callbacks for an episode being chosen (with old and new positions), the episode view hiding, a
 * key press and lost focus.
 */
package tv.fun.baseplayer.playpanel.episode.listener;

import tv.fun.orange.media.entity.Episode;

public interface EpisodeViewListener {

    void onEpisodeDataClick(int oldPosition, int newPosition, Episode episode);

    void onEpisodeHide();

    void onEpisodeKeyDown();

    void onEpisodeLostFocus();
}
