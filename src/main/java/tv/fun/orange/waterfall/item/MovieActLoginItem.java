package tv.fun.orange.waterfall.item;

import android.view.View;

/**
 * Login card of the film activity rows: the card's image and name.
 */
public class MovieActLoginItem extends MediaVerticalItem {

    public MovieActLoginItem(View view, int viewType) {
        super(view, viewType);
    }
}
