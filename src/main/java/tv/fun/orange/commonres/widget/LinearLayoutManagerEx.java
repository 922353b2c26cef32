package tv.fun.orange.commonres.widget;

import android.content.Context;

/** TvLinearLayoutManager that scrolls only as far as needed to show the focused item. */
public class LinearLayoutManagerEx extends TvLinearLayoutManager {

    public LinearLayoutManagerEx(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        setOffset(0, 0);
    }
}
