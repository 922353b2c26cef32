/*
 * Extends LinearLayoutManager so that smooth scrolling to an item is short and lines the item up
 * with the start of the list. Each request builds a fresh LinearSmoothScroller that takes its
 * direction from this manager, caps every scroll step at 100 ms and snaps both axes to the start.
 */
package tv.fun.orange.playerview.uicontroller.episode;

import android.annotation.SuppressLint;
import android.content.Context;
import android.funsupport.v7.widget.LinearLayoutManager;
import android.funsupport.v7.widget.LinearSmoothScroller;
import android.funsupport.v7.widget.RecyclerView;
import android.graphics.PointF;

@SuppressLint("LongLogTag")
public class SmoothLinearLayoutManager extends LinearLayoutManager {
    private Context context;

    public SmoothLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        this.context = context;
    }

    /**
     * Replaces the default smooth scroll. The target position and the RecyclerView's own context
     * go to a new scroller on every call.
     */
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller linearSmoothScroller =
                new LinearSmoothScroller(recyclerView.getContext()) {
                    @Override
                    public PointF computeScrollVectorForPosition(int targetPosition) {
                        return SmoothLinearLayoutManager.this.computeScrollVectorForPosition(targetPosition);
                    }

                    @Override
                    protected int calculateTimeForScrolling(int dx) {
                        int time = super.calculateTimeForScrolling(dx);
                        //限制最大滚动时间
                        return time <= 100 ? time : 100;
                    }

                    @Override
                    protected int getVerticalSnapPreference() {
                        // SNAP_TO_START aligns the target's top or left edge with the start of the
                        // list, whether the list scrolls forward or backward.
                        return SNAP_TO_START;
                    }

                    @Override
                    protected int getHorizontalSnapPreference() {
                        return SNAP_TO_START;
                    }

                };
        linearSmoothScroller.setTargetPosition(position);
        startSmoothScroll(linearSmoothScroller);
    }
}
