/*
 * Supplies one shared zoom animator per scale type, plus a shake animator, to any view that asks.
 * Each zoom method builds its ZoomAnimator lazily on first use, from the application context and a
 * pair of animation resources. It then reuses that animator for every view, so all views of a type
 * share one animator object. The SCALE_TYPE constants are the values TvRelativeLayout maps to
 * these methods. Customized builds swap in different zoom-in resources for the normal types and
 * turn shaking off.
 */
package tv.fun.orange.commonres.widget;

import android.view.KeyEvent;
import android.view.View;

import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.customize.CustomizeConfig;
import tv.fun.orange.commonres.R;

public class ZoomAnimations {
	/**
	 * These values come from layout attributes and setScaleType, so renumbering one changes which
	 * animation existing layouts get.
	 */
	public static final int SCALE_TYPE_NORMAL_FAST = 0;
	public static final int SCALE_TYPE_NORMAL = 1;
	public static final int SCALE_TYPE_LARGE = 2;
	public static final int SCALE_TYPE_SMALL = 3;
	public static final int SCALE_TYPE_PLAYLIST = 4;
	public static final int SCALE_TYPE_VERTICALPLAY = 5;
	public static final int SCALE_TYPE_31ANCHOR = 6;
    public static final int SCALE_TYPE_VERTICALPLAYSPECIAL = 7;
	public static final int SCALE_TYPE_NORMAL_MULTILAYER = 8;
	/**
	 * Used by zoomNormal; zoomNormalFast uses normalFastAnim.
	 */
	private static ZoomAnimator normalAnim = null;
	private static ZoomAnimator normalFastAnim = null;
	private static ZoomAnimator largeAnim = null;
	private static ZoomAnimator smallAnim = null;
	private static ZoomAnimator playlistAnim = null;
	private static ZoomAnimator verticalAnim = null;
	private static ZoomAnimator verticalSpecialAnim = null;
	private static ZoomAnimator multiLayerNormalAnim = null;
	private static ZoomAnimator multiLayerLargeAnim = null;
	private static ZoomAnimator anchorAnim = null;
	private static ShakeAnimator shakeAnim = null;

	public static void zoomNormal(View view, boolean focus) {
		// The customization check runs only on first creation; the animator built then is kept in
		// the static field from that point on.
		if (normalAnim == null) {
		    if(CustomizeConfig.isCustomized()) {
                normalAnim = new ZoomAnimator(GlobalApplication.getApplication(),
                        R.anim.app_tv_fun_zoom_out_normal,
                        R.anim.tv_fun_zoom_in_normal_norebound);
		    } else {
		        normalAnim = new ZoomAnimator(GlobalApplication.getApplication(),
		                R.anim.app_tv_fun_zoom_out_normal,
		                R.anim.app_tv_fun_zoom_in_normal);
		    }
		}
		normalAnim.animate(view, focus);
	}

	public static void zoomNormalFast(View view, boolean focus) {
		if (normalFastAnim == null) {
		    if(CustomizeConfig.isCustomized()) {
		        normalFastAnim = new ZoomAnimator(GlobalApplication.getApplication(),
                        R.anim.app_tv_fun_zoom_out_fast_normal,
                        R.anim.tv_fun_zoom_in_normal_fast_norebound);
		    } else {
			normalFastAnim = new ZoomAnimator(GlobalApplication.getApplication(),
					R.anim.app_tv_fun_zoom_out_fast_normal,
					R.anim.app_tv_fun_zoom_in_fast_normal);
		    }
		}
		normalFastAnim.animate(view, focus);
	}

	public static void zoomLarge(View view, boolean focus) {
		if (largeAnim == null) {
			// Backs SCALE_TYPE_LARGE; unlike the normal pairs, this pair is the same whether or
			// not the build is customized.
			largeAnim = new ZoomAnimator(GlobalApplication.getApplication(),
					R.anim.tv_fun_zoom_out_large, R.anim.tv_fun_zoom_in_large);
		}
		largeAnim.animate(view, focus);
	}

	public static void zoomSmall(View view, boolean focus) {
		if (smallAnim == null) {
			smallAnim = new ZoomAnimator(GlobalApplication.getApplication(),
					R.anim.tv_fun_zoom_out_small, R.anim.tv_fun_zoom_in_small);
		}
		smallAnim.animate(view, focus);
	}

	/** 播放列表 */
	public static void zoomPlaylist(View view, boolean focus) {
		// Backs SCALE_TYPE_PLAYLIST in TvRelativeLayout.
		if (playlistAnim == null) {
			playlistAnim = new ZoomAnimator(GlobalApplication.getApplication(),
					R.anim.videoplaylist_out_small, R.anim.videoplaylist_in_small);
		}
		playlistAnim.animate(view, focus);
	}

	/** 竖屏视频 */
	public static void zoomVertical(View view, boolean focus) {
		if (verticalAnim == null) {
			verticalAnim = new ZoomAnimator(GlobalApplication.getApplication(),
					R.anim.vertical_player_out, R.anim.vertical_player_in);
		}
		verticalAnim.animate(view, focus);
	}
	
	
	/** 竖屏视频, 使用独立的动画实例 */
	public static void zoomVerticalSpecial(View view, boolean focus) {
		// Uses its own verticalSpecialAnim, separate from zoomVertical.
		if (verticalSpecialAnim == null) {
			verticalSpecialAnim = new ZoomAnimator(GlobalApplication.getApplication(),
					R.anim.vertical_player_special_out, R.anim.vertical_player_special_in);
		}
		verticalSpecialAnim.animate(view, focus);
	}

    public static void zoomMultiLayerNormal(View view, boolean focus) {
        // Kept apart from normalAnim so multi-layer cards use their own animation resources and
        // animator state; backs SCALE_TYPE_NORMAL_MULTILAYER.
        if (multiLayerNormalAnim == null) {
            multiLayerNormalAnim = new ZoomAnimator(GlobalApplication.getApplication(),
                    R.anim.multi_layer_image_zoom_out_normal,
                    R.anim.multi_layer_image_zoom_in_normal);
        }
        multiLayerNormalAnim.animate(view, focus);
    }

    /**
     * No SCALE_TYPE constant maps here, so callers must invoke this method directly.
     */
    public static void zoomMultiLayerLarge(View view, boolean focus) {
        if (multiLayerLargeAnim == null) {
            multiLayerLargeAnim = new ZoomAnimator(GlobalApplication.getApplication(),
                    R.anim.multi_layer_image_zoom_out_large,
                    R.anim.multi_layer_image_zoom_in_large);
        }
        multiLayerLargeAnim.animate(view, focus);
    }

	public static void shakeOnKey(View view, KeyEvent event) {
	    // In customized builds the call returns without creating or playing anything.
	    if(!CustomizeConfig.isCustomized()) {
    		if (shakeAnim == null) {
    			// shakeOnKey and shake create and share the same ShakeAnimator, whichever is
    			// called first.
    			shakeAnim = new ShakeAnimator(GlobalApplication.getApplication(), R.anim.shakex,
    					R.anim.shakey);
    		}
    		shakeAnim.shakeOnKey(view, event);
	    }
	}

	public static void shake(View view) {
	    if(!CustomizeConfig.isCustomized()) {
    		if (shakeAnim == null) {
    			shakeAnim = new ShakeAnimator(GlobalApplication.getApplication(), R.anim.shakex,
    					R.anim.shakey);
    		}
    		shakeAnim.shake(view);
	    }
	}

	/** 3:1锚点 */
	public static void zoomAnchor(View view, boolean focus) {
		// Backs SCALE_TYPE_31ANCHOR in TvRelativeLayout.
		if (anchorAnim == null) {
			anchorAnim = new ZoomAnimator(GlobalApplication.getApplication(),
				R.anim.anchor_zoom_out_large, R.anim.anchor_zoom_in_large);
		}
		anchorAnim.animate(view, focus);
	}
}
