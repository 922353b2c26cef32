package tv.fun.orange.commonres.widget;

import android.view.View;

/** A parent that can draw a child (the focused one) above its siblings. */
public interface BringtoFront {
    void bringToFront(View child);
}
