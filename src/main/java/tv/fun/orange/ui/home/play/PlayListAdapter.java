/*
 * Feeds the autoplay tab's play list from a PlayListDataObject, with one PlayItemViewHolder per
 * media. The adapter keeps the id of the media now playing. Each holder calls isPlayingId with its
 * own media id to decide its colouring, so setPlayingId changes the marked row once rows are
 * redrawn. Click and selection listeners are handed to each holder when it is created.
 */
package tv.fun.orange.ui.home.play;

import android.app.Activity;
import android.funsupport.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import tv.fun.orange.R;
import tv.fun.orange.bean.PlayListDataObject;
import tv.fun.orange.commonres.widget.TvRecyclerView;
import tv.fun.orange.media.bean.MediaExtend;

/**
 * The autoplay tab's play list: one row per media of the list, the playing one marked.
 */
public class PlayListAdapter extends RecyclerView.Adapter<PlayItemViewHolder> {
    private final Activity activity;
    private List<MediaExtend> items;
    /**
     * Null, or an id that matches no row, marks no row as playing.
     */
    private String playingId;
    private TvRecyclerView.OnItemClickListener itemClickListener;
    private TvRecyclerView.OnItemSelectedListener itemSelectedListener;

    public PlayListAdapter(Activity activity, PlayListDataObject data) {
        this.activity = activity;
        setData(data);
    }

    public void setData(PlayListDataObject data) {
        // A null object and a null list both give zero rows; nothing is notified here, so callers
        // refresh the view themselves.
        items = data != null ? data.getData() : null;
    }

    public void setPlayingId(String mediaId) {
        playingId = mediaId;
    }

    boolean isPlayingId(String mediaId) {
        // A null id never matches, even when playingId is also null, so rows without an id are
        // never marked as playing.
        return mediaId != null && TextUtils.equals(mediaId, playingId);
    }

    public MediaExtend getItem(int position) {
        // Positions outside the list give null instead of throwing.
        return items != null && position >= 0 && position < items.size() ? items.get(position) : null;
    }

    public void setOnItemClickListener(TvRecyclerView.OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnItemSelectedListener(TvRecyclerView.OnItemSelectedListener listener) {
        itemSelectedListener = listener;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public PlayItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Falls back to the parent's context when no activity was given.
        View view = LayoutInflater.from(activity != null ? activity : parent.getContext())
                .inflate(R.layout.video_play_recycle_item, parent, false);
        PlayItemViewHolder holder = new PlayItemViewHolder(view, this);
        // Listeners are read when the holder is created, so a listener set later reaches only
        // holders created after that.
        holder.setOnItemClickListener(itemClickListener);
        holder.setOnItemSelectedListener(itemSelectedListener);
        return holder;
    }

    @Override
    public void onBindViewHolder(PlayItemViewHolder holder, int position) {
        MediaExtend item = getItem(position);
        // A null item leaves the holder showing whatever it was bound to before.
        if (item != null) {
            holder.bindItem(item);
        }
    }
}
