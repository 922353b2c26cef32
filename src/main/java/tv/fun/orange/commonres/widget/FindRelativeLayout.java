package tv.fun.orange.commonres.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.View;
import android.widget.RelativeLayout;

/** A list item with focusable children: it can tell whether focus can still move inside it. */
public class FindRelativeLayout extends RelativeLayout {

    public FindRelativeLayout(Context context) {
        super(context);
    }

    public FindRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FindRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** True when a focusable child of this item lies in the direction from the focused one. */
    public boolean hasNextFocusChildView(int direction) {
        View focused = findFocus();
        if (focused == null) {
            return false;
        }
        View next = FocusFinder.getInstance().findNextFocus(this, focused, direction);
        return next != null && next != focused;
    }
}
