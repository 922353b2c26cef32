/*
 * Lists the MediaExtend items of a ListDataObject in a flat grid, where every item uses the single
 * view type and span size passed to the constructor. Holders come from WaterfallItemFactory, which
 * is given the fragment because this class never sets the activity. AdapterSpanSizeLookup forwards
 * a GridLayoutManager's span queries to getItemSpanSize, so every cell spans the same width.
 */
package tv.fun.orange.ui.home;

import android.app.Activity;
import android.funsupport.v7.widget.GridLayoutManager;
import android.funsupport.v7.widget.RecyclerView;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;

import java.util.List;

import tv.fun.orange.bean.ListDataObject;
import tv.fun.orange.commonres.widget.recyclerview.BaseRecyclerAdapter;
import tv.fun.orange.commonres.widget.recyclerview.BaseViewHolder;
import tv.fun.orange.media.bean.MediaExtend;
import tv.fun.orange.waterfall.item.MediaItemHolder;
import tv.fun.orange.waterfall.item.WaterfallItemFactory;

public class MediaRecyclerAdapter extends BaseRecyclerAdapter {
    private List<MediaExtend> items;
    private int viewType;
    private int spanSize;
    private Activity attachedActivity;
    private Fragment attachedFragment;

    @Override
    public BaseViewHolder doCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every holder comes from createItemViewHolder.
        bindItemViewHolder((MediaItemHolder) holder, position);
    }

    public MediaRecyclerAdapter(Fragment attachedFragment, int viewType, int spanSize) {
        this.attachedFragment = attachedFragment;
        this.viewType = viewType;
        this.spanSize = spanSize;
    }

    public void setListData(ListDataObject movieMerge) {
        // Replaces the list without notifying observers here; getItemCount reports 0 until this
        // runs.
        this.items = movieMerge.getData().getItems();
    }

    public MediaExtend getItem(int position) {
        // Returns null for a missing list or a position at or past its end.
        return items != null && position < items.size() ? items.get(position) : null;
    }

    public MediaItemHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return attachedActivity != null ?
                WaterfallItemFactory.INSTANCE.getItem(attachedActivity, viewType, parent) :
                WaterfallItemFactory.INSTANCE.getItem(attachedFragment, viewType, parent);
    }

    public void bindItemViewHolder(MediaItemHolder holder, int position) {
        holder.setDataPosition(position);
        // Reads the list directly, without the bounds check that getItem does.
        holder.bindData(items.get(position));
    }

    @Override
    public int getItemViewType(int position) {
        return viewType;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    public int getItemSpanSize(int position) {
        return spanSize;
    }

    /**
     * Set this on the GridLayoutManager so spans come from the adapter's fixed span size.
     */
    public static class AdapterSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
        protected MediaRecyclerAdapter adapter = null;

        public AdapterSpanSizeLookup(MediaRecyclerAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public int getSpanSize(int position) {
            return adapter.getItemSpanSize(position);
        }
    }

}
