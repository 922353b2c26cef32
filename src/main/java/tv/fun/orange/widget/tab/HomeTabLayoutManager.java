package tv.fun.orange.widget.tab;

import android.content.Context;
import android.funsupport.v7.widget.LinearLayoutManager;
import android.funsupport.v7.widget.RecyclerView;
import android.graphics.Rect;
import android.util.Log;
import android.view.FocusFinder;
import android.view.View;

public class HomeTabLayoutManager extends LinearLayoutManager{

    private int leftOffset;

    private int rightOffset;

    public HomeTabLayoutManager(Context context) {
        super(context,HORIZONTAL,false);
    }

    public void setOffsets(int left,int right){
        leftOffset = left;
        rightOffset = right;
    }

    @Override
    public View onInterceptFocusSearch(View focused, int direction) {
        // Searches only inside the tab list, ignoring whatever the base layout manager would pick.
        View view = FocusFinder.getInstance().findNextFocus(getRecyclerView(), focused, direction);
        if (view == null) {
            if (direction == View.FOCUS_RIGHT || direction == View.FOCUS_LEFT) {
                // Left and right stop at the ends by keeping focus where it is; up and down may
                // return null and leave the list.
                view = focused;
            }
        }
        return view;
    }

    @Override
    public boolean requestChildRectangleOnScreen(RecyclerView parent, View child, Rect rect, boolean immediate) {
        Log.d("HomeTabLayoutManager", "scroll requestChildRectangleOnScreen");
        // leftOffset and rightOffset shrink the visible area, so a tab counts as off screen before
        // it reaches the real edge.
        final int parentLeft = getPaddingLeft() + leftOffset;
        final int parentTop = getPaddingTop();
        final int parentRight = getWidth() - getPaddingRight() - rightOffset;
        final int parentBottom = getHeight() - getPaddingBottom();
        final int childLeft = child.getLeft() + rect.left;
        final int childTop = child.getTop() + rect.top;
        final int childRight = childLeft + rect.width();
        final int childBottom = childTop + rect.height();

        final int offScreenLeft = Math.min(0, childLeft - parentLeft);
        final int offScreenTop = Math.min(0, childTop - parentTop);
        final int offScreenRight = Math.max(0, childRight - parentRight);
        final int offScreenBottom = Math.max(0, childBottom - parentBottom);

        // Favor the "start" layout direction over the end when bringing one side or the other
        // of a large rect into view. If we decide to bring in end because start is already
        // visible, limit the scroll such that start won't go out of bounds.
        final int dx;
        if (getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            dx = offScreenRight != 0 ? offScreenRight
                    : Math.max(offScreenLeft, childRight - parentRight);
        } else {
            // For example, parentLeft 40 and childLeft 10 give dx -30, bringing the tab to the
            // inset edge.
            dx = offScreenLeft != 0 ? offScreenLeft
                    : Math.min(childLeft - parentLeft, offScreenRight);
        }

        // Favor bringing the top into view over the bottom. If top is already visible and
        // we should scroll to make bottom visible, make sure top does not go out of bounds.
        final int dy = offScreenTop != 0 ? offScreenTop
                : Math.min(childTop - parentTop, offScreenBottom);

        final boolean scroll = dx != 0 || dy != 0;
        if (scroll) {
            parent.scrollBy(dx, dy);
        }
        return scroll;
    }
}
