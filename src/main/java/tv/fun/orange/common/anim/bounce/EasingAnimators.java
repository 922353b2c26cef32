package tv.fun.orange.common.anim.bounce;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.os.Build.VERSION_CODES;

public class EasingAnimators {
    public static ValueAnimator applyEasing(Skill skill, float f, ValueAnimator valueAnimator) {
        return applyEasing(skill, f, valueAnimator, (BaseEasingMethod.EasingListener[]) null);
    }

    @TargetApi(VERSION_CODES.HONEYCOMB)
    public static ValueAnimator applyEasing(Skill skill, float f, ValueAnimator valueAnimator, BaseEasingMethod.EasingListener... easingListenerArr) {
        BaseEasingMethod method = skill.getMethod(f);
        if (easingListenerArr != null) {
            method.addEasingListeners(easingListenerArr);
        }
        valueAnimator.setEvaluator(method);
        return valueAnimator;
    }
}
