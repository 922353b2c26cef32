/*
 * Slides a view into place along one axis with bounce easing while fading it in; the direction
 * code picks the axis, the starting edge and the sign of the overshoot. Both animators go into the
 * set from getAnimatorSet() to run together.
 */
package tv.fun.orange.growth.anim;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.anim.ViewAnimation;
import tv.fun.orange.common.anim.bounce.EasingAnimators;
import tv.fun.orange.common.anim.bounce.Skill;
import tv.fun.orange.growth.R;

public class BounceFromDirection extends ViewAnimation {
	public static final int DIRECTION_LEFT   = 1;
	public static final int DIRECTION_RIGHT  = 2;
	public static final int DIRECTION_UP     = 3;
	public static final int DIRECTION_DOWN = 4;

	/**
	 * Any code other than 1, 2 or 3 takes the final branch of play, like DIRECTION_DOWN.
	 */
	private int direction = DIRECTION_LEFT;
	public BounceFromDirection(int direction) {
		this.direction = direction;
	}
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void play(View target) {

		ValueAnimator translate;
		int imageOffset = GlobalApplication.getDimensionPixelSize(R.dimen.dimen_10px);
		// Example: getLeft() of 100 and a 10px offset give translationX 100 → 10 → 0, eased by
		// BounceEaseOut over getDuration().
		if (direction == DIRECTION_RIGHT) {
			translate = EasingAnimators.applyEasing(
					Skill.BounceEaseOut, getDuration(),
					ObjectAnimator.ofFloat( target, "translationX", target.getLeft(), imageOffset, 0.f ));
		}  else if (direction == DIRECTION_LEFT) {
			translate = EasingAnimators.applyEasing(
					Skill.BounceEaseOut, getDuration(),
					ObjectAnimator.ofFloat( target, "translationX", target.getRight(), -imageOffset, 0.f ));
		}  else if (direction == DIRECTION_UP) {
			translate =EasingAnimators.applyEasing(
					Skill.BounceEaseOut, getDuration(),
					ObjectAnimator.ofFloat( target, "translationY", target.getBottom(), -imageOffset, 0.f ));
		} else {
			translate =EasingAnimators.applyEasing(
					Skill.BounceEaseOut, getDuration(),
					ObjectAnimator.ofFloat( target, "translationY", target.getTop(), imageOffset, 0.f ));
		}
		// Three evenly spaced values make the view opaque halfway through its run, then hold it
		// there.
		ObjectAnimator alpha = ObjectAnimator.ofFloat( target, "alpha", 0, 1, 1);

		getAnimatorSet().playTogether(alpha, translate);
	}
}
