package tv.fun.orange.commonres.widget.recyclerview;

import android.content.Context;
import android.funsupport.v7.widget.LinearLayoutManager;
import android.util.Log;

/**
 * LinearLayoutManager that survives the "inconsistency detected" error of a list whose data was
 * changed without being notified: the layout is skipped this once instead of crashing.
 */
public class SafeLinearLayoutManager extends LinearLayoutManager {

    public SafeLinearLayoutManager(Context context) {
        super(context);
    }

    public SafeLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(android.funsupport.v7.widget.RecyclerView.Recycler recycler,
                                 android.funsupport.v7.widget.RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Log.e("SafeLinearLayoutManager", "onLayoutChildren: " + e);
        }
    }
}
