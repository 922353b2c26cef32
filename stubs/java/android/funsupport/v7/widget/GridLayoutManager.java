/*
 * Stand-in layer for the vendor fork of recyclerview-v7 (package android.funsupport.v7.widget),
 * built over the real recyclerview-v7 28.0.0 GridLayoutManager. It adds getRecyclerView() and
 * bridges the layout-manager callbacks that the fork declares with its own RecyclerView type:
 * requestChildRectangleOnScreen, smoothScrollToPosition, onRequestChildFocus and the
 * five-argument onFocusSearchFailed; these bridges it takes from LinearLayoutManager, which it
 * extends as in the fork.
 */
package android.funsupport.v7.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

public class GridLayoutManager extends LinearLayoutManager {

    public GridLayoutManager(Context context, int spanCount) {
        super(context, spanCount, VERTICAL, false);
    }

    public GridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }
}
