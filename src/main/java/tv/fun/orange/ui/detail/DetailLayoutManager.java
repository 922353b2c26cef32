/*
 * Scroll policy for a waterfall RecyclerView when a child asks to be brought on screen. A child
 * already fully inside the top and bottom limits is left to the parent class. Otherwise the
 * manager computes a vertical offset itself and scrolls, then starts item-show reporting and
 * notifies the page-scroll listener.
 */
package tv.fun.orange.ui.detail;

import android.content.Context;
import android.funsupport.v7.widget.RecyclerView;
import android.graphics.Rect;
import android.view.View;

import tv.fun.orange.common.imageloader.ImageLoader;
import tv.fun.orange.waterfall.WaterfallLayoutManager;

public class DetailLayoutManager extends WaterfallLayoutManager {
    public DetailLayoutManager(Context context, int scrollTopPadding) {
        super(context, scrollTopPadding);
    }

    @Override
    public boolean requestChildRectangleOnScreen(RecyclerView parent, View child, Rect rect, boolean immediate) {

        int childTop = child.getTop();
        int childBottom = child.getBottom();
        int screenBottom = getHeight() - mScrollBottomOffset;

        int scrollTopPadding = Math.max(mScrollTopPadding, getPaddingTop());
        // While the list is still scrolling, a request for an already visible child is declined so
        // the scroll in progress is not disturbed.
        if (childTop >= scrollTopPadding && getBottomOnScreen(child) <= screenBottom) {
            if (isScrolling(parent)){
                return false;
            }
            return super.requestChildRectangleOnScreen(parent, child, rect, immediate);
        }

        int dy;
        // A child above the top limit has its bottom aligned near the bottom limit, adjusted by
        // padding, a per-view-type offset and the decoration height. Otherwise the child's top is
        // moved to the top padding plus mScrollTopOffset.
        if (childTop < scrollTopPadding){
            dy = childBottom - screenBottom + getPaddingBottom() + getScrollBottomOffsetByItemViewType(getItemViewType(child))
                    + getBottomDecorationHeight(child);
        }else {
            dy = childTop - getPaddingTop() - mScrollTopOffset;
        }
        // Running scrollers are stopped first so the new scroll starts from the current position.
        parent.stopScrollersInternal();
        if (mInterpolator != null) {
            parent.smoothScrollBy(0, dy, mDuration, mInterpolator);
        }else if (immediate) {
            parent.scrollBy(0, dy);
        } else {
            // When ImageLoader reports a resume request, the animation is capped at 100 ms; for
            // example, an mDuration of 300 becomes 100.
            if (ImageLoader.isResumeRequested()) {
                parent.smoothScrollBy(0, dy,Math.min(100, mDuration));
            } else {
                parent.smoothScrollBy(0, dy, mDuration);
            }
        }
        startItemShowReport();
        if (mOnPageScrollListener != null){
            mOnPageScrollListener.onPageScroll(0, 0);
        }
        return true;
    }
}
