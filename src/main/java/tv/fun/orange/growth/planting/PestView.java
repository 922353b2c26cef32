/*
 * An ImageView showing a tree's pest as a frame animation that starts as soon as the view is
 * built. startHandAnim later swaps in the catching-hand animation, with the same duration and
 * repeat values, and passes the listener to it. The listener is told onEnd directly when no hand
 * animation can be built. stopAnim stops whichever animations exist.
 */
package tv.fun.orange.growth.planting;

import android.content.Context;
import android.widget.ImageView;

import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.anim.FrameAnimation;

/**
 * A pest on the tree. startHandAnim plays the catching animation, after which the listener's
 * onEnd is told.
 */
public class PestView extends ImageView {
    private final int duration;
    private final int repeat;
    private final FrameAnimation.OnFrameAnimListener listener;
    private FrameAnimation pestAnim;
    private FrameAnimation handAnim;

    public PestView(Context context, String treeId, int duration, int repeat, FrameAnimation.OnFrameAnimListener listener) {
        super(context);
        this.duration = duration;
        this.repeat = repeat;
        this.listener = listener;
        setScaleType(ScaleType.FIT_XY);
        // The factory may return null for this treeId, in which case the view shows no image.
        pestAnim = PlantAnimFactory.createPest(treeId, duration, -1, null);
        if (pestAnim != null) {
            setImageDrawable(pestAnim);
            pestAnim.start();
        }
    }

    public void startHandAnim(int delay) {
        // The swap runs on the main handler after delay milliseconds, so the view's drawable is
        // always changed on the main thread.
        GlobalApplication.getInstance().getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (pestAnim != null) {
                    pestAnim.stop();
                }
                handAnim = PlantAnimFactory.createPestHand(duration, repeat, listener);
                if (handAnim != null) {
                    setImageDrawable(handAnim);
                    handAnim.start();
                } else if (listener != null) {
                    listener.onEnd();
                }
            }
        }, delay);
    }

    public void stopAnim() {
        // Each animation is null-checked because the pest may have had no animation and the hand
        // may not have been built yet.
        if (pestAnim != null) {
            pestAnim.stop();
        }
        if (handAnim != null) {
            handAnim.stop();
        }
    }
}
