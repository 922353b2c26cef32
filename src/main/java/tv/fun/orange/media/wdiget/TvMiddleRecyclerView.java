package tv.fun.orange.media.wdiget;

import android.content.Context;
import android.graphics.Canvas;
import android.funsupport.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import tv.fun.orange.common.focus.FocusDrawable;
import tv.fun.orange.commonres.holder.PlayerItemHolder;
import tv.fun.orange.commonres.widget.TvRecyclerView;

/**
 * The play list of an auto-play topic: a page of numPerPage rows of itemHeight, the current row
 * (the one playing or last focused) and the first row shown. A focus drawable is drawn around the
 * focused row.
 */
public class TvMiddleRecyclerView extends TvRecyclerView {
    private int numPerPage;
    private int itemHeight;
    private FocusDrawable focusDrawable;
    private boolean needClipBound;
    private int currentIdx;
    private int firstIdx;

    public TvMiddleRecyclerView(Context context) {
        super(context);
    }

    public TvMiddleRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TvMiddleRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setNumPerPage(int numPerPage) {
        this.numPerPage = numPerPage;
    }

    public void setItemHeight(int itemHeight) {
        this.itemHeight = itemHeight;
    }

    public void setFocus(FocusDrawable drawable) {
        this.focusDrawable = drawable;
        setWillNotDraw(drawable == null);
    }

    public void setNeedClipBound(boolean needClipBound) {
        this.needClipBound = needClipBound;
        setClipToPadding(needClipBound);
    }

    /** The current row and the first row shown. */
    public void setCurrentIdx(int currentIdx, int firstIdx) {
        this.currentIdx = currentIdx;
        this.firstIdx = firstIdx;
    }

    public int getCurrentIdx() {
        return currentIdx;
    }

    public int getFirstIdx() {
        return firstIdx;
    }

    /** The view of the current row, or null when it is not laid out. */
    public View getSelectView() {
        RecyclerView.ViewHolder holder = findViewHolderForAdapterPosition(currentIdx);
        return holder == null ? null : holder.itemView;
    }

    /** Redraws the focus frame at the focused row. */
    public void updateFocusView() {
        invalidate();
    }

    /** Every row shown redraws its play state. */
    public void refreshPlayStatus() {
        for (int i = 0; i < getChildCount(); i++) {
            Object tag = getChildAt(i).getTag();
            if (tag instanceof PlayerItemHolder) {
                ((PlayerItemHolder) tag).setItemPlayStatus();
            }
        }
    }

    /** The current row redraws for the list's focus. */
    public void refreshCurrentItem() {
        View view = getSelectView();
        if (view != null && view.getTag() instanceof PlayerItemHolder) {
            ((PlayerItemHolder) view.getTag()).resetItem(hasFocus(), true);
        }
    }

    /** Moves focus to the row after the current one. */
    public void setNextItemFocus() {
        selectNextItem();
        View view = getSelectView();
        if (view != null) {
            view.requestFocus();
        }
    }

    /** Makes the next row current and scrolls it into the page. */
    public void selectNextItem() {
        if (getAdapter() == null || currentIdx + 1 >= getAdapter().getItemCount()) {
            return;
        }
        currentIdx++;
        if (numPerPage > 0 && currentIdx >= firstIdx + numPerPage) {
            firstIdx = currentIdx - numPerPage + 1;
        }
        scrollToPosition(currentIdx);
        refreshCurrentItem();
    }

    /** Back to the first row at the top. */
    public void resetListView() {
        currentIdx = 0;
        firstIdx = 0;
        scrollToPosition(0);
        View view = getSelectView();
        if (view != null && hasFocus()) {
            view.requestFocus();
        }
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        int position = getChildAdapterPosition(child);
        if (position != RecyclerView.NO_POSITION) {
            currentIdx = position;
        }
        invalidate();
    }

    @Override
    public void onDraw(Canvas c) {
        super.onDraw(c);
        View focused = getFocusedChild();
        if (focusDrawable != null && focused != null) {
            int save = c.save();
            c.translate(focused.getLeft(), focused.getTop());
            focusDrawable.drawFocus(c, focused);
            c.restoreToCount(save);
        }
    }
}
