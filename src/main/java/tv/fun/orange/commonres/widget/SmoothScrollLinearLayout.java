/*
 * Animates the layout's own scroll offset with a Scroller. smoothScrollTo starts a 300 ms scroll,
 * and each redraw's computeScroll moves the content to the Scroller's current point and asks for
 * another frame until the scroll ends.
 */
package tv.fun.orange.commonres.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.Scroller;

/** LinearLayout whose content can be scrolled smoothly to a position (e.g. back to the top). */
public class SmoothScrollLinearLayout extends LinearLayout {
    private final Scroller mScroller;

    public SmoothScrollLinearLayout(Context context) {
        this(context, null);
    }

    public SmoothScrollLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
    }

    public void smoothScrollTo(int x, int y) {
        // Stopping a running scroll first lets a new target take over from wherever the content
        // stands now.
        mScroller.forceFinished(true);
        mScroller.startScroll(getScrollX(), getScrollY(), x - getScrollX(), y - getScrollY(), 300);
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidateOnAnimation();
        }
    }
}
