/*
 * Shows a list of MediaExtend titles as SpecialTvListHolder rows and tracks which row is playing.
 * The playing row is kept twice, as playingIndex and the public playingMediaId, and both setters
 * update the two together. Each holder is bound with the adapter itself, so it can read that state
 * while drawing. setPlayingIndex redraws the whole list, while notifyPlayingChanged redraws only
 * the previous and the new row. The list is kept by reference, so changes the caller makes to it
 * show up only after a notify.
 */
package tv.fun.orange.media.adapters;

import android.content.Context;
import android.funsupport.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import tv.fun.orange.R;
import tv.fun.orange.commonres.widget.TvRecyclerView;
import tv.fun.orange.media.adapterItems.SpecialTvListHolder;
import tv.fun.orange.media.bean.MediaExtend;

/**
 * The text list of a series topic's titles; the title being played (playingMediaId) is drawn in
 * the playing colour by its holder.
 */
public class SpecialListAdapter extends RecyclerView.Adapter {
    private final LayoutInflater inflater;
    private final List<MediaExtend> items;
    /**
     * The media id of the row at playingIndex, or null when that index is outside the list.
     */
    public String playingMediaId;
    /**
     * -1 marks "nothing playing"; the range checks in notifyPlayingChanged skip it.
     */
    private int playingIndex = -1;

    private TvRecyclerView.OnItemClickListener itemClickListener;
    private TvRecyclerView.OnItemSelectedListener itemSelectedListener;

    public SpecialListAdapter(Context context, List<MediaExtend> items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    public MediaExtend getItemData(int position) {
        if (items != null && position >= 0 && position < items.size()) {
            return items.get(position);
        }
        return null;
    }

    /** Marks the title at index as the one playing and redraws the list. */
    public void setPlayingIndex(int index) {
        playingIndex = index;
        // An index outside the list still becomes playingIndex, but the media lookup gives null
        // and so playingMediaId becomes null.
        MediaExtend media = getItemData(index);
        playingMediaId = media == null ? null : media.getMedia_id();
        notifyDataSetChanged();
    }

    public int getPlayingIndex() {
        return playingIndex;
    }

    /** The title playing changed to index: redraws the old and the new row. */
    public void notifyPlayingChanged(int index) {
        // The old index is saved before it is overwritten so its row can be redrawn. For example,
        // old 2 and new 5 rebind rows 2 and 5, while old -1 and new 5 rebind only row 5.
        int old = playingIndex;
        playingIndex = index;
        MediaExtend media = getItemData(index);
        playingMediaId = media == null ? null : media.getMedia_id();
        // Both positions are range-checked, so -1 or a stale index past the end sends no change
        // notice for that position.
        if (old >= 0 && old < getItemCount()) {
            notifyItemChanged(old);
        }
        if (index >= 0 && index < getItemCount()) {
            notifyItemChanged(index);
        }
    }

    public void setOnItemClickListener(TvRecyclerView.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnItemSelectedListener(TvRecyclerView.OnItemSelectedListener listener) {
        this.itemSelectedListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.special_tv_list_item, parent, false);
        SpecialTvListHolder holder = new SpecialTvListHolder(view);
        // The holder is stored as the view's tag so code that holds only the view can get the
        // holder back.
        view.setTag(holder);
        holder.setOnItemClickListener(itemClickListener);
        holder.setOnItemSelectedListener(itemSelectedListener);
        return holder;
    }

    /**
     * Binds the item together with this adapter and the position. Positions come from
     * getItemCount, so items.get stays within the list.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((SpecialTvListHolder) holder).bind(items.get(position), this, position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }
}
