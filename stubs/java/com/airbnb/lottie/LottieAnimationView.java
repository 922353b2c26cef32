// Stand-in for Lottie's LottieAnimationView (the real one needs Lottie's own R): a plain
// ImageView that never animates, so isAnimating is false and cancel/pause have nothing to stop.
package com.airbnb.lottie;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class LottieAnimationView extends ImageView {
    public LottieAnimationView(Context context) {
        super(context);
    }

    public LottieAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LottieAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean isAnimating() {
        return false;
    }

    public void pauseAnimation() {
    }

    public void cancelAnimation() {
    }
}
