/*
 * Binds one episode ranking cell: the name as title, the poster loaded through the application
 * context, and a rank badge on the first three positions only. pause drops a loaded poster, and
 * resume later reloads a visible poster from the URL the image loader recorded on the view.
 */
package tv.fun.orange.waterfall.item.rank;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.imageloader.ImageLoader;
import tv.fun.orange.media.bean.MediaExtend;
import tv.fun.orange.waterfall.R;
import tv.fun.orange.waterfall.item.MediaItemHolder;

@SuppressLint("NewApi")
public class EpisodeRankViewHolder extends MediaItemHolder {
    TextView titleText;
    TextView episodeCountText;
    ImageView posterView;
    ImageView rankTopIcon;

    public EpisodeRankViewHolder(View view, int type) {
        super(view, type);
        itemView.setClickable(true);
        titleText = (TextView) itemView.findViewById(R.id.title);
        episodeCountText = (TextView) itemView.findViewById(R.id.tv_episode_count);
        posterView = (ImageView) itemView.findViewById(R.id.poster);
        rankTopIcon = (ImageView) itemView.findViewById(R.id.iv_rank_top);
    }

    @Override
    public void initPadding() {

    }

    @Override
    public boolean bindData(Object data) {
        boolean valid = super.bindData(data);
        if (valid) {
            // Cast without an instanceof check, so the data bound here must be a MediaExtend.
            MediaExtend ext = (MediaExtend) data;
            int pos = getDataPosition();
            titleText.setText(ext.getName());

            ImageLoader.loadImageDefault(GlobalApplication.getApplication().getApplicationContext(), posterView, ext.getPoster());
            // Positions 0, 1 and 2 map to the first, second and third badge; every later position
            // hides the badge, so a recycled holder keeps none.
            if (pos <= 2) {
                rankTopIcon.setVisibility(View.VISIBLE);
                if (pos == 0) {
                    rankTopIcon.setBackgroundResource(R.drawable.rank_top_1);
                } else if (pos == 1) {
                    rankTopIcon.setBackgroundResource(R.drawable.rank_top_2);
                } else {
                    rankTopIcon.setBackgroundResource(R.drawable.rank_top_3);
                }
            } else {
                rankTopIcon.setVisibility(View.GONE);
            }
        }
        return valid;
    }

    @Override
    public void resume() {
        super.resume();
        // Only a visible poster with a recorded URL is reloaded, always with the default loader.
        if (posterView != null && posterView.getVisibility() == View.VISIBLE) {
            String url = ImageLoader.getCellUrl(posterView);
            if (url != null) {
                ImageLoader.loadImageDefault(getContext2(), posterView, url);
            }
        }
    }

    @Override
    public void pause() {
        super.pause();
        // The drawable is cleared and the load cancelled only when the loader reports a loaded
        // state for this view.
        if (posterView != null && ImageLoader.consumeLoadedState(posterView)) {
            posterView.setImageDrawable(null);
            ImageLoader.clearLoad(posterView);
        }
    }
}
