/*
 * Binds a text episode item with two lines: a count built from the episode's num followed by "集",
 * and a title from its aword that is cleared when empty. The title colour marks the current-play
 * episode, whose holder also reports itself through the callback from EpisodeAdapter. The base
 * class draws the corner tag.
 */
package tv.fun.baseplayer.playpanel.episode.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import tv.fun.baseplayer.R;
import tv.fun.baseplayer.playpanel.episode.EpisodeView;
import tv.fun.baseplayer.playpanel.episode.adapter.EpisodeAdapter;
import tv.fun.orange.media.entity.Episode;

public class SingleTextEpisodeViewHolder extends BaseEpisodeViewHolder {

    private TextView numView;
    private TextView titleView;

    public SingleTextEpisodeViewHolder(final View itemView) {
        super(itemView);
        numView = (TextView) itemView.findViewById(R.id.tv_episode_single_txt_num);
        titleView = (TextView) itemView.findViewById(R.id.tv_episode_single_txt_title);
    }

    @Override
    public void bind(Episode episodeData, EpisodeAdapter parent, EpisodeView.OnCurrentPlayEpisodeInitCallback callback) {
        if (episodeData != null) {
            this.adapter = parent;
            this.episode = episodeData;
            this.episodeId = episode.getEpisode_id();
            // Needed for holders recycled after being hidden as padding.
            itemView.setVisibility(View.VISIBLE);

            if (!TextUtils.isEmpty(episode.getAword())) {
                titleView.setText(episode.getAword());
            } else {
                titleView.setText("");
            }

            if (episode.isCurrentPlay()) {
                titleView.setTextColor(titleView.getResources().getColor(R.color.rank_channel_selected_color));

                if (callback != null) {
                    callback.onCurrentPlay(itemView, getAdapterPosition(), this);
                }
            } else {
                titleView.setTextColor(titleView.getResources().getColor(R.color.font_color_alpha_70));
            }

            // Example: a num of 12 shows "12集".
            numView.setText(episode.getNum() + "集");
            bindTag(episodeData);
        }
    }
}
