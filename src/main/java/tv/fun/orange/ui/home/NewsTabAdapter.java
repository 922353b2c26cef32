/*
 * Adapter for the news tab list. It holds the NewsTabItem list and selectedId. Each bound holder
 * compares its own topic id or URL with selectedId to decide whether it is the current tab.
 * getTabKey and getTabName give callers the content URL and the label for a tab index.
 */
package tv.fun.orange.ui.home;

import android.content.Context;
import android.funsupport.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import tv.fun.orange.R;
import tv.fun.orange.base.bean.NewsTabBean;
import tv.fun.orange.commonres.widget.TvRecyclerView;
import tv.fun.orange.media.constants.MediaConstant;
import tv.fun.orange.media.utils.ApiUrls;
import tv.fun.orange.url.UrlBuilder;

public class NewsTabAdapter extends RecyclerView.Adapter {
    /**
     * Starts empty. setTabItems may replace it with null, which getItemCount treats as zero tabs.
     */
    private List<NewsTabBean.NewsTabData.NewsTabItem> tabItems = new ArrayList<>();
    private TvRecyclerView.OnItemSelectedListener onItemSelectedListener;
    private LayoutInflater inflater;
    /**
     * Read by NewsTabHolder.isCurrentTab, which compares it with each tab's topic id or URL.
     */
    public String selectedId;

    public NewsTabAdapter(Context con) {
        inflater = LayoutInflater.from(con);
    }

    public void setTabItems(List<NewsTabBean.NewsTabData.NewsTabItem> items) {
        this.tabItems = items;
    }

    /**
     * Only the items' selected flags are reset. Rows already on screen change only when they are
     * bound again.
     */
    public void clearSelection() {
        if(tabItems == null || tabItems.size() <= 0) {
            return;
        }
        for (int i = 0; i < tabItems.size(); i++) {
            tabItems.get(i).setSelected(false);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public NewsTabHolder createHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.news_home_tab_item_layout, parent, false);

        NewsTabHolder holder = new NewsTabHolder(view);
        holder.setOnItemSelectedListener(onItemSelectedListener);
        view.setTag(holder);

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((NewsTabHolder) holder, position);
    }

    public void bindHolder(NewsTabHolder holder, int position) {
        holder.bindItem(tabItems.get(position), this);
    }

    public void setSelectedId(String selectedId) {
        this.selectedId = selectedId;
    }

    /**
     * Returns null when the index is at or beyond the list size. The index must not be negative.
     */
    public String getTabKey(int index) {
        String url = null;
        if(tabItems != null && tabItems.size() > index) {
            // A topic template with a non-empty name uses the topic URL built from topic_id. Every
            // other item, including one with an empty template, uses its own URL passed through
            // UrlBuilder and formatUrl.
            if (!TextUtils.isEmpty(tabItems.get(index).getAction_template()) && MediaConstant.isTopicType(tabItems.get(index).getAction_template())) {
                url = ApiUrls.getTopicUrl(tabItems.get(index).getTopic_id());
            } else {
                url = MediaConstant.formatUrl(UrlBuilder.build(tabItems.get(index).getUrl(), false, false));
            }
        }
        return url;
    }

    public String getTabName(int index) {
        String name=null;
        if(tabItems != null && tabItems.size() > index)
            name=tabItems.get(index).getName();
        return name;
    }

    @Override
    public int getItemCount() {
        return tabItems == null ? 0 : tabItems.size();
    }

    public void setOnItemSelectedListener(TvRecyclerView.OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }
}
