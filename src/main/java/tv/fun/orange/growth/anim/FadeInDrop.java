package tv.fun.orange.growth.anim;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.anim.ViewAnimation;
import tv.fun.orange.growth.R;

public class FadeInDrop extends ViewAnimation {


	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void play(View target) {
		// The view drops from one imageOffset above its slot, so it ends back at 0.
		int imageOffset = GlobalApplication.getDimensionPixelSize(R.dimen.dimen_10px);
		getAnimatorSet().playTogether(
				ObjectAnimator.ofFloat( target, "alpha", 0.5f, 1 ),
				ObjectAnimator.ofFloat( target, "translationY", -imageOffset, 0 )

		);
	}
}
