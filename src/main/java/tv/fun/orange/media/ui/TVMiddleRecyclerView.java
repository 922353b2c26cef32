/*
 * Extends MiddleRecyclerView so that selecting an adapter position either moves focus to that
 * child or scrolls it into place, and marks the matching PlayerItemHolder child as selected. Both
 * methods replace lastSelected and clear the selected flag of the view it held before.
 */
package tv.fun.orange.media.ui;

import android.content.Context;
import android.funsupport.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import tv.fun.orange.commonres.holder.PlayerItemHolder;
import tv.fun.orange.commonres.widget.MiddleRecyclerView;
import tv.fun.orange.commonres.widget.TvLinearLayoutManager;

public class TVMiddleRecyclerView extends MiddleRecyclerView{

    public TVMiddleRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void selectPosition(final int position) {
        // Posted so the lookup runs after pending layout; a position with no attached view does
        // nothing.
        post(new Runnable() {
            @Override
            public void run() {
                View child = getLayoutManager().findViewByPosition(position);
                if(child!= null){
                    if(lastSelected != null) {
                        lastSelected.setSelected(false);
                    }
                    int offset = 0;
                    lastSelected = child;
                    Log.e("=====", "=====afterScrollToPosition====" + hasFocus() + "==" + position);

                    // With focus the child takes it; without focus the list scrolls by the offset
                    // the layout manager computes for the child, which requires a
                    // TvLinearLayoutManager.
                    if(hasFocus()) {
                        lastSelected.requestFocus();
                    }else {
                        int orientation = ((TvLinearLayoutManager) getLayoutManager()).getOrientation();
                        // 1: 纵向排列
                        if(orientation == 1) {
                            offset = ((TvLinearLayoutManager) getLayoutManager()).getVerticalOffset(child);
                            scrollBy(0, offset);
                        }else {
                            offset = ((TvLinearLayoutManager) getLayoutManager()).getHorizontalOffset(child);
                            scrollBy(offset, 0);
                        }

                    }
                }
            }
        });
    }

    @Override
    public void selectChildAt(int position) {
        // Every attached PlayerItemHolder is reset with whether the list has focus and whether it
        // is the target position; other holders and untagged children are skipped.
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            int childPosition = getChildAdapterPosition(child);
            RecyclerView.ViewHolder tag = (RecyclerView.ViewHolder) child.getTag();
            if(tag != null && tag instanceof PlayerItemHolder){
                ((PlayerItemHolder) tag).resetItem(hasFocus(), childPosition == position);
                if(childPosition == position) {
                    if(lastSelected != null) {
                        lastSelected.setSelected(false);
                    }
                    lastSelected = child;
                    // The target is marked selected only when the list is selectable and focused;
                    // otherwise it becomes lastSelected without the flag.
                    if(selectable) {
                        if(hasFocus()){
                            lastSelected .setSelected(true);
                        }
                    }
                }
            }
        }
    }
}
