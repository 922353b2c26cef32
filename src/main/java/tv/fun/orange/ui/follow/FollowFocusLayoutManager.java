/*
 * Scrolls the focused child toward a center line using an offset computed by
 * TvLinearLayoutManager, with that class's scroll duration and interpolator. centerOffset is
 * filled in lazily as half the height when vertical, or half the width otherwise.
 */
package tv.fun.orange.ui.follow;

import android.content.Context;
import android.funsupport.v7.widget.RecyclerView;
import android.graphics.Rect;
import android.view.View;

import tv.fun.orange.commonres.widget.TvLinearLayoutManager;

public class FollowFocusLayoutManager extends TvLinearLayoutManager {

    public FollowFocusLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public boolean requestChildRectangleOnScreen(RecyclerView parent, View child, Rect rect, boolean immediate) {
        // orientation 1 is vertical
        if (centerOffset == 0) {
            if (orientation == 1) {
                centerOffset = getHeight() / 2;
            } else {
                centerOffset = getWidth() / 2;
            }
        }
        boolean result = true;
        if (orientation == 1) {
            int offset = getVerticalOffset(child);
            if (offset != 0) {
                parent.smoothScrollBy(0, offset, scrollDuration, scrollInterpolator);
            } else {
                // Only the vertical path falls back to the parent when the offset is 0; the
                // horizontal path returns true without scrolling.
                result = super.requestChildRectangleOnScreen(parent, child, rect, immediate);
            }
        } else {
            int offset = getHorizontalOffset(child);
            if (offset != 0) {
                parent.smoothScrollBy(offset, 0, scrollDuration, scrollInterpolator);
            }
        }

        return result;
    }
}
