/*
 * Stand-in layer for the vendor fork of recyclerview-v7 (package android.funsupport.v7.widget),
 * built over the real recyclerview-v7 28.0.0 LinearLayoutManager. It adds getRecyclerView() and
 * bridges the layout-manager callbacks that the fork declares with its own RecyclerView type:
 * requestChildRectangleOnScreen, smoothScrollToPosition, onRequestChildFocus and the
 * five-argument onFocusSearchFailed. As in the fork, GridLayoutManager is a LinearLayoutManager:
 * this class is laid out by the support GridLayoutManager with one span (which lays out as the
 * support LinearLayoutManager does), so that the grid below can extend it.
 */
package android.funsupport.v7.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

public class LinearLayoutManager extends android.support.v7.widget.GridLayoutManager
        implements RecyclerView.Attachable {

    private RecyclerView mFunRecyclerView;
    /** focusedChildVisible of the support call being bridged, for the default behaviour. */
    private boolean mFocusedChildVisible;

    public LinearLayoutManager(Context context) {
        super(context, 1);
    }

    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, 1, orientation, reverseLayout);
    }

    /** For GridLayoutManager. */
    LinearLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    @Override
    public void attachRecyclerView(RecyclerView recyclerView) {
        mFunRecyclerView = recyclerView;
    }

    /** The RecyclerView this layout manager was set on, or null. */
    public RecyclerView getRecyclerView() {
        return mFunRecyclerView;
    }

    // requestChildRectangleOnScreen: the support RecyclerView calls the five-argument form on
    // focus changes and the four-argument form otherwise; both reach the overload below.

    @Override
    public final boolean requestChildRectangleOnScreen(android.support.v7.widget.RecyclerView parent,
            View child, Rect rect, boolean immediate, boolean focusedChildVisible) {
        if (!(parent instanceof RecyclerView)) {
            return super.requestChildRectangleOnScreen(parent, child, rect, immediate, focusedChildVisible);
        }
        boolean saved = mFocusedChildVisible;
        mFocusedChildVisible = focusedChildVisible;
        try {
            return requestChildRectangleOnScreen((RecyclerView) parent, child, rect, immediate);
        } finally {
            mFocusedChildVisible = saved;
        }
    }

    @Override
    public final boolean requestChildRectangleOnScreen(android.support.v7.widget.RecyclerView parent,
            View child, Rect rect, boolean immediate) {
        return requestChildRectangleOnScreen(parent, child, rect, immediate, false);
    }

    public boolean requestChildRectangleOnScreen(RecyclerView parent, View child, Rect rect, boolean immediate) {
        return super.requestChildRectangleOnScreen(parent, child, rect, immediate, mFocusedChildVisible);
    }

    @Override
    public final void smoothScrollToPosition(android.support.v7.widget.RecyclerView recyclerView,
            android.support.v7.widget.RecyclerView.State state, int position) {
        if (recyclerView instanceof RecyclerView) {
            smoothScrollToPosition((RecyclerView) recyclerView, state, position);
        } else {
            super.smoothScrollToPosition(recyclerView, state, position);
        }
    }

    public void smoothScrollToPosition(RecyclerView recyclerView,
            android.support.v7.widget.RecyclerView.State state, int position) {
        super.smoothScrollToPosition(recyclerView, state, position);
    }

    @Override
    public final boolean onRequestChildFocus(android.support.v7.widget.RecyclerView parent,
            android.support.v7.widget.RecyclerView.State state, View child, View focused) {
        if (parent instanceof RecyclerView) {
            return onRequestChildFocus((RecyclerView) parent, state, child, focused);
        }
        return super.onRequestChildFocus(parent, state, child, focused);
    }

    public boolean onRequestChildFocus(RecyclerView parent,
            android.support.v7.widget.RecyclerView.State state, View child, View focused) {
        return super.onRequestChildFocus(parent, state, child, focused);
    }

    @Override
    public final View onFocusSearchFailed(View focused, int focusDirection,
            android.support.v7.widget.RecyclerView.Recycler recycler,
            android.support.v7.widget.RecyclerView.State state) {
        return onFocusSearchFailed(mFunRecyclerView, focused, focusDirection, recycler, state);
    }

    public View onFocusSearchFailed(RecyclerView parent, View focused, int focusDirection,
            android.support.v7.widget.RecyclerView.Recycler recycler,
            android.support.v7.widget.RecyclerView.State state) {
        View result = super.onFocusSearchFailed(focused, focusDirection, recycler, state);
        // The support grid answers an unfocusable view (a row title) to be scrolled on screen, and
        // the RecyclerView then keeps the focus. With no more to scroll that way, the search
        // leaves the list instead, as the fork's (linear) layout manager lets it.
        if (result != null && !result.hasFocusable() && parent != null && !canScrollToward(parent, focusDirection)) {
            return null;
        }
        return result;
    }

    private static boolean canScrollToward(RecyclerView parent, int focusDirection) {
        switch (focusDirection) {
            case View.FOCUS_UP:
                return parent.canScrollVertically(-1);
            case View.FOCUS_DOWN:
                return parent.canScrollVertically(1);
            case View.FOCUS_LEFT:
                return parent.canScrollHorizontally(-1);
            case View.FOCUS_RIGHT:
                return parent.canScrollHorizontally(1);
            default:
                return true;
        }
    }
}
