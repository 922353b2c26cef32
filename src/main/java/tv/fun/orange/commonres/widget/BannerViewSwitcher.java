package tv.fun.orange.commonres.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import tv.fun.orange.common.imageloader.ImageLoader;

/**
 * Banner of two image views taking turns: each new image is loaded into the hidden one, which
 * then comes in with the switcher's animations.
 */
public class BannerViewSwitcher extends ViewSwitcher {

    public BannerViewSwitcher(Context context) {
        super(context);
    }

    public BannerViewSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageUrl(String url) {
        View next = getNextView();
        if (next instanceof ImageView) {
            ImageLoader.loadImageDefault(getContext(), (ImageView) next, url);
            showNext();
        }
    }

    /** Lets go of the images (the page is paused). */
    public void recycleImage() {
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            if (v instanceof ImageView) {
                ImageLoader.clearLoad(v);
                ((ImageView) v).setImageDrawable(null);
            }
        }
    }
}
