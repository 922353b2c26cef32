/*
 * Keeps one child of a focus-driven list marked as selected and steers focus back to it whenever
 * the list is entered again. requestChildFocus moves the selected flag along with focus, and
 * scrollToPosition sets it once the scroll has been laid out. addFocusables and
 * onRequestFocusInDescendants route incoming focus to that stored view. focusSearch tells an
 * AnchorFocusChangeListener whether focus stays inside, and can hold focus in place on a downward
 * exit from a vertical list. A separate playingIndex drives the play state drawn by
 * refreshItemStates.
 */
package tv.fun.orange.widget;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;

import tv.fun.orange.commonres.utils.FocusUtils;
import tv.fun.orange.commonres.widget.TvLinearLayoutManager;
import tv.fun.orange.commonres.widget.recyclerview.RecyclerViewExt;

/**
 * RecyclerView that remembers the selected item and gives focus back to it.
 */
public class AnchorMiddleRecyclerEx extends RecyclerViewExt {

    /**
     * The child last marked selected, set by requestChildFocus or by the task posted in
     * scrollToPosition and used to restore focus. It may point at a view that has since been
     * detached, which is why onRequestFocusInDescendants checks indexOfChild.
     */
    private View selectedView;
    /**
     * Read by focusSearch to keep focus from leaving downward; volatile, so a write from another
     * thread is seen by the UI thread.
     */
    private volatile boolean blockScrollOut = false;
    private AnchorFocusChangeListener focusChangeListener;

    @RequiresApi(api = Build.VERSION_CODES.M)
    public AnchorMiddleRecyclerEx(Context context, AttributeSet attrs) {
        super(context, attrs);

        setFocusable(true);
    }

    public View getSelectedView() {
        return selectedView;
    }

    @Override
    public void scrollToPosition(int position) {
        super.scrollToPosition(position);
        // Posting defers the work until after the pending layout, so findViewByPosition can find
        // the view for the new position; if that view is still not laid out, nothing changes.
        post(new Runnable() {
            @Override
            public void run() {
                View view = getLayoutManager().findViewByPosition(position);
                if (view != null) {
                    if (selectedView != null) {
                        selectedView.setSelected(false);
                    }
                    selectedView = view;
                    selectedView.setSelected(true);

                    // With focus already inside, the item simply takes focus. Without focus, the
                    // list only scrolls by the offset the layout manager computes for that view,
                    // so the item moves into place without stealing focus.
                    if (hasFocus()) {
                        selectedView.requestFocus();
                    } else {
                        // orientation 1 is vertical
                        if (((TvLinearLayoutManager) getLayoutManager()).getOrientation() == 1) {
                            int offset = ((TvLinearLayoutManager) getLayoutManager()).getVerticalOffset(view);
                            scrollBy(0, offset);
                        } else {
                            int offset = ((TvLinearLayoutManager) getLayoutManager()).getHorizontalOffset(view);
                            scrollBy(offset, 0);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        // 若selectedView创建出来后，子item的状态只能随selectedView改变
        if (selectedView != null) {
            // The old view is cleared first so that it loses its selected look before the new
            // child gains it; for example, focus moving from item 3 to item 4 leaves only item 4
            // selected.
            selectedView.setSelected(false);
        }

        if (child != null) {
            child.setSelected(true);
        }

        if (child != selectedView) {
            selectedView = child;
        }

        super.requestChildFocus(child, focused);
    }



    /**
     * While the list lacks focus it offers only itself, so focus arriving from outside lands on
     * this view group and is redirected by onRequestFocusInDescendants; once focus is inside,
     * children are searched normally.
     */
    @Override
    public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
        if (!hasFocus()) {
            views.add(this);
        } else {
            super.addFocusables(views, direction, focusableMode);
        }
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        // Focus returns to the remembered child only if it is still attached (indexOfChild gives
        // -1 for a removed view); otherwise the default descendant search picks a child.
        return selectedView != null && indexOfChild(selectedView) != -1
                ? selectedView.requestFocus()
                : super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
    }

    @Override
    protected float getTopFadingEdgeStrength() {
        return 0;
    }

    public interface AnchorFocusChangeListener{
        void onFocusChange(boolean inside);
    }

    public void setFocusChangeListener(AnchorFocusChangeListener mFocusChangeListener) {
        this.focusChangeListener = mFocusChangeListener;
    }

    public AnchorFocusChangeListener getmFocusChangeListener() {
        return focusChangeListener;
    }

    @Override
    public View focusSearch(final View focused, int direction) {
        // Example: pressing up from the top item yields a view outside the list, so the listener
        // gets false; pressing down out of the list sends no callback.
        View result = super.focusSearch(focused, direction);
        boolean inSelf = false;
        if (result != null) {
            inSelf = FocusUtils.isViewInParent(result, this);
        }
        if (inSelf ) {
            if (focusChangeListener != null){
                focusChangeListener.onFocusChange(true);
            }
        } else{
            if (direction != View.FOCUS_DOWN){
                if (focusChangeListener != null){
                    focusChangeListener.onFocusChange(false);
                }
            }
        }

        TvLinearLayoutManager manager = (TvLinearLayoutManager)getLayoutManager();
        int orientation = manager.getOrientation();
        boolean canFocus = true;

        //下面的范围在同一页内的焦点切换失败时，阻止焦点移到下页面
        if (result != null && !inSelf && direction == View.FOCUS_DOWN && orientation == 1){
            if (isBlockScrollOut()){
                canFocus = false;
                Log.d("AnchorMiddleRecyclerEx","isBlockScrollOut true");
            }
        }
        return canFocus ? result : focused;
    }

    public boolean isBlockScrollOut() {
        return blockScrollOut;
    }

    public void setBlockScrollOut(boolean blockScrollOut) {
        this.blockScrollOut = blockScrollOut;
    }


    /**
     * Adapter position of the playing item, where -1 means none. Also the starting point for
     * focusNextItem when no child is selected.
     */
    private int playingIndex = -1;

    /** The item playing now (its playing icon is shown by refreshItemStates). */
    public void setPlayingIndex(int index) {
        playingIndex = index;
        refreshItemStates();
    }

    public int getPlayingIndex() {
        return playingIndex;
    }

    /** Moves the selection to the next item (focusing it when the list has focus). */
    public void focusNextItem() {
        // With nothing selected and playingIndex at -1, the index becomes -1, so the scroll goes
        // to position 0; scrollToPosition then marks the new item selected.
        int index = selectedView != null ? getChildAdapterPosition(selectedView) : playingIndex;
        scrollToPosition(index + 1);
    }

    /** Redraws the items' play state and focus look (playing icons animate this way). */
    public void refreshItemStates() {
        // Only attached children whose holder is a PlayerItemHolder are updated. Each one is told
        // whether the list has focus and whether its adapter position equals playingIndex.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ViewHolder holder = getChildViewHolder(child);
            if (holder instanceof tv.fun.orange.commonres.holder.PlayerItemHolder) {
                tv.fun.orange.commonres.holder.PlayerItemHolder h = (tv.fun.orange.commonres.holder.PlayerItemHolder) holder;
                h.resetItem(hasFocus(), holder.getAdapterPosition() == playingIndex);
                h.refreshPlayingIcon();
            }
        }
    }
}
