/*
 * Recycler list that reports focus crossing its boundary to two optional listeners.
 * FocusGainListener fires when a child takes focus while the list did not have it.
 * FocusLostListener fires when a focus search from inside returns a view that is not one of its
 * items. Neither callback changes where focus goes.
 */
package tv.fun.orange.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import tv.fun.orange.commonres.widget.recyclerview.RecyclerViewExt;

public class ChildFocusRecyclerViewExt extends RecyclerViewExt {
    private FocusLostListener focusLostListener;
    private FocusGainListener focusGainListener;

    public interface FocusLostListener {
        void onFocusLost(View lastFocusedView, int direction);
    }
    public interface FocusGainListener {
        void onFocusGain(View child, View focused);
    }

    public void setFocusLostListener(FocusLostListener focusLostListener){
        this.focusLostListener = focusLostListener;
    }
    public void setGainFocusListener(FocusGainListener focusListener){
        this.focusGainListener = focusListener;
    }

    public ChildFocusRecyclerViewExt(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        // hasFocus is checked before super.requestChildFocus, so the gain callback fires only when
        // focus enters, not on moves between items.
        if (!this.hasFocus() && focusGainListener != null){
            focusGainListener.onFocusGain(child, focused);
        }
        super.requestChildFocus(child, focused);
    }

    @Override
    public View focusSearch(View focused, int direction) {
        View result = super.focusSearch(focused, direction);
        if (focused != null && result != null){
            // findContainingItemView returns null for a target outside this list, which marks
            // focus leaving it.
            boolean itemInView = findContainingItemView(result) != null;
            if (!itemInView && focusLostListener != null){
                focusLostListener.onFocusLost(focused, direction);
            }
        }
        return result;
    }

}
