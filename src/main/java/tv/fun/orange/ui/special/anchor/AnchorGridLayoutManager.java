package tv.fun.orange.ui.special.anchor;

import android.content.Context;
import android.funsupport.v7.widget.GridLayoutManager;

/**
 * Grid of an anchor page's "all videos" tab, with the scroll offset the focused row is kept at
 * and the spacing between cards.
 */
public class AnchorGridLayoutManager extends GridLayoutManager {
    private int scrollOffset;
    private int itemSpacing;

    public AnchorGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    public void setScrollOffset(int scrollOffset) {
        this.scrollOffset = scrollOffset;
    }

    public int getScrollOffset() {
        return scrollOffset;
    }

    public void setItemSpacing(int itemSpacing) {
        this.itemSpacing = itemSpacing;
    }

    public int getItemSpacing() {
        return itemSpacing;
    }
}
