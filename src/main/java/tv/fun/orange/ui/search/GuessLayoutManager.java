package tv.fun.orange.ui.search;

import android.content.Context;

import tv.fun.orange.commonres.widget.TvLinearLayoutManager;

/**
 * Vertical layout of the search page's suggestion column (history and hot words).
 */
public class GuessLayoutManager extends TvLinearLayoutManager {

    public GuessLayoutManager(Context context) {
        super(context, VERTICAL, false);
    }
}
