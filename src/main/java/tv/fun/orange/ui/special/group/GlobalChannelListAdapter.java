/*
 * Adapter for the channel tab list. It creates ChannelTabHolder rows, gives each its tab data, and
 * keeps the selected position that the holders read for their colours. Listeners set here reach
 * holders only when the holders are created.
 */
package tv.fun.orange.ui.special.group;

import android.content.Context;
import android.funsupport.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import tv.fun.orange.R;
import tv.fun.orange.base.bean.NewsTabBean;
import tv.fun.orange.commonres.widget.TvRecyclerView;

public class GlobalChannelListAdapter extends RecyclerView.Adapter{

    public static final String TAG = "GlobalChannelListAdapter";

    private TvRecyclerView.OnItemClickListener itemClickListener;
    private TvRecyclerView.OnItemSelectedListener itemSelectedListener;
    private LayoutInflater inflater;
    private List<NewsTabBean.NewsTabData> channelTabs = new ArrayList<>();

    /**
     * Defaults to 0, so the first tab counts as selected until setSelectedPosition is called.
     */
    private int selectedPosition;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindChannelHolder((ChannelTabHolder)holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createChannelHolder(parent, viewType);
    }

    public GlobalChannelListAdapter(Context context){
        inflater = LayoutInflater.from(context);
    }

    /**
     * Stores the list reference without notifying the adapter, so the caller must refresh the
     * view. A null list gives an item count of 0.
     */
    public void setChannelTabs(List<NewsTabBean.NewsTabData> tabs){
        channelTabs = tabs;
    }

    /**
     * Returns an empty string for a negative or out-of-range position or a null list, instead of
     * throwing.
     */
    public String getChannelName(int position){
        if(position < 0 || channelTabs == null || position >= channelTabs.size()){
            return "";
        }
        return channelTabs.get(position).getName();
    }

    public ChannelTabHolder createChannelHolder(ViewGroup parent, int viewType){
        View view = inflater.inflate(R.layout.full_global_channel_list_item_layout, parent, false);
        ChannelTabHolder holder = new ChannelTabHolder(view, this);
        // Listeners are copied into each holder here, so setting them later does not reach holders
        // already created.
        holder.setOnItemClickListener(itemClickListener);
        holder.setOnItemSelectedListener(itemSelectedListener);
        view.setTag(holder);
        return holder;
    }

    public void bindChannelHolder(ChannelTabHolder holder, int position){
        holder.bindTab(channelTabs.get(position), position);
    }

    @Override
    public int getItemCount() {
        return channelTabs == null ? 0 : channelTabs.size();
    }


    public void setOnItemClickListener(TvRecyclerView.OnItemClickListener listener){
        this.itemClickListener = listener;
    }

    public void setOnItemSelectedListener(TvRecyclerView.OnItemSelectedListener listener){
        this.itemSelectedListener = listener;
    }

    /**
     * Only stores the position; rows pick it up when they are next bound or change focus.
     */
    public void setSelectedPosition(int sel){
        if(sel != selectedPosition){

        }
        selectedPosition = sel;
    }

    public int getSelectedPosition(){
        return selectedPosition;
    }

}
