/*
 * Stand-in layer for the vendor fork of recyclerview-v7 (package android.funsupport.v7.widget):
 * the fork's vertical grid layout manager, built on the layer's GridLayoutManager (real
 * recyclerview-v7 28.0.0 layout). It keeps the two-rows template filters by adapter position
 * (shifted by notifyItemRangeInserted), offers isScrolling(RecyclerView), and calls the app's
 * IGridLayoutManager.OnBottomOut listener when focus tries to move down past the last item.
 * The filters are kept for the app's bookkeeping; the layout itself is GridLayoutManager's, with
 * spans from the items' own widths unless the caller sets a lookup.
 */
package android.funsupport.v7.widget;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import tv.fun.orange.commonres.widget.recyclerview.IGridLayoutManager;

public class VerticalGridLayoutManager extends GridLayoutManager {

    /** Marks the section at an adapter position as a two-rows template. */
    public static class TwoRowsTemplateFilter {
        int mPosition = RecyclerView.NO_POSITION;

        public void setPosition(int position) {
            mPosition = position;
        }
    }

    private final ArrayList<TwoRowsTemplateFilter> mTwoRowsTemplateFilters = new ArrayList<>();
    private IGridLayoutManager.OnBottomOut mOnBottomOut;

    public VerticalGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
        setSpanSizeLookup(new WidthSpanSizeLookup());
    }

    /**
     * Without a lookup of the caller's, an item takes the columns its layout's width covers (a row's
     * width holds spanCount columns); an item of match_parent or wrap_content width takes the row.
     * The width is read once per view type, from a holder made for it (then left in the pool for the list).
     */
    private class WidthSpanSizeLookup extends SpanSizeLookup {
        private final SparseIntArray widths = new SparseIntArray();

        @Override
        public int getSpanSize(int position) {
            RecyclerView parent = getRecyclerView();
            int space = getWidth() - getPaddingLeft() - getPaddingRight();
            if (parent == null || parent.getAdapter() == null || space <= 0) {
                return 1;
            }
            int type = parent.getAdapter().getItemViewType(position);
            int width = widths.get(type, Integer.MIN_VALUE);
            if (width == Integer.MIN_VALUE) {
                android.support.v7.widget.RecyclerView.ViewHolder holder = parent.getAdapter().createViewHolder(parent, type);
                ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
                parent.getRecycledViewPool().putRecycledView(holder); // the list binds it, rather than making another
                width = lp == null || lp.width <= 0 ? 0 : lp.width + (lp instanceof ViewGroup.MarginLayoutParams
                        ? ((ViewGroup.MarginLayoutParams) lp).leftMargin + ((ViewGroup.MarginLayoutParams) lp).rightMargin : 0);
                widths.put(type, width);
            }
            return width == 0 ? getSpanCount() : Math.max(1, Math.min(getSpanCount(), Math.round((float) width * getSpanCount() / space)));
        }
    }

    public void addTwoRowsTemplateFilter(TwoRowsTemplateFilter filter) {
        if (filter != null) {
            mTwoRowsTemplateFilters.add(filter);
        }
    }

    public void clearTwoRowsTemplateFilters() {
        mTwoRowsTemplateFilters.clear();
    }

    /** Moves the filters at or after positionStart down by itemCount, before the adapter is told. */
    public void notifyItemRangeInserted(int positionStart, int itemCount) {
        for (TwoRowsTemplateFilter filter : mTwoRowsTemplateFilters) {
            if (filter.mPosition >= positionStart) {
                filter.mPosition += itemCount;
            }
        }
    }

    public void setOnBottomOutListener(IGridLayoutManager.OnBottomOut listener) {
        mOnBottomOut = listener;
    }

    /** True while a smooth scroll runs or the list is settling. */
    protected boolean isScrolling(RecyclerView parent) {
        return isSmoothScrolling()
                || (parent != null && parent.getScrollState() == RecyclerView.SCROLL_STATE_SETTLING);
    }

    @Override
    public View onFocusSearchFailed(RecyclerView parent, View focused, int focusDirection,
            android.support.v7.widget.RecyclerView.Recycler recycler,
            android.support.v7.widget.RecyclerView.State state) {
        if (mOnBottomOut != null && focusDirection == View.FOCUS_DOWN
                && (parent == null || parent.getScrollState() == RecyclerView.SCROLL_STATE_IDLE)) {
            int itemCount = getItemCount();
            if (getChildCount() > 0 && findLastVisibleItemPosition() >= itemCount - 1) {
                mOnBottomOut.onBottomOut(focused, itemCount);
            }
        }
        return super.onFocusSearchFailed(parent, focused, focusDirection, recycler, state);
    }
}
