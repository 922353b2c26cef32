/*
 * Supplies the cells of an endless horizontal strip. setData stores the list with a label and
 * style value and refreshes everything. onCreateViewHolder inflates a cell and gives it the click
 * and selection listeners. onBindViewHolder fills the cell from the list entry at position modulo
 * size. The listeners must be set before the first cell is created, because each holder receives
 * them only once, when it is created.
 */
package tv.fun.orange.waterfall.item.verticalplay;

import android.content.Context;
import android.funsupport.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import tv.fun.orange.commonres.widget.TvRecyclerView;
import tv.fun.orange.media.bean.MediaExtend;
import tv.fun.orange.waterfall.R;

/**
 * Adapter for an endless strip: it reports Integer.MAX_VALUE items while it has data (none
 * otherwise) and maps each position onto the
 * bound list modulo its size.
 */
public class VerticalPlayAdapter extends RecyclerView.Adapter {

    private ArrayList<MediaExtend> mediaList = null;
    private TvRecyclerView.OnItemClickListener itemClickListener;
    private TvRecyclerView.OnItemSelectedListener itemSelectedListener;

    private LayoutInflater inflater;
    private String category;
    private int sourceType;

    public VerticalPlayAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * The list is kept by reference, not copied. Category and sourceType are stored but not read
     * anywhere in this class.
     */
    public void setData(ArrayList<MediaExtend> mediaList, String category, int sourceType) {
        this.mediaList = mediaList;
        this.category = category;
        this.sourceType = sourceType;
        notifyDataSetChanged();
    }

    /**
     * Returns null for a negative position or a null or empty list. Otherwise the position wraps:
     * with 3 items, position 30001 maps to index 30001 % 3 = 2.
     */
    public MediaExtend getMediaAt(int position) {
        MediaExtend media = null;
        if (position >= 0 && mediaList != null && mediaList.size() != 0) {
            position = position%mediaList.size();
            media = mediaList.get(position);
        }
        return media;
    }

    public VerticalPlayViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.waterfall_scroll_vertical_play_item,parent, false);
        VerticalPlayViewHolder viewHolder = new VerticalPlayViewHolder(view);
        viewHolder.setOnItemClickListener(itemClickListener);
        viewHolder.setOnItemSelectedListener(itemSelectedListener);
        // The tag lets the selection and click callbacks, which receive only the item view, get
        // this holder back.
        view.setTag(viewHolder);
        return viewHolder;
    }

    public void bindItemViewHolder(VerticalPlayViewHolder holder, int position) {
        // the list repeats endlessly; the holder keeps the adapter position
        holder.bind(mediaList.get(position%mediaList.size()), position);
    }

    @Override
    public int getItemCount() {
        // Reports no items until a non-empty list is set, since binding takes a modulo of the list
        // size.
        if (mediaList == null || mediaList.size() == 0) {
            return 0;
        }
        return Integer.MAX_VALUE;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemViewHolder((VerticalPlayViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public void setOnItemClickListener(TvRecyclerView.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnItemSelectedListener(TvRecyclerView.OnItemSelectedListener listener) {
        this.itemSelectedListener = listener;
    }
}
