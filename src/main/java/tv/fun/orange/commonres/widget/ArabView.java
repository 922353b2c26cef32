package tv.fun.orange.commonres.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/** A key of the on-screen keyboard: a focusable, clickable label laid out in the locale's direction. */
public class ArabView extends TextView {

    public ArabView(Context context) {
        super(context);
        init();
    }

    public ArabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ArabView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setFocusable(true);
        setClickable(true);
        setGravity(Gravity.CENTER);
        setTextDirection(View.TEXT_DIRECTION_LOCALE);
    }
}
