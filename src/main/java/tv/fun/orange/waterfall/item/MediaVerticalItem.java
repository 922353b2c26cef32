/*
 * Card holder that fills a poster, an optional corner tag and a title from one MediaExtend. A
 * bound list is unwrapped to its first element. The views change only when the base class reports
 * a change. pause and resume release and reload the poster image through ImageLoader.
 */
package tv.fun.orange.waterfall.item;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import tv.fun.orange.R;
import tv.fun.orange.common.imageloader.ImageLoader;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.media.bean.MediaExtend;

/**
 * Vertical media card of the general rows: a poster (the media's image, or its still for a video)
 * with its corner tag and the name below it. Bound to a whole row's data, it shows the row's first
 * media.
 */
public class MediaVerticalItem extends MediaItemHolder {
    private ImageView poster;
    private ImageView tagView;
    private TextView titleView;

    public MediaVerticalItem(View view, int viewType) {
        super(view, viewType);
        poster = (ImageView) rootView.findViewById(R.id.poster);
        tagView = (ImageView) rootView.findViewById(R.id.tag);
        titleView = (TextView) rootView.findViewById(R.id.title);
    }

    @Override
    public void initPadding() {
        // Right focus padding is the 36px dimension and bottom padding is cornerSize, both set on
        // MediaItemHolder's focusPadding.
        focusPadding.right = ResourceCache.getDimensionPixelSize(R.dimen.dimen_36px);
        focusPadding.bottom = cornerSize;
    }

    @Override
    public void setLayoutSize(int width, int height) {
        // The poster takes both dimensions; the title takes only the width so it lines up under
        // the poster and keeps its own height.
        ViewGroup.LayoutParams params = poster.getLayoutParams();
        params.width = width;
        params.height = height;
        poster.setLayoutParams(params);
        params = titleView.getLayoutParams();
        params.width = width;
        titleView.setLayoutParams(params);
    }

    @Override
    public boolean bindData(Object data) {
        boolean changed = super.bindData(data);
        // A non-empty list is replaced by its first element. An empty list stays a List and falls
        // through to the early return.
        if (data instanceof List && !((List<?>) data).isEmpty()) {
            data = ((List<?>) data).get(0);
        }
        // Unchanged data, or data that is not a MediaExtend, leaves the views as they are and
        // returns the base result.
        if (!changed || !(data instanceof MediaExtend)) {
            return changed;
        }
        MediaExtend media = (MediaExtend) data;
        titleView.setText(media.getName());
        // Cleared first so the previous media's poster does not show while the new one loads, or
        // stay when there is no image.
        poster.setImageDrawable(null);
        // img wins over still. An empty img with a still set loads the still; both empty leave the
        // poster blank.
        String img = !TextUtils.isEmpty(media.getImg()) ? media.getImg() : media.getStill();
        if (!TextUtils.isEmpty(img)) {
            ImageLoader.loadImageDefault(getContext2(), poster, img);
        }
        // Layouts without a tag view are allowed.
        if (tagView != null) {
            bindCornerTag(tagView, media);
        }
        return true;
    }

    @Override
    public void resume() {
        super.resume();
        // Reloads the URL that ImageLoader holds for the poster; null means there is nothing to
        // reload.
        String imageUrl = ImageLoader.getCellUrl(poster);
        if (imageUrl != null) {
            ImageLoader.loadImageDefault(getContext2(), poster, imageUrl);
        }
    }

    @Override
    public void pause() {
        super.pause();
        // The drawable is dropped and the load cleared only when ImageLoader reports a loaded
        // image to release.
        if (ImageLoader.consumeLoadedState(poster)) {
            poster.setImageDrawable(null);
            ImageLoader.clearLoad(poster);
        }
    }
}
