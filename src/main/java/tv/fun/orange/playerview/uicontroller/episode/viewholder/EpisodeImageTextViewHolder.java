/*
 * Grid cell with a poster, the episode name and an optional duration label. The name color marks
 * the playing episode, which also reports itself to the play callback. The base class supplies the
 * tag icon and the duration formatting.
 */
package tv.fun.orange.playerview.uicontroller.episode.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.imageloader.ImageLoader;
import tv.fun.orange.media.entity.Episode;
import tv.fun.orange.playerview.R;
import tv.fun.orange.playerview.uicontroller.episode.EpisodeView;
import tv.fun.orange.playerview.uicontroller.episode.adapter.EpisodeAdapter;

public class EpisodeImageTextViewHolder extends EpisodeItemViewHolder {
    private TextView titleText;
    private ImageView posterView;
    private TextView durationText;

    public EpisodeImageTextViewHolder(View itemView) {
        super(itemView);
        titleText = (TextView) itemView.findViewById(R.id.tv_episode_up_down_title);
        posterView = (ImageView) itemView.findViewById(R.id.iv_episode_left_right_img_txt_poster);
        durationText = (TextView) itemView.findViewById(R.id.tv_episode_duration);
    }

    @Override
    public void bindEpisode(Episode item, EpisodeAdapter adapter, EpisodeView.OnCurrentPlayEpisodeInitCallback callback) {
        // A null item leaves every field and view as it was.
        if (item != null) {
            this.adapter = adapter;
            episode = item;
            episodeId = episode.getEpisode_id();

            itemView.setVisibility(View.VISIBLE);
            titleText.setText(episode.getName());
            if (episode.isCurrentPlay()) {
                titleText.setTextColor(titleText.getResources().getColor(R.color.rank_channel_selected_color));
                if(callback != null){
                    callback.onCurrentPlay(itemView, getAdapterPosition(), this);
                }
            } else {
                titleText.setTextColor(titleText.getResources().getColor(R.color.font_color_alpha_70));
            }

            // The duration is a string of seconds, so "3725" shows as 01:02:05. An empty value
            // hides the label; a non-numeric value formats to null, which leaves the label visible
            // but with no text.
            if (!TextUtils.isEmpty(episode.getDuration())) {
                durationText.setText(formatDuration(episode.getDuration()));
                durationText.setVisibility(View.VISIBLE);
            } else {
                durationText.setVisibility(View.GONE);
            }

            // The poster is loaded from the episode's still image through the shared image loader,
            // using the application context rather than the view's.
            ImageLoader.loadImageWithType(GlobalApplication.getApplication(), 14,
                    posterView, episode.getStill());

            bindTag(item);
        }
    }
}
