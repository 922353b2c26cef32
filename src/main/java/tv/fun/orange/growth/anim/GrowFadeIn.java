/*
 * Grows a view from 0.2 to full scale on both axes while alpha rises from 0.2 to 1, the three
 * animators added to run together.
 */
package tv.fun.orange.growth.anim;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

import tv.fun.orange.common.anim.ViewAnimation;

public class GrowFadeIn extends ViewAnimation{


	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void play(View target) {
		getAnimatorSet().playTogether(
				ObjectAnimator.ofFloat( target, "alpha", 0.2f, 1 ),
				ObjectAnimator.ofFloat( target, "scaleX", 0.2f, 1 ),
				ObjectAnimator.ofFloat( target, "scaleY", 0.2f, 1 )

		);
	}
}
