/*
 * Fills a grid with MediaExtend cards that WaterfallItemFactory builds for the fixed type 5001,
 * each bound through MediaItemHolder.bindData. A holder's selection is forwarded to the page's
 * OnItemSelectedListener with its position. A click is handled here, through MediaClickHelper, for
 * the item at that position. setData only swaps the list, so the page must notify the adapter
 * itself.
 */
package tv.fun.orange.ui.special.anchor;

import android.app.Activity;
import android.funsupport.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import tv.fun.orange.base.MediaClickHelper;
import tv.fun.orange.commonres.widget.TvRecyclerView;
import tv.fun.orange.commonres.widget.recyclerview.BaseViewHolder;
import tv.fun.orange.media.bean.MediaExtend;
import tv.fun.orange.waterfall.item.MediaItemHolder;
import tv.fun.orange.waterfall.item.WaterfallItemFactory;

/**
 * The "all videos" grid of an anchor page: still cards (waterfall type 5001); a card gaining
 * focus is reported to the page, which loads the next page near the end; OK on a card opens it.
 */
public class AllVideoAdapter extends RecyclerView.Adapter {
    private static final int ITEM_TYPE = 5001;

    private List<MediaExtend> data;
    private TvRecyclerView.OnItemSelectedListener mOnItemSelectedListener;

    public void setData(List<MediaExtend> data) {
        this.data = data;
    }

    public MediaExtend getItem(int position) {
        // Bounds-checked lookup used for both binding and clicks; it gives null instead of
        // throwing.
        return data != null && position >= 0 && position < data.size() ? data.get(position) : null;
    }

    public void setmOnItemSelectedListener(TvRecyclerView.OnItemSelectedListener listener) {
        this.mOnItemSelectedListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        return ITEM_TYPE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent's context is cast to Activity for the factory, so the list must live in an
        // Activity context.
        MediaItemHolder holder = WaterfallItemFactory.INSTANCE.getItem((Activity) parent.getContext(), viewType, parent);
        holder.setOnItemSelectedListener(new BaseViewHolder.OnItemSelectedListener() {
            @Override
            public void onItemSelected(View view, BaseViewHolder h, int position) {
                if (mOnItemSelectedListener != null) {
                    // Only the view and position are forwarded; the holder is dropped.
                    mOnItemSelectedListener.onItemSelected(view, position);
                }
            }
        });
        holder.setOnItemClickListener(new BaseViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View view, BaseViewHolder h, int position) {
                // For a position outside the list, getItem gives null, and that null is passed to
                // doMediaClick as is.
                MediaClickHelper.doMediaClick(view.getContext(), getItem(position));
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((MediaItemHolder) holder).bindData(getItem(position));
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }
}
