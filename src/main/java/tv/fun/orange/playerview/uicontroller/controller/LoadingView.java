/*
 * Draws an indeterminate loading bar: a short gradient segment slides repeatedly across a
 * background track while fading in and out. The view inflates itself hidden on construction.
 * startAni makes it visible and posts the animator setup to the UI queue. stopAni hides it and
 * cancels both animators, and changeBgWidth resizes the track and restarts so the travel distance
 * matches the new width. isAniStart blocks duplicate starts, and detaching from the window cancels
 * everything.
 */
package tv.fun.orange.playerview.uicontroller.controller;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import tv.fun.orange.commonres.widget.LinearGradientView;
import tv.fun.orange.playerview.R;
import tv.fun.orange.playerview.uicontroller.util.BezierInterpolator;

public class LoadingView extends LinearLayout {

    private LinearGradientView mFront;
    private LinearGradientView mBg;

    private ValueAnimator mAlphaAni;
    private ObjectAnimator mTranslationAni;
    private Interpolator mInterpolator;
    /**
     * True from when the posted start runnable runs until stopAni or detach; two startAni calls
     * made before that runnable runs each post one, and the create methods cancel the earlier
     * animators.
     */
    private boolean isAniStart = false;

    /**
     * Pixel widths of the track and the moving segment; the segment travels bgLength -
     * frontLength, e.g. 558 - 60 = 498 px.
     */
    private int mBgLenth;

    private int mFrontLenth;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Cancelling on detach stops the infinite animators from running against a view that is no
        // longer on screen.
        if (mAlphaAni != null) {
            cancelAni(mAlphaAni);
            mAlphaAni = null;
        }
        if (mTranslationAni != null) {
            cancelAni(mTranslationAni);
            mTranslationAni = null;
        }
        isAniStart = false;
    }

    private void initView() {
        LayoutInflater layoutInflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.loading_view_layout, this);

        mFront = (LinearGradientView)findViewById(R.id.loading_ani_view_front);
        // Begin, mid, begin colours make the segment symmetric, brightest in its middle and
        // matching at both ends.
        mFront.setColors(getResources().getColor(R.color.loading_front_begin_color),
                         getResources().getColor(R.color.loading_front_mid_color),
                getResources().getColor(R.color.loading_front_begin_color));

        mBg = (LinearGradientView)findViewById(R.id.loading_ani_view_bg);

        // The control points (0.42, 0, 0.58, 1) are the standard ease-in-out cubic Bezier curve.
        mInterpolator = createInterpolator(0.42f, 0.0f, 0.58f, 1.0f);

        mFrontLenth = getResources().getDimensionPixelSize(R.dimen.dimen_60px);
        mBgLenth = getResources().getDimensionPixelSize(R.dimen.dimen_558px);

        // Hidden until startAni is called.
        setVisibility(View.GONE);
    }

    /**
     * w is in pixels; stopping first drops the translation built for the old width, and the
     * restart builds one for the new width.
     */
    public void changeBgWidth(int w) {
        stopAni ();
        mBgLenth = w;
        // The cast assumes mBg sits in a RelativeLayout in the inflated layout; any other parent
        // type throws ClassCastException.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)mBg.getLayoutParams();
        lp.width  = mBgLenth;
        mBg.setLayoutParams(lp);
        startAni ();
    }

    public static Interpolator createInterpolator(float controlX1, float controlY1, float controlX2, float controlY2) {
        // PathInterpolator exists from API 21; older devices use BezierInterpolator with the same
        // control points.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return new PathInterpolator(controlX1, controlY1, controlX2, controlY2);
        }
        return new BezierInterpolator(controlX1, controlY1, controlX2, controlY2);
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void stopAni () {
        // Works when nothing is running, because cancelAni ignores null.
        setVisibility(View.GONE);
        cancelAni(mTranslationAni);
        mTranslationAni = null;
        cancelAni(mAlphaAni);
        mAlphaAni = null;
        isAniStart = false;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void startAni() {
        setVisibility(View.VISIBLE);
        // While already running, a repeat call only re-shows the view.
        if (isAniStart) return;
        // Posting defers the start to a later UI message; the visibility check inside drops it if
        // stopAni ran in between.
        post(new Runnable() {
            @Override
            public void run() {
                if (getVisibility() != View.VISIBLE) return;
                isAniStart = true;
                createTranslationAni();
                createAlphaAni();
                mTranslationAni.start();
                mAlphaAni.start();
            }
        });
    }

    /**
     * Walks up the parents to the nearest PlayerLoadingLayout and reports whether it is shown;
     * returns false if none is found or a parent is not a ViewGroup.
     */
    private boolean isShowLoadingView() {
        ViewGroup viewGroup = this;
        while (viewGroup.getParent() != null) {
            if (viewGroup instanceof PlayerLoadingLayout) {
                return isViewShown((View) viewGroup);
            }
            if (viewGroup.getParent() instanceof ViewGroup) {
                viewGroup = (ViewGroup) viewGroup.getParent();
            } else {
                return false;
            }
        }
        return false;
    }

    private boolean isViewShown(View v) {
        return v != null && v.isShown();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void createTranslationAni() {
        if(mTranslationAni != null) {
            mTranslationAni.cancel();
            mTranslationAni = null;
        }
        // Moves from 0 to bgLength - frontLength so the segment's right edge stops at the track
        // end; RESTART jumps back to 0 every 1000 ms.
        mTranslationAni = ObjectAnimator.ofFloat(mFront, "translationX", 0, mBgLenth - mFrontLenth);
        mTranslationAni.setDuration(1000);
        mTranslationAni.setInterpolator(mInterpolator);
        mTranslationAni.setRepeatMode(ValueAnimator.RESTART);
        mTranslationAni.setRepeatCount(ValueAnimator.INFINITE);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void createAlphaAni() {
        if(mAlphaAni != null) {
            mAlphaAni.cancel();
            mAlphaAni = null;
        }
        // With 500 ms and REVERSE, alpha goes 0 to 1 by 500 ms and back to 0 by 1000 ms, so one
        // fade cycle matches one 1000 ms slide and the segment is fully opaque mid-track.
        mAlphaAni = ObjectAnimator.ofFloat(mFront, "alpha", 0.0f, 1.0f);
        mAlphaAni.setDuration(500);
        mAlphaAni.setInterpolator(mInterpolator);
        mAlphaAni.setRepeatMode(ValueAnimator.REVERSE);
        mAlphaAni.setRepeatCount(ValueAnimator.INFINITE);
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public static void cancelAni(Animator animator) {
        if(null!=animator){
            animator.cancel();
            animator.removeAllListeners();
        }
    }
}
