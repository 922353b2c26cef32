package tv.fun.orange.common.focus;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * The focus frame of a card or tab. It follows the state of the view it is drawn for (focused,
 * selected, pressed) and is drawn around the view's bounds, grown by the drawable's own padding
 * so that a frame image can lie outside the content.
 */
public class FocusDrawable {
    private final Drawable mDrawable;
    private final Rect mPadding = new Rect();

    public FocusDrawable(Drawable drawable) {
        mDrawable = drawable;
        if (drawable != null) {
            drawable.getPadding(mPadding);
        }
    }

    public FocusDrawable(Resources res, int resId) {
        this(res.getDrawable(resId));
    }

    public Drawable getDrawable() {
        return mDrawable;
    }

    public Rect getPadding() {
        return mPadding;
    }

    /** Draws the frame for the view in the view's own coordinates. */
    public void drawFocus(Canvas canvas, View view) {
        if (mDrawable == null || view == null) {
            return;
        }
        mDrawable.setState(view.getDrawableState());
        Drawable current = mDrawable.getCurrent();
        if (current == null) {
            return;
        }
        int w = view.getWidth();
        int h = view.getHeight();
        current.setBounds(-mPadding.left, -mPadding.top, w + mPadding.right, h + mPadding.bottom);
        current.draw(canvas);
    }
}
