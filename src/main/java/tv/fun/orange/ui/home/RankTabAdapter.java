/*
 * Supplies rank tab rows to a RecyclerView from a list of tab items, creating a RankTabViewHolder
 * per row and binding each one with its item and this adapter. Holders read the public playingUrl
 * back through the adapter to choose their text colour, so the adapter holds the playing state
 * that every row shares. Changing the items, the selection or playingUrl does not redraw existing
 * rows until they are rebound.
 */
package tv.fun.orange.ui.home;

import android.content.Context;
import android.funsupport.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import tv.fun.orange.R;
import tv.fun.orange.url.UrlBuilder;
import tv.fun.orange.commonres.widget.TvRecyclerView;
import tv.fun.orange.media.bean.RetrieveTabData;
import tv.fun.orange.media.constants.MediaConstant;

public class RankTabAdapter extends RecyclerView.Adapter {

    /**
     * Starts empty rather than null; setItems may later store null here, which getItemCount
     * reports as zero rows.
     */
    private List<RetrieveTabData.RetrieveTabItem> items = new ArrayList<>();
    private LayoutInflater inflater;
    public String playingUrl;
    private TvRecyclerView.OnItemSelectedListener itemSelectedListener;

    public RankTabAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the caller's list itself and does not notify the RecyclerView, so the caller must
     * trigger the refresh.
     */
    public void setItems(List<RetrieveTabData.RetrieveTabItem> items) {
        this.items = items;
    }

    /**
     * Resets the selected flag on every item; rows show the change only when rebound, because bind
     * reads isSelected.
     */
    public void clearSelection() {
        if (items != null && items.size() > 0) {
            for(int i = 0; i < items.size(); ++i) {
                items.get(i).setSelected(false);
            }
        }
    }

    public RankTabViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.rank_home_tab_item_layout, parent, false);
        RankTabViewHolder holder = new RankTabViewHolder(view);
        // Each holder gets the listener that is set when it is created, so
        // setOnItemSelectedListener should be called before rows are created.
        holder.setOnItemSelectedListener(itemSelectedListener);
        view.setTag(holder);
        return holder;
    }

    public void bindItem(RankTabViewHolder holder, int position) {
        holder.bind(this.items.get(position), this);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        this.bindItem((RankTabViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return this.createItemViewHolder(parent, viewType);
    }

    public void setPlayingUrl(String url) {
        this.playingUrl = url;
    }

    /**
     * Returns null when the list is null or the position is at or past its end; otherwise returns
     * the item url after UrlBuilder.build and MediaConstant.removePageParams.
     */
    public String getItemUrl(int position) {
        if (items != null && items.size() > position) {
            return MediaConstant.removePageParams(UrlBuilder.build(items.get(position).getUrl(), false, false));
        } else {
            return null;
        }
    }

    public String getItemName(int position) {
        if (items != null && items.size() > position) {
            return items.get(position).getName();
        } else {
            return null;
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public void setOnItemSelectedListener(TvRecyclerView.OnItemSelectedListener mOnItemSelectedListener) {
        this.itemSelectedListener = mOnItemSelectedListener;
    }
}
