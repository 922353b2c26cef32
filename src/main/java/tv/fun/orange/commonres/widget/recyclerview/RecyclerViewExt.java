/*
 * Extends the list for key-driven focus and keeps some state in step with the adapter.
 * requestChildFocus records each item that takes focus; when focus comes back from outside,
 * addFocusables and onRequestFocusInDescendants offer that item first if remember-focus is on and
 * its view is still a child. focusSearch catches moves that would carry focus out, holding focus
 * in blocked directions or asking the focus-lost listener for a target. Scroll deltas are summed
 * in onScrolled, and an adapter observer, moved on each setAdapter and swapAdapter, reports how
 * the scroll offset moved after item changes.
 */
package tv.fun.orange.commonres.widget.recyclerview;

import android.content.Context;
import android.funsupport.v7.widget.RecyclerView;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

import tv.fun.orange.commonres.widget.TvFocusListener;

/**
 * RecyclerView for the remote: it can keep focus from leaving in chosen directions, remember the
 * last focused item and give focus back to it when focus comes back into the list, report focus
 * entering and leaving, and it counts how far it has scrolled.
 */
public class RecyclerViewExt extends RecyclerView {

    /** The item that last held focus; focus re-enters here when remember-focus is on. */
    public ViewHolder rememberedFocusHolder;
    /**
     * Set together with rememberedFocusHolder on each focus change inside the list; used as the
     * fallback whenever rememberedFocusHolder is null.
     */
    protected ViewHolder lastFocusViewHolder;

    private boolean mRememberFocus;
    private int[] mBlockDirections;
    private TvFocusListener.OnFocusLostListener mFocusLostListener;
    private TvFocusListener.OnFocusGainListener mFocusGainListener;
    private ScrollChangeListener mScrollChangeListener;
    /**
     * Direction of the latest focusables search made while the list had no focus; passed to the
     * focus-gain listener, and FOCUS_DOWN until such a search happens.
     */
    private int mGainDirection = View.FOCUS_DOWN;
    /**
     * Running sum of every dx and dy passed to onScrolled since the last reset; it is counted, not
     * read from the layout.
     */
    private int mScrolledX;
    private int mScrolledY;
    private boolean mSleepMode;
    private boolean mPaused;

    /** Tells how the scroll offset moved when the adapter's items changed. */
    public interface ScrollChangeListener {
        void scrollChangeByItemsInserted(int start, int count, int dx, int dy);

        void scrollChangeByItemsRemoved(int start, int count, int dx, int dy);

        void scrollChangeByItemsChanged(int start, int count, int dx, int dy);
    }

    public RecyclerViewExt(Context context) {
        super(context);
    }

    public RecyclerViewExt(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerViewExt(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    // ------------------------------------------------------------------ focus

    /** Focus may not leave the list in these directions (View.FOCUS_*). */
    public void setBlockFocusOutDirections(int... directions) {
        // The array is stored as given; a call with no arguments blocks no direction.
        mBlockDirections = directions;
    }

    protected boolean isBlocked(int direction) {
        if (mBlockDirections != null) {
            for (int d : mBlockDirections) {
                if (d == direction) {
                    return true;
                }
            }
        }
        return false;
    }

    public void setRememberFocus(boolean remember) {
        mRememberFocus = remember;
    }

    public boolean isRememberFocus() {
        return mRememberFocus;
    }

    public void setOnFocusLostListener(TvFocusListener.OnFocusLostListener listener) {
        mFocusLostListener = listener;
    }

    public void setOnFocusGainListener(TvFocusListener.OnFocusGainListener listener) {
        mFocusGainListener = listener;
    }

    public boolean hasLastFocusViewHolder() {
        // True only when the recorded holder's view is still a child of this list and the holder
        // still has an adapter position; a recycled or removed holder fails.
        return lastFocusViewHolder != null && lastFocusViewHolder.itemView.getParent() == this
                && lastFocusViewHolder.getAdapterPosition() != NO_POSITION;
    }

    public void resetFocusMemory() {
        lastFocusViewHolder = null;
        rememberedFocusHolder = null;
    }

    /**
     * Walks up the parent chain; at the top of the view hierarchy the parent is not a View, so a
     * view in another tree returns false.
     */
    private boolean isInside(View v) {
        while (v != null) {
            if (v == this) {
                return true;
            }
            if (!(v.getParent() instanceof View)) {
                return false;
            }
            v = (View) v.getParent();
        }
        return false;
    }

    @Override
    public View focusSearch(View focused, int direction) {
        View result = super.focusSearch(focused, direction);
        // Applies only when the focused view is inside this list and the normal search found
        // nothing or a view outside it. Example: with FOCUS_UP blocked, pressing up on a top-row
        // item returns that same item, so focus stays put.
        if (focused != null && isInside(focused) && (result == null || !isInside(result))) {
            // focus would leave the list (or there is nothing further)
            if (isBlocked(direction)) {
                return focused;
            }
            // Without a block, the focus-lost listener may name a target; a null answer falls
            // through to the normal result.
            if (mFocusLostListener != null) {
                View next = mFocusLostListener.onFocusLost(direction);
                if (next != null) {
                    return next;
                }
            }
        }
        return result;
    }

    @Override
    public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
        // Only when focus comes from outside; inside the list the normal focusables are used, so
        // moving between items is unchanged.
        if (!hasFocus()) {
            mGainDirection = direction;
            if (mRememberFocus) {
                ViewHolder holder = rememberedFocusHolder != null ? rememberedFocusHolder : lastFocusViewHolder;
                // Offering only the remembered item makes the search land on it instead of the
                // nearest item; it must be attached, focusable and visible, otherwise all
                // focusable children are offered.
                if (holder != null && holder.itemView.getParent() == this && holder.itemView.isFocusable()
                        && holder.itemView.getVisibility() == VISIBLE) {
                    views.add(holder.itemView);
                    return;
                }
            }
        }
        super.addFocusables(views, direction, focusableMode);
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        if (mRememberFocus) {
            // Same preference when focus is requested on the list itself; if the remembered item
            // refuses focus, the normal descendant search runs.
            ViewHolder holder = rememberedFocusHolder != null ? rememberedFocusHolder : lastFocusViewHolder;
            if (holder != null && holder.itemView.getParent() == this && holder.itemView.requestFocus(direction)) {
                return true;
            }
        }
        return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        // Read before super, which makes this list hold focus, so it tells whether focus is
        // entering from outside.
        boolean gaining = !hasFocus();
        if (child != null && child.getParent() == this) {
            ViewHolder holder = getChildViewHolder(child);
            lastFocusViewHolder = holder;
            rememberedFocusHolder = holder;
        }
        super.requestChildFocus(child, focused);
        // Fires once per entry, after the focus change, with the direction recorded by
        // addFocusables.
        if (gaining && mFocusGainListener != null) {
            mFocusGainListener.onFocusGain(mGainDirection);
        }
    }

    // ------------------------------------------------------------------ scroll state

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        mScrolledX += dx;
        mScrolledY += dy;
    }

    @Override
    public void scrollToPosition(int position) {
        super.scrollToPosition(position);
        // Only position 0 resets the counted offset; jumps to other positions leave the count
        // unchanged.
        if (position == 0) {
            resetScrollState();
        }
    }

    public int getScrolledX() {
        return mScrolledX;
    }

    public int getScrolledY() {
        return mScrolledY;
    }

    /** Forgets the counted scroll offset (after the data was replaced). */
    public void resetScrollState() {
        mScrolledX = 0;
        mScrolledY = 0;
    }

    public void clearScrollState() {
        resetScrollState();
    }

    /** Forgets the scroll offset and the remembered focus. */
    public void resetState() {
        resetScrollState();
        resetFocusMemory();
    }

    /** Back to the first item, with nothing remembered. */
    public void reset() {
        // Scrolling stops first so no fling keeps moving the list after the state is cleared.
        stopScroll();
        resetState();
        scrollToPosition(0);
    }

    /**
     * Unlike reset, the remembered focus is kept.
     */
    public void resetLayoutState() {
        stopScroll();
        scrollToPosition(0);
        resetScrollState();
    }

    public void setScrollChangeListener(ScrollChangeListener listener) {
        mScrollChangeListener = listener;
    }

    /**
     * Measures how far the scroll offset moved because of an item change: the offset is read when
     * the change is announced and again in a runnable posted to the view's queue, so the
     * difference covers what the list did with the change before that runnable runs.
     */
    private final AdapterDataObserver mDataObserver = new AdapterDataObserver() {
        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            report(0, positionStart, itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            report(1, positionStart, itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            report(2, positionStart, itemCount);
        }

        // kind is 0 for inserted, 1 for removed, 2 for changed. Example: vertical offset 300 when
        // a removal is announced and 180 when the runnable runs gives dy = -120.
        private void report(final int kind, final int start, final int count) {
            if (mScrollChangeListener == null) {
                return;
            }
            final int x = computeHorizontalScrollOffset();
            final int y = computeVerticalScrollOffset();
            post(new Runnable() {
                @Override
                public void run() {
                    // Read again because the listener may have been cleared or replaced between
                    // the change and the run.
                    ScrollChangeListener l = mScrollChangeListener;
                    if (l == null) {
                        return;
                    }
                    int dx = computeHorizontalScrollOffset() - x;
                    int dy = computeVerticalScrollOffset() - y;
                    if (kind == 0) {
                        l.scrollChangeByItemsInserted(start, count, dx, dy);
                    } else if (kind == 1) {
                        l.scrollChangeByItemsRemoved(start, count, dx, dy);
                    } else {
                        l.scrollChangeByItemsChanged(start, count, dx, dy);
                    }
                }
            });
        }
    };

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        // The observer moves from the old adapter to the new one so only the current adapter
        // reports here; resetState drops counted scroll and remembered holders, which belong to
        // the old data.
        RecyclerView.Adapter old = getAdapter();
        if (old != null) {
            old.unregisterAdapterDataObserver(mDataObserver);
        }
        resetState();
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(mDataObserver);
        }
    }

    @Override
    public void swapAdapter(RecyclerView.Adapter adapter, boolean removeAndRecycleExistingViews) {
        RecyclerView.Adapter old = getAdapter();
        if (old != null) {
            old.unregisterAdapterDataObserver(mDataObserver);
        }
        // Unlike setAdapter, the scroll counters are kept; only the remembered focus is dropped.
        resetFocusMemory();
        super.swapAdapter(adapter, removeAndRecycleExistingViews);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(mDataObserver);
        }
    }

    // ------------------------------------------------------------------ sleep / pause

    /** Idle for long: stop any scroll and keep layout still until woken. */
    public void setSleepMode(boolean sleep) {
        // Repeated calls with the same value do nothing; sleeping stops any scroll, and waking
        // does nothing more here.
        if (mSleepMode == sleep) {
            return;
        }
        mSleepMode = sleep;
        if (sleep) {
            stopScroll();
        }
    }

    public boolean isSleepMode() {
        return mSleepMode;
    }

    /** The page is hidden: scrolling stops and the shown items pause (BaseViewHolder.pause). */
    public void pause() {
        // mPaused makes pause and resume act once each; only attached items are told, and holders
        // that are not BaseViewHolders are skipped.
        if (!mPaused) {
            mPaused = true;
            stopScroll();
            for (int i = 0; i < getChildCount(); i++) {
                ViewHolder holder = getChildViewHolder(getChildAt(i));
                if (holder instanceof BaseViewHolder) {
                    ((BaseViewHolder) holder).pause();
                }
            }
        }
    }

    /** The page is shown again: the shown items resume. */
    public void resume() {
        // Resumes only the items attached now, which may differ from those paused.
        if (mPaused) {
            mPaused = false;
            for (int i = 0; i < getChildCount(); i++) {
                ViewHolder holder = getChildViewHolder(getChildAt(i));
                if (holder instanceof BaseViewHolder) {
                    ((BaseViewHolder) holder).resume();
                }
            }
        }
    }

    public boolean isPaused() {
        return mPaused;
    }
}
