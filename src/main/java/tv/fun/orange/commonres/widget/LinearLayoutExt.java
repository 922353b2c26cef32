/*
 * LinearLayout that changes its drawing order so the focused child is drawn last, on top of its
 * neighbours, while the other children keep their relative order.
 */
package tv.fun.orange.commonres.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** LinearLayout that draws its focused child last, above its neighbours (for zoomed items). */
public class LinearLayoutExt extends LinearLayout implements BringtoFront {

    public LinearLayoutExt(Context context) {
        super(context);
        setChildrenDrawingOrderEnabled(true);
    }

    public LinearLayoutExt(Context context, AttributeSet attrs) {
        super(context, attrs);
        setChildrenDrawingOrderEnabled(true);
    }

    @Override
    public void bringToFront(android.view.View child) {
        // Just redraws so that getChildDrawingOrder picks the new focused child, leaving the child
        // order itself unchanged.
        invalidate();
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        // For example, with 4 children and child 1 focused, the draw slots 0, 1, 2, 3 map to
        // children 0, 2, 3, 1. With no focused child the order stays unchanged.
        int focused = indexOfChild(getFocusedChild());
        if (focused < 0) {
            return i;
        }
        if (i == childCount - 1) {
            return focused;
        }
        return i >= focused ? i + 1 : i;
    }
}
