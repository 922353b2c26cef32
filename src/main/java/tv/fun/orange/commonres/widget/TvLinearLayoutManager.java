package tv.fun.orange.commonres.widget;

import android.content.Context;
import android.funsupport.v7.widget.LinearLayoutManager;
import android.funsupport.v7.widget.RecyclerView;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;

/**
 * LinearLayoutManager for the remote: the focused item is scrolled to the middle of the list, or,
 * after setOffset(start, end), kept at least start pixels from the leading edge and end pixels
 * from the trailing edge (setOffset(0, 0) scrolls only as far as needed to show it).
 */
public class TvLinearLayoutManager extends LinearLayoutManager {

    /** Focus behaviour of subclasses (0 = default). */
    protected int focusMode = 0;
    /** The list's orientation (0 horizontal, 1 vertical), kept by setOrientation. */
    protected int orientation;
    /** Centre offset and list centre that subclasses work out on first use (0 = not yet). */
    protected int centerOffset = 0;
    protected int parentCenter = 0;
    /** Duration and interpolator (null: the RecyclerView's own) of the subclasses' focus scrolls. */
    protected int scrollDuration = 250;
    protected Interpolator scrollInterpolator;
    private int mStartOffset = -1;
    private int mEndOffset = -1;

    public TvLinearLayoutManager(Context context) {
        super(context);
    }

    public TvLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public TvLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, VERTICAL, false);
        setOrientation(getProperties(context, attrs, defStyleAttr, defStyleRes).orientation);
    }

    public TvLinearLayoutManager(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 0);
    }

    /** Keep the focused item start px from the leading edge and end px from the trailing edge. */
    public void setOffset(int start, int end) {
        mStartOffset = start;
        mEndOffset = end;
    }

    private int offset(int childStart, int childEnd, int parentStart, int parentEnd) {
        if (mStartOffset < 0 || mEndOffset < 0) {
            int childCenter = (childStart + childEnd) / 2;
            return childCenter - (parentStart + parentEnd) / 2;
        }
        if (childStart < parentStart + mStartOffset) {
            return childStart - (parentStart + mStartOffset);
        }
        if (childEnd > parentEnd - mEndOffset) {
            return childEnd - (parentEnd - mEndOffset);
        }
        return 0;
    }

    /** The vertical scroll that brings the child to its place. */
    public int computeVerticalOffset(View child) {
        if (child == null) {
            return 0;
        }
        return offset(getDecoratedTop(child), getDecoratedBottom(child), getPaddingTop(), getHeight() - getPaddingBottom());
    }

    /** The horizontal scroll that brings the child to its place. */
    public int computeHorizontalOffset(View child) {
        if (child == null) {
            return 0;
        }
        return offset(getDecoratedLeft(child), getDecoratedRight(child), getPaddingLeft(), getWidth() - getPaddingRight());
    }

    public int getVerticalOffset(View child) {
        return computeVerticalOffset(child);
    }

    public int getHorizontalOffset(View child) {
        return computeHorizontalOffset(child);
    }

    public int calculateHorizontalOffset(View child) {
        return computeHorizontalOffset(child);
    }

    public int calculateVerticalOffset(View child) {
        return computeVerticalOffset(child);
    }

    @Override
    public void setOrientation(int orientation) {
        super.setOrientation(orientation);
        this.orientation = orientation;
    }

    /** The scroll along the list's orientation that brings the child to its place. */
    public int calculateCenterOffset(View child) {
        return getOrientation() == HORIZONTAL ? computeHorizontalOffset(child) : computeVerticalOffset(child);
    }

    @Override
    public boolean requestChildRectangleOnScreen(RecyclerView parent, View child, Rect rect, boolean immediate) {
        int dx = 0;
        int dy = 0;
        if (getOrientation() == HORIZONTAL) {
            dx = calculateCenterOffset(child);
        } else {
            dy = calculateCenterOffset(child);
        }
        if (dx == 0 && dy == 0) {
            return false;
        }
        if (immediate || parent.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
            parent.scrollBy(dx, dy);
        } else {
            parent.smoothScrollBy(dx, dy);
        }
        return true;
    }
}
