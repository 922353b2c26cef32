/*
 * Lays out items in a horizontal or vertical TV list and centres the focused item by smooth
 * scrolling. Items whose media entry is not vertical get an extra shift. The caller sets the item
 * width, spacing, container width and media list, and the media list indexes must match adapter
 * positions. Without a media list, requestChildRectangleOnScreen applies no extra shift.
 * onInterceptFocusSearch searches left and right moves within the recycler and treats an upward
 * move from the first item specially. scrollToItemPair scrolls by a computed step when focus
 * passes from one position to the next.
 */
package tv.fun.orange.videoproduct.actvitiy;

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

public class ProductVerticalLayoutManager extends TvLinearLayoutManager {

    /**
     * Pixel sizes supplied by the caller; all start at 0, so the centring offsets are 0 until they
     * are set.
     */
    private int itemWidth, spacing, containerWidth;
    private List<MediaExtend> mediaList;

    public void setItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
    }

    public void setContainerWidth(int containerWidth) {
        this.containerWidth = containerWidth;
    }

    public void setSpacing(int spacing) {
        this.spacing = spacing;
    }

    public void setMediaList(List<MediaExtend> mediaList) {
        this.mediaList = mediaList;
    }

    public ProductVerticalLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
    }

    @Override
    public View onInterceptFocusSearch(View focused, int direction) {
        // The view at position 0 is null when that item is not laid out, and then the upward-focus
        // case never applies.
        ViewGroup first = (ViewGroup) findViewByPosition(0);
        View result = null;
        // Only horizontal moves are searched inside the recycler; other directions get no result
        // here.
        if (direction == View.FOCUS_LEFT || direction == View.FOCUS_RIGHT) {
            result = FocusFinder.getInstance().findNextFocus(getRecyclerView(), focused, direction);
        }
        // Returns the found view; otherwise null when the first item holds focus and the move is
        // up; otherwise the view that already had focus.
        if (result != null){
            focused = result;
        } else if (first != null && first.hasFocus() && direction == View.FOCUS_UP){
            focused = null;
        }
        return focused;
    }

    @Override
    public boolean requestChildRectangleOnScreen(RecyclerView parent, View child, Rect rect, boolean immediate) {
        int dx = 0;
        int position = parent.getChildLayoutPosition(child);
        Log.d("ProductVerticalLayout", "request child rectangle position is "+ position);
        if (mediaList != null) {
            // A vertical entry, or a child of another width, gets no extra shift; otherwise dx is
            // half the container minus half an item, e.g. containerWidth 1920 and itemWidth 400
            // give 960 - 200 = 760.
            if (mediaList.get(position).getIs_vertical() == 1 || child.getWidth() != itemWidth)
                Log.d("ProductVerticalLayout", "is vertical is "+mediaList.get(position).getIs_vertical()+" width is "+child.getWidth());
            else {
                int offset = containerWidth / 2 - itemWidth / 2;
                dx += offset;
                Log.d("ProductVerticalLayout", "this position is not vertical offset is " +offset);
            }
        }
        // parentCenter is cached from the current height or width on first use and is recomputed
        // while it is 0.
        if (parentCenter == 0) {
            if (orientation == RecyclerView.VERTICAL) {
                parentCenter = getHeight() / 2;
            } else {
                parentCenter = getWidth() / 2;
            }
        }

        if (orientation == RecyclerView.VERTICAL){
            int dis = calculateVerticalOffset(child);
            // A zero distance means the child is already centred, and the call falls through to
            // the default behaviour; the extra dx is applied only when the base distance is
            // non-zero.
            if (dis != 0) {
                parent.smoothScrollBy(0, dis, scrollDuration, scrollInterpolator);
                return true;
            }
        } else {
            int dis = calculateCenterOffset(child);
            if (dis != 0) {
                Log.d("ProductVerticalLayout", "start scroll dx is "+ dis +"offset is "+dx);
                parent.smoothScrollBy(dis + dx, 0, scrollDuration, scrollInterpolator);
                return true;
            }
        }
        return super.requestChildRectangleOnScreen(parent, child, rect, immediate);
    }

    @Override
    public int calculateCenterOffset(View child) {
        if (child == null) return 0;
        if (parentCenter == 0) {
            parentCenter = getWidth() / 2;
        }
        Log.d("AnchorVerticalLayoutMan", "child.getLeft():" + child.getLeft() + ", child.getWidth():" + (child.getWidth() / 2) + ", parentCenter:" + parentCenter);
        // Positive when the child's centre lies to the right of the parent centre plus
        // centerOffset; e.g. left 500, width 400, centre 960 and centerOffset 0 give 700 - 960 =
        // -260, a scroll to the left.
        return (child.getLeft() + child.getWidth() / 2) - parentCenter - centerOffset;
    }

    /**
     * Scrolls over 50 ms as focus moves from currentPosition to nextPosition; both must be valid
     * indexes into mediaList.
     */
    public void scrollToItemPair(int currentPosition, int nextPosition) {
        RecyclerView recyclerView = getRecyclerView();
        if (mediaList.get(currentPosition).getIs_vertical() != 1){
            // Leaving a non-vertical item for a vertical one scrolls by half of (three items plus
            // two gaps minus the container); e.g. itemWidth 400, spacing 20 and containerWidth
            // 1920 give (1200 + 40 - 1920) / 2 = -340. Otherwise it scrolls by one item plus one
            // gap, here 420.
            int dx = mediaList.get(nextPosition).getIs_vertical() == 1 ? (3*itemWidth + 2*spacing - containerWidth)/2 : (itemWidth + spacing);
            recyclerView.smoothScrollBy(dx, 0,  50);
        } else {
            int offset = 0;
            if (mediaList != null) {
                if (mediaList.get(nextPosition).getIs_vertical() != 1) {
                    offset = containerWidth / 2 - itemWidth / 2;
                }
            }
            if (recyclerView != null) {
                // findViewByPosition can return null, so the adapter-position holder lookup is
                // tried next.
                View target = findViewByPosition(nextPosition);
                if (target == null) {
                    RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(nextPosition);
                    if (holder != null)
                        target = holder.itemView;
                }
                if (target != null) {
                    // Uses the same centring as calculateCenterOffset, but against the live width,
                    // plus the extra shift for a non-vertical next item.
                    int left = target.getLeft() + target.getWidth() / 2 - getWidth() / 2 + offset;
                    if (left != 0)
                        recyclerView.smoothScrollBy(left, 0, 50);
                }
            }
        }
    }
}
