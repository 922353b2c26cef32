/*
 * An adapter for a horizontal media row. Its holders are MediaItemHolder2 instances, inflated from
 * a square-corner or round-corner layout as CustomizeConfig chooses. It shows at most eight items.
 * setData only stores the list, the view type and the column count, so callers must notify the
 * adapter themselves. Every position reports the view type given to setData, and the same value is
 * passed to each holder.
 */
package tv.fun.orange.widget.adapter;

import android.funsupport.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import tv.fun.orange.common.customize.CustomizeConfig;
import tv.fun.orange.commonres.widget.recyclerview.BaseRecyclerAdapter;
import tv.fun.orange.commonres.widget.recyclerview.BaseViewHolder;
import tv.fun.orange.media.bean.MediaExtend;
import tv.fun.orange.waterfall.R;
import tv.fun.orange.waterfall.item.MediaItemHolder;
import tv.fun.orange.waterfall.item.MediaItemHolder2;

public class MediaListAdapter extends BaseRecyclerAdapter {


    private List<MediaExtend> items;
    private int viewType;
    private int columns;

    @Override
    public BaseViewHolder doCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MediaItemHolder h = (MediaItemHolder) holder;
        bindHolder(h, position);
    }

    public void setData(List<MediaExtend> items, int viewType, int columns) {
        this.items = items;
        this.viewType = viewType;
        this.columns = columns;
    }

    public MediaExtend getItem(int pos) {
        MediaExtend ret = null;
        // Returns null when the list is null or pos is at or past its end.
        if (items != null && items.size() > pos) {
            ret = items.get(pos);
        }
        return ret;
    }

    @Override
    public void setOnItemClickListener(BaseViewHolder.OnItemClickListener listener) {
        super.setOnItemClickListener(listener);
    }

    @Override
    public void setOnItemSelectedListener(BaseViewHolder.OnItemSelectedListener listener) {
        super.setOnItemSelectedListener(listener);
    }

    @Override
    public void setOnFocusChangeListener(BaseViewHolder.OnFocusChangeListener listener) {
        super.setOnFocusChangeListener(listener);
    }


    public MediaItemHolder createHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Passing the parent with attachToRoot false applies the root's layout params for that
        // parent type without adding the view yet.
        View v = inflater.inflate(CustomizeConfig.isSquareCorner() ? R.layout.app_waterfall_item_media_h_layout : R.layout.app_waterfall_item_media_h_round_layout, parent, false);
        MediaItemHolder2 holder = new MediaItemHolder2(v, viewType);
        return holder;
    }

    public void bindHolder(MediaItemHolder holder, int position) {
        MediaExtend data = items.get(position);
        holder.bindData(data);
    }

    @Override
    public int getItemCount() {
        // The row is capped at eight: 12 items show 8, and 5 items show 5. A null list shows
        // nothing.
        return items == null ? 0 : Math.min(items.size(), 8);
    }


    @Override
    public int getItemViewType(int position) {
        // Every row uses the same type, so the RecyclerView keeps a single pool of holders.
        return viewType;
    }

}
