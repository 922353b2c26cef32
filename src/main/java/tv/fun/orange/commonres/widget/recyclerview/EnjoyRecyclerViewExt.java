package tv.fun.orange.commonres.widget.recyclerview;

import android.content.Context;
import android.util.AttributeSet;

/** The list of the followed-anchors feed: remembers the focused item when focus comes back. */
public class EnjoyRecyclerViewExt extends RecyclerViewExt {

    public EnjoyRecyclerViewExt(Context context) {
        super(context);
        setRememberFocus(true);
    }

    public EnjoyRecyclerViewExt(Context context, AttributeSet attrs) {
        super(context, attrs);
        setRememberFocus(true);
    }

    public EnjoyRecyclerViewExt(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setRememberFocus(true);
    }
}
