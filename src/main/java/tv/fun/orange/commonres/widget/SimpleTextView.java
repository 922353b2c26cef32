/*
 * Adds nothing to TextView: each of its three constructors only passes its arguments to the
 * matching TextView constructor.
 */
package tv.fun.orange.commonres.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** A one-line title text. */
public class SimpleTextView extends TextView {

    public SimpleTextView(Context context) {
        super(context);
    }

    public SimpleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SimpleTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
