/*
 * Plays a horizontal pulse on a view. scaleX goes from 1.0 to 1.1 and back, shaped by
 * EasingAnimators.applyEasing with Skill.BounceEaseOut over the inherited duration.
 */
package tv.fun.orange.growth.anim;

import android.animation.ObjectAnimator;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.View;

import tv.fun.orange.common.anim.ViewAnimation;
import tv.fun.orange.common.anim.bounce.EasingAnimators;
import tv.fun.orange.common.anim.bounce.Skill;

public class BounceScaleAnimation extends ViewAnimation {

    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void play(View target) {
        // Only scaleX is animated, so the view's height never changes.
        getAnimatorSet().playTogether(EasingAnimators.applyEasing(Skill.BounceEaseOut, getDuration(),
                ObjectAnimator.ofFloat(target, "scaleX", 1.0f, 1.1f, 1.0f)));
    }
}
