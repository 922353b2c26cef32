/*
 * Lays out a vertical list for remote-key navigation. When focus moves onto an item that is partly
 * off screen, it scrolls that item's top to the top padding, unless full-screen playback is on.
 * After each such scroll it waits 1.5 s, resetting the wait on every new scroll, and then reports
 * the visible position range to an OnItemShowListener. It also intercepts focus search: left and
 * right moves stay inside the focused item, and focusedPosition is tracked on up and down moves.
 * When a search fails, it falls back to a view with the same id in an edge item. Smooth scrolls
 * snap the target to the start and cap each step's time at 60 ms.
 */
package tv.fun.orange.ui.follow;

import android.content.Context;
import android.funsupport.v7.widget.LinearLayoutManager;
import android.funsupport.v7.widget.LinearSmoothScroller;
import android.funsupport.v7.widget.RecyclerView;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.Log;
import android.view.FocusFinder;
import android.view.View;
import android.view.ViewGroup;

import tv.fun.orange.common.GlobalApplication;

public class FollowEnjoyLayoutManger extends LinearLayoutManager {

    protected OnItemShowListener itemShowListener;
    /**
     * One runnable is reused so that removeCallbacks can cancel the one already posted.
     */
    private Runnable scrollRunnable;

    private boolean fullScreenPlaying;

    /**
     * This starts at -1 and is recomputed on every focus search; it becomes NO_POSITION when focus
     * leaves upward from position 0.
     */
    int focusedPosition = -1;

    public FollowEnjoyLayoutManger(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public void setFullScreenPlaying(boolean status) {
        fullScreenPlaying = status;
    }

    @Override
    public boolean requestChildRectangleOnScreen(RecyclerView parent, View child, Rect rect, boolean immediate) {
        // Returning true reports the request as handled, so RecyclerView does no scrolling of its
        // own while playback is full screen.
        if (fullScreenPlaying) {
            Log.d("FollowEnjoyLayoutManger", "==requestChildRectangleOnScreen 全屏播放中，获焦不自动滚动==");
            return true;
        }

        final int parentTop = getPaddingTop();
        final int parentBottom = getHeight() - getPaddingBottom();

        // The whole item that contains child is measured, so alignment uses the item's top rather
        // than the focused sub-view. The rect-based branch is used only when no item view is
        // found.
        final View itemView = findContainingItemView(child);
        int childTop;
        int childBottom;

        if (itemView != null) {
            childTop = itemView.getTop() - itemView.getScrollY();
            childBottom = childTop + itemView.getHeight();
        } else {
            childTop = child.getTop() + rect.top - child.getScrollY();
            childBottom = childTop + rect.height();
        }

        // Align the item's top with the top padding whenever it is partly off screen
        if (childBottom > parentBottom || childTop < parentTop) {
            // Example: with parentTop 40 and an item top of 300 whose bottom passes parentBottom,
            // dy is 260 and the list scrolls so the item's top lands at 40. An item top of -100
            // gives dy -140.
            int dy = childTop - parentTop;
            if (dy != 0) {
                if (immediate) {
                    parent.scrollBy(0, dy);
                } else {
                    // While a smooth scroll is running, no second one is started and no show
                    // callback is scheduled, but the request still counts as handled.
                    if (isSmoothScrolling()) {
                        Log.d("FollowEnjoyLayoutManger", "EnjoyLayoutManger onFocusSearchFailed: isSmoothScrolling ture");
                        return true;
                    }
                    parent.smoothScrollBy(0, dy);
                }
                scheduleShowCallback();
                return true;
            }
        }
        // Returning false means no scroll happened, because the item is already fully inside the
        // padding or already aligned.
        return false;
    }

    public void setOnItemShowListener(OnItemShowListener onItemShowListener) {
        itemShowListener = onItemShowListener;
    }

    public void scheduleShowCallback() {
        if (null == scrollRunnable) {
            scrollRunnable = new ItemShowRunnable();
        }
        // Removing the callback before posting gives a debounce: a burst of scrolls within 1.5 s
        // produces one callback, 1.5 s after the last scroll.
        GlobalApplication.getInstance().getMainHandler().removeCallbacks(scrollRunnable);
        GlobalApplication.getInstance().getMainHandler().postDelayed(scrollRunnable, 1500);
    }

    public interface OnItemShowListener {
        void itemShowPosition(int firstPosition, int lastPosition);
    }

    private class ItemShowRunnable implements Runnable {
        @Override
        public void run() {
            if (itemShowListener != null) {
                int firstPosition = findFirstVisibleItemPosition();
                int lastPosition = findLastVisibleItemPosition();

                // With no children laid out, both finds return NO_POSITION (-1), and the listener
                // is skipped.
                if (firstPosition >= 0 && lastPosition >= 0) {
                    itemShowListener.itemShowPosition(firstPosition, lastPosition);
                }
            }
        }
    }

    @Override
    public boolean onRequestChildFocus(RecyclerView parent, RecyclerView.State state, View child, View focused) {
        return super.onRequestChildFocus(parent, state, child, focused);
    }

    /**
     * Scans the visible positions for the item whose subtree has focus; each item root is cast to
     * ViewGroup. If none has focus, it returns the first completely visible position, then the
     * first visible one. The result can be -1 when nothing is laid out.
     */
    public int findFocusedPosition() {
        int first = findFirstVisibleItemPosition();
        int last = findLastVisibleItemPosition();
        for (int i = first; i <= last; i++) {
            View item = findViewByPosition(i);
            if (item != null) {
                if (((ViewGroup)item).hasFocus()) {
                    return i;
                }
            }
        }
        int firstComplete = findFirstCompletelyVisibleItemPosition();
        if (firstComplete == RecyclerView.NO_POSITION) {
            firstComplete = first;
        }

        return firstComplete;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // An exception from the parent layout pass is printed and dropped, so it does not
        // propagate out of layout.
        try {
            super.onLayoutChildren(recycler, state);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onInterceptFocusSearch(View focused, int direction) {
        focusedPosition = findFocusedPosition();

        ViewGroup first = (ViewGroup) findViewByPosition(0);
        ViewGroup focusedItem = (ViewGroup) findViewByPosition(focusedPosition);
        View next = null;
        View realNext;

        try {
            // LEFT always searches inside the focused item. RIGHT searches inside it when that
            // item is found, and otherwise the whole RecyclerView. UP and DOWN always search the
            // whole RecyclerView. Any exception from the search leaves next null.
            if (direction != View.FOCUS_LEFT && (direction != View.FOCUS_RIGHT || null == focusedItem)) {
                next = FocusFinder.getInstance().findNextFocus(getRecyclerView(), focused, direction);
            } else {
                next = FocusFinder.getInstance().findNextFocus(focusedItem, focused, direction);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // With no target: if position 0 is laid out, holds focus and the move is UP, the method
        // returns null so that RecyclerView goes on with its normal search. Otherwise it returns
        // focused, which keeps focus where it is.
        if (null == next) {
            if (null != first && first.hasFocus()
                    && direction == View.FOCUS_UP) {
                focusedPosition = RecyclerView.NO_POSITION;
                realNext = null;
            } else {
                realNext = focused;
            }
        } else {
            // focusedPosition moves by one row on UP or DOWN; LEFT and RIGHT leave it unchanged.
            if (direction == View.FOCUS_DOWN) {
                focusedPosition++;
            } else if (direction == View.FOCUS_UP) {
                focusedPosition--;
            }
            realNext = next;
        }
        return realNext;
    }


    @Override
    public int computeHorizontalScrollOffset(RecyclerView.State state) {
        return super.computeHorizontalScrollOffset(state);
    }

    @Override
    public View onFocusSearchFailed(RecyclerView parent, View focused, int focusDirection, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // When the parent finds nothing, the fallback uses the last completely visible item for
        // DOWN and the first completely visible item for every other direction. It then looks for
        // a view with the focused view's id. Example: moving down from a view with id X finds X in
        // the last fully shown row. If the position is NO_POSITION, findViewByPosition gives null
        // and next stays null.
        View next = super.onFocusSearchFailed(parent, focused, focusDirection, recycler, state);

        if (null == next) {
            View offscreenChild;
            if (focusDirection == View.FOCUS_DOWN) {
                offscreenChild = findViewByPosition(findLastCompletelyVisibleItemPosition());
            } else {
                offscreenChild = findViewByPosition(findFirstCompletelyVisibleItemPosition());
            }
            int find = focused.getId();
            if (null != offscreenChild) {
                next = offscreenChild.findViewById(find);
                Log.d("FollowEnjoyLayoutManger", "onFocusSearchFailed: ");
            }
        }
        return next;
    }

    /**
     * 控制滚动的速度
     */
    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller linearSmoothScroller =
                new LinearSmoothScroller(recyclerView.getContext()){
                    @Override
                    public PointF computeScrollVectorForPosition(int targetPosition) {
                        return FollowEnjoyLayoutManger.this.computeScrollVectorForPosition(targetPosition);
                    }

                    @Override
                    protected int calculateTimeForScrolling(int dx) {
                        final int time = super.calculateTimeForScrolling(dx);
                        // This caps each step at 60 ms: 150 ms becomes 60, and 40 stays 40.
                        return time <= 60 ? time : 60;
                    }

                    @Override
                    protected int getVerticalSnapPreference() {
                        // Snapping to start puts the target's top at the list start, matching the
                        // alignment in requestChildRectangleOnScreen.
                        return SNAP_TO_START;
                    }
                };
        linearSmoothScroller.setTargetPosition(position);
        startSmoothScroll(linearSmoothScroller);
    }

    @Override
    public void scrollToPosition(int position) {
        super.scrollToPosition(position);
    }

    @Override
    public void scrollToPositionWithOffset(int position, int offset) {
        super.scrollToPositionWithOffset(position, offset);
    }

    @Override
    public void startSmoothScroll(RecyclerView.SmoothScroller smoothScroller) {
        super.startSmoothScroll(smoothScroller);
    }


}
