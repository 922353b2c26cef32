/*
 * Grid cell with an episode number and an aword subtitle. The subtitle color marks the playing
 * episode, which also reports its view and adapter position to the play callback, and the base
 * class sets the tag icon.
 */
package tv.fun.orange.playerview.uicontroller.episode.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import tv.fun.orange.media.entity.Episode;
import tv.fun.orange.playerview.R;
import tv.fun.orange.playerview.uicontroller.episode.EpisodeView;
import tv.fun.orange.playerview.uicontroller.episode.adapter.EpisodeAdapter;

public class EpisodeSingleViewHolder extends EpisodeItemViewHolder {
    private TextView titleText;
    private TextView numText;

    public EpisodeSingleViewHolder(View itemView) {
        super(itemView);
        numText = (TextView) itemView.findViewById(R.id.tv_episode_single_txt_num);
        titleText = (TextView) itemView.findViewById(R.id.tv_episode_single_txt_title);

    }

    @Override
    public void bindEpisode(Episode item, EpisodeAdapter adapter, EpisodeView.OnCurrentPlayEpisodeInitCallback callback) {
        // A null item leaves the previous content in place. An empty aword clears the subtitle, so
        // recycled text does not remain.
        if (item != null) {
            this.adapter = adapter;
            episode = item;
            episodeId = episode.getEpisode_id();

            itemView.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(episode.getAword())) {
                titleText.setText(episode.getAword());
            } else {
                titleText.setText("");
            }
            if (episode.isCurrentPlay()) {
                titleText.setTextColor(titleText.getResources().getColor(R.color.rank_channel_selected_color));
                if(callback != null){
                    callback.onCurrentPlay(itemView, getAdapterPosition(), this);
                }
            } else {
                titleText.setTextColor(titleText.getResources().getColor(R.color.font_color_alpha_70));
            }
            // Joining the number with an empty string means setText always receives text.
            numText.setText(episode.getNum()+"");

            bindTag(item);
        }
    }
}
