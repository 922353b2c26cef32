package tv.fun.orange.commonres.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Root of a page that can go to sleep after long idling: when sleep mode is supported and on,
 * the page is dimmed; any key wakes it (the page switches sleep off).
 */
public class ViewContainer extends FrameLayout {
    private static final int DIM_COLOR = 0x99000000;
    private boolean mSupportSleep;
    private boolean mSleeping;

    public ViewContainer(Context context) {
        super(context);
    }

    public ViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setSupportSleepMode(boolean support) {
        mSupportSleep = support;
        if (!support) {
            setSleepMode(false);
        }
    }

    public void setSleepMode(boolean sleep) {
        boolean s = mSupportSleep && sleep;
        if (s != mSleeping) {
            mSleeping = s;
            invalidate();
        }
    }

    public boolean isSleeping() {
        return mSleeping;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mSleeping) {
            canvas.drawColor(DIM_COLOR);
        }
    }
}
