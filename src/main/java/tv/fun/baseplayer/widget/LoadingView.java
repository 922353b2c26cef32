/*
 * A loading bar built from an inflated layout holding a background gradient and a narrower front
 * gradient. The front slides across the background and fades in and out, repeating without end.
 * startAni shows the view and posts the creation and start of both animators to the view's queue.
 * stopAni, and detaching from the window, cancel and drop both animators, and isAniStart keeps
 * startAni from adding a second pair while one is running. changeBgWidth resizes the track and
 * restarts the animation so the slide distance matches the new width.
 */
package tv.fun.baseplayer.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import tv.fun.baseplayer.R;
import tv.fun.orange.commonres.widget.LinearGradientView;

public class LoadingView extends LinearLayout {

    /**
     * Set inside the posted runnable, not in startAni. Two startAni calls before the runnable runs
     * therefore post twice, and the second run cancels and replaces the first run's animators.
     */
    private boolean isAniStart = false;
    private Interpolator mInterpolator;
    private ObjectAnimator mTranslationAni;
    private ValueAnimator mAlphaAni;

    private LinearGradientView mFront;    // 渐变移动的动画显示
    private LinearGradientView mBg;       // 背景图
    /**
     * Pixel widths. The front slides mBgLenth - mFrontLenth pixels, so a 558-pixel track with a
     * 60-pixel front moves 498 pixels.
     */
    private int mBgLenth;        // 背景图的区域
    private int mFrontLenth;     // 渐变的动画区域

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public LoadingView(Context context) {
        this(context, null);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(mAlphaAni != null){
            cancelAni(mAlphaAni);
            mAlphaAni = null;
        }
        if(mTranslationAni != null){
            cancelAni(mTranslationAni);
            mTranslationAni = null;
        }
        isAniStart = false;
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.widget_loading_view_layout, this);
        mFront = (LinearGradientView) findViewById(R.id.loading_ani_view_front);
        mFront.setColors(getResources().getColor(R.color.loading_front_begin_color),
                getResources().getColor(R.color.loading_front_mid_color),
                getResources().getColor(R.color.loading_front_begin_color));
        mBg = (LinearGradientView) findViewById(R.id.loading_ani_view_bg);
        // One ease-in-out curve is shared by both animators.
        mInterpolator = createInterpolator(0.42f, 0.0f, 0.58f, 1.0f);
        mFrontLenth = getResources().getDimensionPixelSize(R.dimen.dimen_60px);
        mBgLenth = getResources().getDimensionPixelSize(R.dimen.dimen_558px);
        // Stays hidden until startAni is called.
        setVisibility(GONE);
    }

    public void changeBgWidth(int width) {
        // The running translation captured the old end value when it was created, so it is stopped
        // and rebuilt by startAni with the new width.
        stopAni();
        mBgLenth = width;
        // The cast requires mBg's parent in the inflated layout to be a RelativeLayout, or it
        // throws ClassCastException.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mBg.getLayoutParams();
        lp.width = mBgLenth;
        mBg.setLayoutParams(lp);
        startAni();
    }

    public static Interpolator createInterpolator(float controlX1, float controlY1, float controlX2, float controlY2) {
        Interpolator interpolator;
        // PathInterpolator exists only from API 21, so older devices use the table-based
        // BezierInterpolator with the same control points.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            interpolator = new PathInterpolator(controlX1, controlY1, controlX2, controlY2);
        } else {
            interpolator = new BezierInterpolator(controlX1, controlY1, controlX2, controlY2);
        }
        return interpolator;
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void stopAni() {
        // cancelAni accepts null, so this is valid even when no animation has been created.
        setVisibility(GONE);
        cancelAni(mTranslationAni);
        mTranslationAni = null;
        cancelAni(mAlphaAni);
        mAlphaAni = null;
        isAniStart = false;
    }

    private boolean isViewShown(View view) {
        if ((view != null) && (view.isShown())) {
            return true;
        }
        return false;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void startAni() {
        setVisibility(VISIBLE);
        if (!isAniStart) {
            // Creating and starting the animators is deferred to a later turn of the view's
            // message queue rather than done inline.
            post(new Runnable() {
                @Override
                public void run() {
                    isAniStart = true;
                    createTranslationAni();
                    createAlphaAni();
                    mTranslationAni.start();
                    mAlphaAni.start();
                }
            });
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void createTranslationAni() {
        if (mTranslationAni != null) {
            mTranslationAni.cancel();
            mTranslationAni = null;
        }
        // The end value is read here, once, so width changes only take effect when the animator is
        // rebuilt.
        mTranslationAni = ObjectAnimator.ofFloat(mFront, "translationX", new float[]{0F, mBgLenth - mFrontLenth});
        mTranslationAni.setDuration(1000);
        mTranslationAni.setInterpolator(mInterpolator);
        // Each one-second pass jumps back to the start rather than sliding back.
        mTranslationAni.setRepeatMode(ValueAnimator.RESTART);
        mTranslationAni.setRepeatCount(ValueAnimator.INFINITE);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void createAlphaAni() {
        if (mAlphaAni != null) {
            mAlphaAni.cancel();
            mAlphaAni = null;
        }
        mAlphaAni = ObjectAnimator.ofFloat(mFront, "alpha", new float[]{0.0f, 1.0f});
        // With REVERSE, a 500 ms fade in followed by a 500 ms fade out spans one 1000 ms slide.
        mAlphaAni.setDuration(500);
        mAlphaAni.setInterpolator(mInterpolator);
        mAlphaAni.setRepeatMode(ValueAnimator.REVERSE);
        mAlphaAni.setRepeatCount(ValueAnimator.INFINITE);
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public static void cancelAni(Animator animator) {
        if (animator != null) {
            animator.cancel();
            // cancel delivers its callbacks before the listeners are removed, so an animator
            // passed here keeps no listeners afterwards.
            animator.removeAllListeners();
        }
    }
}
