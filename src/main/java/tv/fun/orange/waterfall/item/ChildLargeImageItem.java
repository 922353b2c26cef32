package tv.fun.orange.waterfall.item;

import android.view.View;

/**
 * Kids recommendation card with a large image: the media's image and name (a row's first media when bound to the row).
 */
public class ChildLargeImageItem extends MediaVerticalItem {

    public ChildLargeImageItem(View view, int viewType) {
        super(view, viewType);
    }
}
