/*
 * Shows a guide image by adding itself to a given parent and runs a one-second animation on
 * itself. It counts in preferences how many times it has been shown and removes itself after five
 * seconds. show and hide keep the parent, the animation and the pending hide runnable in fields so
 * that hide can undo each of them.
 */
package tv.fun.orange.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.view.ViewGroup;

import tv.fun.orange.R;
import tv.fun.orange.common.anim.Anim;
import tv.fun.orange.common.anim.AnimSpec;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.prefs.PrefsHelper;

/**
 * 操作引导提示图
 *
 */
public class TabManagerTipImage extends AppCompatImageView {
    private ViewGroup mParent;
    private boolean mIsShow = false;

    private Anim mAnim;

    public TabManagerTipImage(Context context) {
        super(context);
    }

    public void show(ViewGroup parent, ViewGroup.LayoutParams lp) {
        // A null parent or an image that is already shown makes the call a no-op, so the view is
        // added to at most one parent at a time.
        if (parent == null || mIsShow) {
            return;
        }
        mParent = parent;
        setImageResource(R.drawable.icon_desktop_manager_tip);
        setScaleType(ScaleType.FIT_XY);
        mParent.addView(this, lp);
        mIsShow = true;

        //增加动画
        if (null != mAnim) {
            mAnim.cancel();
        }
        mAnim = Anim.create(new AnimSpec()).setDuration(1000L).
                setRange(Float.MAX_VALUE, Float.MAX_VALUE).setRepeatCount(0).setTarget(TabManagerTipImage.this);
        mAnim.start();
        //收集使用次数
        int usedTime = PrefsHelper.getInstance().getInt("key_desktop_manager_change", 0);
        // Over the first three calls the stored count goes 0, 1, 2, 3, and after that it stays at
        // 3.
        if (3 > usedTime) {
            PrefsHelper.getInstance().putInt("key_desktop_manager_change", ++usedTime);
        }

        //5秒后消失
        mTipRunnable = new TipRunnable();
        GlobalApplication.getInstance().getMainHandler().postDelayed(mTipRunnable, 5000);
    }

    public void hide() {
        if (null != mAnim) {
            mAnim.cancel();
            mAnim = null;
        }
        if (mParent != null) {
            mParent.removeView(this);
            mParent = null;

        }
        // Without this, the runnable from an earlier show could remove the image of a later show
        // before that show's five seconds are up.
        GlobalApplication.getInstance().getMainHandler().removeCallbacks(mTipRunnable);
        mIsShow = false;
    }

    public boolean isShow() {
        return mIsShow;
    }

    private TipRunnable mTipRunnable;

    public class TipRunnable implements Runnable {
        @Override
        public void run() {
            hide();
        }
    }
}
