/*
 * Adapter for a scrolling strip of retrieve tabs. Every position uses one view type and a TabItem
 * holder inflated from a single layout, bound to the tab at that position. The tab list is set
 * from outside and can be reordered by promoteNamedTabs, which moves chosen tabs up to just after
 * the first tab. A position click listener is wired to items only when AppConfig.testMode is on.
 */
package tv.fun.orange.ui.home;

import android.app.Activity;
import android.funsupport.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.fun.orange.R;
import tv.fun.orange.common.AppConfig;
import tv.fun.orange.commonres.widget.recyclerview.BaseViewHolder;
import tv.fun.orange.media.bean.RetrieveTabData;
import tv.fun.orange.waterfall.item.MediaItemHolder;
import tv.fun.orange.waterfall.item.TabItem;
import tv.fun.orange.widget.tab.TvTabScroller;

public class RetrieveTabAdapter extends TvTabScroller.TabScrollerAdapter {

    private Activity activity;

    /**
     * Held by reference; promoteNamedTabs rearranges this same list. Null means no tabs and a
     * count of 0.
     */
    private List<RetrieveTabData.RetrieveTabItem> tabList;

    public RetrieveTabAdapter(Activity activity) {
        this.activity = activity;
    }

    public interface OnRetrieveTabClickListener{
        void onRetrieveTabClick(int position);
    }

    private RetrieveTabAdapter.OnRetrieveTabClickListener clickListener;

    public void setOnRetrieveTabClickListener(RetrieveTabAdapter.OnRetrieveTabClickListener listener){
        this.clickListener = listener;
    }

    public void setTabList(List<RetrieveTabData.RetrieveTabItem> b) {
        this.tabList = b;
    }

    /**
     * Returns null for a missing list or an index outside 0..size-1 rather than throwing.
     */
    public RetrieveTabData.RetrieveTabItem getTabItem(int location){
        return (tabList != null && location >= 0 && location < tabList.size())
                ? (tabList.get(location)): null;
    }

    /**
     * Index 0 is never moved, and index 1 is also left out when its name equals compareName. Named
     * tabs that are found are removed and reinserted one by one at index 1, so they end up in
     * reverse order. With tabs A,B,C,D, no compareName and names D,X,C: X is unknown and dropped,
     * the list becomes A,B, then A,D,B, then A,C,D,B, and the result is "D,C". Nothing happens
     * with fewer than two tabs or no names.
     */
    public String promoteNamedTabs(String compareName, String... namedTabs){
        String removed = "";
        if(namedTabs != null && namedTabs.length > 0 && tabList != null && tabList.size() > 1) {
            // A later tab with the same name overwrites an earlier one in this map.
            Map<String, RetrieveTabData.RetrieveTabItem> remap = new HashMap<>();
            int bIndex = TextUtils.isEmpty(compareName) || !compareName.equals(tabList.get(1).getName()) ? 1 : 2;
            for (int i = bIndex; i < tabList.size(); ++i) {
                RetrieveTabData.RetrieveTabItem item = tabList.get(i);
                remap.put(item.getName(), item);
            }

            List<String> keys = new ArrayList<>(Arrays.asList(namedTabs));
            for (int i = 0; i < namedTabs.length; ++i) {
                RetrieveTabData.RetrieveTabItem item = remap.get(namedTabs[i]);
                if (item == null) {
                    keys.remove(namedTabs[i]);
                } else {
                    tabList.remove(item);
                }
            }

            for (int i = 0; i < keys.size(); ++i) {
                RetrieveTabData.RetrieveTabItem item = remap.get(keys.get(i));
                if (item != null) {
                    // Insertion at index 1 goes ahead of whatever is there, including a tab
                    // skipped because of compareName.
                    tabList.add(1, item);
                }
                // The returned string lists only names that matched a tab, in the order given,
                // joined by commas.
                removed = i == 0 ? removed + keys.get(i) : removed + ("," + keys.get(i));
            }
        }
        return removed;
    }

    @Override
    public BaseViewHolder doCreateViewHolder(ViewGroup parent, int viewType) {
        return createTabViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        bindTabItem((MediaItemHolder) holder, position);
    }

    @Override
    public int getItemViewType(int position) {
        return MediaItemHolder.ITEM_TYPE_HOME_RETRIEVE_TAB;
    }

    @Override
    public int getItemCount() {
        return tabList != null ? tabList.size() : 0;
    }

    public MediaItemHolder createTabViewHolder(ViewGroup parent, int viewType){
        View view = LayoutInflater.from(activity).inflate(R.layout.home_retrieve_tab_item_layout, parent, false);
        MediaItemHolder holder = new TabItem(view, 3102);
        holder.setActivity(activity);
        return holder;
    }

    public void bindTabItem(MediaItemHolder holder, final int position){
        holder.bindData(tabList.get(position));
        // The click listener is attached only in test mode, and the closure reports the position
        // captured at bind time.
        if(AppConfig.testMode){
            ((TabItem) holder).setOnRetrieveTabClickListener(new TabItem.OnRetrieveTabClickListener(){
                @Override
                public void onRetrieveTabClick() {
                    if(clickListener != null){
                        clickListener.onRetrieveTabClick(position);
                    }
                }
            });
        }
    }

}
