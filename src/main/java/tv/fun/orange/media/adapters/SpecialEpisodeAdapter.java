/*
 * Feeds a RecyclerView with episodes shown by SpecialTvPlayerItemHolder, using one view type for
 * the whole list, taken from the TYPE_ constants. Playback and selection state is kept in public
 * fields set by the setters, and bindData receives this adapter so the holder can read them. It
 * also serves as PlayerAdapter, reporting the playing media id and never a paused state.
 * updateData swaps title, type and episodes together and then refreshes the list.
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
import tv.fun.orange.media.adapterItems.SpecialTvPlayerItemHolder;
import tv.fun.orange.media.entity.Episode;
import tv.fun.orange.playerview.uicontroller.relate.PlayerAdapter;

public class SpecialEpisodeAdapter extends RecyclerView.Adapter implements PlayerAdapter {
    private List<Episode> episodes;
    public String playingMediaId;
    private String title;
    private LayoutInflater inflater;
    public String selectedMediaId;

    private TvRecyclerView.OnItemClickListener itemClickListener;
    private TvRecyclerView.OnItemSelectedListener itemSelectedListener;

    /**
     * Position and count stored by setPlaybackInfo; no setter here except updateData notifies the
     * adapter.
     */
    public int selectedPosition = 0;
    public int episodeCount;
    public static final int TYPE_MOIVE = 1;
    public static final int TYPE_TV = 2;
    public static final int TYPE_VARIETY = 3;
    public static final int TYPE_VTOPIC = 4;
    public static final int TYPE_OTHER = 5;
    private int viewType;
    public int focusedPosition;

    public void setFocusedPosition(int position) {
        this.focusedPosition = position;
    }

    public void setSelectedMediaId(String selectedMediaId) {
        this.selectedMediaId = selectedMediaId;
    }

    public SpecialEpisodeAdapter(Context context, String title, List<Episode> episode, int viewType) {
        // A null context leaves every field at its default and no inflater is created.
        if (context == null) {
            return;
        }
        Log.d("SpecialEpisodeAdapter", " SpecialEpisodeAdapter viewType:" + viewType);
        this.viewType = viewType;
        inflater = LayoutInflater.from(context);
        this.title = title;
        episodes = episode;
    }

    public void updateData(String title, List<Episode> episode, int viewType) {
        Log.d("SpecialEpisodeAdapter", "setData viewType:" + viewType);
        this.title = title;
        this.viewType = viewType;
        episodes = episode;
        notifyDataSetChanged();
    }

    public void setPlaybackInfo(String mediaId, int playPosition, int episodeCount) {
        this.playingMediaId = mediaId;
        this.episodeCount = episodeCount;
        this.selectedPosition = playPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public boolean isPause() {
        return false;
    }

    @Override
    public String getPlayingMediaId() {
        return playingMediaId;
    }

    @Override
    public SpecialTvPlayerItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.d("SpecialEpisodeAdapter", "onCreateViewHolder viewType:" + viewType);
        View convertView;
        // Example: TYPE_TV (2) and TYPE_OTHER (5) inflate the episode layout; TYPE_MOIVE,
        // TYPE_VARIETY, TYPE_VTOPIC and any other value inflate the titbit layout.
        if (viewType == TYPE_TV || viewType == TYPE_OTHER) {
            convertView = inflater.inflate(R.layout.special_tv_episode_item, parent, false);
        } else {
            convertView = inflater.inflate(R.layout.special_tv_titbit_item, parent, false);
        }
        // The holder is told the view type too, and listeners are passed only at creation, so they
        // must be set before holders are made.
        SpecialTvPlayerItemHolder holder = new SpecialTvPlayerItemHolder(convertView, viewType);
        convertView.setTag(holder);
        holder.setOnItemClickListener(itemClickListener);
        holder.setOnItemSelectedListener(itemSelectedListener);

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SpecialTvPlayerItemHolder viewHolder = (SpecialTvPlayerItemHolder) holder;
        // Both values are given to the holder before bindData on every bind.
        viewHolder.setPayType(selectedMediaId);
        viewHolder.setFreeEpisodeCount(focusedPosition);

        Log.d("SpecialEpisodeAdapter", "onBindViewHolder viewType:" + viewType + ", position:" + position);
        ((SpecialTvPlayerItemHolder) holder).bindData(this, episodes.get(position), position);
    }

    @Override
    public int getItemCount() {
        return episodes == null ? 0 : episodes.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every position has the same type, so after updateData with a new type the RecyclerView
        // asks for holders of that type and gets the matching layout.
        return viewType;
    }

    public void setOnItemClickListener(TvRecyclerView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setOnItemSelectedListener(TvRecyclerView.OnItemSelectedListener itemSelectedListener) {
        this.itemSelectedListener = itemSelectedListener;
    }
}
