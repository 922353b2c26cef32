/*
 * Feeds a RecyclerView with poster rows inflated from vertical_group_play_item, one per
 * MediaExtend in the constructor's list. The list is held by reference, so getItemCount reads its
 * current size each time. Click and select listeners are copied into each holder as it is created,
 * so they must be set before the list creates holders. updateItemFocus reaches a holder already on
 * screen by its adapter position.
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

public class VerticalGroupAdapter extends RecyclerView.Adapter {

    private Context context;
    private LayoutInflater inflater;

    private TvRecyclerView.OnItemClickListener itemClickListener;
    private TvRecyclerView.OnItemSelectedListener itemSelectedListener;
    
    private List<MediaExtend> items;
    
    public VerticalGroupAdapter(Context context, List<MediaExtend> items) {
        super();
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Wraps the position around the list length: with 3 items, position 7 gives index 1. Returns
     * null for a null or empty list instead of failing.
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

    public VerticalGroupItemHolder createHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.vertical_group_play_item, parent, false);
        VerticalGroupItemHolder holder = new VerticalGroupItemHolder(view);
        // Hands over the listener values current at this moment; a later setter call does not
        // reach this holder.
        holder.setOnItemClickListener(itemClickListener);
        holder.setOnItemSelectedListener(itemSelectedListener);
        // The tag lets code that holds only the item view get back to its holder.
        view.setTag(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    	bindHolder((VerticalGroupItemHolder)holder, position);
    }

    public void bindHolder(VerticalGroupItemHolder holder, int position) {
        int size = items.size();
        int index = position % size;
        holder.bindMedia(items.get(position));
    }

    @Override
    public int getItemCount() {
        // The count equals the list size, so positions passed to binding stay inside the list.
        return items.size();
    }

    public void setOnItemClickListener(TvRecyclerView.OnItemClickListener listener){
        itemClickListener = listener;
    }

    public void setOnItemSelectedListener(TvRecyclerView.OnItemSelectedListener listener){
        itemSelectedListener = listener;
    }

    /**
     * Does nothing when the view is null or when findViewHolderForAdapterPosition finds no holder
     * laid out for that position, so rows off screen are left alone.
     */
    public void updateItemFocus(RecyclerView recyclerView, int position, boolean hasFocus) {
    	if (recyclerView != null) {
    		VerticalGroupItemHolder holder =
    				(VerticalGroupItemHolder) recyclerView.findViewHolderForAdapterPosition(position);
    		if(holder != null) {
    			if(hasFocus){
                    holder.onDeselected();
                }else {
                    holder.onSelected();
                }
    		}
    	}
    }
}
