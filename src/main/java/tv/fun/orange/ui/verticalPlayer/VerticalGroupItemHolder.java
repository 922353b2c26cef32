/*
 * Binds one MediaExtend to a dimmed poster tile and hides or shows the poster on selection
 * changes. An item with a non-empty media id makes the container visible and focusable and loads
 * the first non-empty of poster, img and still. Any other input hides the container and takes it
 * out of focus.
 */
package tv.fun.orange.ui.verticalPlayer;

import android.annotation.SuppressLint;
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

@SuppressLint("NewApi")
public class VerticalGroupItemHolder extends BaseItemHolder {

    private TvRelativeLayout container;
    private ImageView posterView;
    private MediaExtend media;
    
    public VerticalGroupItemHolder(View itemView) {
        super(itemView);
        
        container = (TvRelativeLayout)itemView.findViewById(R.id.container);
        posterView = (ImageView) itemView.findViewById(R.id.poster);
        // 0.16 is the dim level used on every bind and show; only brightenPoster lifts it to full.
        posterView.setAlpha(0.16F);
    }

    public void bindMedia(MediaExtend media) {
        if(media != null && !TextUtils.isEmpty(media.getMedia_id())) {
            container.setVisibility(View.VISIBLE);
            container.setFocusable(true);
            // 设置低透明度
            posterView.setAlpha(0.16F);
            this.media = media;

            String poster = media.getPoster();
            // Fallback order is poster, then img, then still. For example, an empty poster and img
            // with a set still loads the still.
            String imgUrl = TextUtils.isEmpty(poster) ? media.getImg() : poster;
            if (TextUtils.isEmpty(imgUrl)) {
                imgUrl = media.getStill();
            }
            ImageLoader.loadImageDefault(GlobalApplication.getApplication(), posterView, imgUrl);

            // Test mode shows the poster right after binding rather than waiting for a selection
            // event.
            if (AppConfig.testMode) {
                onSelected();
            }
        } else {
            // INVISIBLE rather than GONE keeps the slot's space in the layout.
            container.setVisibility(View.INVISIBLE);
            container.setFocusable(false);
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
