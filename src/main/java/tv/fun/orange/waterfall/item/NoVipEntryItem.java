package tv.fun.orange.waterfall.item;

import android.view.View;

/**
 * Entry card of the "My" tab shown to users without VIP: the entry's image and name.
 */
public class NoVipEntryItem extends MediaVerticalItem {

    public NoVipEntryItem(View view, int viewType) {
        super(view, viewType);
    }
}
