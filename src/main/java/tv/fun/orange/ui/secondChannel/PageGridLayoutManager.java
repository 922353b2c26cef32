/*
 * Lays out a RecyclerView grid in fixed-size pages of items and scrolls so that the focused item
 * ends at a set distance from the top or bottom edge. requestChildRectangleOnScreen works out the
 * scroll distance and asks computeFlingDeviation to lengthen or shorten it by whole rows of the
 * current page. It then stores the target page in mCurrentPage and tells the page listener before
 * the scroll starts. Once scrolling goes idle, onScrollStateChanged reads mCurrentPage to move
 * focus off a clipped item onto the same column of that page. The focus-search hooks hold focus in
 * place while a scroll runs and report reaching the last item to the inherited bottom-out
 * listener.
 */
package tv.fun.orange.ui.secondChannel;

import android.content.Context;
import android.funsupport.v7.widget.RecyclerView;
import android.graphics.Rect;
import android.util.Log;
import android.view.FocusFinder;
import android.view.View;

import tv.fun.orange.R;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.waterfall.WaterfallLayoutManager;

public class PageGridLayoutManager extends BaseGridLayoutManager {

    private static final String TAG = "PageGridLayoutManager";

    /**
     * Items on one page; the page of any position is position / mItemCountPerPage.
     */
    private int mItemCountPerPage;
    /**
     * Rows per page (columns when horizontal), by integer division: 12 items over 4 spans gives 3,
     * and any remainder is dropped.
     */
    private int mSpanPerPage;

    /**
     * Page of the last scroll target; it starts at 0, is written by requestChildRectangleOnScreen
     * before the scroll begins and is read by onScrollStateChanged after it ends.
     */
    private int mCurrentPage;

    /**
     * Fired when item 0 is still fully visible and the child reaches below the bottom padding; may
     * be null.
     */
    public WaterfallLayoutManager.OnBeforeScrollListener onBeforeScrollListener;
    /**
     * Fired when item 0 is fully visible and the child's top is at or above the top padding; may
     * be null.
     */
    public WaterfallLayoutManager.OnScrollToTopListener onScrollToTopListener;

    public PageGridLayoutManager(Context context, int spanCount, int itemCountPerPage) {
        super(context, spanCount);
        mItemCountPerPage = itemCountPerPage;
        mSpanPerPage = itemCountPerPage / spanCount;
        // Inherited fields: scrolling back parks the child's bottom mScrollBottomOffset above the
        // bottom edge, and scrolling on parks its top mScrollTopOffset below the top edge.
        mScrollBottomOffset = ResourceCache.getDimensionPixelSize(R.dimen.dimen_180px);
        mScrollTopOffset = ResourceCache.getDimensionPixelSize(R.dimen.dimen_200px);
    }

    public void setItemCountPerPage(int itemCountPerPage) {
        mItemCountPerPage = itemCountPerPage;
        // mCurrentPage keeps its value here and only changes on the next scroll.
        mSpanPerPage = mItemCountPerPage / getSpanCount();
    }

    @Override
    public void onScrollStateChanged(int state) {
        // Only the settled state is handled, when the scroll started in
        // requestChildRectangleOnScreen has finished and mCurrentPage names its target page.
        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            View focusedChild = getFocusedChild();
            if (null != focusedChild) {
                if (getOrientation() == VERTICAL) {
                    int childTop = focusedChild.getTop();
                    int childBottom = focusedChild.getBottom();
                    int parentHeight = getHeight();
                    int pos = getPosition(focusedChild);
                    if (childTop < 0 || childBottom > parentHeight) {
                        // focus view can't show full even after scrolling to top/bottom, find view position in current page
                        View v = null;
                        if (childTop < 0) {
                            // Same column in the first row of the current page: with 4 spans, 12
                            // items per page, page 1 and focus on 22, this asks for 12 + 22 % 4 =
                            // 14. If that item is not laid out, findViewByPosition gives null and
                            // focus stays put.
                            v = findViewByPosition(mCurrentPage * mItemCountPerPage + pos % getSpanCount());
                        } else {
                            // Same column in the last row of the page: 12 + (3 - 1) * 4 + 2 = 22
                            // for the same example.
                            v = findViewByPosition(mCurrentPage * mItemCountPerPage + (mSpanPerPage - 1) * getSpanCount() + pos % getSpanCount());
                        }
                        if (null != v) {
                            v.requestFocus();
                        }
                    } else {
                        RecyclerView recyclerView = getRecyclerView();
                        // The child is fully shown, so focus is simply requested for it again on
                        // the RecyclerView.
                        recyclerView.requestChildFocus(focusedChild, focusedChild);
                    }
                } else {
                    // Horizontal mirror of the block above, comparing left and right edges with
                    // the width.
                    int childLeft = focusedChild.getLeft();
                    int childRight = focusedChild.getRight();
                    int parentWidth = getWidth();
                    int pos = getPosition(focusedChild);
                    if (childLeft < 0 || childRight > parentWidth) {
                        // focus view can't show full even after scrolling to top/bottom, find view position in current page
                        View v = null;
                        if (childLeft < 0) {
                            v = findViewByPosition(mCurrentPage * mItemCountPerPage + pos % getSpanCount());
                        } else {
                            v = findViewByPosition(mCurrentPage * mItemCountPerPage + (mSpanPerPage - 1) * getSpanCount() + pos % getSpanCount());
                        }
                        if (null != v) {
                            v.requestFocus();
                        }
                    } else {
                        RecyclerView recyclerView = getRecyclerView();
                        recyclerView.requestChildFocus(focusedChild, focusedChild);
                    }
                }
            }
        }
    }

    private int getViewDecoratedSizeForDeviation(View view) {
        // Decorated size of one row along the scroll axis; this is the unit that
        // computeFlingDeviation adds up.
        return getOrientation() == VERTICAL ? getDecoratedMeasuredHeight(view) : getDecoratedMeasuredWidth(view);
    }

    /**
     * Turns the row that pos sits in within its page into an extra scroll distance and a target
     * position, written into result. Scrolling forward from any row after the first, it adds this
     * row and each later row of the page that is laid out. Scrolling back from a middle row, it
     * adds this row and each earlier laid-out row. Scrolling back from the first row, it gives
     * minus one row. It returns false when nothing applies, such as forward from the first row or
     * back from the last.
     */
    protected boolean computeFlingDeviation(View view, int pos, boolean isScrollForward, DeviationResult result) {
        int curPage = pos / mItemCountPerPage;
        int posInPage = pos - curPage * mItemCountPerPage;
        // Row within the page: with 4 spans and 12 per page, pos 21 gives page 1, posInPage 9 and
        // row 2.
        int spanIdx = posInPage / getSpanCount();
        int scrollOffset = 0;
        int posByDeviation = pos;
        if (isScrollForward) {
            // Example from row 1, pos 17: the offset is row(17) + row(21) if 21 is laid out, and
            // the position becomes 25, the first row of the next page.
            if (spanIdx > 0) {
                scrollOffset = getViewDecoratedSizeForDeviation(view);
                posByDeviation = pos + getSpanCount();
                // Stops at the first row that is not laid out, so only measurable rows are
                // counted.
                for (int i = spanIdx + 1; i < mSpanPerPage; i++) {
                    View child = findViewByPosition(pos + (i - spanIdx) * getSpanCount());
                    if (null == child) {
                        break;
                    } else {
                        scrollOffset += getViewDecoratedSizeForDeviation(child);
                        posByDeviation += getSpanCount();
                    }
                }
            }
        } else {
            if (spanIdx < mSpanPerPage - 1) {
                // First row: returns minus one row at once, which the caller subtracts, so the
                // backward scroll is one row shorter. The position stays pos, bounded at 0 and at
                // getItemCount().
                if (spanIdx == 0) {
                    if (null == result) {
                        result = new DeviationResult();
                    }
                    if (pos < 0) {
                        posByDeviation = 0;
                    } else if (pos >= getItemCount()) {
                        posByDeviation = getItemCount();
                    }
                    result.scrollOffset = -getViewDecoratedSizeForDeviation(view);
                    result.positon = posByDeviation;
                    return true;
                } else {
                    // Example from row 1, pos 17: the offset is row(17) + row(13), and the
                    // position becomes 9, the last row of the previous page.
                    scrollOffset = getViewDecoratedSizeForDeviation(view);
                    posByDeviation = pos - getSpanCount();
                    for (int i = spanIdx - 1; i >= 0; i--) {
                        View child = findViewByPosition(pos - (spanIdx - i) * getSpanCount());
                        if (null == child) {
                            break;
                        } else {
                            scrollOffset += getViewDecoratedSizeForDeviation(child);
                            posByDeviation -= getSpanCount();
                        }
                    }
                }
            }
        }

        // Bounds the landing position to 0..itemCount-1 so the caller's page number stays in
        // range.
        if (scrollOffset > 0) {
            if (null == result) {
                result = new DeviationResult();
            }
            if (posByDeviation < 0) {
                posByDeviation = 0;
            } else if (posByDeviation >= getItemCount()) {
                posByDeviation = getItemCount() - 1;
            }
            result.scrollOffset = scrollOffset;
            result.positon = posByDeviation;
            return true;
        }
        return false;
    }

    /**
     * Replaces the default bring-on-screen scroll. A child already inside the padded area is
     * passed to super, or refused while a scroll runs. Any other child is moved to a fixed offset
     * from one edge, with the distance adjusted by computeFlingDeviation; the page is recorded and
     * running scrolls are stopped before the new one starts. Returns true whenever it scrolls.
     */
    @Override
    public boolean requestChildRectangleOnScreen(RecyclerView parent,
                                                 final View child, final Rect rect, boolean immediate) {
        if (getOrientation() == VERTICAL) {
            int childTop = child.getTop();
            int childBottom = child.getBottom();
            int parentHeight = getHeight();
            int pos = getPosition(child);
            int startOffset = getPaddingTop();
            int endOffset = parentHeight - getPaddingBottom();
            int rectStart = rect.top;
            int rectEnd = rect.bottom;
            // Both listeners only fire while item 0 is fully visible, that is, around the very top
            // of the list.
            if (findFirstCompletelyVisibleItemPosition() == 0 && getBottomOnScreen(child) > endOffset) {
                if (null != onBeforeScrollListener) {
                    onBeforeScrollListener.onBeforeScroll();
                }
            }
            if (findFirstCompletelyVisibleItemPosition() == 0 && childTop <= startOffset) {
                if (null != onScrollToTopListener) {
                    onScrollToTopListener.scrolledToTop();
                }
            }
            // Fully inside the padded area: returning false during a smooth scroll or fling keeps
            // this request from interrupting it.
            if (childTop >= startOffset && getBottomOnScreen(child) <= endOffset) {
                if (isScrolling(parent)) {
                    return false;
                }
                return super.requestChildRectangleOnScreen(parent, child, rect, immediate);
            }
            DeviationResult deviationResult = new DeviationResult();
            int dy = 0;
            // Child above rect.top: scroll back so its bottom ends at height minus
            // mScrollBottomOffset. With height 1080, offset 180 and bottom 500, dy = 500 - 900 =
            // -400, and then the deviation is subtracted.
            if (childTop < rectStart) {
                // scroll up child view to the bottom scroll offset
                int finalOffset = parentHeight - mScrollBottomOffset;
                int childBottomOffset = childBottom;
                dy = childBottomOffset - finalOffset;
                // compute and adjust the deviation
                if (computeFlingDeviation(child, pos, false, deviationResult)) {
                    dy -= deviationResult.scrollOffset;
                    pos = deviationResult.positon;
                }
            } else {
                // scroll down child view to the top scroll offset
                int finalOffset = mScrollTopOffset;
                // Parks the decorated top at mScrollTopOffset: with top 900, decoration 10 and
                // offset 200, dy = 690; no deviation is applied in this direction.
                int childTopOffset = childTop - getTopDecorationHeight(child);
                dy = childTopOffset - finalOffset;
            }
            int oldPageNum = mCurrentPage;
            // The page comes from the position after deviation, so the listener sees the page the
            // scroll is heading for.
            int newPageNum = pos / mItemCountPerPage;
            if (newPageNum != oldPageNum) {
                mCurrentPage = newPageNum;
                if (null != mOnPageScrollListener) {
                    mOnPageScrollListener.onPageScroll(oldPageNum, mCurrentPage);
                }
            }
            // Stops any fling or smooth scroll so that dy is measured from where the list is now.
            parent.stopScrollersInternal();
            if (immediate) {
                parent.scrollBy(0, dy);
            } else {
                if (null != mInterpolator) {
                    parent.smoothScrollBy(0, dy, mDuration, mInterpolator);
                } else {
                    parent.smoothScrollBy(0, dy, mDuration);
                }
            }
        } else {
            int childLeft = child.getLeft();
            int childRight = child.getRight();
            int parentWidth = getWidth();
            int pos = getPosition(child);
            if (childLeft >= 0 && childRight <= parentWidth) {
                if (isScrolling(parent)) {
                    return false;
                }
                return super.requestChildRectangleOnScreen(parent, child, rect, immediate);
            }
            DeviationResult deviationResult = new DeviationResult();
            int dx = 0;
            // Horizontal: scroll back so the child's right edge meets the inner right edge, then
            // subtract the backward deviation.
            if (childLeft < 0) {
                // scroll right child view to rightward
                int finalOffset = parentWidth - getPaddingRight() - getRightDecorationWidth(child);
                int childRightOffset = childRight;
                dx = childRightOffset - finalOffset;
                // compute and adjust the deviation
                if (computeFlingDeviation(child, pos, false, deviationResult)) {
                    dx -= deviationResult.scrollOffset;
                    pos = deviationResult.positon;
                }
            } else {
                // scroll left child view to leftward
                int finalOffset = getPaddingLeft() + getLeftDecorationWidth(child);
                int childLeftOffset = childLeft;
                dx = childLeftOffset - finalOffset;
                // compute and adjust the deviation
                if (computeFlingDeviation(child, pos, true, deviationResult)) {
                    dx += deviationResult.scrollOffset;
                    pos = deviationResult.positon;
                }
            }
            int oldPageNum = mCurrentPage;
            int newPageNum = pos / mItemCountPerPage;
            if (newPageNum != oldPageNum) {
                mCurrentPage = newPageNum;
                if (null != mOnPageScrollListener) {
                    mOnPageScrollListener.onPageScroll(oldPageNum, mCurrentPage);
                }
            }
            parent.stopScrollersInternal();
            if (immediate) {
                parent.scrollBy(dx, 0);
            } else {
                if (null != mInterpolator) {
                    parent.smoothScrollBy(dx, 0, mDuration, mInterpolator);
                } else {
                    parent.smoothScrollBy(dx, 0, mDuration);
                }
            }
        }
        return true;
    }

    /**
     * Tells the bottom-out listener when focus tries to move past the end along the scroll axis
     * and the last adapter item is already laid out; other directions are ignored.
     */
    private void checkBottomOut(RecyclerView recyclerView, View focused, int direction) {
        if (getOrientation() == VERTICAL) {
            if (direction == View.FOCUS_DOWN) {
                final int itemCount = getItemCount();
                final int childCount = getChildCount();
                final int countToCheck = itemCount;
                // With 30 items the last visible position must be 29 or more; an empty layout with
                // no children never reports.
                if (childCount > 0 && findLastVisibleItemPosition() >= itemCount - 1) {
                    doBottomOut(focused, countToCheck);
                }
            }
        } else {
            if (direction == View.FOCUS_RIGHT) {
                final int itemCount = getItemCount();
                final int childCount = getChildCount();
                final int countToCheck = itemCount;
                if (childCount > 0 && findLastVisibleItemPosition() >= itemCount - 1) {
                    doBottomOut(focused, countToCheck);
                }
            }
        }
    }

    private void doBottomOut(View focused, int countToCheck) {
        if (null != mOnBottomOutListener) {
            mOnBottomOutListener.onBottomOut(focused, countToCheck);
        }
    }

    @Override
    public View onInterceptFocusSearch(View focused, int direction) {
        // if scrolling, intercept the focus search by return scrolling item view
        RecyclerView parent = getRecyclerView();
        // A focusable view exists in that direction, so the normal search goes ahead.
        if (FocusFinder.getInstance().findNextFocus(parent, focused, direction) != null) {
            return null;
        }
        // With no target and a scroll still running, focus is held on the current item so it
        // cannot leave the list mid-scroll.
        return isScrolling(parent) ? focused : null;
    }

    private boolean isScrolling(RecyclerView parent) {
        // True while a smooth scroller runs or the list is settling after a fling.
        return isSmoothScrolling() || (null != parent && parent.getScrollState() == RecyclerView.SCROLL_STATE_SETTLING);
    }

    @Override
    public View onFocusSearchFailed(RecyclerView parent, View focused, int focusDirection,
                                    RecyclerView.Recycler recycler, RecyclerView.State state) {
        Log.d(TAG, "onFocusSearchFailed focused:" + focused + ", focusDirection:" + focusDirection);
        // Bottom-out is only reported while the list is at rest.
        if (null != parent && parent.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
            checkBottomOut(parent, focused, focusDirection);
        }
        View ret = super.onFocusSearchFailed(parent, focused, focusDirection, recycler, state);
        Log.d(TAG, "super.onFocusSearchFailed ret:" + ret);
        // if ret is null and focus view at top/bottom, return focused, to keep focus at original child
        if (null == ret) {
            // Along the scroll axis a failed search keeps focus on focused; across it, super's
            // null is passed on.
            if (getOrientation() == VERTICAL) {
                if (focusDirection == View.FOCUS_UP || focusDirection == View.FOCUS_DOWN) {
                    if (focusDirection == View.FOCUS_UP) {
                        // Moving up also requests child focus on focused again.
                        parent.requestChildFocus(focused, focused);
                    }
                    ret = focused;
                }
            } else {
                if (focusDirection == View.FOCUS_LEFT || focusDirection == View.FOCUS_RIGHT) {
                    ret = focused;
                }
            }
        }
        return ret;
    }

    /**
     * Output of computeFlingDeviation: the extra scroll in pixels (negative shortens a backward
     * scroll) and positon, the target position the caller uses to pick the page.
     */
    public static class DeviationResult {
        int scrollOffset;
        int positon;
    }

    public void setOnBeforeScrollListener(WaterfallLayoutManager.OnBeforeScrollListener onBeforeScrollListener) {
        this.onBeforeScrollListener = onBeforeScrollListener;
    }

    public void setOnScrollToTopListener(WaterfallLayoutManager.OnScrollToTopListener onScrollToTopListener) {
        this.onScrollToTopListener = onScrollToTopListener;
    }
}
