/*
 * Grid cell that shows only the episode number, colored by whether the episode is the one playing,
 * plus the tag icon from the base class.
 */
package tv.fun.orange.playerview.uicontroller.episode.viewholder;

import android.content.res.ColorStateList;
import android.view.View;
import android.widget.TextView;

import tv.fun.orange.media.entity.Episode;
import tv.fun.orange.playerview.R;
import tv.fun.orange.playerview.uicontroller.episode.EpisodeView;
import tv.fun.orange.playerview.uicontroller.episode.adapter.EpisodeAdapter;

public class EpisodeCommonViewHolder extends EpisodeItemViewHolder {
    private TextView numText;

    public EpisodeCommonViewHolder(View itemView) {
        super(itemView);
        numText = (TextView) itemView.findViewById(R.id.tv_episode_common_txt);
    }

    @Override
    public void bindEpisode(Episode item, EpisodeAdapter adapter, EpisodeView.OnCurrentPlayEpisodeInitCallback callback) {
        // A null item leaves the holder unchanged, so a recycled view keeps its last content. The
        // playing episode gets the selected color state list and reports itself to the callback
        // with its adapter position; every other episode gets the default font color.
        if (item != null) {
            itemView.setVisibility(View.VISIBLE);
            this.adapter = adapter;
            episode = item;
            episodeId = episode.getEpisode_id();
            numText.setText(episode.getNum());
            if (episode.isCurrentPlay()) {
                ColorStateList csl = numText.getResources().getColorStateList(R.color.more_menu_item_selected_color);
                numText.setTextColor(csl);
                if(callback != null){
                    callback.onCurrentPlay(itemView, getAdapterPosition(), this);
                }
            } else {
                ColorStateList csl = numText.getResources().getColorStateList(R.color.font_color_alpha_70);
                numText.setTextColor(csl);
            }
            bindTag(item);
        }
    }
}
