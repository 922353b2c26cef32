/*
 * Binds the plainest episode item, which shows only the episode num, with colour state lists that
 * mark the current-play episode, plus the base class corner tag. The current-play holder reports
 * itself through the callback given by EpisodeAdapter.
 */
package tv.fun.baseplayer.playpanel.episode.holder;

import android.view.View;
import android.widget.TextView;

import tv.fun.baseplayer.R;
import tv.fun.baseplayer.playpanel.episode.EpisodeView;
import tv.fun.baseplayer.playpanel.episode.adapter.EpisodeAdapter;
import tv.fun.orange.media.entity.Episode;

public class TextEpisodeViewHolder extends BaseEpisodeViewHolder {

    private TextView numView;

    public TextEpisodeViewHolder(final View itemView) {
        super(itemView);
        numView = (TextView) itemView.findViewById(R.id.tv_episode_common_txt);
    }

    @Override
    public void bind(Episode episodeData, EpisodeAdapter parent, EpisodeView.OnCurrentPlayEpisodeInitCallback callback) {
        if (episodeData != null) {
            itemView.setVisibility(View.VISIBLE);
            this.adapter = parent;
            this.episode = episodeData;
            this.episodeId = episode.getEpisode_id();
            // Unlike the single-text holder, this adds no "集" suffix.
            numView.setText(episode.getNum());

            if (episode.isCurrentPlay()) {
                numView.setTextColor(numView.getResources().getColorStateList(R.color.more_menu_item_selected_color));
                if (callback != null) {
                    callback.onCurrentPlay(itemView, getAdapterPosition(), this);
                }
            } else {
                numView.setTextColor(numView.getResources().getColorStateList(R.color.font_color_alpha_70));
            }

            bindTag(episodeData);
        }
    }
}
