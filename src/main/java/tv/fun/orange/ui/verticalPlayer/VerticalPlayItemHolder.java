/*
 * Shows one MediaExtend as a dimmed poster tile in the vertical play list. An item with a media id
 * makes the container visible and focusable and loads its image. One with an empty id hides the
 * container and drops it from focus. A null item changes nothing, so a recycled view keeps what it
 * last showed. Selection changes toggle the poster's visibility, and brightenPoster raises it to
 * full alpha.
 */
package tv.fun.orange.ui.verticalPlayer;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import tv.fun.orange.R;
import tv.fun.orange.common.AppConfig;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.imageloader.ImageLoader;
import tv.fun.orange.commonres.widget.TvRelativeLayout;
import tv.fun.orange.commonres.widget.BaseItemHolder;
import tv.fun.orange.media.bean.MediaExtend;

public class VerticalPlayItemHolder extends BaseItemHolder {

    private TvRelativeLayout container;
    private ImageView posterView;
    private MediaExtend media;

    public VerticalPlayItemHolder(View itemView) {
        super(itemView);

        container = (TvRelativeLayout)itemView.findViewById(R.id.container);
        posterView = (ImageView) itemView.findViewById(R.id.poster);
        posterView.setAlpha(0.16F);
    }

    public void bindMedia(MediaExtend media) {
        if(media != null) {
            if (TextUtils.isEmpty(media.getMedia_id())) {
                container.setVisibility(View.INVISIBLE);
                container.setFocusable(false);
                // Resets the dim alpha so a brightened poster is not carried over into the next
                // use of this view.
                posterView.setAlpha(0.16F);
            } else {
                container.setVisibility(View.VISIBLE);
                container.setFocusable(true);
                // 设置低透明度
                posterView.setAlpha(0.16F);
                this.media = media;

                String poster = media.getPoster();
                // Fallback order is poster, then img, then still. For example, an empty poster and
                // img with a set still loads the still.
                String imgUrl = TextUtils.isEmpty(poster) ? media.getImg() : poster;
                if (TextUtils.isEmpty(imgUrl)) {
                    imgUrl = media.getStill();
                }
                ImageLoader.loadImageDefault(GlobalApplication.getApplication(), posterView, imgUrl);

                // Test mode shows the poster right after binding rather than waiting for a
                // selection event.
                if (AppConfig.testMode) {
                    onSelected();
                }
            }
        }
    }

    public void hidePoster() {
        posterView.setVisibility(View.INVISIBLE);
    }

    public void showPoster() {
        posterView.setVisibility(View.VISIBLE);
        // Showing always goes back to the dim alpha, so a poster brightened earlier is dimmed
        // again.
        posterView.setAlpha(0.16F);
    }

    public void brightenPoster() {
        posterView.setAlpha(1.0F);
    }
    
    public void onDeselected() {
        hidePoster();
    }

    public void onSelected() {
        showPoster();
    }

}
