/*
 * Shows a simple poster cell: the item's name as a title and an image from a local drawable
 * resource id, with no network loading. Because of that, resume() and pause() have no images to
 * reload or release.
 */
package tv.fun.orange.waterfall.item;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.media.bean.MediaExtend;
import tv.fun.orange.waterfall.R;

public class PosterItem extends MediaItemHolder {
    private ImageView posterView;
    private TextView titleView;
    private View lightView;

    public PosterItem(View parent, int type) {
        super(parent, type);
        posterView = (ImageView) rootView.findViewById(R.id.poster);
        titleView = (TextView) rootView.findViewById(R.id.title);
        lightView = rootView.findViewById(R.id.light);
    }

    @Override
    public void initPadding() {
        focusPadding.right = ResourceCache.getDimensionPixelSize(R.dimen.dimen_14px);
        // Focus insets of 14px on the right and 54px at the bottom leave room for the title below
        // the poster.
        focusPadding.bottom = ResourceCache.getDimensionPixelSize(R.dimen.dimen_54px);
    }

    @Override
    public void setLayoutSize(int width, int height) {
        ViewGroup.LayoutParams params;
        params = posterView.getLayoutParams();
        params.width = width;
        params.height = height;
        posterView.setLayoutParams(params);
        // The light overlay is sized to match the poster.
        params = lightView.getLayoutParams();
        params.width = width;
        params.height = height;
        lightView.setLayoutParams(params);
    }

    @Override
    public boolean bindData(Object data) {
        boolean bound = super.bindData(data);
        if (!bound)
            return false;
        // The old drawable is cleared before the new resource is set.
        posterView.setImageDrawable(null);
        if (data instanceof MediaExtend) {
            MediaExtend item = (MediaExtend) data;
            titleView.setText(item.getName());
            // getImgResId is used as a drawable resource id, not as a URL.
            posterView.setImageResource(item.getImgResId());
        }
        return bound;
    }

    /**
     * Left empty, and the base resume() and pause() are not called either.
     */
    @Override
    public void resume() {
    }

    @Override
    public void pause() {
    }
}
