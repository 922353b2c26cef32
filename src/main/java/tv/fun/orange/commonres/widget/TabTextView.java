/*
 * A focusable TextView for tabs that paints a focus drawable beneath its text. The drawable is
 * taken from the focus attribute, or from a default tab indicator when the attribute is missing.
 */
package tv.fun.orange.commonres.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.common.focus.FocusDrawable;
import tv.fun.orange.commonres.R;

public class TabTextView extends TextView {

    private FocusDrawable mFocus;
    
    public TabTextView(Context context) {
        this(context, null);
    }

    public TabTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs,
                    R.styleable.AppIndicator);
            
            Drawable d1 = ta.getDrawable(R.styleable.AppIndicator_focus);
            if (d1 != null) {
                mFocus = new FocusDrawable(d1);
            }
            
            // The default applies only when attributes were supplied; the one-argument constructor
            // passes null and ends with no focus drawable.
            if (mFocus == null) {
                mFocus =  ResourceCache.getDrawable(R.drawable.app_tab_indicator_bg);
            }
            
            ta.recycle();
        }

        setFocusable(true);
    }

    public void setFocusDrawable(Drawable d) {
        // A null argument is ignored, so this setter cannot clear a focus drawable that is already
        // set.
        if (d != null) {
            mFocus = new FocusDrawable(d);
            invalidate();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (mFocus != null) {
            mFocus.drawFocus(canvas, this);
        }

        super.draw(canvas);
    }

}
