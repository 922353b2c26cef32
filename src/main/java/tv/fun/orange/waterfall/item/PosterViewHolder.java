/*
 * Shows a single poster image for a media item, using img and falling back to still when img is
 * empty.
 */
package tv.fun.orange.waterfall.item;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import tv.fun.orange.common.imageloader.ImageLoader;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.media.bean.MediaExtend;
import tv.fun.orange.waterfall.R;

/**
 * 一个ImageView的Holder
 */
public class PosterViewHolder extends MediaItemHolder {

    private ImageView posterView;

    public PosterViewHolder(View view, int viewType) {
        super(view, viewType);
        posterView = (ImageView) rootView.findViewById(R.id.poster);
    }

    @Override
    public void initPadding() {
        focusPadding.right = ResourceCache.getDimensionPixelSize(R.dimen.dimen_14px);
        focusPadding.bottom = ResourceCache.getDimensionPixelSize(R.dimen.dimen_60px);
    }

    @Override
    public boolean bindData(Object data) {
        boolean rc = super.bindData(data);
        if (rc) {
            // Clears any image left from the previous binding before the type check, so non-media
            // data leaves the poster blank.
            posterView.setImageDrawable(null);
            if (!(data instanceof MediaExtend)) {
                return rc;
            }
            MediaExtend media = (MediaExtend)data;
            //没有img时使用still
            String img = media.getImg();
            if (TextUtils.isEmpty(img)) {
                img = media.getStill();
            }

            //加载图片
            ImageLoader.loadImageDefault(getContext2(), posterView, img);
        }
        return rc;
    }

}
