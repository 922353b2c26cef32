/*
 * Wraps one looping scale-up animation around a RelativeLayout and ties it to the layout's
 * visibility. startAnim posts the start 100 ms later, and only while the layout is visible. Hiding
 * the layout through setAnimVisibility, or calling stopAnim, stops the animation and drops a
 * pending start. release frees the animation and forgets the layout, after which the other calls
 * do nothing.
 */
package tv.fun.orange.growth.planting;

import android.view.View;
import android.widget.RelativeLayout;

import tv.fun.orange.common.anim.Anim;
import tv.fun.orange.growth.anim.ScaleUp;

public class LayoutAnimHelper {
    private RelativeLayout layout;
    private Anim anim;

    public LayoutAnimHelper(RelativeLayout layout) {
        this.layout = layout;
        anim = PlantAnimFactory.createAnim(this.layout, new ScaleUp(), 1000L, -1, Float.MAX_VALUE, Float.MAX_VALUE, null);
        anim.setRepeatMode(2);
    }

    public void setAnimVisibility(int visibility) {
        if (null != layout) {
            layout.setVisibility(visibility);
            if (visibility != View.VISIBLE) {
                stopAnim();
            }
        }
    }

    public void startAnim() {
        if (null != this.anim && null != layout && layout.getVisibility() == View.VISIBLE) {
            layout.postDelayed(startTask, 100);
        }
    }

    /**
     * Posted by startAnim; it reads the anim field when it runs, not when it was posted.
     */
    private final Runnable startTask = new Runnable() {
        @Override
        public void run() {
            // 延迟期间可能已被释放
            if (null != anim) {
                anim.start();
            }
        }
    };

    public void stopAnim() {
        if (null != anim) {
            anim.stop();
        }

        if (null != layout) {
            // A start still waiting out its 100 ms delay is dropped as well.
            layout.removeCallbacks(startTask);
            layout.clearAnimation();
        }
    }

    public void release() {
        if (null != anim) {
            anim.release();
            anim = null;
        }

        if (null != layout) {
            layout = null;
        }
    }
}
