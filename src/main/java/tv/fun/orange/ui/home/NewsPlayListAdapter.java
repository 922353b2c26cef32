/*
 * Adapter over a MediaExtend array for the news play list. Each created holder receives the click
 * and selection listeners. At bind time the holder also receives the item, the listFocus flag, the
 * selected id and this adapter, from which it reads playingId to decide whether its row is the one
 * playing.
 */
package tv.fun.orange.ui.home;

import android.content.Context;
import android.funsupport.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import tv.fun.orange.R;
import tv.fun.orange.commonres.widget.TvRecyclerView;
import tv.fun.orange.media.bean.MediaExtend;

public class NewsPlayListAdapter extends RecyclerView.Adapter {
    private MediaExtend[] items;
    private TvRecyclerView.OnItemClickListener onItemClickListener;
    private TvRecyclerView.OnItemSelectedListener onItemSelectedListener;
    private LayoutInflater inflater;

    /**
     * The playing media id. NewsPlayListHolder compares it with its bound media id, both directly
     * and through getPlayingId.
     */
    public String playingId;
    public String sourceName = "";
    public String channelName = "";

    private String selectedId = null;
    /**
     * Nothing in this class changes this flag, so holders always receive true and show the picture
     * area.
     */
    private boolean listFocus = true;

    public NewsPlayListAdapter(Context con) {
        inflater = LayoutInflater.from(con);
    }

    /**
     * Replaces the array and selected id without notifying the RecyclerView of the change.
     */
    public void setItems( MediaExtend[] items, String selectedId) {
        this.items = items;
        this.selectedId = selectedId;
    }
    public MediaExtend getMediaAt (int position) {
        if (items == null || position < 0 || position >= items.length)
            return null;
        return items[position];
    }

    public void setPlayingId (String id) {
        playingId = id;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public NewsPlayListHolder createHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.app_news_date_item_layout, parent, false);
        NewsPlayListHolder holder = new NewsPlayListHolder(view);
        // Listeners are copied into each holder when it is created, so a listener set later
        // reaches only holders created after that call.
        holder.setOnItemClickListener(onItemClickListener);
        holder.setOnItemSelectedListener(onItemSelectedListener);
        view.setTag(holder);

        return  holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((NewsPlayListHolder) holder, position);
    }

    public void bindHolder (NewsPlayListHolder holder, int position) {
        // There is no bounds check here. The RecyclerView only binds positions below getItemCount.
        holder.bindData(items[position], listFocus, selectedId, this);
    }

    public MediaExtend getMediaAtOrNull(int position) {
        // Unlike getMediaAt, this checks only the upper bound, so it expects a non-negative
        // position.
        if(items != null && items.length > position)
            return items[position];
        return null;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.length;
    }

    public void setOnItemClickListener(TvRecyclerView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnItemSelectedListener(TvRecyclerView.OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    public String getPlayingId() {
        return playingId;
    }
}
