/*
 * Uses GrowFadeIn's values in reverse: alpha and both scales fall from 1 to 0.2 together, leaving
 * the view small and faint rather than hidden.
 */
package tv.fun.orange.growth.anim;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

import tv.fun.orange.common.anim.ViewAnimation;

public class ShrinkFade extends ViewAnimation {


	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void play(View target) {
		getAnimatorSet().playTogether(
				ObjectAnimator.ofFloat( target, "alpha", 1, 0.2f ),
				ObjectAnimator.ofFloat( target, "scaleX", 1, 0.2f ),
				ObjectAnimator.ofFloat( target, "scaleY", 1, 0.2f )
		);
	}
}
