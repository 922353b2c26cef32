/*
 * UP/DOWN presses are checked before the ScrollView handles them. When focus search finds no next
 * view inside this page, the key counts as leaving the edge. The listener then gets the direction,
 * and the page jumps to its top or bottom unless blocking is on.
 */
package tv.fun.orange.commonres.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * Page of an anchor: UP/DOWN at its edge tell the listener (the page scrolls between the player
 * and the video list); while "block scroll out" is on, the page stays where it is.
 */
public class AnchorScrollView extends ScrollView {

    public interface OnScrollListener {
        void onScroll(int direction);
    }

    private OnScrollListener mListener;
    private boolean mBlockScrollOut;

    public AnchorScrollView(Context context) {
        super(context);
    }

    public AnchorScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        mListener = listener;
    }

    public void setBlockScrollOut(boolean block) {
        mBlockScrollOut = block;
    }

    public boolean isBlockScrollOut() {
        return mBlockScrollOut;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Without a listener every key takes the normal ScrollView path; only the press is
        // examined, not the release.
        if (event.getAction() == KeyEvent.ACTION_DOWN && mListener != null) {
            int code = event.getKeyCode();
            if (code == KeyEvent.KEYCODE_DPAD_DOWN || code == KeyEvent.KEYCODE_DPAD_UP) {
                int direction = code == KeyEvent.KEYCODE_DPAD_DOWN ? View.FOCUS_DOWN : View.FOCUS_UP;
                View focused = findFocus();
                View next = focused == null ? null : focused.focusSearch(direction);
                // A null result, or a view outside this page, means focus cannot move on within
                // the page, e.g. DOWN on its last row.
                if (next == null || !tv.fun.orange.commonres.utils.FocusUtils.isDescendant(next, this)) {
                    mListener.onScroll(direction);
                    if (!mBlockScrollOut) {
                        fullScroll(direction);
                    }
                    // The key is consumed even while blocked, so this press does not move focus
                    // out of the page.
                    return true;
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }
}
