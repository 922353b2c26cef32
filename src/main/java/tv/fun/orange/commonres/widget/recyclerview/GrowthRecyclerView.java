package tv.fun.orange.commonres.widget.recyclerview;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import tv.fun.orange.commonres.widget.TvRecyclerView;

/**
 * The lists of the points game: items can be given one fixed size, and the focused item is
 * scrolled so that it keeps the given distances from the list's edges.
 */
public class GrowthRecyclerView extends TvRecyclerView {

    public interface OnItemClickListener extends TvRecyclerView.OnItemClickListener {
    }

    public interface OnItemSelectedListener extends TvRecyclerView.OnItemSelectedListener {
    }

    private int mItemWidth;
    private int mItemHeight;
    private int mStartOffset = -1;
    private int mEndOffset = -1;

    public GrowthRecyclerView(Context context) {
        super(context);
    }

    public GrowthRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GrowthRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Every item gets this size (px); 0, or an item that fills its span (match_parent), keeps the item's own. */
    public void setItemSize(int width, int height) {
        mItemWidth = width;
        mItemHeight = height;
    }

    /** The focused item keeps start px from the leading edge and end px from the trailing edge. */
    public void setScrollOffsets(int start, int end) {
        mStartOffset = start;
        mEndOffset = end;
    }

    @Override
    public void onChildAttachedToWindow(View child) {
        super.onChildAttachedToWindow(child);
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        if (lp != null && lp.width != ViewGroup.LayoutParams.MATCH_PARENT && (mItemWidth > 0 || mItemHeight > 0)) {
            if (mItemWidth > 0) {
                lp.width = mItemWidth;
            }
            if (mItemHeight > 0) {
                lp.height = mItemHeight;
            }
            child.setLayoutParams(lp);
        }
    }

    @Override
    public boolean requestChildRectangleOnScreen(View child, Rect rect, boolean immediate) {
        if (mStartOffset < 0 || mEndOffset < 0 || getLayoutManager() == null) {
            return super.requestChildRectangleOnScreen(child, rect, immediate);
        }
        boolean vertical = getLayoutManager().canScrollVertically();
        int start = vertical ? child.getTop() + rect.top : child.getLeft() + rect.left;
        int end = vertical ? child.getTop() + rect.bottom : child.getLeft() + rect.right;
        int size = vertical ? getHeight() : getWidth();
        int d = 0;
        if (start < mStartOffset) {
            d = start - mStartOffset;
        } else if (end > size - mEndOffset) {
            d = end - (size - mEndOffset);
        }
        if (d == 0) {
            return false;
        }
        if (immediate) {
            scrollBy(vertical ? 0 : d, vertical ? d : 0);
        } else {
            smoothScrollBy(vertical ? 0 : d, vertical ? d : 0);
        }
        return true;
    }
}
