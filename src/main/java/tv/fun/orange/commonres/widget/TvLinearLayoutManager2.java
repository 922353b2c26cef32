package tv.fun.orange.commonres.widget;

import android.content.Context;

/**
 * TvLinearLayoutManager of the paged related lists: the paging itself is done by the
 * TvRecyclerView (page offset), so the focused item is only scrolled as far as needed.
 */
public class TvLinearLayoutManager2 extends TvLinearLayoutManager {

    public TvLinearLayoutManager2(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        setOffset(0, 0);
    }
}
