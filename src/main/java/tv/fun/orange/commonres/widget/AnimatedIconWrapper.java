package tv.fun.orange.commonres.widget;

import android.os.Handler;
import android.os.Looper;

/**
 * Text span that shows an AnimatedIconDrawable (the "playing" bars in a title); it starts the
 * animation when made and can stop it after a delay.
 */
public class AnimatedIconWrapper extends PlayingIconSpan {
    private final AnimatedIconDrawable mIcon;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public AnimatedIconWrapper(AnimatedIconDrawable icon) {
        super(icon);
        mIcon = icon;
        icon.start();
    }

    /** Stops the animation after delay ms. */
    public void stop(int delay) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mIcon.stop();
            }
        }, delay);
    }
}
