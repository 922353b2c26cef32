package tv.fun.orange.commonres.widget;

import android.view.View;

/**
 * Callbacks of the focusable TV lists and tab bars when focus enters them, leaves them, or hits
 * their edge. The direction is one of View.FOCUS_LEFT/UP/RIGHT/DOWN.
 */
public interface TvFocusListener {

    /** Focus is about to leave the list; a non-null return is where it goes instead. */
    interface OnFocusLostListener {
        View onFocusLost(int direction);
    }

    /** Focus came into the list from outside. */
    interface OnFocusGainListener {
        void onFocusGain(int direction);
    }

    /** A key hit the edge (no next item); true consumes the key. */
    interface OnTriggerBoundaryListener {
        boolean onTriggerBoundary(int direction);
    }
}
