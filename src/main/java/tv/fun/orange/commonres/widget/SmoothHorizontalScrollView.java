package tv.fun.orange.commonres.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/** Horizontal scroll view that scrolls smoothly to keep the focused child in the middle. */
public class SmoothHorizontalScrollView extends HorizontalScrollView {

    public SmoothHorizontalScrollView(Context context) {
        super(context);
    }

    public SmoothHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmoothHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Fades the left and right edges over the given length (px). */
    public void setFadingEdge(int length) {
        setHorizontalFadingEdgeEnabled(length > 0);
        setFadingEdgeLength(length);
    }

    @Override
    protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
        if (getChildCount() == 0) {
            return 0;
        }
        int width = getWidth();
        int center = getScrollX() + width / 2;
        int delta = rect.centerX() - center;
        int max = getChildAt(0).getWidth() - width;
        int target = Math.max(0, Math.min(max, getScrollX() + delta));
        return target - getScrollX();
    }
}
