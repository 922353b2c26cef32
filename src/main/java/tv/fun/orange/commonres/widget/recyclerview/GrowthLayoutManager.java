package tv.fun.orange.commonres.widget.recyclerview;

import android.content.Context;
import android.funsupport.v7.widget.GridLayoutManager;

/** Grid layout of the points game lists (a one-span grid when made with an orientation only). */
public class GrowthLayoutManager extends GridLayoutManager {

    public GrowthLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public GrowthLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, 1, orientation, reverseLayout);
    }
}
