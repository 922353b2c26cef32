/*
 * Fades a view nearly out, to 0.1 alpha, while sliding it up by a distance fixed at construction.
 * Both animators run together in the inherited set.
 */
package tv.fun.orange.growth.anim;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

import tv.fun.orange.common.anim.ViewAnimation;

public class FadeSlideUpAnimation extends ViewAnimation {

    /**
     * Pixels to move upward; a negative value moves the view down instead.
     */
    private float translateDistance;

    public FadeSlideUpAnimation(float distance) {
        translateDistance = distance;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void play(View target) {
        getAnimatorSet().playTogether(ObjectAnimator.ofFloat(target, "alpha", 1f, 0.1f),
                ObjectAnimator.ofFloat(target, "translationY", 0, -translateDistance));
    }
}
