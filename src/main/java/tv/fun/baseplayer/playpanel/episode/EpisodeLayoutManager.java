/*
 * A LinearLayoutManager whose smooth scrolls take at most 100 ms and end with the target item
 * aligned to the start of the list.
 */
package tv.fun.baseplayer.playpanel.episode;

import android.annotation.SuppressLint;
import android.content.Context;
import android.funsupport.v7.widget.LinearLayoutManager;
import android.funsupport.v7.widget.LinearSmoothScroller;
import android.funsupport.v7.widget.RecyclerView;
import android.graphics.PointF;

@SuppressLint("LongLogTag")
public class EpisodeLayoutManager extends LinearLayoutManager {
    private Context context;

    public EpisodeLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        this.context = context;
    }

    /**
     * 重写smoothScrollToPosition，滚动时长不超过100ms
     */
    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, final int position) {
        // A new scroller is built for each request; it asks this layout manager which direction
        // leads to the target.
        LinearSmoothScroller linearSmoothScroller =
                new LinearSmoothScroller(recyclerView.getContext()) {
                    @Override
                    public PointF computeScrollVectorForPosition(int targetPosition) {
                        return EpisodeLayoutManager.this.computeScrollVectorForPosition(targetPosition);
                    }

                    @Override
                    protected int calculateTimeForScrolling(int dx) {
                        // Keeps the base duration for short moves and caps longer ones: a base
                        // time of 250 ms becomes 100 ms, while 60 ms stays 60 ms.
                        int time = super.calculateTimeForScrolling(dx);
                        if (time > 100) {
                            time = 100;
                        }
                        return time;
                    }
					//垂直方向滚动时，对齐到起始位置

                    @Override
                    protected int getVerticalSnapPreference() {
                        // -1 is the value of LinearSmoothScroller.SNAP_TO_START, used here for
                        // both axes.
                        return -1;
                    }
					//水平方向滚动时，对齐到起始位置

                    @Override
                    protected int getHorizontalSnapPreference() {
                        return -1;
                    }
                };
        // The target must be set before startSmoothScroll, which hands the scroller to the
        // RecyclerView to run.
        linearSmoothScroller.setTargetPosition(position);
        startSmoothScroll(linearSmoothScroller);
    }
}
