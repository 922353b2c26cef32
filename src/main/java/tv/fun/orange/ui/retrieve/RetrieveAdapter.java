package tv.fun.orange.ui.retrieve;

import android.app.Activity;
import android.content.Context;
import android.funsupport.v7.widget.GridLayoutManager;
import android.funsupport.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.List;

import tv.fun.orange.base.bean.RetrieveListObject;
import tv.fun.orange.commonres.widget.recyclerview.BaseRecyclerAdapter;
import tv.fun.orange.commonres.widget.recyclerview.BaseViewHolder;
import tv.fun.orange.media.bean.MediaExtend;
import tv.fun.orange.waterfall.item.MediaItemHolder;
import tv.fun.orange.waterfall.item.RankedAnchorHolder;
import tv.fun.orange.waterfall.item.WaterfallItemFactory;

/**
 * The grid of a catalogue list page (RetrieveListObject). Cards are made by WaterfallItemFactory
 * with the given item type; type -1 takes the still card (5001) for a horizontal list and the
 * poster card (5002) otherwise. Each card spans `span` columns (see SpanSizeLookup).
 */
public class RetrieveAdapter extends BaseRecyclerAdapter {
    public static final int TYPE_AUTO = -1;
    public static final int TYPE_STILL = 5001;
    public static final int TYPE_POSTER = 5002;

    private final Activity activity;
    private final int itemType;
    private final int span;
    private RetrieveListObject dataObject;

    public RetrieveAdapter(Context context, int itemType, int span) {
        this.activity = (Activity) context;
        this.itemType = itemType;
        this.span = span;
    }

    public void setData(RetrieveListObject dataObject) {
        this.dataObject = dataObject;
    }

    public RetrieveListObject getData() {
        return dataObject;
    }

    public MediaExtend getItem(int position) {
        List<MediaExtend> items = dataObject == null ? null : dataObject.getData();
        if (items == null || position < 0 || position >= items.size()) {
            return null;
        }
        return items.get(position);
    }

    public int getSpan() {
        return span;
    }

    @Override
    public int getItemViewType(int position) {
        if (itemType != TYPE_AUTO) {
            return itemType;
        }
        return dataObject != null && dataObject.isHorizontal() ? TYPE_STILL : TYPE_POSTER;
    }

    @Override
    public BaseViewHolder doCreateViewHolder(ViewGroup parent, int viewType) {
        return WaterfallItemFactory.INSTANCE.getItem(activity, viewType, parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof RankedAnchorHolder) {
            // the ranked anchor card binds by its place in the list (the first three are the podium)
            ((RankedAnchorHolder) holder).bindData(getItem(position), position);
            return;
        }
        ((MediaItemHolder) holder).bindData(getItem(position));
    }

    @Override
    public int getItemCount() {
        List<MediaExtend> items = dataObject == null ? null : dataObject.getData();
        return items == null ? 0 : items.size();
    }

    /** Every card of the list spans the adapter's span. */
    public static class SpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
        private final RetrieveAdapter adapter;

        public SpanSizeLookup(RetrieveAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public int getSpanSize(int position) {
            return adapter.getSpan();
        }
    }
}
