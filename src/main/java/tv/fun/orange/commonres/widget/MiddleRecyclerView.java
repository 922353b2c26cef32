/*
 * A RecyclerViewExt for D-pad use that keeps a selected item in lastSelected, synced with but
 * separate from focus. requestChildFocus moves the selected state to the newly focused child.
 * While the list is unfocused, addFocusables offers only the list itself, and
 * onRequestFocusInDescendants then sends focus back to lastSelected. selectPosition, moveSelection
 * and selectNext change the selection in code; they request focus when the list has it and
 * otherwise scroll the item into place using TvLinearLayoutManager offsets. Key dispatch adds an
 * enter-click hook and can block moving past the last item with a shake.
 */
package tv.fun.orange.commonres.widget;

import android.content.Context;
import android.funsupport.v7.widget.RecyclerView;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import java.util.ArrayList;

import tv.fun.orange.common.AppConfig;
import tv.fun.orange.commonres.holder.PlayerItemHolder;
import tv.fun.orange.commonres.utils.FocusUtils;
import tv.fun.orange.commonres.widget.recyclerview.RecyclerViewExt;

public class MiddleRecyclerView extends RecyclerViewExt {

    /**
     * Public and also settable through setmLastSelected; it may no longer be an attached child,
     * which is why onRequestFocusInDescendants checks indexOfChild.
     */
    public View lastSelected;
    private OnEnterClickListener enterClickListener;
    /**
     * When true, focusSearch returns the default result unchanged, so DOWN may leave a vertical
     * list.
     */
    private boolean needDownFocus = false;
    /**
     * When false, the selection is still tracked but setSelected(true) is never applied to items.
     */
    public boolean selectable = true;
    /**
     * When false, the forward key on the last adapter item is consumed unless that item has an
     * inner focus target.
     */
    private boolean lostFocusAtLastPos = true;

    public MiddleRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Lets the list itself be the single focus target that addFocusables offers while no child
        // is focused.
        setFocusable(true);
    }


    public void setSelectAble(boolean selectable){
        this.selectable=selectable;
    }

    public void setLostFocusAtLastPos(boolean lostFocusAtLastPos) {
        this.lostFocusAtLastPos = lostFocusAtLastPos;
    }

    public void setNeedDownFocus(boolean needDown){
        needDownFocus=needDown;
    }
    public View getSelectedView(){
        return  lastSelected;
    }

    public void setmLastSelected(View mLastSelected) {
        this.lastSelected = mLastSelected;
    }

    @Override
    public void scrollToPosition(final int position) {
        super.scrollToPosition(position);
        if (!AppConfig.testMode) {
            selectPosition(position);
        }
    }

    /**
     * Posted so it runs after the layout that scrollToPosition triggers. If the position has no
     * laid-out view, the selection is left as it was. Orientation 1 is treated as vertical here,
     * matching its pairing with DPAD_DOWN in dispatchKeyEvent.
     */
    public void selectPosition(final int position) {
        post(new Runnable() {
            @Override
            public void run() {
                View view = getLayoutManager().findViewByPosition(position);
                if (view == null)
                    return;

                if (lastSelected != null) {
                    lastSelected.setSelected(false);
                }
                lastSelected = view;
                if(selectable) {
                    lastSelected.setSelected(true);
                }

                if (hasFocus()) {
                    lastSelected.requestFocus();
                } else {
                    if (((TvLinearLayoutManager)getLayoutManager()).getOrientation() == 1) {
                        int dy = ((TvLinearLayoutManager)getLayoutManager()).computeVerticalOffset(view);
                        scrollBy(0, dy);
                    } else {
                        int dx = ((TvLinearLayoutManager)getLayoutManager()).computeHorizontalOffset(view);
                        scrollBy(dx, 0);
                    }
                }
            }
        });
    }

    /**
     * The previous selection is cleared first, so only the newly focused child stays selected.
     */
    @Override
    public void requestChildFocus(View child, View focused) {
        // 让选中区域与焦点重合
        if (lastSelected != null)
            lastSelected.setSelected(false);
        if(selectable&&child!=null) {
            child.setSelected(true);
        }
        if (child != lastSelected){
            lastSelected = child;
        }

        super.requestChildFocus(child, focused);
    }

    /**
     * While unfocused, only the list is offered, so entering focus goes through
     * onRequestFocusInDescendants and restores lastSelected instead of the nearest item.
     */
    @Override
    public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
        if (!hasFocus()) {
            views.add(this);
        }
        else {
            super.addFocusables(views, direction, focusableMode);
        }
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        if (lastSelected != null && this.indexOfChild(lastSelected) != -1) {
            return lastSelected.requestFocus();
        }
        else {
            return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
        }
    }

    @Override
    public View focusSearch(View focused, int direction) {
        // In a vertical list, a DOWN search whose result is not a descendant keeps focus on the
        // current item; other directions, and horizontal lists, may leave.
        View v = super.focusSearch(focused, direction);
        if (needDownFocus){
            return v;
        }
        int orientation = ((TvLinearLayoutManager) getLayoutManager()).getOrientation();
        // 焦点跑到itemView外面
        if (v != null && !FocusUtils.isDescendant(v, this)) {
            if (direction == View.FOCUS_DOWN && orientation == 1) {
                v = focused;    //防止跳到下一个控件中
            }
        }
        return v;
    }

    /**
     * 所有的Item刷新一遍播放状态
     */
    public void refreshPlayingIcons() {
        // Holders are read from each child's tag; children without a PlayerItemHolder tag are
        // skipped.
        int len = getChildCount();
        for (int i = 0; i < len; i++) {
            View view = getChildAt(i);
            RecyclerView.ViewHolder holder = (RecyclerView.ViewHolder) view.getTag();
            if ( holder != null && holder instanceof PlayerItemHolder) {
                ((PlayerItemHolder)holder).refreshPlayingIcon();
            }
        }
    }

    /**
     * pos is an adapter position, not a child index. Every attached PlayerItemHolder child is
     * reset with whether it matches. If pos is not on screen, all items reset as non-matching and
     * lastSelected is unchanged.
     */
    public void selectChildAt(int pos) {
        int len = getChildCount();
        for (int i = 0; i < len; i++) {
            View view = getChildAt(i);
            int idx = getChildAdapterPosition(view);    // 正式的index
            RecyclerView.ViewHolder holder = (RecyclerView.ViewHolder) view.getTag();
            if (holder != null && holder instanceof PlayerItemHolder) {
                ((PlayerItemHolder) holder).resetItem(hasFocus(), idx == pos);
                if (idx == pos) {
                    if (lastSelected != null) {
                        lastSelected.setSelected(false);
                    }
                    lastSelected = view;
                    if(selectable) {
                        lastSelected.setSelected(true);
                    }
                }
            }
        }
    }

    public void selectAndFocusChildAt(int pos) {
        int len = getChildCount();
        for (int i = 0; i < len; i++) {
            View view = getChildAt(i);
            int idx = getChildAdapterPosition(view);    // 正式的index
            RecyclerView.ViewHolder holder = (RecyclerView.ViewHolder) view.getTag();
            if (holder != null && holder instanceof PlayerItemHolder) {
                ((PlayerItemHolder) holder).resetItem(hasFocus(), idx == pos);
                if (idx == pos) {
                    if (lastSelected != null) {
                        lastSelected.setSelected(false);
                    }
                    lastSelected = view;
                    if(selectable) {
                        lastSelected.setSelected(true);
                    }
                    if (hasFocus()) {
                        lastSelected.requestFocus();
                    }
                }
            }
        }
    }

    // >0: next; otherwise: previous
    public View moveSelection(int direction) {

        int index;
        if (lastSelected == null)
            return null;
        index = getChildAdapterPosition(lastSelected);
        if (direction > 0)
            index++;
        else
            index--;
        View after = getLayoutManager().findViewByPosition(index);
        if (after == null)
            return null;
        lastSelected.setSelected(false);
        lastSelected = after;
        if(selectable) {
            lastSelected.setSelected(true);
        }
        if (hasFocus()) {
            lastSelected.requestFocus();
        } else {
            if (((TvLinearLayoutManager)getLayoutManager()).getOrientation() == 1) {
                int dy = ((TvLinearLayoutManager) getLayoutManager()).computeVerticalOffset(after);
                scrollBy(0, dy);
            } else {
                int dx = ((TvLinearLayoutManager) getLayoutManager()).computeHorizontalOffset(after);
                scrollBy(dx, 0);
            }
        }
        return lastSelected;

    }

    /**
     * Behaves like moveSelection(1) but returns nothing.
     */
    public void selectNext() {
        View after;
        int index;
        if (lastSelected == null)
            return;
        index = getChildAdapterPosition(lastSelected);
        after = getLayoutManager().findViewByPosition(index+1);
        if (after == null)
            return;
        lastSelected.setSelected(false);
        lastSelected = after;
        if(selectable) {
            lastSelected.setSelected(true);
        }
        if (hasFocus()) {
            lastSelected.requestFocus();
        } else {
            if (((TvLinearLayoutManager)getLayoutManager()).getOrientation() == 1) {
                int dy = ((TvLinearLayoutManager) getLayoutManager()).computeVerticalOffset(after);
                scrollBy(0, dy);
            } else {
                int dx = ((TvLinearLayoutManager) getLayoutManager()).computeHorizontalOffset(after);
                scrollBy(dx, 0);
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // Only ACTION_DOWN is inspected; other actions pass straight to the superclass.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER
                    || event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                Log.d("MeddileRecyclerView", "dispatchKeyEvent center press");
                // The listener consumes the key by returning true; if it returns false, normal
                // handling continues.
                if (enterClickListener != null && enterClickListener.onEnterClick()) {
                    return true;
                }
            }

            if ((getLayoutManager() instanceof TvLinearLayoutManager)) {
                int orientation = ((TvLinearLayoutManager) getLayoutManager()).getOrientation();
                if ((event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT && orientation == 0) ||
                        (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN && orientation == 1)) {

                    // Applies only when the selected item is the adapter's last position and
                    // lostFocusAtLastPos is false.
                    if (!lostFocusAtLastPos && lastSelected != null && getAdapter() != null) {
                        if (getChildAdapterPosition(lastSelected) == getAdapter().getItemCount() - 1) {

                            if (hasNextFocusChild(lastSelected)) {
                                return super.dispatchKeyEvent(event);
                            }

                            // 最后一项不允许焦点移出时抖动提示
                            ZoomAnimations.shakeOnKey(lastSelected, event);
                            return true;
                        }
                    }
                }
            }
        }

        return super.dispatchKeyEvent(event);
    }

    public void setOnEnterClickListener(OnEnterClickListener enterClickListener) {
        this.enterClickListener = enterClickListener;
    }

    public interface OnEnterClickListener {
        boolean onEnterClick();
    }

    /**
     * Only FindRelativeLayout items can report an inner target, and the check asks about
     * FOCUS_RIGHT whatever key triggered it.
     */
    public static boolean hasNextFocusChild(View currentChild) {
        if (currentChild != null && currentChild instanceof FindRelativeLayout) {
            return ((FindRelativeLayout) currentChild).hasNextFocusChildView(View.FOCUS_RIGHT);
        }

        return false;
    }
}
