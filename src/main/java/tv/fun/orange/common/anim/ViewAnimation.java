package tv.fun.orange.common.anim;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.view.View;
import android.view.animation.Interpolator;

/**
 * One animation of a view, built by play(target) into the AnimatorSet of getAnimatorSet(). Anim
 * sets duration, delay, repeat and pivot and starts it.
 */
public abstract class ViewAnimation {
    private AnimatorSet mAnimatorSet = new AnimatorSet();
    private long mDuration = 1000L;
    private int mRepeatCount = 0;
    private int mRepeatMode = 1;

    /** Adds the animators for the target to getAnimatorSet(). */
    public abstract void play(View target);

    public AnimatorSet getAnimatorSet() {
        return mAnimatorSet;
    }

    public long getDuration() {
        return mDuration;
    }

    public ViewAnimation setDuration(long duration) {
        mDuration = duration;
        return this;
    }

    public ViewAnimation setRepeatCount(int count) {
        mRepeatCount = count;
        return this;
    }

    public ViewAnimation setRepeatMode(int mode) {
        mRepeatMode = mode;
        return this;
    }

    /** Puts the view back to its rest state (no scale, translation, rotation; opaque). */
    public void reset(View target) {
        target.setAlpha(1);
        target.setScaleX(1);
        target.setScaleY(1);
        target.setTranslationX(0);
        target.setTranslationY(0);
        target.setRotation(0);
        target.setRotationX(0);
        target.setRotationY(0);
    }

    /** Builds the animators for the target and starts them. */
    public void start(View target, Interpolator interpolator, long startDelay, Animator.AnimatorListener listener) {
        mAnimatorSet = new AnimatorSet();
        play(target);
        for (Animator a : mAnimatorSet.getChildAnimations()) {
            if (a instanceof android.animation.ValueAnimator) {
                ((android.animation.ValueAnimator) a).setRepeatCount(mRepeatCount);
                ((android.animation.ValueAnimator) a).setRepeatMode(mRepeatMode);
            }
        }
        mAnimatorSet.setDuration(mDuration);
        mAnimatorSet.setStartDelay(startDelay);
        if (interpolator != null) {
            mAnimatorSet.setInterpolator(interpolator);
        }
        if (listener != null) {
            mAnimatorSet.addListener(listener);
        }
        mAnimatorSet.start();
    }

    public boolean isRunning() {
        return mAnimatorSet.isRunning();
    }

    public void cancel() {
        mAnimatorSet.cancel();
    }

    public void end() {
        mAnimatorSet.end();
    }
}
