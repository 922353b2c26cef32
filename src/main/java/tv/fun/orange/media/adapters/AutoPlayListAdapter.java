/*
 * Feeds a RecyclerView with one auto-play item per MediaExtend, each shown by a
 * SpecialAutoPlayItemHolder inflated from one layout. The adapter also serves as the PlayerAdapter
 * handed to every holder, so holders can ask it which media id is playing and whether playback is
 * paused. Click and selection listeners are passed to holders only when the holders are created,
 * so they must be set before the list first lays out.
 */
package tv.fun.orange.media.adapters;

import android.content.Context;
import android.funsupport.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import tv.fun.orange.R;
import tv.fun.orange.commonres.widget.TvRecyclerView;
import tv.fun.orange.media.adapterItems.SpecialAutoPlayItemHolder;
import tv.fun.orange.media.bean.MediaExtend;
import tv.fun.orange.playerview.uicontroller.relate.PlayerAdapter;

public class AutoPlayListAdapter extends RecyclerView.Adapter implements PlayerAdapter {
    private List<MediaExtend> items;
    private LayoutInflater inflater;
    /**
     * Starts empty rather than null, so getPlayingMediaId returns a non-null string until a media
     * id is set.
     */
    private String playingMediaId = "";
    private boolean paused = false;

    private TvRecyclerView.OnItemClickListener itemClickListener;
    private TvRecyclerView.OnItemSelectedListener itemSelectedListener;

    public AutoPlayListAdapter(Context context, List<MediaExtend> items) {
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public SpecialAutoPlayItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = inflater.inflate(R.layout.special_auto_play_list_item_layout, parent, false);
        SpecialAutoPlayItemHolder holder = new SpecialAutoPlayItemHolder(convertView);
        convertView.setTag(holder);
        holder.setOnItemClickListener(itemClickListener);
        holder.setOnItemSelectedListener(itemSelectedListener);
        // Gives the holder this adapter so it can read the playing id and pause state kept here.
        holder.setPlayerAdapter(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Log.i("test", "onBindViewHolder, position:" + position + ", title:" + items.get(position).getName());
        ((SpecialAutoPlayItemHolder) holder).bindData(items.get(position), position);
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, giving zero items.
        return items != null ? items.size() : 0;
    }

    public void setOnItemClickListener(TvRecyclerView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setOnItemSelectedListener(TvRecyclerView.OnItemSelectedListener itemSelectedListener) {
        this.itemSelectedListener = itemSelectedListener;
    }

    @Override
    public boolean isPause() {
        return paused;
    }

    @Override
    public String getPlayingMediaId() {
        return playingMediaId;
    }

    /**
     * Neither this setter nor setPlayingMediaId notifies the adapter; holders see the new state
     * only when they next read it.
     */
    public void setPaused(boolean pause) {
        paused = pause;
    }

    public void setPlayingMediaId(String playingMediaId) {
        this.playingMediaId = playingMediaId;
    }
}
