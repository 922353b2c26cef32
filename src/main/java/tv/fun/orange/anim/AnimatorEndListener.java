/*
 * Folds the Animator callbacks into one onAnimationFinished call per run, reported at the end of a
 * normal run or at the cancel of a cancelled one.
 */
package tv.fun.orange.anim;

import android.animation.Animator;

public abstract class AnimatorEndListener implements Animator.AnimatorListener {

    /**
     * Set on cancel and cleared on each start, so the end callback Animator sends after a cancel
     * does not report a second time.
     */
    private boolean mCancelled;

    @Override
    public void onAnimationStart(Animator animation, boolean isReverse) {
        mCancelled = false;
    }

    @Override
    public void onAnimationEnd(Animator animation, boolean isReverse) {
        if (!mCancelled) {
            onAnimationFinished();
        }
    }

    @Override
    public void onAnimationStart(Animator animation) {
        mCancelled = false;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (!mCancelled) {
            onAnimationFinished();
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        mCancelled = true;
        onAnimationFinished();
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    public abstract void onAnimationFinished();
}
