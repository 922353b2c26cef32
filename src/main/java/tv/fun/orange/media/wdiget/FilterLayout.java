package tv.fun.orange.media.wdiget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import tv.fun.orange.media.adapters.EduFilterAdapter;

/**
 * The education filter bar of a catalogue page: shows the conditions of its adapter and counts
 * the ones the user picked.
 */
public class FilterLayout extends LinearLayout {
    private EduFilterAdapter adapter;
    private int selectedItemCount;

    public FilterLayout(Context context) {
        super(context);
    }

    public FilterLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(EduFilterAdapter adapter) {
        this.adapter = adapter;
        selectedItemCount = 0;
    }

    /** True when the adapter holds conditions to show. */
    public boolean hasValidData() {
        return adapter != null && adapter.getData() != null;
    }

    public int getSelectedItemCount() {
        return selectedItemCount;
    }

    /** True while the bar scrolls to a condition row; this bar does not animate. */
    public boolean isRunScrollAnimator() {
        return false;
    }

    /**
     * Marks an up/down key taken by the bar; true when the bar used it. With no condition rows to
     * move between, the key is left to the page.
     */
    public boolean markKeyEvent() {
        return false;
    }

    /** Clears the picked conditions. */
    public void reset() {
        selectedItemCount = 0;
    }
}
