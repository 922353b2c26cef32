package tv.fun.orange.sxgdflashvideo;

import android.content.Context;

import tv.fun.orange.commonres.widget.TvLinearLayoutManager;

/**
 * Layout of the flash-video play list: keeps the focused card at the given offsets and can be
 * stopped from scrolling while the player has the list's focus.
 */
public class FlashLayoutManager extends TvLinearLayoutManager {
    private boolean scrollEnabled = true;

    public FlashLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    /** The focused card is kept start px from the leading edge and end px from the trailing one. */
    public void setScrollOffset(int start, int end) {
        setOffset(start, end);
    }

    public void setScrollEnabled(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }

    @Override
    public boolean canScrollHorizontally() {
        return scrollEnabled && super.canScrollHorizontally();
    }

    @Override
    public boolean canScrollVertically() {
        return scrollEnabled && super.canScrollVertically();
    }
}
