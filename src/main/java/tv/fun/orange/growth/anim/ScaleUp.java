/*
 * Enlarges a view by a fifth on both axes, scaleX and scaleY each going from 1.0 to 1.2 together,
 * so it is left at 1.2 when they end.
 */
package tv.fun.orange.growth.anim;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

import tv.fun.orange.common.anim.ViewAnimation;

public class ScaleUp extends ViewAnimation {


	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void play(View target) {
		ObjectAnimator scaleX = ObjectAnimator.ofFloat(target, "scaleX",  1.0F, 1.2F);
		ObjectAnimator scaleY = ObjectAnimator.ofFloat(target, "scaleY", 1.0F, 1.2F);
		getAnimatorSet().playTogether(scaleX, scaleY);
	}
}
