/*
 * Adds one animator to the set from getAnimatorSet() that raises a view's alpha from 0.6, not 0,
 * to full opacity.
 */
package tv.fun.orange.growth.anim;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

import tv.fun.orange.common.anim.ViewAnimation;

public class FadeIn extends ViewAnimation {
	public FadeIn(){
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void play(View target){
		ObjectAnimator oa = ObjectAnimator.ofFloat( target, "alpha", 0.6f, 1 );
		getAnimatorSet().playTogether(oa);
	}
}
