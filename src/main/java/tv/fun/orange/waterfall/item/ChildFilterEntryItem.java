package tv.fun.orange.waterfall.item;

import android.view.View;

/**
 * Entry card of the kids filter row: the image and name of the entry (the row's first media when bound to the row).
 */
public class ChildFilterEntryItem extends MediaVerticalItem {

    public ChildFilterEntryItem(View view, int viewType) {
        super(view, viewType);
    }
}
