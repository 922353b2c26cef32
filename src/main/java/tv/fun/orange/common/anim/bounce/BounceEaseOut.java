/*
 * Computes a bounce ease-out curve. Elapsed time is divided by duration, and that fraction picks
 * one of four parabolic segments. The segment's value is scaled by endValue and added to
 * startValue.
 */
package tv.fun.orange.common.anim.bounce;

public class BounceEaseOut extends BaseEasingMethod {
    public BounceEaseOut(float duration) {
        super(duration);
    }

    @Override
    public Float calculate(float elapsedTime, float startValue, float endValue, float duration) {
        if ((elapsedTime /= duration) < 0.36363637f) {
            return Float.valueOf((7.5625f * elapsedTime * elapsedTime * endValue) + startValue);
        }
        if (elapsedTime < 0.72727275f) {
            return Float.valueOf(((((7.5625f * (elapsedTime -= 0.54545456f)) * elapsedTime) + 0.75f) * endValue) + startValue);
        }
        if (elapsedTime < 0.9090909090909091d) {
            return Float.valueOf(((((7.5625f * (elapsedTime -= 0.8181818f)) * elapsedTime) + 0.9375f) * endValue) + startValue);
        }
        // When elapsedTime equals duration, this segment gives 7.5625 × 0.04545456² + 0.984375 ≈
        // 1.0, so the result is startValue + endValue; endValue acts as the change, not the
        // target.
        return Float.valueOf(((((7.5625f * (elapsedTime -= 0.95454544f)) * elapsedTime) + 0.984375f) * endValue) + startValue);
    }
}
