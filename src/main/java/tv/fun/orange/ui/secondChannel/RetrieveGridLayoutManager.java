/*
 * Pages a RecyclerView grid in fixed-size pages of items. In vertical orientation it keeps the
 * focused item inside a band bounded by mScrollTopOffset and mScrollBottomOffset, scrolling only
 * as far as needed and never above the start of the content. In horizontal orientation it parks a
 * clipped child at an inner edge and stretches the scroll by whole rows through
 * computeFlingDeviation. requestChildRectangleOnScreen writes the target page into mCurrentPage
 * and notifies the page listener. onScrollStateChanged uses that page, once scrolling stops, to
 * move focus off a clipped item. The focus-search hooks pin focus during a scroll and report
 * reaching the end to the bottom-out listener.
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

public class RetrieveGridLayoutManager extends BaseGridLayoutManager {

    private static final String TAG = "PageGridLayoutManager";

    /**
     * Items per page; the page of a position is position / mItemCountPerPage.
     */
    private int mItemCountPerPage;
    /**
     * Rows per page (columns when horizontal), by integer division: 20 items on 5 spans gives 4.
     */
    private int mSpanPerPage;

    /**
     * Page of the most recent scroll target, read when scrolling goes idle.
     */
    private int mCurrentPage;

    /**
     * Fired when item 0 is fully visible and the child extends below the band or off the bottom
     * edge; may be null.
     */
    public WaterfallLayoutManager.OnBeforeScrollListener onBeforeScrollListener;
    /**
     * Fired when item 0 is fully visible and the child's top is at or above the band; may be null.
     */
    public WaterfallLayoutManager.OnScrollToTopListener onScrollToTopListener;

    public RetrieveGridLayoutManager(Context context, int spanCount, int itemCountPerPage) {
        super(context, spanCount);
        mItemCountPerPage = itemCountPerPage;
        mSpanPerPage = itemCountPerPage / spanCount;
        // Inherited margins that, in vertical mode, bound the band the focused item is kept in.
        mScrollBottomOffset = ResourceCache.getDimensionPixelSize(R.dimen.dimen_180px);
        mScrollTopOffset = ResourceCache.getDimensionPixelSize(R.dimen.dimen_200px);
    }

    public void setItemCountPerPage(int itemCountPerPage) {
        mItemCountPerPage = itemCountPerPage;
        // Any remainder of the division is dropped, and mCurrentPage is left as it was.
        mSpanPerPage = mItemCountPerPage / getSpanCount();
    }

    @Override
    public void onScrollStateChanged(int state) {
        // Runs once a scroll has come to rest, when mCurrentPage holds the last target page.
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
                            // Top clipped: jump to the same column in the page's first row. With 5
                            // spans, 20 per page, page 2 and focus on 47, this asks for 40 + 47 %
                            // 5 = 42.
                            v = findViewByPosition(mCurrentPage * mItemCountPerPage + pos % getSpanCount());
                        } else {
                            // Bottom clipped: same column in the last row, 40 + 3 * 5 + 2 = 57; a
                            // null result leaves focus alone.
                            v = findViewByPosition(mCurrentPage * mItemCountPerPage + (mSpanPerPage - 1) * getSpanCount() + pos % getSpanCount());
                        }
                        if (null != v) {
                            v.requestFocus();
                        }
                    } else {
                        RecyclerView recyclerView = getRecyclerView();
                        // The child is fully shown, so focus is requested for it again on the
                        // RecyclerView.
                        recyclerView.requestChildFocus(focusedChild, focusedChild);
                    }
                } else {
                    // Horizontal version of the block above, using the left and right edges.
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
        // Decorated extent of a row along the scroll axis.
        return getOrientation() == VERTICAL ? getDecoratedMeasuredHeight(view) : getDecoratedMeasuredWidth(view);
    }

    /**
     * Converts the row that pos sits in within its page into an extra scroll in pixels and a
     * target position, both stored in result; in this class only the horizontal branch calls it.
     * Forward adds this row and each later laid-out row of the page. Backward adds this row and
     * each earlier one, or gives minus one row from the page's first row. False means no
     * adjustment.
     */
    protected boolean computeFlingDeviation(View view, int pos, boolean isScrollForward, DeviationResult result) {
        int curPage = pos / mItemCountPerPage;
        int posInPage = pos - curPage * mItemCountPerPage;
        // Row within the page: with 5 spans and 20 per page, pos 47 gives page 2, posInPage 7 and
        // row 1.
        int spanIdx = posInPage / getSpanCount();
        int scrollOffset = 0;
        int posByDeviation = pos;
        if (isScrollForward) {
            // Example from pos 47: the offset is row(47) + row(52) + row(57) if both are laid out,
            // and the position becomes 62, the first row of page 3.
            if (spanIdx > 0) {
                scrollOffset = getViewDecoratedSizeForDeviation(view);
                posByDeviation = pos + getSpanCount();
                // Ends at the first row that is not laid out.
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
            // Nothing is added backward from the last row of a page.
            if (spanIdx < mSpanPerPage - 1) {
                // First row: minus one row, which the caller subtracts to shorten the backward
                // scroll; the position stays pos, bounded at 0 and at getItemCount().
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
                    // Example from pos 52 (row 2): the offset is row(52) + row(47) + row(42), and
                    // the position becomes 37, the last row of page 1.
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

        // Bounds the position to a valid adapter index before handing it back.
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
     * Vertical: computes dy to keep the child inside the band, starts the scroll and then updates
     * the page, returning true even when no scroll is needed. Horizontal: a clipped child is
     * parked at an inner edge with row deviation; otherwise super handles it, unless a scroll is
     * running.
     */
    @Override
    public boolean requestChildRectangleOnScreen(RecyclerView parent,
                                                 View child, Rect rect, boolean immediate) {
        boolean ret = true;

        if (getOrientation() == VERTICAL) {
            int childTop = child.getTop();
            int childBottom = child.getBottom();
            int parentHeight = getHeight();
            int pos = getPosition(child);
            int startOffset = getPaddingTop();
            int endOffset = parentHeight - getPaddingBottom();
            // Band limits: with height 1000, no padding and offsets 200 and 180, the child is kept
            // between y = 200 and y = 820.
            startOffset = Math.max(startOffset, mScrollTopOffset);
            endOffset = parentHeight - Math.max(getPaddingBottom(), mScrollBottomOffset);
            int dy = 0;
            int currentScrollOffset = parent.computeVerticalScrollOffset();
            // True while content remains below the current position; when false, a child below the
            // band triggers no downward scroll.
            boolean canScrollMore = parent.computeVerticalScrollRange() - parent.computeVerticalScrollExtent() - currentScrollOffset > 0;
            int childBottomOnScreen = getBottomOnScreen(child);
            // At most one listener fires per request, and only while item 0 is fully visible.
            if (findFirstCompletelyVisibleItemPosition() == 0 && (childBottom > endOffset || childBottomOnScreen > parentHeight)
                    && null != onBeforeScrollListener) {
                onBeforeScrollListener.onBeforeScroll();
            } else if (findFirstCompletelyVisibleItemPosition() == 0 && childTop <= startOffset
                    && null != onScrollToTopListener) {
                onScrollToTopListener.scrolledToTop();
            }
            // Above the band, the child's bottom is brought to endOffset. For a child spanning
            // 50..350 with scroll offset 400, max(-400, 350 - 820) = -400, so the list stops at
            // the content start.
            if (childTop < startOffset) {
                // never scroll above the content start
                dy = Math.max(-currentScrollOffset, childBottom - endOffset);
            } else if (childBottom > endOffset && canScrollMore) {
                // Below the band with content left: the child's top goes to startOffset, so top
                // 900 gives dy = 700.
                dy = childTop - startOffset;
            }
            // dy stays 0 when the child is inside the band, or below it with nothing left to
            // scroll; then no scroll starts and true is returned.
            if (dy != 0) {
                // Stops any running fling or smooth scroll so dy applies from the current
                // position.
                parent.stopScrollersInternal();
                if (immediate) {
                    parent.scrollBy(0, dy);
                    return true;
                } else {
                    if (null != mInterpolator) {
                        parent.smoothScrollBy(0, dy, mDuration, mInterpolator);
                    } else {
                        parent.smoothScrollBy(0, dy, mDuration);
                    }
                }

                int oldPageNum = mCurrentPage;
                // No deviation applies vertically, so the page comes straight from the child's
                // position.
                int newPageNum = pos / mItemCountPerPage;
                if (newPageNum != oldPageNum) {
                    mCurrentPage = newPageNum;
                    if (null != mOnPageScrollListener) {
                        mOnPageScrollListener.onPageScroll(oldPageNum, mCurrentPage);
                    }
                }
            }
        } else {
            int childLeft = child.getLeft();
            int childRight = child.getRight();
            int parentWidth = getWidth();
            int pos = getPosition(child);
            // Clipped horizontally: park the child at an inner edge and adjust the distance by
            // whole rows.
            if (childLeft < 0 || childRight > parentWidth) {
                DeviationResult deviationResult = new DeviationResult();
                int dx = 0;
                if (childLeft < 0) {
                    // scroll right child view to rightward
                    int finalOffset = parentWidth - getPaddingRight() - getRightDecorationWidth(child);
                    int childRightOffset = childRight;
                    // dx moves the right edge onto the inner right edge, minus the right
                    // decoration; the backward deviation is then subtracted.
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
                    // The forward deviation is added, carrying the scroll past the laid-out rows
                    // after this one.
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
                // Stops running scrolls so that dx is measured from the current position.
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
            } else {
                // Fully visible: a request during a scroll is refused so it does not restart the
                // motion.
                if (isScrolling(parent)) {
                    return false;
                }
                return super.requestChildRectangleOnScreen(parent, child, rect, immediate);
            }
        }
        return ret;
    }

    /**
     * Reports bottom-out when focus pushes past the end along the scroll axis and the last adapter
     * item is laid out; other directions are ignored.
     */
    private void checkBottomOut(RecyclerView recyclerView, View focused, int direction) {
        if (getOrientation() == VERTICAL) {
            if (direction == View.FOCUS_DOWN) {
                final int itemCount = getItemCount();
                final int childCount = getChildCount();
                final int countToCheck = itemCount;
                // With 40 items the last visible position must reach 39; an empty layout never
                // reports.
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
        // A focusable target exists in that direction, so the normal search continues.
        if (FocusFinder.getInstance().findNextFocus(parent, focused, direction) != null) {
            return null;
        }
        // With no target while scrolling, returning focused keeps focus from leaving the list
        // mid-scroll.
        return isScrolling(parent) ? focused : null;
    }

    private boolean isScrolling(RecyclerView parent) {
        // True during a smooth scroll or while settling after a fling.
        return isSmoothScrolling() || (null != parent && parent.getScrollState() == RecyclerView.SCROLL_STATE_SETTLING);
    }

    @Override
    public View onFocusSearchFailed(RecyclerView parent, View focused, int focusDirection,
                                    RecyclerView.Recycler recycler, RecyclerView.State state) {
        Log.d(TAG, "onFocusSearchFailed focused:" + focused + ", focusDirection:" + focusDirection);
        // Bottom-out is only checked while the list is at rest.
        if (null != parent && parent.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
            checkBottomOut(parent, focused, focusDirection);
        }
        View ret = super.onFocusSearchFailed(parent, focused, focusDirection, recycler, state);
        Log.d(TAG, "super.onFocusSearchFailed ret:" + ret);
        // if ret is null and focus view at top/bottom, return focused, to keep focus at original child
        if (null == ret) {
            // Along the scroll axis, a failed search keeps focus on focused; across it, super's
            // null is returned.
            if (getOrientation() == VERTICAL) {
                if (focusDirection == View.FOCUS_UP || focusDirection == View.FOCUS_DOWN) {
                    if (focusDirection == View.FOCUS_UP) {
                        // An upward move also requests child focus on focused again.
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
     * Result of computeFlingDeviation: the extra pixels to scroll (negative shortens a backward
     * scroll) and positon, the position used to pick the new page.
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
