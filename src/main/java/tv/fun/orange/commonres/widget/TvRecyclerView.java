package tv.fun.orange.commonres.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import tv.fun.orange.commonres.widget.recyclerview.RecyclerViewExt;

/**
 * RecyclerViewExt that can turn pages: with a page offset set (the width, or height, one page
 * turn scrolls) it scrolls page by page, knows its page index and tells the turn-page listener
 * when a turn has finished. It also hands item clicks and selections to its holders' listeners.
 */
public class TvRecyclerView extends RecyclerViewExt {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnItemSelectedListener {
        void onItemSelected(View view, int position);

        /** The item at lastPosition lost the selection (focus moved to another item or away). */
        default void onItemLostSelected(View view, int lastPosition) {
        }
    }

    /** A page turn finished; isNext is true when it went forward. */
    public interface OnTurnPageListener {
        void onTurnPage(boolean isNext);

        /** The list's scroll state changed (SCROLL_STATE_IDLE, _DRAGGING or _SETTLING). */
        default void onScrollStateChanged(android.funsupport.v7.widget.RecyclerView view, int newState) {
        }
    }

    private int mPageOffset;
    private OnTurnPageListener mTurnPageListener;
    private boolean mTurningPage;
    private boolean mTurnNext;
    private boolean mNeedRefreshNoScrap;

    public TvRecyclerView(Context context) {
        super(context);
    }

    public TvRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TvRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setPageOffset(int offset) {
        mPageOffset = offset;
    }

    public int getPageOffset() {
        return mPageOffset;
    }

    public void setOnTurnPageListener(OnTurnPageListener listener) {
        mTurnPageListener = listener;
    }

    private boolean isVerticalList() {
        LayoutManager lm = getLayoutManager();
        return lm != null && lm.canScrollVertically() && !lm.canScrollHorizontally();
    }

    private int scrolled() {
        return isVerticalList() ? getScrolledY() : getScrolledX();
    }

    /** The page shown now: the scrolled distance in whole pages. */
    public int getPageIndex() {
        if (mPageOffset <= 0) {
            return 0;
        }
        return (scrolled() + mPageOffset / 2) / mPageOffset;
    }

    private void scrollByPixels(int d, boolean smooth, int duration) {
        if (d == 0) {
            return;
        }
        int dx = isVerticalList() ? 0 : d;
        int dy = isVerticalList() ? d : 0;
        if (!smooth) {
            scrollBy(dx, dy);
        } else if (duration > 0) {
            smoothScrollBy(dx, dy, duration);
        } else {
            smoothScrollBy(dx, dy);
        }
    }

    /** Scrolls to the start of the given page, at once or smoothly. */
    public void scrollToPage(int page, boolean smooth) {
        if (mPageOffset <= 0 || page < 0) {
            return;
        }
        int d = page * mPageOffset - scrolled();
        if (d != 0) {
            startTurnPageScroll(d > 0);
            scrollByPixels(d, smooth, 0);
            if (!smooth) {
                finishTurnPage();
            }
        }
    }

    /** Scrolls smoothly to the given page over duration milliseconds. */
    public void smoothScrollToPage(int page, int duration) {
        if (mPageOffset <= 0 || page < 0) {
            return;
        }
        int d = page * mPageOffset - scrolled();
        if (d != 0) {
            startTurnPageScroll(d > 0);
            scrollByPixels(d, true, duration);
        }
    }

    /** A page-turning scroll starts now; the listener hears of it when the scroll ends. */
    public void startTurnPageScroll(boolean next) {
        mTurningPage = true;
        mTurnNext = next;
    }

    private void finishTurnPage() {
        if (mTurningPage) {
            mTurningPage = false;
            if (mTurnPageListener != null) {
                mTurnPageListener.onTurnPage(mTurnNext);
            }
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (mTurnPageListener != null) {
            mTurnPageListener.onScrollStateChanged(this, state);
        }
        if (state == SCROLL_STATE_IDLE) {
            finishTurnPage();
        }
    }

    /** Scrolls to the item and focuses it when the list has focus. */
    public void scrollToIndex(final int index, final boolean smooth) {
        if (getAdapter() == null || index < 0 || index >= getAdapter().getItemCount()) {
            return;
        }
        if (smooth) {
            smoothScrollToPosition(index);
        } else {
            scrollToPosition(index);
        }
        if (hasFocus()) {
            post(new Runnable() {
                @Override
                public void run() {
                    ViewHolder holder = findViewHolderForAdapterPosition(index);
                    if (holder != null) {
                        holder.itemView.requestFocus();
                    }
                }
            });
        }
    }

    /** With this set, refreshVisibleItems rebinds the shown items in place instead of relaying out. */
    public void setNeedRefreshNoScrap(boolean need) {
        mNeedRefreshNoScrap = need;
    }

    /** Rebinds the items on screen (play state, highlights). */
    @SuppressWarnings("unchecked")
    public void refreshVisibleItems() {
        Adapter adapter = getAdapter();
        if (adapter == null) {
            return;
        }
        if (!mNeedRefreshNoScrap) {
            adapter.notifyDataSetChanged();
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            ViewHolder holder = getChildViewHolder(getChildAt(i));
            int pos = holder.getAdapterPosition();
            if (pos != NO_POSITION) {
                adapter.onBindViewHolder(holder, pos);
            }
        }
    }

    /** Clears the selected state of the items and the remembered focus. */
    public void resetSelection() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(false);
        }
        resetFocusMemory();
    }
}
