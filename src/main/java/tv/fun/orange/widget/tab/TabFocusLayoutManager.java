/*
 * Keeps focus inside a tab bar instead of letting it leave the list. The method first asks
 * FocusFinder for the next view inside the RecyclerView, then, depending on the superclass field
 * focusMode, may return the focused view itself so that focus stays where it is. Returning null
 * lets the default focus search carry on outside the list.
 */
package tv.fun.orange.widget.tab;

import android.content.Context;
import android.view.FocusFinder;
import android.view.View;

import tv.fun.orange.commonres.widget.TvLinearLayoutManager;

//用于只用做导航栏的布局管理
public class TabFocusLayoutManager extends TvLinearLayoutManager {

    public TabFocusLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public android.view.View onInterceptFocusSearch(View focused, int direction) {

        View nextInRecycler = FocusFinder.getInstance().findNextFocus(getRecyclerView(), focused, direction);

        final int focusedPos = getRecyclerView().getChildAdapterPosition(focused);

        if (nextInRecycler == null && direction == View.FOCUS_RIGHT && focusMode == 0) {
            // 向右方向的焦点查找返回空时,让Recycler始终保持焦点
            nextInRecycler = focused;
        }

        // Any found candidate is returned, and left and right are returned even when null; only an
        // up or down search with no candidate reaches the focusMode switch.
        if (nextInRecycler != null || !(direction == View.FOCUS_UP || direction == View.FOCUS_DOWN)) {
            return nextInRecycler;
        }

        switch (focusMode) {
            // In mode 1, down is always held, and up is held unless the focused item is at adapter
            // position 0. For example, up at position 3 stays put, while up at position 0 returns
            // null and focus may leave.
            case 1:
                // Recycler焦点锁定: 向下或非第一项向上时保持当前焦点
                if (direction == View.FOCUS_DOWN || focusedPos > 0) {
                    nextInRecycler = focused;
                }
                break;
        }

        return nextInRecycler;
    }
}
