/*
 * Shows the channel tabs of a rank page as rows, one per TabData. RankChannelViewHolder binds each
 * row and also receives this adapter. Selection is reported through the listener that was set
 * before the holders were created.
 */
package tv.fun.orange.ui.rank;

import android.content.Context;
import android.funsupport.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import tv.fun.orange.R;
import tv.fun.orange.bean.MovieRankTabObject;
import tv.fun.orange.commonres.widget.TvRecyclerView;

/**
 * The channel column of the (older) rank page.
 */
public class RankChannelAdapter extends RecyclerView.Adapter {
    private final LayoutInflater inflater;
    private List<MovieRankTabObject.TabData> data;
    private TvRecyclerView.OnItemSelectedListener itemSelectedListener;

    public RankChannelAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setData(List<MovieRankTabObject.TabData> data) {
        // Nothing is notified here; the caller refreshes the view.
        this.data = data;
    }

    public void setOnItemSelectedListener(TvRecyclerView.OnItemSelectedListener listener) {
        this.itemSelectedListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.rank_channel_item, parent, false);
        RankChannelViewHolder holder = new RankChannelViewHolder(view);
        // The view's tag is its holder, so code that holds just the view can reach it.
        view.setTag(holder);
        // The listener is read at creation, so setting it later does not reach existing holders.
        holder.setOnItemSelectedListener(itemSelectedListener);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((RankChannelViewHolder) holder).bindData(data.get(position), this);
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows, so onBindViewHolder is never asked to read it.
        return data == null ? 0 : data.size();
    }
}
