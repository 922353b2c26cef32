/*
 * Binds one media of the autoplay play list to a row with a cover and a title. It also answers the
 * playing and paused questions that the PlayingItemHolder base asks when colouring the row. A row
 * counts as playing when the adapter's playing id equals this row's media id. Pause is read from
 * AutoPlayFragment's static state.
 */
package tv.fun.orange.ui.home.play;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import tv.fun.orange.R;
import tv.fun.orange.common.imageloader.ImageLoader;
import tv.fun.orange.media.bean.MediaExtend;
import tv.fun.orange.player.PlayingItemHolder;
import tv.fun.orange.ui.home.AutoPlayFragment;

/**
 * One row of the autoplay tab's play list: cover and title, coloured as playing, selected or
 * plain. The view's tag is this holder.
 */
public class PlayItemViewHolder extends PlayingItemHolder {
    private final PlayListAdapter adapter;
    private final ImageView coverImage;
    private String mediaId;

    public PlayItemViewHolder(View itemView, PlayListAdapter adapter) {
        super(itemView);
        this.adapter = adapter;
        // The tag lets code that holds only the view get back to this holder.
        itemView.setTag(this);
        coverImage = (ImageView) itemView.findViewById(R.id.image);
        mTitle = (TextView) itemView.findViewById(R.id.title);
    }

    public void bindItem(MediaExtend data) {
        mediaId = data.getMedia_id();
        mCurrentItemName = data.getName();
        mTitle.setText(mCurrentItemName);
        // Cleared first so a recycled row does not show the previous media's cover while the new
        // one loads.
        coverImage.setImageDrawable(null);
        // Falls back to the still when the image field is null or empty.
        String img = TextUtils.isEmpty(data.getImg()) ? data.getStill() : data.getImg();
        ImageLoader.loadImageWithResource(img, coverImage, 14);
        setItemColor(false, itemView.hasFocus());
    }

    @Override
    protected boolean isPlaying() {
        // Reads the adapter's current playing id at call time, so changing it takes effect on the
        // next colouring.
        return adapter.isPlayingId(mediaId);
    }

    @Override
    protected boolean isPause() {
        return AutoPlayFragment.isPlayPaused();
    }
}
