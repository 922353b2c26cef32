package tv.fun.orange.commonres.widget;

import android.funsupport.v7.widget.RecyclerView;

/**
 * Scroll listener of the app's lists: images stop loading while a list flings and load again
 * once it settles. Subclasses that override onScrollStateChanged call super to keep that.
 */
public abstract class ScrollStateListener extends RecyclerView.OnScrollListener {
    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            tv.fun.orange.common.imageloader.ImageLoader.resetLoading();
        }
    }
}
