/*
 * Backs the special list with NewsTabItem entries and identifies each entry by a URL rather than
 * by its index. getItemUrl builds that URL, and setSelectedPosition stores the URL of the chosen
 * row in selectedId. Each SpecialItemHolder compares its own URL with selectedId to colour the
 * playing row, and findPosition maps a URL back to a row. Listeners are passed to holders only
 * when the holders are created.
 */
package tv.fun.orange.ui.news;

import android.content.Context;
import android.funsupport.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import tv.fun.orange.R;
import tv.fun.orange.url.UrlBuilder;
import tv.fun.orange.base.bean.NewsTabBean;
import tv.fun.orange.commonres.widget.TvRecyclerView;
import tv.fun.orange.media.constants.MediaConstant;
import tv.fun.orange.media.utils.ApiUrls;

public class SpecialListAdapter extends RecyclerView.Adapter{
    public static final String TAG = "SpecialListAdapter";

    /**
     * May be replaced by null through setItems; getItemCount, getItemUrl and getItemName then
     * return zero or null.
     */
    private List<NewsTabBean.NewsTabData.NewsTabItem> items = new ArrayList<NewsTabBean.NewsTabData.NewsTabItem>();
    private LayoutInflater inflater;
    private TvRecyclerView.OnItemClickListener clickListener;
    private TvRecyclerView.OnItemSelectedListener selectedListener;
    public String selectedId;
    public SpecialListAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    public void setItems(List<NewsTabBean.NewsTabData.NewsTabItem> items) {
        this.items = items;
    }

    /**
     * A position past the end stores null, so no row shows as playing.
     */
    public void setSelectedPosition(int selectedPosition) {
        selectedId = getItemUrl(selectedPosition);
    }

    public String getActionTemplate(int position) {
        return items != null && items.size() > position ?
                items.get(position).getAction_template() : null;
    }

    public int findPosition(String url) {
        // Returns a 1-based position, and 1 when the URL is empty or not found, so a miss looks
        // the same as the first row; e.g. a match at index 2 returns 3.
        int position = 1;
        if(!TextUtils.isEmpty(url)) {
            for(int i=0; i<items.size(); i++) {
                if(url.equals(getItemUrl(i))){
                    position = i + 1;
                    break;
                }
            }
        }
        return position;
    }

    public String getItemUrl(int position) {
        String itemUrl = null;
        if (items != null && items.size() > position) {
            itemUrl = getItemUrl(items.get(position));
        }
        return itemUrl;
    }

    /** The URL of one item, as getItemUrl(int) gives it for the item's position. */
    public String getItemUrl(NewsTabBean.NewsTabData.NewsTabItem item) {
        // Topic items are keyed by the topic URL built from their topic id; all others by their
        // built URL passed through MediaConstant.removePageParams, the same form selectedId holds.
        String action_template = item.getAction_template();
        return !TextUtils.isEmpty(action_template) && MediaConstant.isTopicType(action_template) ?
                ApiUrls.getTopicUrl(item.getTopic_id())
                : MediaConstant.removePageParams(UrlBuilder.build(item.getUrl(), false, false));
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public SpecialItemHolder createItemHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.app_news_special_list_item_layout, parent, false);
        SpecialItemHolder viewHolder = new SpecialItemHolder(view);
        viewHolder.setOnItemClickListener(clickListener);
        viewHolder.setOnItemSelectedListener(selectedListener);
        view.setTag(viewHolder);
        return viewHolder;
    }

    public void bindItem(SpecialItemHolder holder, int position) {
        holder.bind(items.get(position), this);
    }

    public String getItemName(int position) {
        // A negative position is read as 0; a position past the end gives null.
        position = position >= 0 ? position : 0;
        return items != null && items.size() > position ? items.get(position).getName() : null;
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
        bindItem((SpecialItemHolder)holder, position);
    }
}
