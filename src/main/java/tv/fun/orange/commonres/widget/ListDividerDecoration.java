/*
 * RecyclerView decoration that leaves a gap the size of the divider's intrinsic width or height
 * before every item except the first, and draws the divider in that gap. With orientation 0 the
 * gap is at the item's left. With any other value it is at the item's top.
 */
package tv.fun.orange.commonres.widget;

import android.content.Context;
import android.funsupport.v7.widget.RecyclerView;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Draws the divider drawable between the items of a list; orientation 0 puts it between items
 * side by side (a vertical line), 1 between items one above the other.
 */
public class ListDividerDecoration extends RecyclerView.ItemDecoration {
    private final Drawable mDivider;
    private final int mOrientation;

    public ListDividerDecoration(Context context, int orientation, int dividerRes) {
        // The divider is loaded once, and its intrinsic size sets both the gap and the drawn
        // bounds.
        mDivider = context.getResources().getDrawable(dividerRes);
        mOrientation = orientation;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int pos = parent.getChildAdapterPosition(view);
        // Position 0 gets no gap, and so does a view whose adapter position is unknown (negative).
        if (pos <= 0) {
            outRect.set(0, 0, 0, 0);
        } else if (mOrientation == 0) {
            outRect.set(mDivider.getIntrinsicWidth(), 0, 0, 0);
        } else {
            outRect.set(0, mDivider.getIntrinsicHeight(), 0, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (parent.getChildAdapterPosition(child) <= 0) {
                continue;
            }
            if (mOrientation == 0) {
                int right = child.getLeft();
                // The divider fills the gap just left of the child. For example, a child left of
                // 120 with a 2 px divider gives bounds 118 to 120, over the child's full height.
                mDivider.setBounds(right - mDivider.getIntrinsicWidth(), child.getTop(), right, child.getBottom());
            } else {
                int bottom = child.getTop();
                // In the vertical case the divider fills the gap just above the child, across the
                // child's full width.
                mDivider.setBounds(child.getLeft(), bottom - mDivider.getIntrinsicHeight(), child.getRight(), bottom);
            }
            mDivider.draw(c);
        }
    }
}
