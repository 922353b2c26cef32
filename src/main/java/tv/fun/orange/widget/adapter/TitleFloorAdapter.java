/*
 * Built like MediaListAdapter, but it uses TitleFloorAdapter's TitleTimeItem holders inflated from
 * the single title-floor layout, and it has no cap on the item count. setData stores the list,
 * view type and column count without notifying. The view type is reported for every position and
 * passed to each holder. getItemCount reads the list directly, so setData must run with a non-null
 * list before the RecyclerView asks for a count.
 */
package tv.fun.orange.widget.adapter;

import android.funsupport.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import tv.fun.orange.commonres.widget.recyclerview.BaseRecyclerAdapter;
import tv.fun.orange.commonres.widget.recyclerview.BaseViewHolder;
import tv.fun.orange.media.bean.MediaExtend;
import tv.fun.orange.waterfall.R;
import tv.fun.orange.waterfall.item.MediaItemHolder;
import tv.fun.orange.waterfall.item.TitleTimeItem;

public class TitleFloorAdapter extends BaseRecyclerAdapter {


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
        View v = inflater.inflate(R.layout.app_detail_single_tit_floor, parent, false);
        // Each holder gets the view type stored by setData, because getItemViewType returns that
        // value for every position.
        TitleTimeItem holder = new TitleTimeItem(v, viewType);
        return holder;
    }

    public void bindHolder(MediaItemHolder holder, int position) {
        MediaExtend data = items.get(position);
        holder.bindData(data);
    }

    @Override
    public int getItemCount() {
        // Every item is shown, and a null list is not guarded here.
        return items.size();
    }


    @Override
    public int getItemViewType(int position) {
        return viewType;
    }

}
