package tv.fun.orange.waterfall.item;

import android.view.View;

/**
 * "More" card of the film pay floor: the floor's first media, image and name.
 */
public class MovieActClickMoreItem extends MediaVerticalItem {

    public MovieActClickMoreItem(View view, int viewType) {
        super(view, viewType);
    }
}
