package tv.fun.orange.media.wdiget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The text of a filter value. setTextWithColorAnim shows a new text with a short colour fade and
 * tells the caller when the fade ends (or is cancelled by the next one).
 */
public class RetrieveFilterGradientTextView extends TextView {
    private static final long ANIM_DURATION = 300;

    /** Told when a colour animation of the given type ends; isCancel when a newer one replaced it. */
    public interface OnColorAnimFinishCall {
        void onColorAnimFinishCall(int animType, boolean isCancel);
    }

    private ValueAnimator colorAnimator;

    public RetrieveFilterGradientTextView(Context context) {
        super(context);
    }

    public RetrieveFilterGradientTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RetrieveFilterGradientTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTextWithColorAnim(CharSequence text, final int animType, final OnColorAnimFinishCall callback) {
        if (colorAnimator != null) {
            colorAnimator.cancel();
        }
        setText(text);
        colorAnimator = ValueAnimator.ofFloat(0.3f, 1f);
        colorAnimator.setDuration(ANIM_DURATION);
        colorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setAlpha((Float) animation.getAnimatedValue());
            }
        });
        colorAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                setAlpha(1f);
                if (callback != null) {
                    callback.onColorAnimFinishCall(animType, cancelled);
                }
            }
        });
        colorAnimator.start();
    }
}
