/*
 * Adapts a list of MediaExtend items to a RecyclerView using one view type fixed at construction.
 * Holders come from WaterfallItemFactory for that type and are bound by passing the item to
 * bindData. ChannelSpanSizeLookup gives every position the same span size, derived from the view
 * type. setItems only swaps the list reference, so the caller must attach or refresh the adapter
 * afterwards.
 */
package tv.fun.orange.ui.channel;

import android.app.Activity;
import android.funsupport.v7.widget.GridLayoutManager;
import android.funsupport.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.List;

import tv.fun.orange.commonres.widget.recyclerview.BaseRecyclerAdapter;
import tv.fun.orange.commonres.widget.recyclerview.BaseViewHolder;
import tv.fun.orange.media.bean.MediaExtend;
import tv.fun.orange.waterfall.item.MediaItemHolder;
import tv.fun.orange.waterfall.item.WaterfallItemFactory;

public class ChannelAdapter extends BaseRecyclerAdapter {
    private Activity activity;
    private int viewType;
    /**
     * Null until setItems is called; getItemCount then reports 0.
     */
    private List<MediaExtend> items;

    public ChannelAdapter(Activity activity, int viewType) {
        this.activity = activity;
        this.viewType = viewType;
    }

    public void setItems(List<MediaExtend> items) {
        this.items = items;
    }

    /**
     * Returns null past the end of the list or before any items are set; the exposure listener in
     * AllChannelActivity skips such positions.
     */
    public MediaExtend getItem(int position) {
        if (items == null || items.size() <= position) {
            return null;
        }
        return items.get(position);
    }

    @Override
    public void setOnItemClickListener(BaseViewHolder.OnItemClickListener l) {
        super.setOnItemClickListener(l);
    }

    @Override
    public void setOnItemSelectedListener(BaseViewHolder.OnItemSelectedListener l) {
        super.setOnItemSelectedListener(l);
    }

    public MediaItemHolder createItemView(ViewGroup parent, int viewType) {
        return WaterfallItemFactory.INSTANCE.getItem(activity, viewType, parent);
    }

    public void bindItemView(MediaItemHolder holder, int position) {
        // Indexes the list directly, so it relies on being called only for positions below
        // getItemCount.
        holder.bindData(items.get(position));
    }

    @Override
    public BaseViewHolder doCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemView(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemView((MediaItemHolder)holder, position);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Every position shares the single type, so any recycled holder can be rebound to any item.
     */
    @Override
    public int getItemViewType(int position) {
        return viewType;
    }

    public int getSpanSize2() {
        // Type 5001 spans 3; any other type spans 4.
        if (viewType == 5001) {
            return 3;
        }
        return 4;
    }

    public static class ChannelSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
        protected ChannelAdapter adapter = null;

        public ChannelSpanSizeLookup(ChannelAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public int getSpanSize(int position) {
            // Ignores the position, so every cell in the grid has the same width.
            return adapter.getSpanSize2();
        }
    }
}
