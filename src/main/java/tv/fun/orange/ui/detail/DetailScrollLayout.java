package tv.fun.orange.ui.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The vertical container of a detail page (header group, then the rows below); the page scrolls
 * it by hand (scrollBy/scrollTo) when focus moves between its groups.
 */
public class DetailScrollLayout extends LinearLayout {

    public DetailScrollLayout(Context context) {
        super(context);
    }

    public DetailScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetailScrollLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
