package tv.fun.orange.waterfall.item;

import android.view.View;

/**
 * Title card of a detail floor: the image and name of the floor's first media.
 */
public class DetailTitleFloorItem extends MediaVerticalItem {

    public DetailTitleFloorItem(View view, int viewType) {
        super(view, viewType);
    }
}
