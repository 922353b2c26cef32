/*
 * Feeds a list of MediaExtend items to RelativeItemHolder rows and acts as their PlayerAdapter.
 * Each holder gets this adapter at creation and later asks it for the playing media id and the
 * paused flag to draw its playing icon. The click and selected listeners are copied into each
 * holder only when it is created. Setting the playing id does not refresh rows; holders only see
 * the new id when they next bind or update their play status.
 */
package tv.fun.orange.playerview.uicontroller.relate;

import android.content.Context;
import android.funsupport.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import tv.fun.orange.commonres.widget.TvRecyclerView;
import tv.fun.orange.media.bean.MediaExtend;
import tv.fun.orange.playerview.R;

public class RelativeAdapter extends RecyclerView.Adapter implements PlayerAdapter {

    public static final String TAG = "PlayerRelativeAdapter";

    private LayoutInflater inflater;

    private ArrayList<MediaExtend> items;

    /**
     * Handed to every holder as its layout type, which decides how that holder shows its tag.
     */
    private int spanCount = 2;

    private TvRecyclerView.OnItemClickListener itemClickListener;
    private TvRecyclerView.OnItemSelectedListener itemSelectedListener;

    /**
     * Starts as an empty string, so a holder whose media id is null does not count as playing.
     */
    private String playingMediaId = "";

    private boolean paused = false;

    public RelativeAdapter(Context context, ArrayList<MediaExtend> items, int spanCount) {
        this.items = items;
        this.inflater = LayoutInflater.from(context);
        this.spanCount = spanCount;
    }

    public void setItems(ArrayList<MediaExtend> items) {
        // Keeps the caller's list as given and redraws every row.
        this.items = items;
        notifyDataSetChanged();
    }

    public MediaExtend getItem(int pos) {
        // Returns null when there is no list or pos is past the end; for example, pos 5 with 5
        // items gives null.
        if (items != null && pos < items.size()) {
            return items.get(pos);
        }
        return null;
    }

    public void addItems(ArrayList<MediaExtend> addItems) {
        notifyItemRangeInserted(items.size(), addItems.size());
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so onBindViewHolder is not reached with no list.
        return items != null ? items.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((RelativeItemHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public void bindItem(RelativeItemHolder holder, int position) {
        holder.bind(items.get(position), position);
    }

    public RelativeItemHolder createItemHolder(ViewGroup parent, int viewType){
        View view = inflater.inflate(R.layout.app_player_relative_item_layout, parent, false);
        RelativeItemHolder ret = new RelativeItemHolder(view, spanCount);
        // Listeners are read here at creation, so set them before the rows are built; later
        // changes reach only holders made afterwards.
        ret.setOnItemClickListener(itemClickListener);
        ret.setOnItemSelectedListener(itemSelectedListener);
        // Lets the holder check the playing id and paused state through this adapter.
        ret.setAdapter(this);
        return ret;
    }

    public void setOnItemClickListener(TvRecyclerView.OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnItemSelectedListener(TvRecyclerView.OnItemSelectedListener listener) {
        itemSelectedListener = listener;
    }

    @Override
    public boolean isPause() {
        return paused;
    }

    public void setPlayingMediaId(String mediaId) {
        // Rows are not notified here; call setItemPlayStatus on visible holders or rebind them to
        // show the change.
        playingMediaId = mediaId;
    }

    @Override
    public String getPlayingMediaId() {
        return playingMediaId;
    }
}
