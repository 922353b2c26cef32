package tv.fun.orange.commonres.widget;

import android.content.Context;
import android.funsupport.v7.widget.RecyclerView;
import android.view.View;

/**
 * TvLinearLayoutManager from whose first and last item focus does not leave sideways (for a
 * horizontal list) or up/down (for a vertical one): the focused item stays.
 */
public class FocusLinearLayoutManager extends TvLinearLayoutManager {

    public FocusLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public View onInterceptFocusSearch(View focused, int direction) {
        RecyclerView rv = getRecyclerView();
        if (rv == null || focused == null) {
            return null;
        }
        int pos = getPosition(rv.findContainingItemView(focused) != null ? rv.findContainingItemView(focused) : focused);
        boolean horizontal = getOrientation() == HORIZONTAL;
        if ((horizontal && direction == View.FOCUS_LEFT || !horizontal && direction == View.FOCUS_UP) && pos == 0) {
            return focused;
        }
        if ((horizontal && direction == View.FOCUS_RIGHT || !horizontal && direction == View.FOCUS_DOWN)
                && pos == getItemCount() - 1) {
            return focused;
        }
        return null;
    }
}
