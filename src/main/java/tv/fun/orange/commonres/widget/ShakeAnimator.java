package tv.fun.orange.commonres.widget;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

/**
 * Shakes a view to show that a key leads nowhere: sideways for LEFT/RIGHT (and by default),
 * up and down for UP/DOWN.
 */
public class ShakeAnimator {
    private final Context mContext;
    private final int mShakeX;
    private final int mShakeY;

    public ShakeAnimator(Context context, int shakeXAnim, int shakeYAnim) {
        mContext = context;
        mShakeX = shakeXAnim;
        mShakeY = shakeYAnim;
    }

    public void shake(View view) {
        if (view != null) {
            start(view, mShakeX);
        }
    }

    public void shakeOnKey(View view, KeyEvent event) {
        if (view == null || event == null || event.getAction() != KeyEvent.ACTION_DOWN) {
            return;
        }
        int code = event.getKeyCode();
        if (code == KeyEvent.KEYCODE_DPAD_UP || code == KeyEvent.KEYCODE_DPAD_DOWN) {
            start(view, mShakeY);
        } else if (code == KeyEvent.KEYCODE_DPAD_LEFT || code == KeyEvent.KEYCODE_DPAD_RIGHT) {
            start(view, mShakeX);
        }
    }

    /** A window's root view has no parent view: its animation is sized against the view itself. */
    private void start(View view, int anim) {
        Animation animation = AnimationUtils.loadAnimation(mContext, anim);
        view.startAnimation(animation);
        if (!(view.getParent() instanceof View)) {
            animation.initialize(view.getWidth(), view.getHeight(), view.getWidth(), view.getHeight());
        }
    }
}
