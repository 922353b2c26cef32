/*
 * Changes how a grid of episode cells scrolls to bring a requested child into view.
 * requestChildRectangleOnScreen works out the smallest shift that puts the child's rectangle
 * inside the padded bounds. When the list is horizontal and is a TvRecyclerView with a positive
 * page offset, it replaces the horizontal shift with one full page in the same direction and
 * starts that view's page-turn scroll. The shift is applied at once when asked for or while a
 * scroll is running, and smoothly otherwise.
 */
package tv.fun.orange.player.ui.episode;

import android.content.Context;
import android.funsupport.v7.widget.GridLayoutManager;
import android.funsupport.v7.widget.RecyclerView;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;

import tv.fun.orange.commonres.widget.TvRecyclerView;

public class EpisodeGridLayoutManager extends GridLayoutManager {

    public EpisodeGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    @Override
    public boolean requestChildRectangleOnScreen(RecyclerView recyclerView, View child, Rect rect, boolean immediate) {
        Log.d("EpisodeGrid", "scroll requestChildRectangleOnScreen immediate:"+immediate);
        int parentLeft = getPaddingLeft();
        int parentTop = getPaddingTop();
        int parentRight = getWidth() - getPaddingRight();
        int parentBottom = getHeight() - getPaddingBottom();

        int left = child.getLeft() + rect.left;
        int top = child.getTop() + rect.top;
        int right = left + rect.width();
        int bottom = top + rect.height();

        // Negative values show how far the child sticks out on the left or top, positive values
        // how far it sticks out on the right or bottom, and zero means it is inside.
        int offScreenLeft = Math.min(0, left - parentLeft);
        int offScreenTop = Math.min(0, top - parentTop);
        int offScreenRight = Math.max(0, right - parentRight);
        int offScreenBottom = Math.max(0, bottom - parentBottom);

        int deltaX;
        if(getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            deltaX = offScreenRight != 0 ? offScreenRight : Math.max(offScreenLeft, right - parentRight);
        } else {
            // Left-to-right: a child cut off on the left is scrolled in by exactly that amount;
            // otherwise the shift to the right is capped at the child's distance from the left
            // edge. Example: bounds 0 to 1000 and a child from 950 to 1050 give offScreenRight 50,
            // and min(950, 50) = 50.
            deltaX = offScreenLeft != 0 ? offScreenLeft : Math.min(left - parentLeft, offScreenRight);
        }
        int deltaY = offScreenTop != 0 ? offScreenTop : Math.min(top - parentTop, offScreenBottom);

        boolean scrolled = deltaX != 0 || deltaY != 0;
        if (scrolled) {
            if (getOrientation() == HORIZONTAL && recyclerView instanceof TvRecyclerView) {
                int offset = ((TvRecyclerView)recyclerView).getPageOffset();
                if (offset > 0) {
                    // paged list: scroll by a whole page in the direction of the move
                    deltaX = deltaX < 0 ? -offset : offset;
                    Log.d("EpisodeGrid", "scroll requestChildRectangleOnScreen start turnpage");
                    ((TvRecyclerView)recyclerView).startTurnPageScroll(deltaX > 0);
                }
            }
            // While a scroll is already moving, the shift is applied at once instead of starting a
            // smooth scroll.
            if (immediate || recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
                recyclerView.scrollBy(deltaX, deltaY);
            } else {
                recyclerView.smoothScrollBy(deltaX, deltaY);
            }
        }
        return scrolled;
    }
}
