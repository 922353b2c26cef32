package tv.fun.orange.commonres.widget;

import android.content.Context;

/** TvLinearLayoutManager keeping the focused item in the middle of the list. */
public class CustomLinearLayoutManager extends TvLinearLayoutManager {

    public CustomLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
