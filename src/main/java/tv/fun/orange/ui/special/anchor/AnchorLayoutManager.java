package tv.fun.orange.ui.special.anchor;

import android.content.Context;
import android.funsupport.v7.widget.RecyclerView;
import android.view.View;

import tv.fun.orange.commonres.widget.TvLinearLayoutManager;

/**
 * Layout of an anchor page's new-video list: keeps the focused card centerOffset from the centre
 * and remembers the position that should take focus (-1: none).
 */
public class AnchorLayoutManager extends TvLinearLayoutManager {
    private final int centerOffset;
    private int focusPosition = -1;

    public AnchorLayoutManager(Context context, int orientation, boolean reverseLayout, int centerOffset) {
        super(context, orientation, reverseLayout);
        this.centerOffset = centerOffset;
    }

    public int getCenterOffset() {
        return centerOffset;
    }

    public int getFocusPosition() {
        return focusPosition;
    }

    public void setFocusPosition(int focusPosition) {
        this.focusPosition = focusPosition;
    }

    @Override
    public boolean onRequestChildFocus(RecyclerView parent, RecyclerView.State state, View child, View focused) {
        focusPosition = getPosition(child);
        return super.onRequestChildFocus(parent, state, child, focused);
    }

    public void resetFocusPosition() {
        focusPosition = -1;
    }
}
