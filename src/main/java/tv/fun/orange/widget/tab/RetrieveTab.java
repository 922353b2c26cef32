package tv.fun.orange.widget.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class RetrieveTab extends RelativeLayout {

    private OnSelectStateChangeListener mSelectStateChangeListener;

    public RetrieveTab(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Makes the tab reachable by D-pad focus and by the confirm key.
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
        // Fires only when the state actually flips; it runs before super, so the view still
        // reports the previous state during the callback.
        if (isSelected() != selected && mSelectStateChangeListener != null) {
            mSelectStateChangeListener.onSelected(selected);
        }
        super.setSelected(selected);
    }
}
