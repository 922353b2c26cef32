/*
 * Plays one of three frame animations (watering, manure, upgrade) for a tree inside a single
 * ImageView centred in this layout. updateView asks PlantAnimFactory for the animation matching
 * viewType, each at its own fixed pixel size, and sets it as the image drawable. startAnim starts
 * it on the main handler after a delay, or reports the end at once when there is nothing to play;
 * stopAnim stops it.
 */
package tv.fun.orange.growth.planting;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.anim.FrameAnimation;
import tv.fun.orange.growth.R;

/**
 * 帧动画
 */
public class FrameAnimView extends RelativeLayout {
    public static final int WATERING = 1;
    public static final int MANURE = 2;
    public static final int UPGRADE = 3;
    private FrameAnimation.OnFrameAnimListener mListener;
    private ImageView mImage;
    private FrameAnimation mAnim;

    public FrameAnimView(Context context, String treeId, int viewType, final int duration, final int repeat, final FrameAnimation.OnFrameAnimListener listener) {
        super(context);
        updateView(context, treeId, viewType, duration, repeat, listener);
    }

    public void updateView(Context cxt, String treeId, int viewType, final int duration, final int repeat, final FrameAnimation.OnFrameAnimListener listener) {
        // For an unknown viewType the sizes stay 0 and mAnim is not reassigned, so it keeps the
        // previous animation, or null on the first call.
        int viewWidth = 0;
        int viewHeight = 0;
        // Children are not clipped to their bounds.
        setClipChildren(false);
        if (viewType == WATERING) {
            viewWidth = GlobalApplication.getDimensionPixelSize(R.dimen.dimen_256px);
            viewHeight = GlobalApplication.getDimensionPixelSize(R.dimen.dimen_168px);
            mAnim = PlantAnimFactory.createWatering(treeId, duration, repeat, viewWidth, viewHeight, listener);
        } else if (viewType == MANURE) {
            viewWidth = GlobalApplication.getDimensionPixelSize(R.dimen.dimen_159px);
            viewHeight = GlobalApplication.getDimensionPixelSize(R.dimen.dimen_156px);
            mAnim = PlantAnimFactory.createManure(treeId, duration, repeat, viewWidth, viewHeight,  listener);
        } else if (viewType == UPGRADE) {
            viewWidth = GlobalApplication.getDimensionPixelSize(R.dimen.dimen_876px);
            viewHeight = GlobalApplication.getDimensionPixelSize(R.dimen.dimen_838px);
            mAnim = PlantAnimFactory.createUpgrade(treeId, duration, repeat, viewWidth, viewHeight, listener);
        }
        mListener = listener;
        // The ImageView is made once, so later calls reuse it with the size chosen on the first
        // call, even when viewType changes.
        if (mImage == null) {
            mImage = new ImageView(cxt);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(viewWidth, viewHeight);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            mImage.setScaleType(ImageView.ScaleType.FIT_XY);
            addView(mImage, params);
        }
        mImage.setImageDrawable(mAnim);
    }

    public void startAnim(int delayTime) {
        if (mImage != null && mAnim != null) {
            // delayTime is in milliseconds; the start runs on the main thread.
            GlobalApplication.getInstance().getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mAnim.start();
                }
            }, delayTime);
        } else {
            // With no animation to play, the listener gets onEnd at once, so a caller waiting on
            // it still goes on.
            if (mListener != null) {
                mListener.onEnd();
            }
        }
    }

    public void stopAnim() {
        if (mImage != null && mAnim != null) {
            mAnim.stop();
        }
    }
}
