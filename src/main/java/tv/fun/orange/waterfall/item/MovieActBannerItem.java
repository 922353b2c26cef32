package tv.fun.orange.waterfall.item;

import android.view.View;

/**
 * Banner of the film activity rows: the banner's first media, image and name.
 */
public class MovieActBannerItem extends MediaVerticalItem {

    public MovieActBannerItem(View view, int viewType) {
        super(view, viewType);
    }
}
