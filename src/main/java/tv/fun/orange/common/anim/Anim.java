/*
 * Collects settings in fields through chained setters that each return this, and applies them only
 * when start is called, so setters called after start do not change a run in progress. start
 * cancels any earlier run of the same ViewAnimation, sets the pivots, passes duration and repeat
 * settings on, and starts it with a listener that forwards start and end events to the callbacks.
 * cancel, stop and release build on each other in that order.
 */
package tv.fun.orange.common.anim;

import android.animation.Animator;
import android.view.View;
import android.view.animation.Interpolator;

/**
 * Plays a ViewAnimation on a view: Anim.create(animation).setDuration(..).setTarget(view).start().
 * The pivot (setPivot/setValues/setRange) is where scaling and rotation centre; Float.MAX_VALUE
 * keeps the view's own pivot (its centre).
 */
public class Anim {

    /** Told when the animation starts or ends. */
    public interface AnimatorCallback {
        void call(Animator animator);
    }

    /**
     * Set once in the constructor; when null, start, cancel and stop do nothing.
     */
    private ViewAnimation mAnimation;
    private View mTarget;
    /**
     * Defaults: one second, no delay, no repeats and repeat mode 1.
     */
    private long mDuration = 1000L;
    private long mStartDelay = 0L;
    private int mRepeatCount = 0;
    private int mRepeatMode = 1;
    /**
     * Float.MAX_VALUE marks the pivot as unset, so that exact value can never be applied as a
     * pivot.
     */
    private float mPivotX = Float.MAX_VALUE;
    private float mPivotY = Float.MAX_VALUE;
    private Interpolator mInterpolator;
    private AnimatorCallback mStartCallback;
    private AnimatorCallback mEndCallback;

    private Anim(ViewAnimation animation) {
        mAnimation = animation;
    }

    public static Anim create(ViewAnimation animation) {
        return new Anim(animation);
    }

    /**
     * Another name for create.
     */
    public static Anim of(ViewAnimation animation) {
        return create(animation);
    }

    public Anim setDuration(long duration) {
        mDuration = duration;
        return this;
    }

    public Anim setStartDelay(long delay) {
        mStartDelay = delay;
        return this;
    }

    /** How often to repeat after the first run; -1 repeats for ever. */
    public Anim setRepeatCount(int count) {
        mRepeatCount = count;
        return this;
    }

    /** 1 restarts each repeat, 2 plays it backwards every other time. */
    public Anim setRepeatMode(int mode) {
        mRepeatMode = mode;
        return this;
    }

    public Anim setPivot(float x, float y) {
        mPivotX = x;
        mPivotY = y;
        return this;
    }

    /**
     * Same as setPivot, as is setRange; neither sets the animated values.
     */
    public Anim setValues(float pivotX, float pivotY) {
        return setPivot(pivotX, pivotY);
    }

    public Anim setRange(float pivotX, float pivotY) {
        return setPivot(pivotX, pivotY);
    }

    public Anim setInterpolator(Interpolator interpolator) {
        mInterpolator = interpolator;
        return this;
    }

    public Anim setStartCallback(AnimatorCallback callback) {
        mStartCallback = callback;
        return this;
    }

    public Anim setEndCallback(AnimatorCallback callback) {
        mEndCallback = callback;
        return this;
    }

    public Anim setTarget(View target) {
        mTarget = target;
        return this;
    }

    public void start() {
        // Without an animation or a target there is nothing to run, so the call returns and no
        // callback fires.
        if (mAnimation == null || mTarget == null) {
            return;
        }
        // Stops a run already going on this ViewAnimation before the new one starts, so repeated
        // start calls do not stack.
        mAnimation.cancel();
        // Each axis is set on its own: setPivot(0, Float.MAX_VALUE) moves the pivot to the left
        // edge and keeps the view's own y.
        if (mPivotX != Float.MAX_VALUE) {
            mTarget.setPivotX(mPivotX);
        }
        if (mPivotY != Float.MAX_VALUE) {
            mTarget.setPivotY(mPivotY);
        }
        // Passed on at each start, so changed settings take effect at the next start.
        mAnimation.setDuration(mDuration).setRepeatCount(mRepeatCount).setRepeatMode(mRepeatMode);
        // The listener reads the callback fields when events fire, so callbacks set or cleared
        // after start still count; after release no end callback is made.
        mAnimation.start(mTarget, mInterpolator, mStartDelay, new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (mStartCallback != null) {
                    mStartCallback.call(animation);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (mEndCallback != null) {
                    mEndCallback.call(animation);
                }
            }

            // Cancel and repeat events are not forwarded to any callback.
            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    public boolean isRunning() {
        return mAnimation != null && mAnimation.isRunning();
    }

    /** Stops where it is. */
    public void cancel() {
        if (mAnimation != null) {
            mAnimation.cancel();
        }
    }

    /** Stops and puts the view back to its rest state. */
    public void stop() {
        // Cancels first so the reset is not overwritten by a running animation.
        cancel();
        if (mAnimation != null && mTarget != null) {
            mAnimation.reset(mTarget);
        }
    }

    /** Stops and lets go of the view and callbacks. */
    public void release() {
        stop();
        // Dropping the view makes later start and stop calls do nothing until setTarget is called
        // again.
        mTarget = null;
        mStartCallback = null;
        mEndCallback = null;
    }
}
