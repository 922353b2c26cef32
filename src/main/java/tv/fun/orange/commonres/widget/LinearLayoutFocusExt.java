/*
 * Marks this layout selected when a child takes focus and clears the selection when the focused
 * child lets go of focus.
 */
package tv.fun.orange.commonres.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** LinearLayoutExt that shows itself selected while any of its children holds focus. */
public class LinearLayoutFocusExt extends LinearLayoutExt {

    public LinearLayoutFocusExt(Context context) {
        super(context);
    }

    public LinearLayoutFocusExt(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        // This runs after super, so the focus bookkeeping is done before the selected state
        // changes.
        setSelected(true);
    }

    @Override
    public void clearChildFocus(View child) {
        super.clearChildFocus(child);
        // The selection is cleared as well when focus leaves for a view outside this layout.
        setSelected(false);
    }
}
