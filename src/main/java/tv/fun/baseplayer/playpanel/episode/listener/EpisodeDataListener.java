/*
 * Callbacks for an episode item being clicked, gaining selection or losing it, each with the
 * item's position.
 */
package tv.fun.baseplayer.playpanel.episode.listener;

import android.view.View;

public interface EpisodeDataListener {

    void onEpisodeDataClick(View v, int position);

    void onItemSelected(View view, int position);

    void onItemLostSelected(View view, int position);

}
