/*
 * Each constructor ends in init(), which turns on inter-word justification on Android 8.0 and
 * later; on older releases the text keeps the TextView's usual alignment.
 */
package tv.fun.orange.commonres.widget;

import android.content.Context;
import android.os.Build;
import android.text.Layout;
import android.util.AttributeSet;
import android.widget.TextView;

/** TextView whose lines are justified (both edges aligned) where the platform can do it. */
public class AlignTextView extends TextView {

    public AlignTextView(Context context) {
        super(context);
        init();
    }

    public AlignTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AlignTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // setJustificationMode exists only from API 26, so older devices skip the call rather than
        // hit a missing method.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD);
        }
    }
}
