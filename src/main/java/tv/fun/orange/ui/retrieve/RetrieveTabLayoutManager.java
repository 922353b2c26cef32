package tv.fun.orange.ui.retrieve;

import android.content.Context;

import tv.fun.orange.commonres.widget.TvLinearLayoutManager;

/**
 * Horizontal layout of a catalogue page's tab bar.
 */
public class RetrieveTabLayoutManager extends TvLinearLayoutManager {

    public RetrieveTabLayoutManager(Context context) {
        super(context, HORIZONTAL, false);
    }
}
