/*
 * Puts an easing curve on a ValueAnimator. The curve object built for the given skill and duration
 * becomes the animator's evaluator, listeners can be attached to it, and the same animator is
 * returned for chaining.
 */
package tv.fun.orange.common.anim.bounce;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.os.Build.VERSION_CODES;

public class EasingAnimators {
    public static ValueAnimator applyEasing(Skill skill, float duration, ValueAnimator valueAnimator) {
        // A null listener array skips listener registration.
        return applyEasing(skill, duration, valueAnimator, (BaseEasingMethod.EasingListener[]) null);
    }

    @TargetApi(VERSION_CODES.HONEYCOMB)
    public static ValueAnimator applyEasing(Skill skill, float duration, ValueAnimator valueAnimator, BaseEasingMethod.EasingListener... listeners) {
        BaseEasingMethod method = skill.getMethod(duration);
        if (listeners != null) {
            method.addEasingListeners(listeners);
        }
        valueAnimator.setEvaluator(method);
        return valueAnimator;
    }
}
