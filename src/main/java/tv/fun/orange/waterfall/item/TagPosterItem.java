/*
 * Shows a poster cell with a corner tag; the title stays hidden. bindData picks a GIF or static
 * image from the item and records that choice in imageMode. resume() reloads the poster with the
 * matching loader from the URL ImageLoader kept for the view, and reloads the tag without the
 * cache. pause() frees any images ImageLoader reports as loaded.
 */
package tv.fun.orange.waterfall.item;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.common.customize.CustomizeConfig;
import tv.fun.orange.common.imageloader.ImageLoader;
import tv.fun.orange.commonres.widget.TvRelativeLayout;
import tv.fun.orange.media.bean.MediaExtend;
import tv.fun.orange.waterfall.R;

public class TagPosterItem extends MediaItemHolder {
    private TvRelativeLayout container;
    private ImageView posterView;
    private ImageView tagView;
    private TextView titleView;
    private View lightView;

    // 2: gif poster, 0: static image poster
    private int imageMode = IMAGE_TYPE_NORMAL;

    public TagPosterItem(View parent, int type) {
        super(parent, type);
        container = (TvRelativeLayout) rootView.findViewById(R.id.container);
        posterView = (ImageView) rootView.findViewById(R.id.poster);
        tagView = (ImageView) rootView.findViewById(R.id.tag);
        titleView = (TextView) rootView.findViewById(R.id.title);
        lightView = rootView.findViewById(R.id.light);
    }

    @Override
    public void initPadding() {
        focusPadding.right = ResourceCache.getDimensionPixelSize(R.dimen.dimen_14px);
        focusPadding.bottom = ResourceCache.getDimensionPixelSize(R.dimen.dimen_54px);
    }

    @Override
    public void setLayoutSize(int width, int height) {
        ViewGroup.LayoutParams params;
        params = posterView.getLayoutParams();
        params.width = width;
        params.height = height;
        posterView.setLayoutParams(params);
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
        posterView.setImageDrawable(null);
        if (data instanceof MediaExtend) {
            MediaExtend item = (MediaExtend) data;
            // The title is hidden for every media item; nothing in this class shows it.
            titleView.setVisibility(View.GONE);
            bindCornerTag(tagView, item);
            // A GIF is used only when GIFs are not disabled by config and effects.gif is
            // non-empty; otherwise img is used, or still if img is empty.
            if (!CustomizeConfig.isGifDisabled() && item.getEffects() != null && !TextUtils.isEmpty(item.getEffects().gif)) {
                imageMode = IMAGE_TYPE_GIF;
            } else {
                imageMode = IMAGE_TYPE_NORMAL;
            }
            if (imageMode == IMAGE_TYPE_GIF) {
                ImageLoader.loadGifDefault(getContext2(), posterView, item.getEffects().gif);
            } else {
                String imgUrl = item.getImg();
                if (TextUtils.isEmpty(imgUrl))
                    imgUrl = item.getStill();
                ImageLoader.loadImageDefault(getContext2(), posterView, imgUrl);
            }
        }
        return bound;
    }

    @Override
    public void resume() {
        super.resume();
        // A null URL means nothing was recorded for the poster, so no load is queued. The GIF or
        // static loader is chosen from the mode of the last bind.
        String url = ImageLoader.getCellUrl(posterView);
        if (imageMode == IMAGE_TYPE_GIF) {
            if (url != null) {
                // 添加加载任务
                ImageLoader.loadGifDefault(getContext2(), posterView, url);
            }
        } else {
            if (url != null) {
                // 添加加载任务
                ImageLoader.loadImageDefault(getContext2(), posterView, url);
            }
        }

        // The tag image is reloaded without the cache, the same way as in the other tagged poster
        // items.
        url = ImageLoader.getCellUrl(tagView);
        if (url != null) {
            // 添加加载任务
            ImageLoader.loadImageNoCache(getContext2(), tagView, url);
        }

    }

    @Override
    public void pause() {
        super.pause();
        // The drawable is dropped and the pending load cleared only when consumeLoadedState
        // returns true, so views that never loaded are left as they are.
        if (posterView != null && ImageLoader.consumeLoadedState(posterView)) {
            posterView.setImageDrawable(null);
            ImageLoader.clearLoad(posterView);
        }
        if (tagView != null && ImageLoader.consumeLoadedState(tagView)) {
            tagView.setImageDrawable(null);
            ImageLoader.clearLoad(tagView);
        }
    }
}
