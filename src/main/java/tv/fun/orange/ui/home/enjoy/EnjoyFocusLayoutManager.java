package tv.fun.orange.ui.home.enjoy;

import android.content.Context;
import android.funsupport.v7.widget.RecyclerView;
import android.graphics.Rect;
import android.util.Log;
import android.view.FocusFinder;
import android.view.View;

import tv.fun.baseplayer.advertise.AdLoader;

/**
 * Vertical scrolling that lines the focused child's bottom up with its own height plus
 * scrollOffset, and fires the before-scroll listener when the first item would scroll away.
 */
public class EnjoyFocusLayoutManager extends EnjoyLayoutManger {

    private static final String TAG = "FSEnjoyLayoutManger";

    /**
     * 滚动补偿
     */
    private volatile int scrollOffset;

    public EnjoyFocusLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public void setScrollOffset(int scrollOffset) {
        this.scrollOffset = scrollOffset;
    }

    @Override
    public boolean requestChildRectangleOnScreen(RecyclerView parent, View child,
                                                 Rect rect, boolean immediate) {

        int pos = findFirstCompletelyVisibleItemPosition();
        // The rect is forced to the child's full height, so the whole child is brought into view
        // rather than just the requested part.
        rect.bottom = child.getHeight();

        // Signals only when item 0 is fully visible and this child sticks out below the padding,
        // and not when there is exactly one ad.
        if(0 == pos && null != child && child.getBottom() > getHeight() - getPaddingBottom()
                && null != beforeScrollListener && AdLoader.adCount != 1) {
            beforeScrollListener.onBeforeScroll();
        }
        int parentLeft = getPaddingLeft();
        int parentTop = getPaddingTop();
        int parentRight = getWidth() - getPaddingRight();
        int parentBottom = getHeight() - getPaddingBottom();
        int childLeft = child.getLeft() + rect.left - child.getScrollX();
        int childTop = child.getTop() + rect.top - child.getScrollY();
        int childRight = childLeft + rect.width();
        int childBottom = childTop + rect.height();

        int offScreenLeft = Math.min(0, childLeft - parentLeft);
        int offScreenTop = Math.min(0, childTop - parentTop);
        int offScreenRight = Math.max(0, childRight - parentRight);
        int offScreenBottom = Math.max(0, childBottom - parentBottom);

        // Favor the "start" layout direction over the end when bringing one side or the other
        // of a large rect into view. If we decide to bring in end because start is already
        // visible, limit the scroll such that start won't go out of bounds.
        final int dx;
        if (getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            dx = offScreenRight != 0 ? offScreenRight
                    : Math.max(offScreenLeft, childRight - parentRight);
        } else {
            dx = offScreenLeft != 0 ? offScreenLeft
                    : Math.min(childLeft - parentLeft, offScreenRight);
        }

        // Favor bringing the top into view over the bottom. If top is already visible and
        // we should scroll to make bottom visible, make sure top does not go out of bounds.
        final int dy = offScreenTop != 0 ? offScreenTop
                : Math.min(childTop - parentTop, offScreenBottom);

        // Children that already fit vertically stop here, so a horizontal-only offset is never
        // applied.
        if (dy == 0) {
            return true;
        }
        // Vertical scroll that aligns the child's bottom with its decorated height plus the offset
        int topOffset = childBottom - (getDecoratedMeasuredHeight(child) + scrollOffset);
        // While a smooth scroll is running, requests are refused so that scrolls do not pile up.
        if (isSmoothScrolling()) {
            Log.e(TAG, "====isSmoothScrolling==");
            return false;
        } else if (dx != 0 || topOffset != 0) {
            if (immediate) {
                parent.scrollBy(dx, topOffset);
            } else {
                if (isSmoothScrolling()) {
                    Log.d(TAG, "EnjoyLayoutManger onFocusSearchFailed: isSmoothScrolling ture");
                    return true;
                }
                parent.smoothScrollBy(dx, topOffset);
            }
            onScrollRequested();
            return true;
        }
        return false;
    }

    @Override
    public View onInterceptFocusSearch(View focused, int direction) {
        View result = FocusFinder.getInstance().findNextFocus(getRecyclerView(),focused,direction);
        // At the top with item 0 fully visible, null lets focus leave the list going up; in all
        // other cases focus stays put when nothing is found.
        if (result == null &&findFirstCompletelyVisibleItemPosition() == 0 && direction == View.FOCUS_UP){
            return null;
        }
        return result !=null?result:focused;
    }
}
