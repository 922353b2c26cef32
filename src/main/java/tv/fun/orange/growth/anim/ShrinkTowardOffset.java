/*
 * Moves a view by the given pixel offsets while shrinking it to a tenth of its size and fading it
 * fully out, all five animators running together.
 */
package tv.fun.orange.growth.anim;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

import tv.fun.orange.common.anim.ViewAnimation;

public class ShrinkTowardOffset extends ViewAnimation {

	/**
	 * Translation targets in pixels, measured from the view's laid-out position because each
	 * translation starts at 0.
	 */
	private int offsetX;
	private int offsetY;
	public ShrinkTowardOffset(int offsetX, int offsetY) {
		this.offsetX = offsetX;
		this.offsetY = offsetY;

	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void play(View target) {
		getAnimatorSet().playTogether(
				ObjectAnimator.ofFloat( target, "translationX", 0, offsetX ),
				ObjectAnimator.ofFloat( target, "translationY", 0, offsetY ),
				ObjectAnimator.ofFloat( target, "scaleX", 1, 0.1f ),
				ObjectAnimator.ofFloat( target, "scaleY", 1, 0.1f ),
				ObjectAnimator.ofFloat( target, "alpha", 1, 0 )
		);
	}
}
