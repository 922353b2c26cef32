package tv.fun.orange.anim;

import android.animation.Animator;

/**
 * Start, end and cancel all funnel into onAnimationFinished, so a cancelled animation also runs
 * the finish code.
 */
public abstract class AnimatorEndListener implements Animator.AnimatorListener {

    @Override
    public void onAnimationStart(Animator animation, boolean isReverse) {
    }

    @Override
    public void onAnimationEnd(Animator animation, boolean isReverse) {
        onAnimationFinished();
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        onAnimationFinished();
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        onAnimationFinished();
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    public abstract void onAnimationFinished();
}
