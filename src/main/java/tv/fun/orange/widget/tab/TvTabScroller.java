/*
 * A RecyclerView-based tab strip for remote-control navigation that keeps its selected tab in step
 * with a ViewPager. Focusing or selecting a tab runs through selectTabView, which marks the tab
 * selected, records it in lastFocusViewHolder, moves the pager and notifies a listener. Page
 * changes come back through onPageSelected to selectTab, which only marks the tab, so the two
 * sides don't drive each other in a loop. dispatchKeyEvent throttles D-pad presses and blocks
 * left/right on a locked tab. On key release it applies a pager move that was held back while
 * selections came too fast. The pager-related paths stay inactive until bindViewPager sets
 * viewPager.
 */
package tv.fun.orange.widget.tab;

import android.content.Context;
import android.funsupport.v7.widget.LinearLayoutManager;
import android.funsupport.v7.widget.RecyclerView;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;

import tv.fun.orange.common.AppConfig;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.imageloader.ImageLoader;
import tv.fun.orange.commonres.utils.FocusUtils;
import tv.fun.orange.commonres.widget.TvFocusListener;
import tv.fun.orange.commonres.widget.TvTabIndicator;
import tv.fun.orange.commonres.widget.recyclerview.BaseRecyclerAdapter;
import tv.fun.orange.commonres.widget.recyclerview.RecyclerViewExt;
import tv.fun.orange.waterfall.R;
import tv.fun.orange.waterfall.item.MediaItemHolder;

/**
 * TV端分类导航列表栏
 */
public class TvTabScroller extends RecyclerViewExt implements ViewPager.OnPageChangeListener {

    /**
     * Common base for the adapters accepted by bindViewPager and swapAdapter. It adds nothing to
     * BaseRecyclerAdapter.
     */
    public abstract static class TabScrollerAdapter extends BaseRecyclerAdapter {

    }

    /**
     * Tab index to focus or restore when no tab holder is remembered. bindViewPager and
     * swapAdapter clamp it to the item count.
     */
    private int selectedIndex;

    private ViewPager viewPager;

    /**
     * The last position selectTabView sent toward the pager. It stops repeat sends and is applied
     * on key release after a held-back move.
     */
    private int currentPosition;

    private ViewPager.OnPageChangeListener pageChangeListener;

    /**
     * Time of the last pager move made by selectTabView. A second selection within 1000 ms
     * switches to long-click state instead of moving the pager.
     */
    private long lastClickTime = 0;

    private TvFocusListener.OnFocusLostListener focusLostListener;

    public static final int DIRECTION_LEFT = 0;
    public static final int DIRECTION_RIGHT = 1;

    /**
     * Time of the last key-down event that the 90 ms throttle did not swallow.
     */
    private long lastKeyTime = 0;

    /**
     * Adapter position whose left and right keys are swallowed with a toast, or -1 when no tab is
     * locked.
     */
    private int lockPosition = -1;

    private String lockKey;

    private int lastDirection = -1;

    /**
     * True while selections arrive less than 1000 ms apart. Meanwhile pager moves wait for key
     * release and image loading is paused.
     */
    private boolean longClickState = false;

    private TvFocusListener.OnFocusGainListener focusGainListener;

    private OnTvTabLostFocusListener tabLostFocusListener;

    private TvTabIndicator.OnItemSelectedListener itemSelectedListener;

    public TvTabScroller(Context context, AttributeSet attrs) {
        super(context, attrs);

        setHasFixedSize(true);
        setItemAnimator(null);
        setRememberFocus(true);
    }

    public void setOnItemSelectedListener(TvTabIndicator.OnItemSelectedListener l) {
        itemSelectedListener = l;
    }

    public void swapAdapter(TabScrollerAdapter adapter, boolean resetToInit) {
        Log.d("TvTabScroller", "swapAdapter resetToInit:"+resetToInit);
        if (adapter != null) {
            int itemCount = adapter.getItemCount();
            // Clamps the saved index to the last position. Example: 7 with 5 items becomes 4. An
            // empty adapter gives -1.
            selectedIndex = selectedIndex >= itemCount ? itemCount - 1 : selectedIndex;
            setAdapter(adapter);
        }
    }

    public void bindViewPager(ViewPager viewPager, TabScrollerAdapter adapter, int selectedIndex) {
        bindViewPager(viewPager, adapter, selectedIndex, true);
    }

    private void setLongClickState(boolean state) {
        longClickState = state;
        if (longClickState) {
            ImageLoader.pauseLoading();
        }
    }

    public void bindViewPager(ViewPager vp, TabScrollerAdapter adapter, int selectedIndex, boolean smoothScroll) {
        if (vp == null || adapter == null) {
            return;
        }

        int itemCount = adapter.getItemCount();
        this.selectedIndex = selectedIndex >= itemCount ? itemCount - 1 : selectedIndex;
        // Removes every page listener already on the pager, so this strip is the only one. Other
        // code receives page events through setOnPageChangeListener, which this class forwards to.
        vp.clearOnPageChangeListeners();
        this.viewPager = vp;
        this.viewPager.addOnPageChangeListener(this);
        this.viewPager.setCurrentItem(this.selectedIndex);
        setAdapter(adapter);
    }
    
    public int getSeletedTabIndex(){
    	// Prefers the remembered holder's position, which follows focus and selection, over
    	// selectedIndex.
    	return hasLastFocusViewHolder() ? lastFocusViewHolder.getAdapterPosition() : selectedIndex;
    }
    
    public View getSeletedChild(){
    	return hasLastFocusViewHolder() ? lastFocusViewHolder.itemView : null;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener l) {
        pageChangeListener = l;
    }

    @Override
    public void setOnFocusLostListener(TvFocusListener.OnFocusLostListener l) {
        focusLostListener = l;
    }

    @Override
    public void setOnFocusGainListener(TvFocusListener.OnFocusGainListener l) {
        focusGainListener = l;
    }

    public void setInitialPosition(int index) {
        selectedIndex = index;
        // Acts now only if children exist. Otherwise onRequestFocusInDescendants uses the index
        // later.
        if (getChildCount() > 0) {
            focusTab(index);
        }
    }

    private void setViewPagerToTargetItem(boolean smoothScroll) {
        // On a non-smooth move, the forwarded listener is also sent SCROLL_STATE_IDLE directly.
        viewPager.setCurrentItem(currentPosition, smoothScroll);
        if (!smoothScroll && pageChangeListener != null) {
            pageChangeListener.onPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE);
        }
    }

    public boolean syncSelectedTab() {
        // Moves focus and the pager back to selectedIndex when the remembered tab differs from it,
        // unless the remembered tab is the locked one. Returns whether it did so.
        if (hasLastFocusViewHolder()
                && lastFocusViewHolder.getAdapterPosition() != lockPosition
                && lastFocusViewHolder.getAdapterPosition() != selectedIndex) {
            focusTab(selectedIndex);
            if (viewPager != null) {
                viewPager.setCurrentItem(selectedIndex);
            }
            return true;
        }
        return false;
    }

    /**
     * Returns true only when the tab's holder is already attached. If the tab is off-screen, the
     * strip scrolls to it, finishes in a posted runnable and returns false. Whether the strip had
     * focus is read before scrolling. That decides between requesting focus on the tab, which
     * reaches selectTabView through requestChildFocus, and selecting it without focus.
     */
    public boolean focusTab(final int position) {
        RecyclerView.ViewHolder holder = findViewHolderForAdapterPosition(position);

        if (holder == null) {
            scrollToPosition(position);
            final boolean focused = hasFocus();

            post(new Runnable() {
                @Override
                public void run() {
                    RecyclerView.ViewHolder holder = findViewHolderForAdapterPosition(position);
                    if (holder != null && holder instanceof MediaItemHolder) {
                        View v = ((MediaItemHolder) holder).getRootView();
                        if (focused) {
                            v.requestFocus();
                        } else {
                            selectTabView(v);
                        }
                    }
                }
            });
        } else if (holder instanceof MediaItemHolder) {
            View v = ((MediaItemHolder) holder).getRootView();
            if (hasFocus()) {
                v.requestFocus();
            } else {
                selectTabView(v);
            }
            return true;
        }

        return false;
    }

    /**
     * Clears the old tab's selected state, selects child and remembers its holder.
     * oldSelectedIndex defaults to 0 when no holder is remembered, so a first selection of
     * position 0 sends no notification.
     */
    private void selectTabView(View child) {
        int oldSelectedIndex = 0;
        int pos = getChildAdapterPosition(child);

        if (hasLastFocusViewHolder()) {
            oldSelectedIndex = lastFocusViewHolder.getAdapterPosition();
            lastFocusViewHolder.itemView.setSelected(false);
        }

        child.setSelected(true);

        lastFocusViewHolder = getChildViewHolder(child);
        int itemCount = getAdapter().getItemCount();
        int boundPosition = itemCount;

        if (getAdapter() instanceof HomeTabAdapter) {
            // With the desktop-manager tab shown, boundPosition is that last position, and
            // selecting it leaves the pager alone. Example: 6 items gives 5. Otherwise
            // boundPosition equals itemCount, which no tab has.
            boundPosition = ((HomeTabAdapter) getAdapter()).isShowDesktopManager() ? itemCount - 1 : itemCount;
        }

        if (viewPager != null && pos != boundPosition && currentPosition != pos) {
            currentPosition = pos;
            if (!longClickState) {
                // The pager moves at most once per 1000 ms here. A sooner selection enables image
                // loading and then enters long-click state, which pauses it. currentPosition is
                // still updated, so key release can apply the move.
                if (System.currentTimeMillis() - lastClickTime > 1000) {
                    lastClickTime = System.currentTimeMillis();
                    viewPager.setCurrentItem(currentPosition);
                } else {
                    ImageLoader.setEnabled(true);
                    setLongClickState(true);
                }
            }
        }

        if (pos != oldSelectedIndex && itemSelectedListener != null) {
            itemSelectedListener.onItemSelected(child, oldSelectedIndex, pos);
        }
    }

    /**
     * 当child的某个子View被选中时触发，用于记住选中的item
     */
    @Override
    public void requestChildFocus(View child, View focused) {
        // Reports focus entering the strip before the tab is selected, always passing FOCUS_DOWN
        // as the direction.
        if (!hasFocus() && focusGainListener != null) {
            focusGainListener.onFocusGain(View.FOCUS_DOWN);
        }

        selectTabView(child);
        super.requestChildFocus(child, focused);
    }

    /**
     * 优先让上次选中的Tab获得焦点，否则选中初始位置的Tab或第一个可聚焦的子View
     */
    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        // Fallback order: the remembered tab, then selectedIndex through focusTab, then the first
        // focusable child, then the default search. If focusTab returns false for an off-screen
        // tab, the loop focuses a visible child, and the posted runnable moves focus on later.
        if (hasLastFocusViewHolder()) {
            lastFocusViewHolder.itemView.requestFocus();
        } else {
            lastFocusViewHolder = null;
            int count = getChildCount();
            if (count > 0) {
                if (focusTab(selectedIndex)) {
                    return true;
                }

                for (int i = 0; i < count; i++) {
                    View child = getChildAt(i);
                    if (child != null && child.isFocusable()) {
                        child.requestFocus();
                        return true;
                    }
                }
            }
            return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
        }
        return true;
    }

    /**
     * 让子View聚焦的时候，可以直接右移到ViewPager
     */
    @Override
    public View focusSearch(View focused, int direction) {
        // When nothing lies to the right, focus goes to the pager. For a target outside the strip,
        // focusLostListener may substitute another view, and a null return keeps the original
        // target.
        View v = super.focusSearch(focused, direction);
        if (v == null && direction == View.FOCUS_RIGHT) {
            if (viewPager != null) {
                v = viewPager;
            }
        }
        if (v != null && focusLostListener != null && !FocusUtils.isChildOf(v, this)) {
            View newView = focusLostListener.onFocusLost(direction);
            if (newView != null) {
                v = newView;
            }
        }

        return v;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // While the pager scrolls and holds focus, both the pager's children and the strip's
        // children are kept from taking focus. The idle state restores both.
        if (state != ViewPager.SCROLL_STATE_IDLE) {
            if (viewPager.hasFocus()) {
                blockDescendantFocus();
                viewPager.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
            }
        } else {
            unblockDescendantFocus();
            viewPager.setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        }
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }

    }

    @Override
    public void onPageSelected(int position) {
        Log.i("TvTabScroller", "onPageSelected:"+position);
        // selectTab only marks the tab and never calls the pager, so this does not lead back into
        // selectTabView.
        setCurrentItem(position);
        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(position);
        }
    }

    public void onPositionChanged(int position) {

    }

    public View getTabModifyView() {
        RecyclerView.Adapter adapter = getAdapter();
        View targetView = null;

        if (adapter != null && adapter instanceof HomeTabAdapter) {
            int index = ((HomeTabAdapter) adapter).getDesktopManagerIndex();
            if (index >= 0) {
                // Falls back to the holder at the last adapter position when the index is -1 or
                // its view is not laid out.
                targetView = getLayoutManager().findViewByPosition(index);
            }

            if (null == targetView) {
                Log.e("TvTabScroller","==getTabModifyView \u93cc\u30e6\u58d8\u93c4\u00af\u7ecc\u8679\u6b91\u951b\u5c7c\u7ca0ViewHolder\u6d93\u00ad\u947e\u5cf0\u5f47==");
                RecyclerView.ViewHolder viewHolder = findViewHolderForAdapterPosition(adapter.getItemCount() - 1);
                if (null != viewHolder) {
                    Log.e("TvTabScroller","==getTabModifyView \u6769\u65bf\u6d16ViewHolder\u9428\u5205iew==");
                    targetView = viewHolder.itemView;
                }
            }
        }
        return targetView;
    }

    public void setCurrentItem(int item) {
        selectTab(item, false);
    }

    /**
     * 滚动选中指定的Tab
     */
    public void selectTab(final int position, boolean smooth) {
        // Returns early if the remembered tab is already at this position. An off-screen target is
        // scrolled to, using an offset from a dimension resource, and marked in a posted runnable.
        // There, lastFocusViewHolder becomes null if the holder still isn't found.
        if (hasLastFocusViewHolder()) {
            if (lastFocusViewHolder.getAdapterPosition() == position) {
                return;
            }
            lastFocusViewHolder.itemView.setSelected(false);
        }
        RecyclerView.ViewHolder holder = findViewHolderForAdapterPosition(position);
        if (holder == null) {
            if (getLayoutManager() instanceof LinearLayoutManager) {
                ((LinearLayoutManager) getLayoutManager()).scrollToPositionWithOffset(position, GlobalApplication.getDimensionPixelSize(R.dimen.dimen_240px));
            } else {
                scrollToPosition(position);
            }
            post(new Runnable() {
                @Override
                public void run() {
                    RecyclerView.ViewHolder holder = findViewHolderForAdapterPosition(position);
                    if (holder != null && holder.itemView != null) {
                        holder.itemView.setSelected(true);
                    }
                    lastFocusViewHolder = holder;
                }
            });
        } else {
            if (holder.itemView != null) {
                holder.itemView.setSelected(true);
            }
            lastFocusViewHolder = holder;
        }
    }

    public void blockDescendantFocus() {
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }

    public void unblockDescendantFocus() {
        // Changes only a blocked state, so other focusability modes are left as they were.
        if (getDescendantFocusability() == FOCUS_BLOCK_DESCENDANTS) {
            setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        }
    }

    public void setOnTvTabLostFocusListener(OnTvTabLostFocusListener l) {
        tabLostFocusListener = l;
    }

    public interface OnTvTabLostFocusListener {
        void onLostFocus();
    }

    public RecyclerView.ViewHolder getLastFocusViewHolder() {
        return lastFocusViewHolder != null ? lastFocusViewHolder : null;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            Log.e("TvTabScroller", "dispatch action down current time is " + System.currentTimeMillis());
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT
                    || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                // Left and right presses turn image loading on, and key up turns it off again.
                ImageLoader.setEnabled(true);
            }

            // Except for the two named flavors, any D-pad press within 90 ms of the last accepted
            // one is consumed. This caps handled presses at about 11 per second.
            if (!"cqyx_orange".equals(AppConfig.flavor)
                    && !"xunma".equals(AppConfig.flavor)) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT
                        || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT
                        || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP
                        || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                    if (System.currentTimeMillis() - lastKeyTime < 90) {
                        return true;
                    }
                }
            }
            lastKeyTime = System.currentTimeMillis();
            // On the locked tab, left and right are consumed and lockKey is shown as a toast, so
            // focus can't move sideways off it.
            if (lockPosition != -1 && lastFocusViewHolder != null &&
                    lastFocusViewHolder.getAdapterPosition() == lockPosition
                    && (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT
                    || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT)) {
                GlobalApplication.getInstance().showToast(lockKey);
                return true;
            }
            // In a vertical layout, a right press with nothing focusable to the right of the
            // remembered or focused tab notifies tabLostFocusListener. The event still continues
            // to the default dispatch.
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                lastDirection = DIRECTION_RIGHT;
                if (tabLostFocusListener != null && getLayoutManager() instanceof LinearLayoutManager) {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) getLayoutManager();
                    View v = null;
                    if (lastFocusViewHolder != null && lastFocusViewHolder.itemView != null) {
                        v = FocusFinder.getInstance().findNextFocus(this, lastFocusViewHolder.itemView, FOCUS_RIGHT);
                    } else {
                        v = FocusFinder.getInstance().findNextFocus(this, findFocus(), FOCUS_RIGHT);
                    }
                    if (linearLayoutManager.getOrientation() == LinearLayoutManager.VERTICAL
                            && v == null) {
                        tabLostFocusListener.onLostFocus();
                    }
                }
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                lastDirection = DIRECTION_LEFT;
            }
        } else if (event.getAction() == KeyEvent.ACTION_UP) {
            // Key release ends long-click state. A held-back move jumps the pager to
            // currentPosition without animation. Zeroing lastClickTime lets the next selection
            // move the pager at once.
            ImageLoader.setEnabled(false);
            if (longClickState) {
                setViewPagerToTargetItem(false);
            }
            setLongClickState(false);
            lastClickTime = 0;
        }
        return super.dispatchKeyEvent(event);
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    private void scrollToPositionDelayed(final int position) {
        // Runs 500 ms later and scrolls one past the locked tab when one exists, so the next tab
        // shows too. Example: a lock at 3 of 10 scrolls to 4, and a lock at 9 stays at 9.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollToPosition(position + 1 < getAdapter().getItemCount() ? position + 1 : position);
            }
        }, 500);
    }

    /**
     * Sets the lock and schedules the scroll only. Focus and selection are not moved here.
     */
    public void lockTab(int position, String key) {
        lockPosition = position;
        lockKey = key;
        scrollToPositionDelayed(lockPosition);
    }

    public void unlockPosition() {
        lockPosition = -1;
    }
}
