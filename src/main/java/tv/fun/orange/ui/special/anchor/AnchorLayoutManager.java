package tv.fun.orange.ui.special.anchor;

import android.content.Context;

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

    public void resetFocusPosition() {
        focusPosition = -1;
    }
}
