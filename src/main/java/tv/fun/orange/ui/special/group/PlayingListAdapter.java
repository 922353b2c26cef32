/*
 * Adapter for a playing list of media items. It passes each item, the shared list metadata (id,
 * title, tag and source) and itself to a PlayingListHolder. The current media id, name and query
 * are public state that every holder reads to decide whether its row is the one playing.
 */
package tv.fun.orange.ui.special.group;

import android.content.Context;
import android.funsupport.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import tv.fun.orange.R;
import tv.fun.orange.commonres.widget.TvRecyclerView;
import tv.fun.orange.media.bean.MediaExtend;

public class PlayingListAdapter extends RecyclerView.Adapter{

    /**
     * PlayingListHolder.isCurrentlyPlaying compares this with each row's media id.
     */
    public String currentMediaId;
    private MediaExtend[] mediaList;
    private TvRecyclerView.OnItemClickListener itemClickListener;
    private TvRecyclerView.OnItemSelectedListener itemSelectedListener;
    private LayoutInflater inflater;
    private String listId = null;
    private String listTitle = null;
    private boolean itemFocusable = true;
    /**
     * Both default to an empty string; holders call equals and contains on them, so they must not
     * be set to null.
     */
    public String currentName = "";
    public String currentQuery = "";
    private String listTag = null;
    private String listSource = null;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemHolder((PlayingListHolder)holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public PlayingListAdapter(Context context){
        inflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the array and metadata without notifying the adapter, so the caller must refresh. A
     * null array gives zero items.
     */
    public void setData(MediaExtend[] list, String topicId, String listTitle, String listTag, String listSource){
        mediaList = list;
        this.listId = topicId;
        this.listTitle = listTitle;
        this.listTag = listTag;
        this.listSource = listSource;
    }

    public void setCurrentMediaId(String id){
        currentMediaId = id;
    }

    public void setCurrentQuery(String query){
        currentQuery = query;
    }

    public void setCurrentName(String name){
        currentName = name;
    }

    /**
     * Read at bind time: false makes rows text-only with a wider title, and true shows posters and
     * tags.
     */
    public void setItemFocusable(boolean focusable){
        itemFocusable = focusable;
    }

    public PlayingListHolder createItemHolder(ViewGroup parent, int viewType){
        View view = inflater.inflate(R.layout.item_full_group_playing_list, parent, false);
        PlayingListHolder holder = new PlayingListHolder(view);
        holder.setOnItemClickListener(itemClickListener);
        holder.setOnItemSelectedListener(itemSelectedListener);
        view.setTag(holder);
        return holder;
    }

    /**
     * The adapter passes itself, so the holder can read the current media id, name and query
     * later, not just at bind time.
     */
    public void bindItemHolder(PlayingListHolder holder, int position){
        holder.bindItem(mediaList[position], itemFocusable, listId, listTitle, listTag, listSource, this);
    }

    @Override
    public int getItemCount() {
        return mediaList == null ? 0 : mediaList.length;
    }

    public void setOnItemClickListener(TvRecyclerView.OnItemClickListener listener){
        this.itemClickListener = listener;
    }

    public void setOnItemSelectedListener(TvRecyclerView.OnItemSelectedListener listener){
        this.itemSelectedListener = listener;
    }

}
