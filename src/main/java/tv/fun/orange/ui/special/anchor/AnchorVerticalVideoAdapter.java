/*
 * Adapts a list of MediaExtend to AnchorVerticalVideoHolder cards. Each holder is inflated from
 * anchor_vertical_video_item and gets the click and selection listeners when it is created. At
 * each bind it gets the current PlayerControlDispatch and its media. The list is held by reference
 * and the count follows its size, so callers notify the adapter after setItems or after changing
 * the list.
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
import tv.fun.orange.media.bean.SpecialMediaData;

/**
 * The vertical-video row of an anchor page (AnchorVerticalVideoHolder cards that play in place);
 * playing is asked of the page through PlayerControlDispatch.
 */
public class AnchorVerticalVideoAdapter extends RecyclerView.Adapter {

    /** The page that owns the single player. */
    public interface PlayerControlDispatch {
        void startToPlay(SpecialMediaData mediaData, String actionTemp);

        void stopToPlay(int currentPosition);
    }

    private final LayoutInflater inflater;
    /**
     * Held as given; null means no items, so the count is 0 and getItem returns null.
     */
    private List<MediaExtend> items;
    private PlayerControlDispatch playerControlDispatch;
    private TvRecyclerView.OnItemClickListener itemClickListener;
    private TvRecyclerView.OnItemSelectedListener itemSelectedListener;

    public AnchorVerticalVideoAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setItems(List<MediaExtend> items) {
        this.items = items;
    }

    public MediaExtend getItem(int position) {
        // A missing list or an out-of-range position yields null instead of throwing. For example,
        // position 3 of a 3-item list returns null, and bindMedia then receives null.
        return items != null && position >= 0 && position < items.size() ? items.get(position) : null;
    }

    public void setPlayerControlDispatch(PlayerControlDispatch dispatch) {
        this.playerControlDispatch = dispatch;
    }

    public void setOnItemClickListener(TvRecyclerView.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnItemSelectedListener(TvRecyclerView.OnItemSelectedListener listener) {
        this.itemSelectedListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.anchor_vertical_video_item, parent, false);
        AnchorVerticalVideoHolder holder = new AnchorVerticalVideoHolder(view);
        view.setTag(holder);
        // Listeners are read once per holder here. A listener set after holders exist only reaches
        // holders created later, so set them before the list is first laid out.
        holder.setOnItemClickListener(itemClickListener);
        holder.setOnItemSelectedListener(itemSelectedListener);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AnchorVerticalVideoHolder videoHolder = (AnchorVerticalVideoHolder) holder;
        // Set on every bind, so a dispatch replaced later reaches each holder on its next bind.
        videoHolder.setPlayerControlDispatch(playerControlDispatch);
        videoHolder.bindMedia(getItem(position));
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }
}
