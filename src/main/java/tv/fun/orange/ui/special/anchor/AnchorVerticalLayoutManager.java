/*
 * Lays out the anchor list and keeps the focused child centred with smooth scrolls, adding a
 * horizontal correction for items whose is_vertical is not 1 and whose width equals itemWidth.
 * scrollToItem moves between two positions using offsets derived from itemWidth, itemSpacing and
 * containerWidth, so those setters and setAnchorList must be called first. onInterceptFocusSearch
 * resolves left and right moves across the whole RecyclerView and treats an upward move from the
 * first item specially.
 */
package tv.fun.orange.ui.special.anchor;

import android.content.Context;
import android.funsupport.v7.widget.RecyclerView;
import android.graphics.Rect;
import android.util.Log;
import android.view.FocusFinder;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import tv.fun.orange.commonres.widget.TvLinearLayoutManager;
import tv.fun.orange.media.bean.MediaExtend;

/**
 * 竖向布局
 */

public class AnchorVerticalLayoutManager extends TvLinearLayoutManager {

    private int itemWidth;

    private int containerWidth;

    private int itemSpacing;

    private List<MediaExtend> anchorList;

    public void setItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
    }

    public void setContainerWidth(int containerWidth) {
        this.containerWidth = containerWidth;
    }

    public void setItemSpacing(int itemSpacing) {
        this.itemSpacing = itemSpacing;
    }

    public void setAnchorList(List<MediaExtend> anchorList) {
        this.anchorList = anchorList;
    }

    public AnchorVerticalLayoutManager(Context context, int direction, boolean undefinesize) {
        super(context, direction, undefinesize);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
    }

    @Override
    public View onInterceptFocusSearch(View focused, int direction) {
        // The view at position 0 is null when that item is not laid out, and then the upward check
        // does not apply.
        ViewGroup target = (ViewGroup) findViewByPosition(0);
        View nextFocusView = null;
        if (direction == View.FOCUS_LEFT || direction == View.FOCUS_RIGHT) {
            nextFocusView = FocusFinder.getInstance().findNextFocus(getRecyclerView(), focused, direction);
        }

        // Left or right uses FocusFinder's result when it finds one; an upward move while the
        // first item holds focus returns null; otherwise the current view is returned.
        if (nextFocusView != null) {
            focused = nextFocusView;
        } else if (target != null && target.hasFocus() && direction == View.FOCUS_UP) {
            //首项持有焦点时拦截向上的焦点查找
            focused = null;
        }
        return focused;
    }

    @Override
    public boolean requestChildRectangleOnScreen(RecyclerView parent, View child, Rect rect, boolean immediate) {
        int position = parent.getChildLayoutPosition(child);
        int oddCorrectionValue = 0;
        // Example: containerWidth 1600 and itemWidth 400 give 800 − 200 = 600 extra pixels; it is
        // used only in the horizontal branch.
        if (anchorList != null && anchorList.get(position).getIs_vertical() != 1 && child.getWidth() == itemWidth) {
            oddCorrectionValue = containerWidth / 2 - itemWidth / 2;
        }
        // parentCenter is set once, on first use, from the height or the width depending on
        // orientation.
        if (parentCenter == 0) {
            if (orientation == VERTICAL) {
                parentCenter = getHeight() / 2;
            } else {
                parentCenter = getWidth() / 2;
            }
        }
        if (orientation == VERTICAL) {
            int scrollOffset = calculateVerticalOffset(child);
            if (scrollOffset != 0) {
                parent.smoothScrollBy(0, scrollOffset, scrollDuration, scrollInterpolator);
                return true;
            }
        } else {
            int scrollOffset = calculateHorizontalOffset(child);
            if (scrollOffset != 0) {
                parent.smoothScrollBy(oddCorrectionValue + scrollOffset, 0, scrollDuration, scrollInterpolator);
                return true;
            }
        }
        return super.requestChildRectangleOnScreen(parent, child, rect, immediate);
    }

    @Override
    public int calculateHorizontalOffset(View child) {
        if (child == null) {
            return 0;
        } else {
            if (parentCenter == 0) {
                parentCenter = getWidth() / 2;
            }
            Log.d("AnchorVerticalLayoutMan", "child.getLeft():" + child.getLeft() + ", child.getWidth():" + child.getWidth() / 2 + ", mParentCenter:" + parentCenter);
            // Offset of the child's centre from parentCenter, less centerOffset, e.g. left 1000,
            // width 400, parentCenter 800, centerOffset 0 gives 1200 − 800 = 400.
            return child.getLeft() + child.getWidth() / 2 - parentCenter - centerOffset;
        }
    }

    /**
     * anchorList must be set and hold both positions, since it is indexed without a null check
     * here. From an item whose is_vertical is not 1 to another such item, scrolls one step:
     * itemWidth 400 + spacing 40 = 440.
     */
    public void scrollToItem(int before, final int after) {
        RecyclerView recyclerView = getRecyclerView();
        if (anchorList.get(before).getIs_vertical() != 1) {
            if (anchorList.get(after).getIs_vertical() != 1) {
                recyclerView.smoothScrollBy(itemWidth + itemSpacing, 0, 50);
            } else {
                // Example: (3·400 + 2·40 − 1600) / 2 = −160, a scroll of 160 pixels to the left.
                int offsetX = (itemWidth * 3 + itemSpacing * 2 - containerWidth) / 2;
                recyclerView.smoothScrollBy(offsetX, 0, 50);
            }

        } else {
            // From a vertical item, centres the target view and adds the same correction as
            // requestChildRectangleOnScreen when the target's is_vertical is not 1.
            int oddCorrectionValue = 0;
            if (anchorList != null && anchorList.get(after).getIs_vertical() != 1) {
                oddCorrectionValue = containerWidth / 2 - itemWidth / 2;
            }
            if (recyclerView != null) {
                View childToCheck = findViewByPosition(after);
                if (childToCheck == null) {
                    // Falls back to a lookup by adapter position; if neither finds a view, nothing
                    // scrolls.
                    RecyclerView.ViewHolder target = recyclerView.findViewHolderForAdapterPosition(after);
                    if (target != null) {
                        childToCheck = target.itemView;
                    }
                }
                if (childToCheck != null) {
                    int childLeft = childToCheck.getLeft();
                    int childCenterX = childToCheck.getWidth() / 2 + childLeft;
                    int layoutCenterX = getWidth() / 2;
                    int distance = childCenterX - layoutCenterX + oddCorrectionValue;
                    // A zero distance means the target is already centred, so no scroll is
                    // started.
                    if (distance != 0) {
                        recyclerView.smoothScrollBy(distance, 0, 50);
                    }
                }
            }
        }
    }
}
