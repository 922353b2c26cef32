package tv.fun.orange.commonres.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * Horizontal panel of a page that moves by whole panels: scrollTo(View.FOCUS_LEFT/RIGHT) goes to
 * its start or end. Dragging it is left to the page (its own touch scrolling is off unless
 * setNeedScroll(true)).
 */
public class DetailScrollView extends HorizontalScrollView {
    private boolean mNeedScroll;

    public DetailScrollView(Context context) {
        super(context);
    }

    public DetailScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetailScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setNeedScroll(boolean needScroll) {
        mNeedScroll = needScroll;
    }

    public int getScrollXForTouch() {
        return getScrollX();
    }

    /** Scrolls to the start (FOCUS_LEFT) or the end (FOCUS_RIGHT). */
    public void scrollTo(int direction) {
        fullScroll(direction);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return mNeedScroll && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mNeedScroll && super.onInterceptTouchEvent(ev);
    }
}
