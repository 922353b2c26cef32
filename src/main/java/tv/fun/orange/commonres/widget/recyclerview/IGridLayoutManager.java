package tv.fun.orange.commonres.widget.recyclerview;

import android.view.View;

/**
 * Settings and callbacks shared by the app's grid and waterfall layout managers: scroll offsets
 * used when a focused item is brought on screen, a page-scroll callback, and a callback for when
 * focus tries to move past the last laid-out item.
 */
public interface IGridLayoutManager {

    /** Told when the list has scrolled, with the page before and after the scroll. */
    interface OnPageScrollListener {
        void onPageScroll(int lastPageIndex, int currentPageIndex);
    }

    /** Told when focus tries to leave the end of the list; itemCount is the adapter's count. */
    interface OnBottomOut {
        void onBottomOut(View focused, int itemCount);
    }

    void setOnPageScrollListener(OnPageScrollListener listener);

    void setOnBottomOutListener(OnBottomOut listener);

    void setScrollTopPadding(int padding);

    void setScrollTopOffset(int offset);

    void setScrollBottomOffset(int offset);
}
