/*
 * Keeps focus inside the layout for the directions passed to setBlockFocusOutDirections. When the
 * normal focus search finds nothing, or finds a view outside this layout, and the key's direction
 * is blocked, the focused view is returned, so focus stays where it is.
 */
package tv.fun.orange.commonres.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/** A row (or column) of focusable items from which focus may not leave in chosen directions. */
public class TvLinearLayout extends LinearLayout {
    private int[] mBlockDirections;

    public TvLinearLayout(Context context) {
        super(context);
    }

    public TvLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TvLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setBlockFocusOutDirections(int... directions) {
        mBlockDirections = directions;
    }

    @Override
    public View focusSearch(View focused, int direction) {
        View next = super.focusSearch(focused, direction);
        // With no blocked directions or no focused view, the normal search result passes through
        // unchanged.
        if (mBlockDirections != null && focused != null
                && (next == null || !tv.fun.orange.commonres.utils.FocusUtils.isDescendant(next, this))) {
            for (int d : mBlockDirections) {
                if (d == direction) {
                    return focused;
                }
            }
        }
        return next;
    }
}
