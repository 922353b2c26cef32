/*
 * Binds a poster-only cell. An item with an image URL loads it without the cache, and an item
 * without one shows a bundled drawable named by its resource id. pause and resume drop and later
 * restore a loaded poster through the image loader's per-view state.
 */
package tv.fun.orange.waterfall.item.rank;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.common.imageloader.ImageLoader;
import tv.fun.orange.media.bean.MediaExtend;
import tv.fun.orange.waterfall.R;
import tv.fun.orange.waterfall.item.MediaItemHolder;

public class PosterViewHolder extends MediaItemHolder {
    private ImageView posterView;

    public PosterViewHolder(View view, int type) {
        super(view, type);
        posterView = (ImageView) rootView.findViewById(R.id.poster);
    }

    @Override
    public void initPadding() {
        focusPadding.right = ResourceCache.getDimensionPixelSize(R.dimen.dimen_124px);
        // Bottom focus padding equals the base class's cornerSize, while the right side uses the
        // dimen_124px size.
        focusPadding.bottom = cornerSize;
    }

    @Override
    public boolean bindData(Object data) {
        boolean valid = super.bindData(data);
        if (valid) {
            posterView.setVisibility(View.VISIBLE);
            posterView.setImageDrawable(null);
            if (data instanceof MediaExtend) {
                MediaExtend entity = (MediaExtend) data;
                // An empty URL switches to the local resource, so the item must then carry a
                // usable resource id.
                if (TextUtils.isEmpty(entity.getImg())) {
                    posterView.setImageResource(entity.getImgResId());
                } else {
                    ImageLoader.loadImageNoCache(getContext2(), posterView, entity.getImg());
                }
            }
        }
        return valid;
    }

    @Override
    public void resume() {
        super.resume();
        // The reload uses the default loader, not the no-cache one that bindData used, and runs
        // only when the loader has a URL recorded for the view.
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
