/*
 * Stand-in layer for the vendor fork of recyclerview-v7 (package android.funsupport.v7.widget),
 * built over the real recyclerview-v7 28.0.0 LinearSmoothScroller. It only gives the fork's
 * type; all behaviour is the support class's.
 */
package android.funsupport.v7.widget;

import android.content.Context;

public class LinearSmoothScroller extends android.support.v7.widget.LinearSmoothScroller {

    public LinearSmoothScroller(Context context) {
        super(context);
    }
}
