/*
 * A LinearLayout that, after the normal layout pass, spaces its children horizontally so the
 * leftover width is split equally into the gaps between them. The first child sits at the left
 * edge and the last ends at the right edge. The measure and layout passes are logged.
 */
package tv.fun.orange.widget.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

public class CustomContainer extends LinearLayout {
    public CustomContainer(Context context) {
        super(context);
    }

    public CustomContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Log.d("CustomContainer", "on measure triggered measured width is " + MeasureSpec.getSize(widthMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        Log.d("CustomContainer", "container on layout triggered " + " l is " + l + " t is " + t+ " r is " + r + " b is " + b);
        int childCount = getChildCount();
        if(childCount > 0) {
            int childrenWidths = 0;

            for(int i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                childrenWidths += child.getMeasuredWidth();
            }

            // For example, a width of 1000 with children 200, 200 and 200 gives (1000 − 600) / 2 =
            // 200, so the children sit at offsets 0, 400 and 800. Integer division drops any
            // remainder. A single child, or children that already fill the width, give 0, which
            // keeps the LinearLayout positions.
            int margin = 0;
            if(childCount > 1) {
                margin = ((r - l) - childrenWidths) / (childCount - 1);
            }

            if(margin > 0) {
                int offset = 0;
                for(int i = 0; i < childCount; i++) {
                    View child = getChildAt(i);
                    // Top and bottom come from super.onLayout, so only horizontal placement
                    // changes. Offsets start at 0, so the left padding is not included.
                    child.layout(offset, child.getTop(),offset + child.getMeasuredWidth(), child.getBottom());
                    // getWidth equals the measured width just passed to layout, so each step is
                    // that width plus one gap.
                    offset += child.getWidth() + margin;
                }
            }
        }
    }
}
