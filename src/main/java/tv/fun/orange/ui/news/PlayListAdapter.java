/*
 * Backs a play list of MediaExtend items, one PlayListHolder per array element. setData stores the
 * array together with the category, channel and play-list tag, and each bind passes these through
 * to the holder along with the wide-layout flag and this adapter itself. The holder reads
 * selectedMediaId, playingTitle and playingName back from the adapter to decide whether its row is
 * the one playing. None of the setters calls a notify method, so new values show only on rows
 * bound afterwards.
 */
package tv.fun.orange.ui.news;

import android.content.Context;
import android.funsupport.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import tv.fun.orange.R;
import tv.fun.orange.commonres.widget.TvRecyclerView;
import tv.fun.orange.media.bean.MediaExtend;

public class PlayListAdapter extends RecyclerView.Adapter{
    private LayoutInflater inflater;
    private TvRecyclerView.OnItemClickListener listener;
    private TvRecyclerView.OnItemSelectedListener selectedListener;
    private MediaExtend[] mediaItems;
    private String categoryId = null;
    private String categoryName = null;
    public String selectedMediaId;
    /**
     * Defaults to true, so rows show pictures and tags until setWideLayout(false) is called.
     */
    private boolean wideLayout = true;
    public String playingTitle = "";
    public String playingName = "";
    private String channelId = null;
    private String playListTag = null;

    public PlayListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setData(MediaExtend[] items, String categoryId, String categoryName, String channelId, String playListTag) {
        mediaItems = items;
        this.categoryId = categoryId;
        this.categoryName = categoryName;
        this.channelId = channelId;
        this.playListTag = playListTag;
    }

    public void setSelectedMediaId(String mediaId) {
        selectedMediaId = mediaId;
    }

    public void setPlayingTitle(String title) {
        playingTitle = title;
    }

    public void setPlayingName(String name) {
        playingName = name;
    }

    public void setWideLayout(boolean wide) {
        wideLayout = wide;
    }


    @Override
    public int getItemCount() {
        // A null array, as before setData is called, gives an empty list.
        return mediaItems == null ? 0 : mediaItems.length;
    }

    /**
     * Listener fields are read only here, so changing them later leaves existing holders with the
     * old ones.
     */
    public PlayListHolder createItemHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.app_news_play_list_item_layout, parent, false);
        PlayListHolder viewHolder = new PlayListHolder(view);
        viewHolder.setOnItemClickListener(listener);
        viewHolder.setOnItemSelectedListener(selectedListener);
        view.setTag(viewHolder);
        return viewHolder;
    }

    public void bindItem(PlayListHolder holder, int position) {
        holder.bind(mediaItems[position], wideLayout, categoryId, categoryName, channelId, playListTag, this);
    }

    public void setOnItemClickListener(TvRecyclerView.OnItemClickListener l){
       this.listener = l;
    }

    public void setOnItemSelectedListener(TvRecyclerView.OnItemSelectedListener l){
        selectedListener = l;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((PlayListHolder)holder, position);
    }

}
