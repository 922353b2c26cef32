package tv.fun.orange.common.anim;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.BounceInterpolator;

/** The tip animation: the view drops in from above with a bounce while fading in. */
public class AnimSpec extends ViewAnimation {
    @Override
    public void play(View target) {
        float drop = target.getHeight() > 0 ? target.getHeight() / 2f : 40f;
        ObjectAnimator move = ObjectAnimator.ofFloat(target, "translationY", -drop, 0f);
        move.setInterpolator(new BounceInterpolator());
        ObjectAnimator alpha = ObjectAnimator.ofFloat(target, "alpha", 0f, 1f);
        getAnimatorSet().playTogether(move, alpha);
    }
}
