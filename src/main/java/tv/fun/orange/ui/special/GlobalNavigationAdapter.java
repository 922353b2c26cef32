/*
 * Binds the navigation column's tab items to NavigationItemHolder rows, one row per NewsTabItem.
 * The click and selection listeners are handed to each holder when it is created, not when it is
 * bound. They must therefore be set before the list first lays out its rows, since holders made
 * earlier keep the old listeners.
 */
package tv.fun.orange.ui.special;

import android.content.Context;
import android.funsupport.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import tv.fun.orange.R;
import tv.fun.orange.base.bean.NewsTabBean;
import tv.fun.orange.commonres.widget.TvRecyclerView;

/**
 * The navigation column of the short-video player: "recommended" followed by the global video
 * channels; selecting an entry loads that channel's videos.
 */
public class GlobalNavigationAdapter extends RecyclerView.Adapter {
    private final LayoutInflater inflater;
    private List<NewsTabBean.NewsTabData.NewsTabItem> data;
    private TvRecyclerView.OnItemClickListener itemClickListener;
    private TvRecyclerView.OnItemSelectedListener itemSelectedListener;

    public GlobalNavigationAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setData(List<NewsTabBean.NewsTabData.NewsTabItem> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public List<NewsTabBean.NewsTabData.NewsTabItem> getData() {
        return data;
    }

    /** The name of the entry at index, or null when there is none. */
    public String getItemTag(int index) {
        // Guards a missing list, a negative or too large index and a null entry, so callers may
        // ask for any index; index 3 in a two-entry list gives null.
        if (data == null || index < 0 || index >= data.size() || data.get(index) == null) {
            return null;
        }
        return data.get(index).getName();
    }

    public void setOnItemClickListener(TvRecyclerView.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnItemSelectedListener(TvRecyclerView.OnItemSelectedListener listener) {
        this.itemSelectedListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.video_play_navigation_item, parent, false);
        NavigationItemHolder holder = new NavigationItemHolder(view);
        // The view carries its holder as its tag, so code that has only the view can get back to
        // the holder.
        view.setTag(holder);
        holder.setOnItemClickListener(itemClickListener);
        holder.setOnItemSelectedListener(itemSelectedListener);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((NavigationItemHolder) holder).bind(data.get(position));
    }

    @Override
    public int getItemCount() {
        // Before setData the list is null and no rows are shown.
        return data == null ? 0 : data.size();
    }
}
