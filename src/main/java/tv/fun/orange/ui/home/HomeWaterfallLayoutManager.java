/*
 * Layout manager for the home waterfall that decides how far to scroll when a focused child asks
 * to be shown. The first request while initialScrollPending is set only snaps to the top, and only
 * if the child is item 0. Later requests scroll so that the child's top meets a top anchor or its
 * bottom meets a bottom anchor.
 */
package tv.fun.orange.ui.home;

import android.content.Context;
import android.funsupport.v7.widget.RecyclerView;
import android.graphics.Rect;
import android.view.View;

import tv.fun.baseplayer.advertise.AdLoader;
import tv.fun.orange.waterfall.WaterfallLayoutManager;

public class HomeWaterfallLayoutManager extends WaterfallLayoutManager {
	/**
	 * True until the first focus request is handled; that request scrolls nothing except the snap
	 * back to the top for item 0.
	 */
	private boolean initialScrollPending = true;
	/**
	 * Extra top margin added to the top anchor only while item 0 is the first fully visible item.
	 */
	private int firstItemOffset;

	public HomeWaterfallLayoutManager(Context context, int spanCount) {
		super(context, spanCount);
	}

	public void setFirstItemOffset(int offset) {
		firstItemOffset = offset;
	}

	public void setInitialScrollPending(boolean initialScrollPending) {
		this.initialScrollPending = initialScrollPending;
	}

	@Override
	public boolean requestChildRectangleOnScreen(RecyclerView parent, View child, Rect rect,
			boolean immediate) {
		boolean isHandled = false;
		scrollDirection = 0;
		int firstVisiblePos = findFirstCompletelyVisibleItemPosition();

		if (child != null) {
			// The requested rectangle is stretched to the child's full height, so the bottom test
			// below uses the whole child.
			rect.bottom = child.getHeight();

			if (initialScrollPending) {
				try {
					if (parent.getChildAdapterPosition(child) == 0) {
						// scroll to the top of list if first item was requesting focus.
						scrollToPositionWithOffset(0, 0);
					}
				} catch(Exception e) {
					e.printStackTrace();
				}
				initialScrollPending = false;
				isHandled = true;
			} else {
				// While item 0 is fully visible and the child reaches below the bottom anchor, the
				// before-scroll listener fires, unless AdLoader.adCount is 1.
				if (firstVisiblePos == 0 && child.getBottom() > getHeight() - getPaddingBottom() - mScrollBottomOffset) {
					if (onBeforeScrollListener != null && AdLoader.adCount != 1) {
						onBeforeScrollListener.onBeforeScroll();
					}
				}

				int topOffset = (firstVisiblePos == 0) ? firstItemOffset : 0;
				int height = getHeight() - getPaddingBottom();
				int childTop = child.getTop() + rect.top - child.getScrollY();
				int childBottom = child.getBottom();
				int topAnchor = topOffset + mScrollTopPadding + parentTopOffset;
				int bottomAnchor = height - mScrollBottomOffset;

				// Favor scrolling for the top of child view.
				int scrollY0 = childTop - topAnchor;
				int scrollY1 = childBottom - bottomAnchor;
				// A negative scrollY0 means the child is above the top anchor; otherwise a
				// positive scrollY1 means it passes the bottom anchor. With height 1000, bottom
				// offset 100 and top anchor 200, a child from 300 to 1000 gives scrollY0 = 100 and
				// scrollY1 = 100, so scrollY is 100.
				int scrollY = Math.min(0, scrollY0);
				scrollY = scrollY == 0 ? Math.max(0, scrollY1) : scrollY;

				// Whether the requested child belongs to the first adapter item while abortFirstItem is set.
				boolean abortingFirstItem = false;
				if (abortFirstItem) {
					View childView = findContainingItemView(child);
					if (childView != null) {
						RecyclerView.ViewHolder viewHolder = parent.findContainingViewHolder(childView);
						if (viewHolder != null && viewHolder.getAdapterPosition() == 0) {
							abortingFirstItem = true;
						}
					}
				}

				// With nothing to scroll, the base behaviour handles the request, but only when
				// the list is not already scrolling.
				if (scrollY == 0 && !abortingFirstItem) {
					if (!isScrolling(parent)) {
						isHandled =  superRequestChildRectangleOnScreen(parent, child, rect, immediate);
					}
				} else {
					// A positive scrollY sets direction 2 and scrolls by scrollY0, so the child's
					// top lands on the top anchor. A negative one sets direction 1 and scrolls by
					// scrollY1, so its bottom lands on the bottom anchor.
					if (scrollY > 0) {
						scrollDirection = 2;
						scrollY = scrollY0;
					} else {
						scrollDirection = 1;
						scrollY = scrollY1;
					}

					if (abortingFirstItem) {
						/**
						 * Abort scrolling the first item view back into screen.
						 */
						scrollY = Integer.MIN_VALUE;
					}

					// Running scrolls are stopped first so the new scroll does not run alongside
					// an earlier one.
					parent.stopScrollersInternal();
					if (immediate) {
						parent.scrollBy(0, scrollY);
					} else {
						if (mInterpolator != null) {
							parent.smoothScrollBy(0, scrollY, mDuration, mInterpolator);
						} else {
							parent.smoothScrollBy(0, scrollY, mDuration);
						}
					}

					startItemShowReport();

					if (mOnPageScrollListener != null) {
						mOnPageScrollListener.onPageScroll(0, 0);
					}
					isHandled = true;
				}
			}
		}
		return isHandled;
	}
}
