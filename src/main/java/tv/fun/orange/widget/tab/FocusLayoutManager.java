package tv.fun.orange.widget.tab;

import android.content.Context;

import tv.fun.orange.commonres.widget.TvLinearLayoutManager;

/**
 * TvLinearLayoutManager that keeps the focused item in the middle moved by a fixed offset
 * (setFocusOffset(x, y): a negative y keeps it that far above the middle).
 */
public class FocusLayoutManager extends TvLinearLayoutManager {
    private int mFocusOffsetX;
    private int mFocusOffsetY;

    public FocusLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public void setFocusOffset(int x, int y) {
        mFocusOffsetX = x;
        mFocusOffsetY = y;
    }

    @Override
    public int computeVerticalOffset(android.view.View child) {
        return super.computeVerticalOffset(child) - mFocusOffsetY;
    }

    @Override
    public int computeHorizontalOffset(android.view.View child) {
        return super.computeHorizontalOffset(child) - mFocusOffsetX;
    }
}
