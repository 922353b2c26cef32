/*
 * Vertical grid layout manager for the waterfall list that scrolls the list itself when focus
 * moves. When a focused child sits above the top limit or runs past the bottom edge, it computes a
 * pixel offset and scrolls the parent RecyclerView, smoothly by default. Every such scroll
 * restarts a delayed report on the application's main handler, which passes the first and last
 * fully visible adapter positions to an item-show listener. Scroll padding and offsets arrive
 * through setters and are read at scroll time. isCanScrollToTop combines the bound RecyclerViewExt
 * with the current scrollDirection.
 */
package tv.fun.orange.waterfall;

import android.content.Context;
import android.funsupport.v7.widget.RecyclerView;
import android.funsupport.v7.widget.VerticalGridLayoutManager;
import android.graphics.Rect;
import android.os.Build;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.imageloader.ImageLoader;
import tv.fun.orange.commonres.widget.recyclerview.IGridLayoutManager;
import tv.fun.orange.commonres.widget.recyclerview.RecyclerViewExt;

/**
 * WaterfallLayoutManager
 * 对总体数据进行layout
 */
public class WaterfallLayoutManager extends VerticalGridLayoutManager implements IGridLayoutManager {
    private static final String TAG = "WaterfallLayoutManager";

    /**
     * delay before reporting item visibility
     */
    private static final int DEFAULT_SHOW_DURATION = 1500;

    public interface OnItemShowListener {
        void itemShowPosition(int firstVisiblePosition, int lastVisiblePosition);
    }

    public interface OnScrollToTopListener {
        void scrolledToTop();
    }

    public interface OnBeforeScrollListener {
        void onBeforeScroll();
    }

    /**
     * Layout scroll parameters
     */
    public static final int SCROLL_DIRECTION_UP = 1;
    public static final int SCROLL_DIRECTION_DOWN = 2;

    /**
     * Milliseconds used for smooth scrolls until setAnimationDuration changes mDuration; it also
     * caps the duration while image loading is resuming.
     */
    public static final int DEFAULT_ANIMATION_DURATION = 100;

    protected int mScrollTopPadding;
    protected int mScrollTopOffset;
    protected int mScrollBottomOffset;

    protected boolean abortFirstItem = false;

    protected OnItemShowListener mOnItemShowListener;
    protected IGridLayoutManager.OnPageScrollListener mOnPageScrollListener;
    protected IGridLayoutManager.OnBottomOut mOnBottomOutListener;

    /**
     * Non-null by default, so requestChildRectangleOnScreen takes the interpolated smooth-scroll
     * path unless this is set to null.
     */
    protected Interpolator mInterpolator = new DecelerateInterpolator();
    protected int mDuration = DEFAULT_ANIMATION_DURATION;

    /**
     * Scratch buffer overwritten by every getTopOnScreen and getBottomOnScreen call.
     */
    private int[] mLocation = new int[2];
    private Runnable mShowItemRunnable;
    public String tabType;
    public volatile int parentTopOffset;
    public int scrollDirection = 0;// 0:初始值。 1：向上滚动。 2：向下滚动

    public OnBeforeScrollListener onBeforeScrollListener;
    private RecyclerViewExt recyclerViewExt;


    public void setOnItemShowListener(OnItemShowListener listener) {
        mOnItemShowListener = listener;
    }

    public void startItemShowReport() {
        if (null == mShowItemRunnable) {
            mShowItemRunnable = new ItemShowReporter();
        }

        // Removing the pending runnable before posting collapses repeated calls within 1500 ms
        // into one report, fired 1500 ms after the last call.
        GlobalApplication.getInstance().getMainHandler().removeCallbacks(mShowItemRunnable);
        GlobalApplication.getInstance().getMainHandler().postDelayed(mShowItemRunnable, DEFAULT_SHOW_DURATION);
    }

    public void stopItemShowReport() {
        if (null != mShowItemRunnable) {
            GlobalApplication.getInstance().getMainHandler().removeCallbacks(mShowItemRunnable);
        }
    }


    public WaterfallLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    // first visible item
    public int findFirstVisiblePosition() {
        // Scans child indices from 0 upward and skips children that are only partly on screen; -1
        // means no child fits fully.
        View view = findOneVisibleChild(0, getChildCount());
        return null == view ? -1 : getPosition(view);
    }

    // last visible item
    private int findLastVisiblePosition() {
        // Same check, scanning from the last child index down to 0.
        View view = findOneVisibleChild(getChildCount() - 1, -1);
        return null == view ? -1 : getPosition(view);
    }

    /**
     * Returns the first visible child view in the range (fromIndex, toIndex), toIndex is exclusive.
     */
    View findOneVisibleChild(int fromIndex, int toIndex) {
        final int recyclerViewHeight = getHeight();
        int recyclerViewTop = getRecyclerView() == null ? 0 : getRecyclerView().getTop();
        // The sign of the step lets one loop serve both directions: from 0 up to the count for the
        // first match, or from count-1 down to -1 for the last.
        final int next = toIndex > fromIndex ? 1 : -1;
        for (int i = fromIndex; i != toIndex; i += next) {
            final View child = getChildAt(i);
            final int childViewStart = getTopOnScreen(child);
            // Only the bottom is shifted by the RecyclerView's own top before it is compared with
            // the list height; the top is used as is. Example: height 1000, list top 80 and a
            // child bottom of 1050 gives 970, which passes.
            final int childViewEnd = getBottomOnScreen(child) - recyclerViewTop;

            final int boundsStart = 0; // absolutely
            final int boundsEnd = recyclerViewHeight - 0; // absolutely
            if (childViewStart >= boundsStart && childViewEnd <= boundsEnd) {
                return child;
            }
        }

        return null;
    }

    @Override
    public void setOnPageScrollListener(IGridLayoutManager.OnPageScrollListener listener) {
        mOnPageScrollListener = listener;
    }

    @Override
    public void setOnBottomOutListener(IGridLayoutManager.OnBottomOut listener) {
        super.setOnBottomOutListener(listener);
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

    /**
     * Takes the smaller of the child's on-screen y and its layout top, so the child counts as high
     * as either measure places it.
     */
    protected int getTopOnScreen(View view) {
        view.getLocationOnScreen(mLocation);
        return Math.min(mLocation[1], view.getTop());
    }

    /**
     * Takes the larger of the on-screen bottom and the layout bottom, so the lower of the two
     * edges is used.
     */
    protected int getBottomOnScreen(View view) {
        view.getLocationOnScreen(mLocation);
        return Math.max(mLocation[1] + view.getHeight(), view.getBottom());
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }

    public int getScrollBottomOffsetByItemViewType(int viewType) {
        return mScrollBottomOffset ;
    }

    @Override
    public boolean requestChildRectangleOnScreen(final RecyclerView parent, View child, final Rect rect, boolean immediate) {
        int top = child.getTop();
        int bottom = child.getBottom();
        int parentHeight = getHeight();


        // The larger of the configured top padding and the view's own padding is the highest point
        // a focused child may reach without scrolling.
        int scrollTopPadding = Math.max(mScrollTopPadding, getPaddingTop());


        // Scrolls when the child's top is above that limit or its on-screen bottom passes the list
        // height; otherwise the focus rectangle is left to the checks below.
        if (top < scrollTopPadding || getBottomOnScreen(child) > (parentHeight)) {
            int offset;
            if (top < scrollTopPadding) {
                // Upward case: the offset puts the child's bottom at the height minus bottom
                // padding, bottom offset and decoration. Example: bottom 300, height 1080, bottom
                // offset 100 and the rest 0 gives -680, which moves the bottom to 980.
                offset = bottom - parentHeight + getPaddingBottom() + getScrollBottomOffsetByItemViewType(getItemViewType(child)) + getBottomDecorationHeight(child);
            } else {
                // Downward case: the offset puts the child's top at the top padding plus
                // mScrollTopOffset. Example: top 900, padding 40 and offset 60 gives 800, which
                // leaves the top at 100.
                offset = top - getPaddingTop() - mScrollTopOffset;
            }

            // Any scroll already running is stopped before this one starts.
            parent.stopScrollersInternal();

            if (mInterpolator != null) {
                parent.smoothScrollBy(0, offset, mDuration, mInterpolator);
            } else if (immediate) {
                parent.scrollBy(0, offset);
            } else {
                // While image loading is being resumed, the duration is capped at 100 ms.
                if (ImageLoader.isResumeRequested()) {
                    parent.smoothScrollBy(0, offset, Math.min(DEFAULT_ANIMATION_DURATION, mDuration));
                } else {
                    parent.smoothScrollBy(0, offset, mDuration);
                }
            }


            startItemShowReport();
            if (null != mOnPageScrollListener) {
                mOnPageScrollListener.onPageScroll(0, 0);
            }
            // Returning true reports the request as handled, so the superclass scroll logic does
            // not run.
            return true;
        } else if (isScrolling(parent)) {
            // While the parent is still scrolling, the request is declined instead of starting a
            // second scroll.
            return false;
        } else {
            return super.requestChildRectangleOnScreen(parent, child, rect, immediate);
        }
    }

    //标记只能调用父类的 requestChildRectangleOnScreen 的函数
    public boolean superRequestChildRectangleOnScreen(RecyclerView recyclerView, View focused, Rect focusRect, boolean immediate) {
        return super.requestChildRectangleOnScreen(recyclerView, focused, focusRect, immediate);
    }

    @Override
    public void onRestoreInstanceState(Parcelable parcelable) {
        // Saved state is ignored.
    }


    /**
     * Reads the positions when it runs, not when it was posted, and sends no report if either
     * lookup found no fully visible child.
     */
    private class ItemShowReporter implements Runnable {
        @Override
        public void run() {
            if (null != mOnItemShowListener) {
                int first = findFirstVisiblePosition();
                int last = findLastVisiblePosition();
                if (first >= 0 && last >= 0) {
                    mOnItemShowListener.itemShowPosition(first, last);
                }
            }
        }
    }

    public void setTabType(String type) {
        tabType = type;
    }

    public void setOnBeforeScrollListener(OnBeforeScrollListener listener) {
        onBeforeScrollListener = listener;
    }

    public void setParentTopOffset(int offset) {
        parentTopOffset = offset;
    }

    public void bindRecyclerViewExt(RecyclerViewExt ext) {
        recyclerViewExt = ext;
    }

    /**
     * Returns true only while scrolling up with a bound RecyclerViewExt. In that case it is true
     * either when the list cannot scroll further up or when the focused item's bottom, shifted by
     * the scrolled distance, still fits above the bottom limit.
     */
    public boolean isCanScrollToTop() {
        if (null == recyclerViewExt) {
            return false;
        }
        if (scrollDirection == SCROLL_DIRECTION_UP) {//只在向上时判断
            if (Build.VERSION.SDK_INT >= 14) {
                if (!recyclerViewExt.canScrollVertically(-1)) {//调用 api14 以上的方法
                    return true;
                }
            }

            View focusItem = recyclerViewExt.findFocus();
            Log.e(TAG,"====isCanScrollToTop==1" +focusItem);
            if (null != focusItem) {
                RecyclerView.ViewHolder vh = recyclerViewExt.findContainingViewHolder(focusItem);
                if (null != vh) {
                    View v = vh.itemView;
                    Log.e(TAG,"====isCanScrollToTop==2" +v);
                    int topToViewTopDistance = recyclerViewExt.getScrolledY();
                    // 可见区域底部：高度 - 下方padding - 底部偏移
                    int windowHeight = getHeight() - getPaddingBottom() - mScrollBottomOffset;
                    // Example: height 1080, bottom padding 0 and bottom offset 100 give a limit of
                    // 980. A focused item with bottom 500 and scrolled Y 300 totals 800 and
                    // passes, while scrolled Y 600 totals 1100 and returns false.
                    if (null == v || v.getBottom() + topToViewTopDistance > windowHeight) {
                        return false;
                    }
                }
            }
            // No focused view, or a focus outside any view holder, also counts as able to scroll
            // to the top.
            return true;

        } else {
            return false;
        }
    }


    public void setAbortFirstItem(boolean abort) {
        this.abortFirstItem = abort;
    }
}
