/*
 * Supplies a RecyclerView with rows inflated from vertical_play_item_new, each bound to the
 * MediaExtend at the same index of the list passed in. Listeners set on the adapter are copied
 * into each holder when it is created, so they must be set before holders exist. getItem wraps
 * positions around the list, while binding and the item count use the list directly.
 */
package tv.fun.orange.ui.verticalPlayer;

import android.content.Context;
import android.funsupport.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import tv.fun.orange.R;
import tv.fun.orange.commonres.widget.TvRecyclerView;
import tv.fun.orange.media.bean.MediaExtend;

public class VerticalPlayAdapter extends RecyclerView.Adapter {

    private Context context;
    private LayoutInflater inflater;

    private TvRecyclerView.OnItemClickListener itemClickListener;
    private TvRecyclerView.OnItemSelectedListener itemSelectedListener;
    
    private List<MediaExtend> items;
    
    public VerticalPlayAdapter(Context context, List<MediaExtend> items) {
        super();
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Modulo keeps any non-negative position in range: with 4 items, position 9 gives index 1.
     * Returns null for a null or empty list.
     */
    public MediaExtend getItem(int position) {
        MediaExtend item = null;
        if(items != null && items.size() != 0) {
            int size = items.size();
            int index = position % size; // 在若干item中循环
            item = items.get(index);
        }
        return item;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public VerticalPlayItemHolder createHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.vertical_play_item_new, parent, false);
        VerticalPlayItemHolder holder = new VerticalPlayItemHolder(view);
        // Copies the listener at creation time; changing it later reaches only holders created
        // afterwards.
        holder.setOnItemClickListener(itemClickListener);
        holder.setOnItemSelectedListener(itemSelectedListener);
        // The tag lets code that holds only the item view get back to its holder.
        view.setTag(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    	bindHolder((VerticalPlayItemHolder)holder, position);
    }

    public void bindHolder(VerticalPlayItemHolder holder, int position) {
        // The position is used as is; it stays in range because getItemCount reports the list
        // size.
        holder.bindMedia(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setOnItemClickListener(TvRecyclerView.OnItemClickListener listener){
        itemClickListener = listener;
    }

    public void setOnItemSelectedListener(TvRecyclerView.OnItemSelectedListener listener){
        itemSelectedListener = listener;
    }
}
