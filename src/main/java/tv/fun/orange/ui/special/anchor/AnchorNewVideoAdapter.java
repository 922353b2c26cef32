/*
 * Binds a list of MediaExtend to AnchorEnjoyHolder cards, all inflated from one layout. Every bind
 * hands the holder the current player dispatch, enjoy-status listener, and click and selection
 * listeners, so setters called after rows exist take effect on the next bind. The page implements
 * PlayerControlDispatch so cards can ask it to start playback for a position and action name, or
 * to stop.
 */
package tv.fun.orange.ui.special.anchor;

import android.content.Context;
import android.funsupport.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import tv.fun.orange.R;
import tv.fun.orange.commonres.widget.TvRecyclerView;
import tv.fun.orange.media.bean.MediaExtend;
import tv.fun.orange.videoproduct.widget.EnjoyStatusListener;

/**
 * The "new videos" list of an anchor page: one large card a video (AnchorEnjoyHolder) that
 * plays in place; playing is asked of the page through PlayerControlDispatch.
 */
public class AnchorNewVideoAdapter extends RecyclerView.Adapter {

    /** The page that owns the single player. */
    public interface PlayerControlDispatch {
        /**
         * Asks the page to play the card at position, passing along the action name.
         */
        void startToPlay(int position, String actionName);

        void stopToPlay();
    }

    private final LayoutInflater inflater;
    private List<MediaExtend> data;
    private PlayerControlDispatch playerControlDispatch;
    private EnjoyStatusListener enjoyStatusListener;
    private TvRecyclerView.OnItemClickListener itemClickListener;
    private TvRecyclerView.OnItemSelectedListener itemSelectedListener;

    public AnchorNewVideoAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setData(List<MediaExtend> data) {
        // Only replaces the reference; the caller must notify the adapter.
        this.data = data;
    }

    public MediaExtend getItem(int position) {
        // Gives null outside the list, and onBindViewHolder hands that null to bindData.
        return data != null && position >= 0 && position < data.size() ? data.get(position) : null;
    }

    public void setPlayerControlDispatch(PlayerControlDispatch dispatch) {
        this.playerControlDispatch = dispatch;
    }

    public void setEnjoyStatusListener(EnjoyStatusListener listener) {
        this.enjoyStatusListener = listener;
    }

    public void setOnItemClickListener(TvRecyclerView.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnItemSelectedListener(TvRecyclerView.OnItemSelectedListener listener) {
        this.itemSelectedListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.anchor_new_video_item, parent, false);
        AnchorEnjoyHolder holder = new AnchorEnjoyHolder(view);
        // The view carries its holder as its tag, so code that has only the view can reach the
        // card.
        view.setTag(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AnchorEnjoyHolder enjoyHolder = (AnchorEnjoyHolder) holder;
        // Set on each bind so a recycled holder uses the current dispatch and listeners, not those
        // present when it was created.
        enjoyHolder.setPlayerControlDispatch(playerControlDispatch);
        enjoyHolder.setEnjoyStatusListener(enjoyStatusListener);
        enjoyHolder.setOnItemClickListener(itemClickListener);
        enjoyHolder.setOnItemSelectedListener(itemSelectedListener);
        enjoyHolder.bindData(getItem(position));
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }
}
