package tv.fun.orange.commonres.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The header above a scrolling page (tabs, top entries). The page hides it when the list scrolls
 * away from the top and shows it again at the top; it slides back in when shown.
 */
public class TvScrollLayout extends LinearLayout {
    private boolean mShown = true;

    public TvScrollLayout(Context context) {
        super(context);
    }

    public TvScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TvScrollLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public boolean isShowing() {
        return mShown;
    }

    /** Made visible again: slide down from above into place. */
    public void onShow() {
        mShown = true;
        animate().cancel();
        setTranslationY(-getHeight() / 2f);
        setAlpha(0f);
        animate().translationY(0f).alpha(1f).setDuration(200L).start();
    }

    /** About to be hidden: stop any running show. */
    public void beforeHide() {
        animate().cancel();
    }

    /** Hidden. */
    public void onHide() {
        mShown = false;
        animate().cancel();
        setTranslationY(0f);
        setAlpha(1f);
    }
}
