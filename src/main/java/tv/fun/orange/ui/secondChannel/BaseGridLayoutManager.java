package tv.fun.orange.ui.secondChannel;

import android.content.Context;
import android.funsupport.v7.widget.GridLayoutManager;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import tv.fun.orange.commonres.widget.recyclerview.IGridLayoutManager;

/**
 * Common part of the paged grid layout managers: the scroll offsets a focused item is kept
 * within, the smooth-scroll duration and interpolator, and the page-scroll and bottom-out
 * listeners.
 */
public class BaseGridLayoutManager extends GridLayoutManager implements IGridLayoutManager {
    public static final int DEFAULT_ANIMATION_DURATION = 100;

    protected int mScrollTopPadding;
    protected int mScrollTopOffset;
    protected int mScrollBottomOffset;
    protected IGridLayoutManager.OnPageScrollListener mOnPageScrollListener;
    protected IGridLayoutManager.OnBottomOut mOnBottomOutListener;
    protected Interpolator mInterpolator = new DecelerateInterpolator();
    protected int mDuration = DEFAULT_ANIMATION_DURATION;

    private final int[] mLocation = new int[2];

    public BaseGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public void setOnPageScrollListener(IGridLayoutManager.OnPageScrollListener listener) {
        mOnPageScrollListener = listener;
    }

    @Override
    public void setOnBottomOutListener(IGridLayoutManager.OnBottomOut listener) {
        mOnBottomOutListener = listener;
    }

    @Override
    public void setScrollTopPadding(int padding) {
        mScrollTopPadding = padding;
    }

    @Override
    public void setScrollTopOffset(int offset) {
        mScrollTopOffset = offset;
    }

    @Override
    public void setScrollBottomOffset(int offset) {
        mScrollBottomOffset = offset;
    }

    public void setAnimationDuration(int duration) {
        mDuration = duration;
    }

    public void setAnimationInterpolator(Interpolator interpolator) {
        mInterpolator = interpolator;
    }

    /** The lower edge of the view: the larger of its bottom on screen and its bottom in the parent. */
    protected int getBottomOnScreen(View view) {
        view.getLocationOnScreen(mLocation);
        return Math.max(mLocation[1] + view.getHeight(), view.getBottom());
    }
}
