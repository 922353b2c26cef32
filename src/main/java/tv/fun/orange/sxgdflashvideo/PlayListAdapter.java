/*
 * Adapts a list of MediaExtend items to play-list cards. Each holder gets the click and selection
 * listeners held when it is created, and each bind shows the item at that position. The list is
 * kept by reference, so changes to it show only after the caller notifies the adapter.
 */
package tv.fun.orange.sxgdflashvideo;

import android.content.Context;
import android.funsupport.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import tv.fun.orange.R;
import tv.fun.orange.commonres.widget.TvRecyclerView;
import tv.fun.orange.media.bean.MediaExtend;

/**
 * The horizontal play list of the flash-video screen.
 */
public class PlayListAdapter extends RecyclerView.Adapter {
    private final LayoutInflater inflater;
    private final List<MediaExtend> mediaList;
    private TvRecyclerView.OnItemClickListener itemClickListener;
    private TvRecyclerView.OnItemSelectedListener itemSelectedListener;

    public PlayListAdapter(Context context, List<MediaExtend> mediaList) {
        this.inflater = LayoutInflater.from(context);
        this.mediaList = mediaList;
    }

    /**
     * Set this before the list creates holders: holders made earlier keep the listener they
     * received in onCreateViewHolder.
     */
    public void setOnItemClickListener(TvRecyclerView.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnItemSelectedListener(TvRecyclerView.OnItemSelectedListener listener) {
        this.itemSelectedListener = listener;
    }

    /** Marks (or clears) the selection of the card at position, when it is laid out. */
    public void updateSelectedItem(RecyclerView recyclerView, int position, boolean selected) {
        // Gives null for a card that is not laid out, and the instanceof check then skips it, so
        // off-screen cards are left unchanged.
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForLayoutPosition(position);
        if (holder instanceof PlayListViewHolder) {
            ((PlayListViewHolder) holder).setSelected(selected);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.flash_video_play_list_item, parent, false);
        PlayListViewHolder holder = new PlayListViewHolder(view);
        // Tagged so that code holding only the view can reach its holder.
        view.setTag(holder);
        holder.setOnItemClickListener(itemClickListener);
        holder.setOnItemSelectedListener(itemSelectedListener);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((PlayListViewHolder) holder).bind(mediaList.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mediaList == null ? 0 : mediaList.size();
    }
}
