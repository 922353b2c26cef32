/*
 * Adapts a flat list of MediaExtend items for a grid in which every position has the same view
 * type and span size. setItems stores the list together with that type and span count. Holders
 * come from WaterfallItemFactory for the type and are bound to the item at their position.
 * FavoriteSpanSizeLookup reads the span count back so every cell gets the same width.
 */
package tv.fun.orange.ui.favorite;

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

public class FavoriteWaterfallAdapter extends BaseRecyclerAdapter {
    private List<MediaExtend> items;
    private int itemViewType;
    private int spanCount;
    private Activity activity;

    @Override
    public BaseViewHolder doCreateViewHolder(ViewGroup viewGroup, int item) {
        return createItemViewHolder(viewGroup, item);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int item) {
        bindItemViewHolder((MediaItemHolder) viewHolder, item);
    }

    public FavoriteWaterfallAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setItems(List<MediaExtend> items, int itemViewType, int spanCount) {
        // All three values are replaced together, but nothing here notifies the adapter, so the
        // change shows only on the next refresh of the RecyclerView.
        this.items = items;
        this.itemViewType = itemViewType;
        this.spanCount = spanCount;
    }

    public MediaExtend getItem(int position) {
        // Returns null for a null list or a position at or past the end; with 3 items, position 3
        // gives null.
        return items != null && items.size() > position ? items.get(position) : null;
    }

    @Override
    public void setOnItemClickListener(BaseViewHolder.OnItemClickListener onItemClickListener) {
        super.setOnItemClickListener(onItemClickListener);
    }

    @Override
    public void setOnItemSelectedListener(BaseViewHolder.OnItemSelectedListener onItemSelectedListener) {
        super.setOnItemSelectedListener(onItemSelectedListener);
    }

    @Override
    public void setOnFocusChangeListener(BaseViewHolder.OnFocusChangeListener onFocusChangeListener) {
        super.setOnFocusChangeListener(onFocusChangeListener);
    }

    public MediaItemHolder createItemViewHolder(ViewGroup parent, int itemViewType) {
        return WaterfallItemFactory.INSTANCE.getItem(activity, itemViewType, parent);
    }

    public void bindItemViewHolder(MediaItemHolder viewHolder, int position) {
        // No null check is needed, because getItemCount returns 0 while items is null and so no
        // position is ever bound.
        viewHolder.bindData(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every position shares one type, so the factory always builds the same holder kind.
        return itemViewType;
    }

    public int getSpanCount(int position) {
        return spanCount;
    }

    public static class FavoriteSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
        protected FavoriteWaterfallAdapter adapter = null;
        public FavoriteSpanSizeLookup(FavoriteWaterfallAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public int getSpanSize(int position) {
            // Example: spanCount 3 in a 12-span grid gives each item 3 spans, so four items fit
            // per row.
            return adapter.getSpanCount(position);
        }
    }
}
