/*
 * Binds an episode item with a poster, the episode name as its title and an optional duration,
 * plus the base class corner tag. The title colour marks the current-play episode, whose holder
 * also reports its adapter position through the callback from EpisodeAdapter. In the other case
 * the colour is reset, so recycled holders do not keep it.
 */
package tv.fun.baseplayer.playpanel.episode.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import tv.fun.baseplayer.R;
import tv.fun.baseplayer.playpanel.episode.EpisodeView;
import tv.fun.baseplayer.playpanel.episode.adapter.EpisodeAdapter;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.imageloader.ImageLoader;
import tv.fun.orange.media.entity.Episode;

public class UpDownEpisodeViewHolder extends BaseEpisodeViewHolder {

    private TextView titleView;
    private ImageView posterView;
    private TextView durationView;

    public UpDownEpisodeViewHolder(final View itemView) {
        super(itemView);
        titleView = (TextView) itemView.findViewById(R.id.tv_episode_up_down_title);
        posterView = (ImageView) itemView.findViewById(R.id.iv_episode_left_right_img_txt_poster);
        durationView = (TextView) itemView.findViewById(R.id.tv_episode_duration);
    }

    @Override
    public void bind(Episode episodeData, EpisodeAdapter parent, EpisodeView.OnCurrentPlayEpisodeInitCallback callback) {
        if (episodeData != null) {
            this.adapter = parent;
            this.episode = episodeData;
            this.episodeId = episode.getEpisode_id();
            // Required for holders recycled after being hidden as padding.
            itemView.setVisibility(View.VISIBLE);
            titleView.setText(episode.getName());

            if (episode.isCurrentPlay()) {
                titleView.setTextColor(titleView.getResources().getColor(R.color.rank_channel_selected_color));

                if (callback != null) {
                    callback.onCurrentPlay(itemView, getAdapterPosition(), this);
                }
            } else {
                titleView.setTextColor(titleView.getResources().getColor(R.color.font_color_alpha_70));
            }

            // Durations are seconds formatted by the base class; for example, "3725" shows
            // "01:02:05". An empty value hides the view, and a non-numeric value leaves the text
            // null.
            if (!TextUtils.isEmpty(episode.getDuration())) {
                durationView.setText(formatDurationText(episode.getDuration()));
                durationView.setVisibility(View.VISIBLE);
            } else {
                durationView.setVisibility(View.GONE);
            }

            ImageLoader.loadImageWithType(GlobalApplication.getApplication(), 14, posterView, episode.getStill());

            bindTag(episodeData);
        }
    }
}
