/*
 * Waterfall layout manager that changes how a focused child is brought into view. When the child
 * runs past the bottom edge, the list scrolls so that the child's top lands at mScrollTopPadding
 * (or the top padding). When the child sits above the top edge, the list scrolls so that its
 * bottom meets the bottom edge, shifted by a per-view-type offset. If the child is already fully
 * visible, the call goes to the parent implementation unless the list is still scrolling.
 */
package tv.fun.orange.ui.home;

import android.content.Context;
import android.funsupport.v7.widget.RecyclerView;
import android.graphics.Rect;
import android.view.View;

import tv.fun.orange.waterfall.WaterfallLayoutManager;

public class HomeWaterfallLayoutManager2 extends WaterfallLayoutManager {

    public HomeWaterfallLayoutManager2(Context context, int spanCount) {
        super(context, spanCount);
    }

    /**
     * 子项超出可见区域时滚动列表，否则交由父类处理
     * @param parent
     * @param child
     * @param rect
     * @param immediate
     * @return
     */
    @Override
    public boolean requestChildRectangleOnScreen(RecyclerView parent, View child, Rect rect, boolean immediate) {
        // The rectangle is stretched to the child's full height, so the visibility check covers
        // the whole item below rect.top.
        rect.bottom = child.getHeight();

        final int parentTop = getPaddingTop();
        final int parentBottom = getHeight() - getPaddingBottom();

        final int childTop = child.getTop() + rect.top - child.getScrollY();
        final int childBottom = childTop + rect.height();

        // Example with parentTop 0 and parentBottom 1000: a child at top 900 with height 300 has
        // its bottom at 1200, so ddy is 200 and scrollResult is min(900, 200) = 200. With
        // mScrollTopPadding 100, scrollValue is 800, which moves the child's top to 100.
        int scrollResult = Math.min(0, childTop - parentTop);
        final int ddy = Math.max(0, childBottom - parentBottom);

        if (scrollResult == 0) {
            scrollResult = Math.min(childTop - parentTop, ddy);
        }

        if (scrollResult != 0) {
            int scrollValue = 0;
            if (scrollResult > 0) {
                scrollValue = childTop - (mScrollTopPadding > 0 ? mScrollTopPadding : parentTop);
            } else {
                scrollValue = -(parentBottom - childBottom) + getScrollBottomOffsetByItemViewType(getItemViewType(child));
            }
            // Any running scroll is stopped first, so the new distance, which was computed from
            // the current positions, is not added to a fling already in progress.
            parent.stopScrollersInternal();
            if (immediate) {
                parent.scrollBy(0, scrollValue);
            } else {
                if(mInterpolator != null) {
                    parent.smoothScrollBy(0, scrollValue, mDuration, mInterpolator);
                } else {
                    parent.smoothScrollBy(0, scrollValue, mDuration);
                }
            }

            startItemShowReport();

            if (mOnPageScrollListener != null) {
                mOnPageScrollListener.onPageScroll(0, 0);
            }
            return true;
        }
        // While the list is still moving, false is returned so that the parent implementation does
        // not start a second scroll.
        if(isScrolling(parent)) {
            return false;
        } else {
            return superRequestChildRectangleOnScreen(parent, child, rect, immediate);
        }
    }
}
