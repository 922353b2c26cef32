package tv.fun.orange.media.wdiget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A row of a filter list that reports when it becomes selected or unselected (the list's chosen
 * value), so the row can redraw its check mark and background.
 */
public class FilterLinearLayout extends LinearLayout {

    /** Told when the row's selected state changes. */
    public interface OnSelectedListener {
        void onSelected(boolean selected);
    }

    private OnSelectedListener onSelectedListener;

    public FilterLinearLayout(Context context) {
        super(context);
    }

    public FilterLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FilterLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnSelectedListener(OnSelectedListener listener) {
        this.onSelectedListener = listener;
    }

    @Override
    public void setSelected(boolean selected) {
        boolean changed = selected != isSelected();
        super.setSelected(selected);
        if (changed && onSelectedListener != null) {
            onSelectedListener.onSelected(selected);
        }
    }
}
