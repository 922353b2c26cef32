package tv.fun.orange.waterfall.item;

import android.view.View;

/**
 * Kids recommendation card: the media's poster and name (a row's first media when bound to the row).
 */
public class ChildTwoLineItem extends MediaVerticalItem {

    public ChildTwoLineItem(View view, int viewType) {
        super(view, viewType);
    }
}
