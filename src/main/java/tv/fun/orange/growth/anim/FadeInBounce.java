/*
 * Fades a view from 0.8 to full alpha while its Y translation bounces in.
 */
package tv.fun.orange.growth.anim;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

import tv.fun.orange.common.anim.ViewAnimation;
import tv.fun.orange.common.anim.bounce.EasingAnimators;
import tv.fun.orange.common.anim.bounce.Skill;

public class FadeInBounce extends ViewAnimation {

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void play(View target) {
		// The Y translation runs from the bottom edge value through the top edge value to 0 under
		// BounceEaseOut over getDuration(); only the translation gets that easing.
		getAnimatorSet().playTogether(
				ObjectAnimator.ofFloat( target, "alpha", 0.8f, 1 ),
				EasingAnimators.applyEasing(
						Skill.BounceEaseOut, getDuration(),
						ObjectAnimator.ofFloat( target, "translationY", target.getBottom(), target.getTop(), 0.f )
				));
	}
}
