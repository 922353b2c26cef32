/*
 * Extends RecyclerViewExt so vertical D-pad presses leave the list: on key down of up or down,
 * with a focus-loss listener set, it reports FOCUS_UP or FOCUS_DOWN to that listener and consumes
 * the event. Key-up events, other keys and the case with no listener go through the normal
 * dispatch.
 */
package tv.fun.baseplayer.playpanel.multi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import tv.fun.orange.commonres.widget.TvFocusListener;
import tv.fun.orange.commonres.widget.recyclerview.RecyclerViewExt;

public class MultiRecyclerView extends RecyclerViewExt{
    private TvFocusListener.OnFocusLostListener focusLostListener;

    public MultiRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnFocusLostListener(TvFocusListener.OnFocusLostListener listener) {
        // Kept only in this class; the superclass setter is not called.
        focusLostListener = listener;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean result;
        if (event.getAction() == KeyEvent.ACTION_DOWN
                && (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP)
                && focusLostListener != null) {
            focusLostListener.onFocusLost(event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP ? View.FOCUS_UP : View.FOCUS_DOWN);
            result = true;
        } else {
            result = super.dispatchKeyEvent(event);
        }
        return result;
    }
}
