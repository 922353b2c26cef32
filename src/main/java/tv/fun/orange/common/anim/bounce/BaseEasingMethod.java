package tv.fun.orange.common.anim.bounce;

import android.animation.TypeEvaluator;

import java.util.ArrayList;

/**
 * Evaluator that moves a value along an easing curve: calculate(elapsed, start, change, duration)
 * gives the value at the elapsed time (ms) of an animation of the given duration.
 */
public abstract class BaseEasingMethod implements TypeEvaluator<Number> {

    /** Told each value the easing produces. */
    public interface EasingListener {
        void on(float time, float value, float start, float end, float duration);
    }

    protected float mDuration;
    private final ArrayList<EasingListener> mListeners = new ArrayList<>();

    public BaseEasingMethod(float duration) {
        mDuration = duration;
    }

    public void setDuration(float duration) {
        mDuration = duration;
    }

    public void addEasingListeners(EasingListener... listeners) {
        if (listeners != null) {
            for (EasingListener l : listeners) {
                if (l != null) {
                    mListeners.add(l);
                }
            }
        }
    }

    public void addEasingListener(EasingListener listener) {
        if (listener != null) {
            mListeners.add(listener);
        }
    }

    public void clearEasingListeners() {
        mListeners.clear();
    }

    @Override
    public final Float evaluate(float fraction, Number startValue, Number endValue) {
        float t = mDuration * fraction;
        float b = startValue.floatValue();
        float c = endValue.floatValue() - b;
        float result = calculate(t, b, c, mDuration);
        for (EasingListener l : mListeners) {
            l.on(t, result, b, c, mDuration);
        }
        return result;
    }

    public abstract Float calculate(float elapsedTime, float startValue, float change, float duration);
}
