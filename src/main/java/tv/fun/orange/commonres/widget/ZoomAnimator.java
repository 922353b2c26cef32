package tv.fun.orange.commonres.widget;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

/**
 * Grows a card when it gains focus and shrinks it back when it loses focus, with the two view
 * animations given (the first for losing focus, the second for gaining it); the end state stays.
 */
public class ZoomAnimator {
    private final Context mContext;
    private final int mLoseFocusAnim;
    private final int mGainFocusAnim;

    public ZoomAnimator(Context context, int loseFocusAnim, int gainFocusAnim) {
        mContext = context;
        mLoseFocusAnim = loseFocusAnim;
        mGainFocusAnim = gainFocusAnim;
    }

    public void animate(View view, boolean focus) {
        if (view == null) {
            return;
        }
        Animation anim = AnimationUtils.loadAnimation(mContext, focus ? mGainFocusAnim : mLoseFocusAnim);
        anim.setFillAfter(true);
        view.clearAnimation();
        view.startAnimation(anim);
    }
}
