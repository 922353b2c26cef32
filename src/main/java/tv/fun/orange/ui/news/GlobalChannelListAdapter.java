/*
 * Supplies the rows of a channel list, one NewsTabHolder per NewsTabData in the held list, each
 * inflated from the channel item layout. RecyclerView calls onCreateViewHolder and
 * onBindViewHolder, which forward to createItemHolder and bindItem. The holder then decides
 * whether the tab shows as text, as the default background or as an icon. Click and selection
 * listeners are stored here and handed to each holder when it is created.
 */
package tv.fun.orange.ui.news;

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

public class GlobalChannelListAdapter extends RecyclerView.Adapter {
    public static final String TAG = "GlobalChannelListAdapter";

    private List<NewsTabBean.NewsTabData> tabs = new ArrayList<NewsTabBean.NewsTabData>();
    private LayoutInflater inflater;

    private TvRecyclerView.OnItemClickListener clickListener;
    private TvRecyclerView.OnItemSelectedListener selectedListener;

    public GlobalChannelListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the list reference without notifying the view; a null list gives zero items.
     */
    public void setTabs(List<NewsTabBean.NewsTabData> tabs) {
        this.tabs = tabs;
    }

    /**
     * Returns "" rather than null for a negative or too-large position or a null list, e.g.
     * position 5 of three tabs gives an empty string.
     */
    public String getTabName(int position) {
        String name = "";
        if (position >= 0 && tabs != null && position < tabs.size()) {
            name = tabs.get(position).getName();
        }
        return name;
    }



    @Override
    public int getItemCount() {
        return tabs == null ? 0 : tabs.size();
    }
    /**
     * Listeners are copied into the holder here, so set them before the list creates its rows; a
     * later setter call does not reach holders already made.
     */
    public NewsTabHolder createItemHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.global_channel_list_item_layout, parent, false);
        NewsTabHolder viewHolder = new NewsTabHolder(view);
        viewHolder.setOnItemClickListener(clickListener);
        viewHolder.setOnItemSelectedListener(selectedListener);
        view.setTag(viewHolder);
        return viewHolder;
    }

    public void bindItem(NewsTabHolder holder, int position) {
        holder.bind(tabs.get(position));
    }

    public void setOnItemClickListener(TvRecyclerView.OnItemClickListener l){
        clickListener = l;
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
        bindItem((NewsTabHolder)holder, position);
    }
}
