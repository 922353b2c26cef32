/*
 * Keeps a copied list of data items and a parallel list of view holders, and turns raw clicks and
 * focus changes on holder views into item-level callbacks. setData copies the list and then calls
 * the subclass's layoutItems, which is expected to rebuild viewHolders. Holders built through
 * createAndAttachHolder send their clicks and focus changes back to this adapter. Here
 * getPositionOf maps the view to a holder index before the matching listeners run. A focus gain
 * also records focusedPosition and fires the selected callback.
 */
package tv.fun.orange.mediavip.pay.widget.vippage.adapter.base;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 适配器基类，提供数据装载和事件分发
 */
public abstract class BaseItemAdapter<VH extends BaseItemViewHolder, AttachLayout extends View, DATA>
        implements View.OnClickListener, View.OnFocusChangeListener {

    /**
     * The add methods skip a listener already in the list, using contains. A null entry can still
     * be stored once, but dispatch skips it.
     */
    protected List<OnItemClickListener> clickListeners = new ArrayList<OnItemClickListener>();
    protected List<OnItemSelectedListener> selectedListeners = new ArrayList<OnItemSelectedListener>();
    protected List<OnFocusChangeListener> focusListeners = new ArrayList<OnFocusChangeListener>();

    protected List<VH> viewHolders = new ArrayList<>();
    /**
     * Held weakly so the adapter does not keep the layout alive. It starts as an empty reference,
     * so getAttachLayout returns null until setAttachLayout runs, or after the layout has been
     * collected.
     */
    protected WeakReference<AttachLayout> attachLayoutRef = new WeakReference<>(null);

    /**
     * -1 means no item has gained focus yet. It is set on a focus gain in onFocusChange or
     * directly by setFocusedPosition, and it is never cleared on focus loss.
     */
    private int focusedPosition = -1;

    protected List<DATA> data = new ArrayList<>();
    protected LayoutInflater inflater;

    public BaseItemAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * The incoming list is copied, so later changes to the caller's list do not show here; null
     * just empties the data. layoutItems runs on every call, even when nothing changed.
     */
    public void setData(List<DATA> dataArray) {
        data.clear();
        if (dataArray != null) {
            data.addAll(dataArray);
        }

        layoutItems();
    }

    /**
     * Out-of-range positions, including the -1 that getPositionOf returns, give null instead of
     * throwing.
     */
    public DATA getItem(int position) {
        if (position < 0 || position >= getItemCount()) {
            return null;
        }

        return data.get(position);
    }

    public void setAttachLayout(AttachLayout layout) {
        this.attachLayoutRef = new WeakReference<>(layout);
    }

    public AttachLayout getAttachLayout() {
        return attachLayoutRef != null ? attachLayoutRef.get() : null;
    }

    @Override
    public void onClick(View view) {
        // The index is a position in viewHolders, found by view identity, and it is passed on as
        // the data index.
        int clickedPosition = getPositionOf(view);
        if (clickedPosition >= 0 && clickedPosition < viewHolders.size())
            dispatchItemClick(view, viewHolders.get(clickedPosition), clickedPosition);
    }

    public int getItemCount() {
        return data.size();
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Both focus loss and focus gain reach the focus listeners. Only a gain updates
        // focusedPosition and fires the selected listeners, and it does so after the focus
        // listeners have run.
        int unfocusedPosition = getPositionOf(view);
        if (unfocusedPosition >= 0 && unfocusedPosition < viewHolders.size()) {
            dispatchFocusChange(view, viewHolders.get(unfocusedPosition), hasFocus);
            if (hasFocus) {
                this.focusedPosition = unfocusedPosition;
                dispatchItemSelected(view, viewHolders.get(unfocusedPosition), unfocusedPosition);
            }
        }
    }

    /**
     * Scans the holders linearly and compares each holder's itemView by reference. Returns that
     * holder's index in viewHolders, or -1 for a null view, an empty holder list or a view that
     * belongs to no holder.
     */
    public int getPositionOf(View view) {
        if (view == null || viewHolders.size() <= 0) return -1;

        for (int i = 0; i < viewHolders.size(); i++) {
            VH viewHolder = viewHolders.get(i);
            if (viewHolder != null && viewHolder.itemView == view) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Called by setData; implementations rebuild viewHolders from data.
     */
    public abstract void layoutItems();

    public abstract Rect getItemMargins(int position);

    public abstract VH createViewHolder(ViewGroup parent);

    public abstract void bindViewHolder(VH holder, int dataIndex);

    public void addOnItemClickListener(OnItemClickListener listener) {
        if (!clickListeners.contains(listener)) {
            clickListeners.add(listener);
        }
    }

    public void addOnItemSelectedListener(OnItemSelectedListener listener) {
        if (!selectedListeners.contains(listener)) {
            selectedListeners.add(listener);
        }
    }

    public void addOnFocusChangeListener(OnFocusChangeListener listener) {
        if (!focusListeners.contains(listener)) {
            focusListeners.add(listener);
        }
    }

    public void setFocusedPosition(int position) {
        this.focusedPosition = position;
    }

    public int getFocusedPosition() {
        return this.focusedPosition;
    }

    /**
     * Returns true whenever a holder with a view exists at that index, whatever requestFocus
     * itself returns.
     */
    public boolean requestItemFocus(int dataIndex) {
        boolean result = false;
        VH holder = getViewHolder(dataIndex);
        if (holder != null && holder.itemView != null) {
            result = true;
            holder.itemView.requestFocus();
        }
        return result;
    }

    /**
     * Only turns on the selected look of this one holder; other holders keep any selected look
     * they had before.
     */
    public boolean selectItem(int dataIndex) {
        boolean result = false;
        VH holder = getViewHolder(dataIndex);
        if (holder != null) {
            result = true;
            holder.setSelected(true);
        }
        return result;
    }

    /**
     * Changes only the holder's look through setFocused; it does not move real view focus.
     */
    public void setItemFocused(boolean focused, int dataIndex) {
        VH holder = getViewHolder(dataIndex);
        if (holder != null && holder.itemView != null) {
            holder.setFocused(focused);
        }
    }

    /**
     * Registering the adapter as click and focus listener is what makes onClick and onFocusChange
     * fire. Holders made by createViewHolder alone send no item events.
     */
    protected VH createAndAttachHolder(ViewGroup parent) {
        VH viewHolder = createViewHolder(parent);
        if (viewHolder != null && viewHolder.itemView != null) {
            viewHolder.itemView.setOnClickListener(this);
            viewHolder.itemView.setOnFocusChangeListener(this);
        }
        return viewHolder;
    }

    public VH getViewHolder(int dataIndex) {
        if (dataIndex >= 0 && dataIndex < viewHolders.size()) {
            return viewHolders.get(dataIndex);

        } else {
            return null;
        }
    }

    protected void dispatchItemClick(View view, VH viewHolder, int dataIndex) {
        for (OnItemClickListener listener : clickListeners) {
            if (listener != null) {
                listener.onItemClick(view, viewHolder, dataIndex);
            }
        }
    }

    protected void dispatchItemSelected(View view, VH viewHolder, int dataIndex) {
        for (OnItemSelectedListener listener : selectedListeners) {
            if (listener != null) {
                listener.onItemSelected(view, viewHolder, dataIndex);
            }
        }
    }

    protected void dispatchFocusChange(View view, VH viewHolder, boolean hasFocus) {
        for (OnFocusChangeListener listener : focusListeners) {
            if (listener != null) {
                listener.onFocusChange(view, viewHolder, hasFocus);
            }
        }
    }

}
