package tv.fun.orange.commonres.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import tv.fun.orange.commonres.widget.recyclerview.RecyclerViewExt;

/**
 * Feed list that first offers each key to its page (which loads the next items lazily or moves
 * the player), and keeps the focused item the given edge offsets away from the list's edges.
 */
public class LazyLoadRecyclerview extends RecyclerViewExt {

    /** Sees each key before the list; true consumes it. */
    public interface KeyEventDispatchListener {
        boolean dispatchKeyEvent(KeyEvent event);
    }

    private KeyEventDispatchListener mKeyListener;
    private final Rect mEdgeOffsets = new Rect();

    public LazyLoadRecyclerview(Context context) {
        super(context);
    }

    public LazyLoadRecyclerview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LazyLoadRecyclerview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setKeyEventDispatchListener(KeyEventDispatchListener listener) {
        mKeyListener = listener;
    }

    public void setEdgeOffsets(int left, int top, int right, int bottom) {
        mEdgeOffsets.set(left, top, right, bottom);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (mKeyListener != null && mKeyListener.dispatchKeyEvent(event)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean requestChildRectangleOnScreen(View child, Rect rect, boolean immediate) {
        Rect r = new Rect(rect);
        r.left -= mEdgeOffsets.left;
        r.top -= mEdgeOffsets.top;
        r.right += mEdgeOffsets.right;
        r.bottom += mEdgeOffsets.bottom;
        return super.requestChildRectangleOnScreen(child, r, immediate);
    }
}
