package tv.fun.orange.ui.detail;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import tv.fun.orange.commonres.widget.TvFocusListener;

/**
 * A group of a detail page (the header with its buttons). It tells its listeners when focus comes
 * into it from outside and when focus is about to leave it; the lost listener may name the view
 * that takes focus instead.
 */
public class DetailGroup extends LinearLayout {
    private TvFocusListener.OnFocusLostListener focusLostListener;
    private TvFocusListener.OnFocusGainListener focusGainListener;
    private int lastDirection = View.FOCUS_UP;

    public DetailGroup(Context context) {
        super(context);
    }

    public DetailGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetailGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setFocusLostListener(TvFocusListener.OnFocusLostListener listener) {
        this.focusLostListener = listener;
    }

    public void setFocusGainListener(TvFocusListener.OnFocusGainListener listener) {
        this.focusGainListener = listener;
    }

    /** True while a view of this group holds focus. */
    public boolean isFocus() {
        return hasFocus();
    }

    @Override
    public View focusSearch(View focused, int direction) {
        View next = super.focusSearch(focused, direction);
        lastDirection = direction;
        if (next != null && !isDescendant(next) && focusLostListener != null) {
            View instead = focusLostListener.onFocusLost(direction);
            if (instead != null) {
                return instead;
            }
        }
        return next;
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        lastDirection = direction;
        return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        boolean had = hasFocus();
        super.requestChildFocus(child, focused);
        if (!had && focusGainListener != null) {
            focusGainListener.onFocusGain(lastDirection);
        }
    }

    private boolean isDescendant(View view) {
        View v = view;
        while (v != null) {
            if (v == this) {
                return true;
            }
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        return false;
    }
}
