/*
 * A button that turns its text bold and zooms while focused, and returns to normal weight and size
 * when focus leaves. The class registers onFocusChange with no listener, so this styling happens
 * only when a caller invokes it.
 */
package tv.fun.orange.mediavip.login.ui.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.view.View;

import tv.fun.orange.commonres.widget.ZoomAnimations;

public class RenewBtn extends AppCompatButton {

    public RenewBtn(Context context) {
        this(context, null);
    }

    public RenewBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        } else {
            setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }
        ZoomAnimations.zoomNormal(this, hasFocus);
    }
}
