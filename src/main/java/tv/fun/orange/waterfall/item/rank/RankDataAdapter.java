/*
 * Supplies RecyclerView rows for a ranking list from a plain MediaExtend array, creating each
 * RankDataViewHolder from one layout and handing it the adapter itself. The holders read playingId
 * and paused from the adapter to decide how the playing row looks, so setPlayingId and setPaused
 * change what the next bind or icon refresh draws. The first ten rows get a numbered badge from a
 * fixed table.
 */
package tv.fun.orange.waterfall.item.rank;

import android.content.Context;
import android.funsupport.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import tv.fun.orange.commonres.widget.TvRecyclerView;
import tv.fun.orange.media.bean.MediaExtend;
import tv.fun.orange.waterfall.R;

public class RankDataAdapter extends RecyclerView.Adapter {
    private MediaExtend[] mediaList;
    public String channelName = "";
    public String source = "";
    private TvRecyclerView.OnItemClickListener itemClickListener;
    private TvRecyclerView.OnItemSelectedListener itemSelectedListener;
    public String playingId;

    private String sourceId = null;
    private LayoutInflater inflater;
    /**
     * Read by each holder's isPause; while it is true, a playing row shows the pause icon instead
     * of the animation.
     */
    private boolean paused = false;

    public boolean isPaused() {
        return paused;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    /**
     * Only stores the array reference and the id; no change notification is sent here.
     */
    public void setMediaList(MediaExtend[] items, String sourceId) {
        mediaList = items;
        this.sourceId = sourceId;
    }

    public void setPlayingId(String playingId) {
        this.playingId = playingId;
    }

    public String getPlayingId() {
        return playingId;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public RankDataAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * Ten badges, indexed by row position 0 to 9.
     */
    private static final int[] rankTopIcons = {
            R.drawable.rank_tab_item_top_1, R.drawable.rank_tab_item_top_2,
            R.drawable.rank_tab_item_top_3, R.drawable.rank_tab_item_top_4,
            R.drawable.rank_tab_item_top_5, R.drawable.rank_tab_item_top_6,
            R.drawable.rank_tab_item_top_7, R.drawable.rank_tab_item_top_8,
            R.drawable.rank_tab_item_top_9, R.drawable.rank_tab_item_top_10,
    };

    public RankDataViewHolder createItemViewHolder(ViewGroup viewGroup, int type) {
        View itemView = inflater.inflate(R.layout.app_rank_data_item_layout, viewGroup, false);
        RankDataViewHolder itemHolder = new RankDataViewHolder(itemView);
        // Listeners are copied into each holder at creation, so they must be set on the adapter
        // before rows are created.
        itemHolder.setOnItemClickListener(itemClickListener);
        itemHolder.setOnItemSelectedListener(itemSelectedListener);
        itemView.setTag(itemHolder);

        return itemHolder;
    }

    public void bindItemViewHolder(RankDataViewHolder itemHolder, int pos) {
        // Rows 0 to 9 get their badge, so row 3 gets the fourth one; from row 10 on, -1 is passed,
        // which bindItem treats as no badge.
        itemHolder.bindItem(mediaList[pos], this, pos < 10 ? rankTopIcons[pos] : -1);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        return createItemViewHolder(viewGroup, type);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int pos) {
        bindItemViewHolder((RankDataViewHolder) viewHolder, pos);
    }

    public MediaExtend getItem(int index) {
        // Returns null for an unset list or an index at or past the end.
        return (mediaList == null || mediaList.length <= index) ? null : mediaList[index];
    }

    @Override
    public int getItemCount() {
        // An unset list counts as empty.
        return mediaList == null ? 0 : mediaList.length;
    }

    public void setOnItemClickListener(TvRecyclerView.OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnItemSelectedListener(TvRecyclerView.OnItemSelectedListener listener) {
        this.itemSelectedListener = listener;
    }
}
