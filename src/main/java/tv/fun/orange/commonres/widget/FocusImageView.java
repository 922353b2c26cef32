/*
 * ImageView that paints a FocusDrawable over itself after its normal drawing, but only while it is
 * focused or selected. Setting the drawable, or clearing it, redraws the view at once.
 */
package tv.fun.orange.commonres.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import tv.fun.orange.common.focus.FocusDrawable;

/** ImageView that draws a focus frame around itself while focused (or selected). */
public class FocusImageView extends ImageView {
    private FocusDrawable mFocus;

    public FocusImageView(Context context) {
        super(context);
    }

    public FocusImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FocusImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setFocusDrawable(Drawable drawable) {
        // A null drawable clears the frame, the same as clearFocusDrawable.
        mFocus = drawable == null ? null : new FocusDrawable(drawable);
        invalidate();
    }

    public void setFocusDrawable(android.content.res.Resources res, int resId) {
        mFocus = new FocusDrawable(res, resId);
        invalidate();
    }

    public void clearFocusDrawable() {
        mFocus = null;
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        // The frame is drawn after the image, so it lies on top of it.
        super.draw(canvas);
        if (mFocus != null && (isFocused() || isSelected())) {
            mFocus.drawFocus(canvas, this);
        }
    }
}
