package tv.fun.orange.commonres.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Title of a list item: the name, followed on a second line by a short description when one is
 * given and multi-line is on; a single line scrolls (marquee) while the item is selected.
 */
public class MarqueeTextView extends TextView {
    private boolean mMultiLine;

    public MarqueeTextView(Context context) {
        super(context);
        init();
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setMarqueeRepeatLimit(-1);
    }

    public void setMultiLine(boolean multiLine) {
        mMultiLine = multiLine;
        setEllipsize(multiLine ? TextUtils.TruncateAt.END : TextUtils.TruncateAt.MARQUEE);
    }

    public void setContent(String name, String aword) {
        if (mMultiLine && !TextUtils.isEmpty(aword)) {
            setText((name == null ? "" : name) + "\n" + aword);
        } else {
            setText(name);
        }
    }

    @Override
    public boolean isFocused() {
        return isSelected() || super.isFocused();
    }
}
