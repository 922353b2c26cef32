/*
 * Single-line TextView with an endless marquee. It reports itself as focused while it is selected,
 * so a selected parent item keeps the text scrolling. It also ignores losing real focus while it
 * is still selected.
 */
package tv.fun.orange.commonres.widget;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/** TextView that scrolls (marquee) a too long text while it or its item is focused or selected. */
public class FocusTextView extends TextView {

    public FocusTextView(Context context) {
        super(context);
        init();
    }

    public FocusTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FocusTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // -1 repeats the marquee without limit.
        setMarqueeRepeatLimit(-1);
    }

    @Override
    public boolean isFocused() {
        // Counting "selected" as focused lets the marquee run when only the containing item is
        // selected.
        return super.isFocused() || isSelected();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        // Loss of focus is passed on only when the view is not selected, so a selected view keeps
        // its focused-state handling and its marquee.
        if (focused || !isSelected()) {
            super.onFocusChanged(focused, direction, previouslyFocusedRect);
        }
    }
}
