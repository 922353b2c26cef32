package tv.fun.orange.common.anim.bounce;

/** The easing curves available to EasingAnimators. */
public enum Skill {
    BounceEaseOut;

    /** A new evaluator of this curve for an animation of the given duration (ms). */
    public BaseEasingMethod getMethod(float duration) {
        switch (this) {
            case BounceEaseOut:
            default:
                return new tv.fun.orange.common.anim.bounce.BounceEaseOut(duration);
        }
    }
}
