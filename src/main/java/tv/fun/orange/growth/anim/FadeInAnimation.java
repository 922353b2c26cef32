/*
 * Fades a view in by stepping its alpha from 0.32 up to 1, using the animator set inherited from
 * ViewAnimation.
 */
package tv.fun.orange.growth.anim;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

import tv.fun.orange.common.anim.ViewAnimation;

public class FadeInAnimation extends ViewAnimation {

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void play(View target) {
        // ObjectAnimator spaces these five keyframes evenly in time.
        getAnimatorSet().playTogether(ObjectAnimator.ofFloat(target, "alpha", (float) 0.32, (float) 0.58, (float) 0.8, (float) 0.9, 1f));
    }

}
