/*
 * Adapts an array of MediaExtend cards to a RecyclerView of SpecialItemHolder views. A single
 * still flag picks the wide or the tall layout for the whole list, because getItemViewType returns
 * the same type for every position. The click and select listeners are handed to each holder when
 * it is created, while the category (mtype) is pushed on every bind. Listeners should therefore be
 * set before the list first lays out its rows. setData and updateItems only swap fields, so the
 * caller must notify the adapter afterwards.
 */
package tv.fun.orange.media.adapters;

import android.content.Context;
import android.funsupport.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import tv.fun.orange.R;
import tv.fun.orange.commonres.widget.TvRecyclerView;
import tv.fun.orange.media.adapterItems.SpecialItemHolder;
import tv.fun.orange.media.bean.MediaExtend;

/**
 * The card grid of a topic page: each card is a SpecialItemHolder, drawn with the still (wide
 * cards) or the poster (tall cards).
 */
public class MediaListAdapter extends RecyclerView.Adapter {
    private final LayoutInflater inflater;
    private MediaExtend[] items;
    /**
     * One flag for all positions: true gives every card ITEM_VIEW_TYPE_W, false gives
     * ITEM_VIEW_TYPE_H.
     */
    private boolean still;
    private String mtype;

    private TvRecyclerView.OnItemClickListener itemClickListener;
    private TvRecyclerView.OnItemSelectedListener itemSelectedListener;

    public MediaListAdapter(Context context, MediaExtend[] items, boolean still) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.still = still;
    }

    public void setMtype(String mtype) {
        this.mtype = mtype;
    }

    /**
     * Replaces the array and the layout flag but calls no notify method, so rows already on screen
     * stay as they are until the caller notifies. A change of still changes the view type of every
     * position.
     */
    public void updateItems(MediaExtend[] items, boolean still) {
        this.items = items;
        this.still = still;
    }

    public void setData(MediaExtend[] items, boolean still) {
        updateItems(items, still);
    }

    /**
     * Returns null for a null array or an index outside it; for example, position 5 of a 5-item
     * array gives null rather than throwing.
     */
    public MediaExtend getItem(int position) {
        if (items != null && position >= 0 && position < items.length) {
            return items[position];
        }
        return null;
    }

    /**
     * Read only in onCreateViewHolder, so holders created before this call keep the listener they
     * were given.
     */
    public void setOnItemClickListener(TvRecyclerView.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnItemSelectListener(TvRecyclerView.OnItemSelectedListener listener) {
        this.itemSelectedListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // Does not depend on position, so every row shares one view type and recycled holders
        // always match the current layout.
        return still ? SpecialItemHolder.ITEM_VIEW_TYPE_W : SpecialItemHolder.ITEM_VIEW_TYPE_H;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type chosen above maps straight to a layout: W gives special_item_w and
        // anything else gives special_item_h.
        View view = inflater.inflate(viewType == SpecialItemHolder.ITEM_VIEW_TYPE_W
                ? R.layout.special_item_w : R.layout.special_item_h, parent, false);
        SpecialItemHolder holder = new SpecialItemHolder(view, viewType);
        holder.setOnItemClickListener(itemClickListener);
        holder.setOnItemSelectedListener(itemSelectedListener);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SpecialItemHolder itemHolder = (SpecialItemHolder) holder;
        // The category is set on each bind, so a later setMtype reaches a row only when that row
        // is rebound.
        itemHolder.setCategory(mtype);
        itemHolder.bindItem(getItem(position), false, position);
    }

    @Override
    public int getItemCount() {
        // A null array counts as an empty list.
        return items == null ? 0 : items.length;
    }
}
