/*
 * Layout manager that stops focus leaving a list at some edges: when no next view is found in the
 * pressed direction, it keeps focus on the current view.
 */
package tv.fun.orange.ui.special.group;

import android.content.Context;
import android.view.FocusFinder;
import android.view.View;

import tv.fun.orange.commonres.widget.TvLinearLayoutManager;

public class FocusInterceptLayoutManager extends TvLinearLayoutManager {
    public FocusInterceptLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public View onInterceptFocusSearch(View focused, int direction) {
        FocusFinder ff = FocusFinder.getInstance();
        // The search runs inside the RecyclerView only, so a null here means no candidate within
        // the list.
        View view = ff.findNextFocus(getRecyclerView(), focused, direction);
        // keep focus at the end of a horizontal list
        if(view == null && direction == View.FOCUS_RIGHT){
            if(orientation == 0){
                view = focused;
            }
        }
        // keep focus at either end of a vertical list
        if(view == null && (direction == View.FOCUS_DOWN || direction == View.FOCUS_UP)) {
            if(orientation == 1){
                view = focused;
            }
        }
        // A null result is returned unchanged, so leftward moves off a horizontal list and
        // sideways moves off a vertical one are not held.
        return view;
    }

}
