/*
 * An image view that pops a tip into a given parent layout, keeps its top margin within configured
 * bounds, runs an animation and removes itself after five seconds. show() attaches the view and
 * posts a HideRunnable on the application's main handler. hide() undoes each step: it drops the
 * pending runnable, cancels the animation, detaches the view and decrements a remaining-show
 * counter that starts at three. moveStep() shifts a shown tip by the step length. The bounds and
 * step length must be set before show() or moveStep() for them to take effect.
 */
package tv.fun.orange.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import tv.fun.orange.R;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.anim.Anim;
import tv.fun.orange.common.anim.AnimSpec;

public class TabTopTipImage extends AppCompatImageView {

    private boolean mIsShow = false;
    private ViewGroup mParent;
    private Anim mAnim;
    private HideRunnable mRunner;
    /**
     * Decremented by every hide() call, whether or not the tip was showing.
     */
    private int mLeftShowNum = 3;
    private int mMinTop;
    private int mMaxTop;
    private int mStepLen;

    public TabTopTipImage(Context context) {
        super(context);
    }

    public void show(ViewGroup parent, RelativeLayout.LayoutParams lp) {
        // A null parent is ignored, and so is a repeat call while the tip is shown, so the view is
        // never added to a parent twice.
        if (null != parent && !mIsShow) {
            mParent = parent;
            setImageResource(R.drawable.icon_tab_top_tip);
            setScaleType(ScaleType.FIT_XY);

            // Each bound is applied only when positive. For example, with min 100 and max 400, a
            // requested margin of 50 becomes 100 and 500 becomes 400.
            if(mMinTop > 0 ) {
                lp.topMargin = Math.max(mMinTop, lp.topMargin);
            }

            if(mMaxTop > 0 ) {
                lp.topMargin = Math.min(mMaxTop, lp.topMargin);
            }
            mParent.addView(this, lp);
            mIsShow = true;
            //动画效果
            if(null != mAnim) {
                // The previous animation is cancelled before being replaced, so two animations
                // never drive the view at once.
                mAnim.cancel();
            }
            mAnim = Anim.of(new AnimSpec()).setDuration(1000L).setValues(Float.MAX_VALUE, Float.MAX_VALUE).setRepeatCount(0).setTarget(this);
            mAnim.start();

            // hide() clears mRunner, so each show after a hide posts a fresh runnable.
            if (null == mRunner) {
                mRunner = new HideRunnable();
            }
            // Unless hide() runs first, the tip removes itself after 5000 ms.
            GlobalApplication.getInstance().getMainHandler().postDelayed(mRunner,5000);
        }

    }

    public void hide() {
        if(null != mRunner) {
            // Removing the pending callback stops an earlier timer from hiding a tip that is shown
            // again later.
            GlobalApplication.getInstance().getMainHandler().removeCallbacks(mRunner);
            mRunner = null;
        }

        if(mAnim != null) {
            mAnim.cancel();
            mAnim = null;
        }

        if(mParent != null) {
            mParent.removeView(this);
            mParent = null;
        }

        mIsShow = false;
        mLeftShowNum--;
    }

    public boolean isShow() {
        return mIsShow;
    }

    public class HideRunnable  implements  Runnable  {
        @Override
        public void run() {
            TabTopTipImage.this.hide();
        }
    }

    /**
     * Unlike show(), this clamps against both bounds even when they are zero. For example, with
     * step 50, min 100 and max 400, a margin of 380 moved forward becomes 400.
     */
    public void moveStep(boolean isForward){
        if(isShow()){
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)getLayoutParams();
            if(null != lp) {
                if(isForward) {
                    lp.topMargin = Math.min(mMaxTop, lp.topMargin + mStepLen);
                }else{
                    lp.topMargin = Math.max(mMinTop, lp.topMargin - mStepLen);
                }

                // Reassigning the params makes the view lay out again with the new margin.
                setLayoutParams(lp);
            }
        }
    }

    public void setMaxTop(int maxTop) {
        this.mMaxTop = maxTop;
    }

    public void setMinTop(int minTop) {
        this.mMinTop = minTop;
    }

    public void setStepLen(int stepLen) {
        this.mStepLen = stepLen;
    }

    public int getStepLen() {
        return this.mStepLen;
    }

    public int getLeftShowNum() {
        return mLeftShowNum;
    }
}
