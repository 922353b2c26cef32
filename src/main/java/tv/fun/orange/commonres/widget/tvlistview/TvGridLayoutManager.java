package tv.fun.orange.commonres.widget.tvlistview;

import android.content.Context;
import android.funsupport.v7.widget.GridLayoutManager;

/** Grid layout of the TV lists (e.g. two rows of episodes scrolling sideways). */
public class TvGridLayoutManager extends GridLayoutManager {

    public TvGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public TvGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }
}
