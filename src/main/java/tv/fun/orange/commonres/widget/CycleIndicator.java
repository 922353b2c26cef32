/*
 * Draws a row of page dots centred in the view, one per page, with the dot at mFocusIndex opaque
 * white and the others translucent. Callers set the count and the current index, and each setter
 * redraws. Nothing is drawn for zero or one page.
 */
package tv.fun.orange.commonres.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** Dots under a cycling poster: one per page, the current one highlighted. */
public class CycleIndicator extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mCount;
    private int mFocusIndex;

    public CycleIndicator(Context context) {
        super(context);
    }

    public CycleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCount(int count) {
        mCount = count;
        invalidate();
    }

    public void setFocusIndex(int index) {
        mFocusIndex = index;
        invalidate();
    }

    public int getFocusIndex() {
        return mFocusIndex;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mCount <= 1) {
            return;
        }
        // Dot size comes from the height and the gap equals one diameter. For example, height 20
        // and 3 dots give r=10, gap 20 and total 3*20+2*20=100. A width of 200 then puts the first
        // centre at 50+10=60, and the dots sit at 60, 100 and 140.
        float r = getHeight() / 2f;
        float gap = r * 2;
        float total = mCount * r * 2 + (mCount - 1) * gap;
        float x = (getWidth() - total) / 2f + r;
        for (int i = 0; i < mCount; i++) {
            mPaint.setColor(i == mFocusIndex ? 0xFFFFFFFF : 0x66FFFFFF);
            canvas.drawCircle(x, r, r, mPaint);
            x += r * 2 + gap;
        }
    }
}
