/*
 * Shows a poster for one movie item and keeps its ids, plus a one-item SpecialMediaData ready for
 * playback. bind loads the image, and onStopPlay makes the poster visible again when playback
 * stops. releasePoster and restorePoster drop and reload the image, recording the paused state in
 * isPaused.
 */
package tv.fun.orange.ui.home.enjoy;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import tv.fun.orange.R;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.imageloader.ImageLoader;
import tv.fun.orange.commonres.widget.BaseItemHolder;
import tv.fun.orange.commonres.widget.TvRelativeLayout;
import tv.fun.orange.media.bean.MediaExtend;
import tv.fun.orange.media.bean.SpecialMediaData;

public class MovieEnjoyViewHolder extends BaseItemHolder {

    private String mediaId;
    private String still;
    private String actionTemplate;
    private boolean isPaused = false;


    private TvRelativeLayout container;
    private ImageView poster;

    private MovieEnjoyAdapter.PlayerControlDispatch playerControlDispatch;
    private MediaExtend mediaExtend;
    /**
     * Reused across binds; bind empties it first so that no item from an earlier bind remains in
     * it.
     */
    private SpecialMediaData playItems = new SpecialMediaData();

    public MovieEnjoyViewHolder(View itemView) {
        super(itemView);
        container = (TvRelativeLayout) itemView.findViewById(R.id.player_container);
        poster = (ImageView) itemView.findViewById(R.id.poster);
    }

    public void setPlayerControlDispatch(MovieEnjoyAdapter.PlayerControlDispatch playerControlDispatch) {
        this.playerControlDispatch = playerControlDispatch;
    }


    public void bind(MediaExtend item) {
        playItems.setItems(null);
        mediaExtend = item;
        if (item != null) {
            // An item with neither a media id nor an action template clears the poster and leaves
            // mediaId, actionTemplate and still holding the values from the previous bind.
            if (TextUtils.isEmpty(item.getMedia_id()) && TextUtils.isEmpty(item.getAction_template())) {
                poster.setImageDrawable(null);
            } else {
                playItems.setItems(new MediaExtend[]{item});
                mediaId = item.getMedia_id();
                actionTemplate = item.getAction_template();
                still = item.getStill();
                String img = item.getImg();
                // Prefers img and falls back to still when img is empty.
                String url = TextUtils.isEmpty(img) ? item.getStill() : img;
                ImageLoader.loadImageDefault(GlobalApplication.getApplication(), this.poster, url);
            }
        }
    }

    public void onStopPlay() {
        Log.d("EnjoyHolder", "==stopPlay: media is :" + mediaId);
        poster.setVisibility(View.VISIBLE);
    }

    public void restorePoster() {
        this.isPaused = false;
        // Reloads whatever url ImageLoader recorded for the poster, and loads nothing if it
        // returns null.
        String url = ImageLoader.getCellUrl(poster);
        if (url != null) {
            ImageLoader.loadImageDefault(poster.getContext(), poster, url);
        }
    }

    public void releasePoster() {
        this.isPaused = true;
        // The image is cleared only when ImageLoader.consumeLoadedState reports true for the
        // poster; otherwise only isPaused changes.
        if (this.poster != null && ImageLoader.consumeLoadedState(this.poster)) {
            poster.setImageDrawable(null);
            ImageLoader.clearLoad((View) this.poster);
        }
    }

}
