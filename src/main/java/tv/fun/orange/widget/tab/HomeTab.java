/*
 * A focusable, clickable RelativeLayout that tells an optional listener when its selected state
 * actually flips.
 */
package tv.fun.orange.widget.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class HomeTab extends RelativeLayout {

    private OnSelectStateChangeListener mSelectStateChangeListener;

    public HomeTab(Context context, AttributeSet attrs) {
        super(context, attrs);

        setFocusable(true);
        setClickable(true);
    }

    public void setOnSelectStateChangeListener(OnSelectStateChangeListener l) {
        mSelectStateChangeListener = l;
    }

    public interface OnSelectStateChangeListener {
        void onSelected(boolean selected);
    }

    @Override
    public void setSelected(boolean selected) {
        // The listener fires only on a real change, so repeated setSelected(true) calls don't
        // notify twice. It runs before super.setSelected, while isSelected() still reports the old
        // state.
        if (isSelected() != selected && mSelectStateChangeListener != null) {
            mSelectStateChangeListener.onSelected(selected);
        }
        super.setSelected(selected);
    }
}
