// Stand-in for the Youku OTT player SDK (not available): the view the player draws into, used
// from layouts. A plain FrameLayout here.
package com.youku.player.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class YoukuScreenView extends FrameLayout {
    public YoukuScreenView(Context context) {
        super(context);
    }

    public YoukuScreenView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YoukuScreenView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
