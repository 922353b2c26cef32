/*
 * Focusable recycler list that remembers the adapter position of its focused item and returns
 * focus to it when entered again. It reports focus events to a
 * SearchViewHolderFactory.OnItemListener and to optional gain and lost listeners.
 * requestChildFocus records the position and scrolls to it, while addFocusables exposes only the
 * list itself until it has focus, so entry always goes through onRequestFocusInDescendants.
 * focusSearch can keep focus in place when leaving up, down or right is disabled, and the focused
 * child is drawn last. setOnItemListener must be called before focus reaches the list, since the
 * focus methods call that listener directly.
 */
package tv.fun.orange.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import tv.fun.orange.commonres.widget.recyclerview.RecyclerViewExt;
import tv.fun.orange.ui.search.SearchViewHolderFactory;

public class FocusSelectRecyclerView extends RecyclerViewExt {

    /**
     * Adapter position to refocus on entry. It starts at 1, matching defaultFocusPosition, and is
     * updated on each child focus while needFocusRecord is true.
     */
    private int currentFocusPosition = 1;
    private int defaultFocusPosition = 1;
    private FocusLostListener focusLostListener;
    private FocusGainListener focusGainListener;
    /**
     * When false, child focus no longer updates currentFocusPosition, and a leftward entry finds
     * no remembered item.
     */
    private boolean needFocusRecord = true;

    public FocusSelectRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // FOCUS_AFTER_DESCENDANTS lets children take focus before the list itself; enabling child
        // drawing order makes the framework consult getChildDrawingOrder.
        setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        setChildrenDrawingOrderEnabled(true);
        // 删除默认属性效果
        setItemAnimator(null);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    public FocusSelectRecyclerView(Context context) {
        this(context, null);
    }

    @Override
    public View focusSearch(int direction) {
        return super.focusSearch(direction);
    }

    @Override
    public View focusSearch(View focused, int direction) {
        View result = super.focusSearch(focused, direction);
        Log.d("FocusKeepRecyclerView", "focusSearch: view is " + result);
        Log.d("FocusKeepRecyclerView", "focusSearch: focused is " + focused);
        if (focused == null) {
            return result;
        }
        if (result != null) {
            boolean itemInView = findContainingItemView(result) != null;
            if (!itemInView) {
                //需判断设置了不从上/右/下离开后，禁止往上/下/右移出焦点
                if (!(!isCanFocusOutVertical() && (direction == View.FOCUS_DOWN || direction == View.FOCUS_UP))
                        && !(!isCanFocusOutRightVertical() && direction == View.FOCUS_RIGHT)) {
                    if (focusLostListener != null) {
                        focusLostListener.onFocusLost(focused, direction);
                    }
                } else {
                    return focused;
                }
            }
        }
        return result;
    }

    public void setFocusLostListener(FocusLostListener focusLostListener) {
        this.focusLostListener = focusLostListener;
    }

    public void setGainFocusListener(FocusGainListener focusListener) {
        this.focusGainListener = focusListener;
    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        return super.requestFocus(direction, previouslyFocusedRect);
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        Log.d("FocusKeepRecyclerView",
                "requestChildFocus: hasFocus " + hasFocus() + " child " + child + " focused " + focused);
        onItemListener.onItemSelected(null, null,0);
        // hasFocus is read before super.requestChildFocus, so the gain listener fires only when
        // focus enters from outside. After super it is true, so the new child's adapter position
        // is recorded.
        if (!this.hasFocus() && focusGainListener != null) {
            focusGainListener.onFocusGain(child, focused);
        }
        super.requestChildFocus(child, focused);
        if (needFocusRecord && this.hasFocus()) {
            Log.d("FocusKeepRecyclerView", "requestChildFocus: hasFocus " + hasFocus());
            currentFocusPosition = getChildViewHolder(child).getAdapterPosition();
        }
        // Runs on every child focus and scrolls to the recorded position, even when recording is
        // off.
        smoothScrollToPosition(currentFocusPosition);
        Log.i("FocusKeepRecyclerView", "focusPos = " + currentFocusPosition);
    }

    @Override
    public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
        Log.d("FocusKeepRecyclerView", "addFocusables: ");
        getLayoutManager().findViewByPosition(currentFocusPosition);
        // Before the list has focus, only the list itself is offered, so focus from outside
        // triggers onRequestFocusInDescendants and the remembered item. Once focus is inside,
        // children are offered as usual and the item listener is told the direction.
        if (hasFocus()) {
            Log.d("FocusKeepRecyclerView", "addFocusables: is " + hasFocus());
            super.addFocusables(views, direction, focusableMode);
            onItemListener.onItemNoSelected(null,direction);
        } else {
            Log.d("FocusKeepRecyclerView", "addFocusables: this");
            views.add(this);
        }
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        // Example: with 5 children and the focused one at index 2, the draw order is 0,1,3,4,2, so
        // the focused child is drawn last and on top.
        View focusedChild = getFocusedChild();
        if (focusedChild == null) {
            return super.getChildDrawingOrder(childCount, i);
        } else {
            int focusPos = indexOfChild(focusedChild);
            if (i == childCount - 1) {
                return focusPos;
            }
            if (i >= focusPos) {
                return i + 1;
            }
            return i;
        }
    }

    public void setNeedFocusRecord(boolean needFocusRecord) {
        this.needFocusRecord = needFocusRecord;
    }

    public void setDefaultFocusPosition(int mDefaultFocusPosition) {
        // Also resets the current position, so the next entry focuses the new default.
        this.defaultFocusPosition = mDefaultFocusPosition;
        currentFocusPosition = mDefaultFocusPosition;
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        Log.d("FocusKeepRecyclerView", "onRequestFocusInDescendants: ");
        View view = null;
        try {
            // A leftward entry focuses the remembered item once and then resets
            // currentFocusPosition to the default, so the next leftward entry starts from the
            // default item; other directions keep the remembered position.
            if (direction == View.FOCUS_LEFT) {
                if (needFocusRecord) {
                    view = findViewHolderForAdapterPosition(currentFocusPosition).itemView;
                    currentFocusPosition = defaultFocusPosition;
                }
                onItemListener.onItemSelected(null, null,0);
            } else {
                // If no holder is attached for that position the lookup fails, the exception is
                // caught, and the fallbacks below run.
                view = findViewHolderForAdapterPosition(currentFocusPosition).itemView;
                onItemListener.onItemSelected(null, null,0);
            }
            if (view != null) {
                Log.d("FocusKeepRecyclerView", "onRequestFocusInDescendants: mCurrentFocusPosition"
                        + currentFocusPosition + " direction " + direction);
                return view.requestFocus();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // With rightward exit disabled, focus goes back to the view that findFocus reports inside
        // this list before the default search is tried.
        if (!isCanFocusOutRightVertical()) {
            View childAt = findFocus();
            if (childAt != null) {
                Log.d("FocusKeepRecyclerView", "onRequestFocusInDescendants: isCanFocusOutRightVertical()");
                return childAt.requestFocus();
            }
        }
        return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
    }

    public interface FocusLostListener {
        void onFocusLost(View lastFocusedView, int direction);
    }

    public interface FocusGainListener {
        void onFocusGain(View child, View focused);
    }

    private boolean canFocusOutRightVertical = true;
    private boolean canFocusOutVertical = true;

    public boolean isCanFocusOutRightVertical() {
        return canFocusOutRightVertical;
    }

    public void setCanFocusOutRightVertical(boolean canFocusOutRightVertical) {
        this.canFocusOutRightVertical = canFocusOutRightVertical;
    }

    public boolean isCanFocusOutVertical() {
        return canFocusOutVertical;
    }

    public void setCanFocusOutVertical(boolean canFocusOutVertical) {
        this.canFocusOutVertical = canFocusOutVertical;
    }
    private SearchViewHolderFactory.OnItemListener onItemListener;
    public void setOnItemListener(SearchViewHolderFactory.OnItemListener onItemListener) {
        this.onItemListener = onItemListener;
    }
}
