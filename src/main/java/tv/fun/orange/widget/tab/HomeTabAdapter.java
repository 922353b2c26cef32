/*
 * Supplies the tab strip's items from a list of tab data, and can append one locally built
 * desktop-manager tab at the end. updateTabs replaces the stored list and reports whether the tab
 * names changed. getItemViewType gives the appended tab its own type. desktopManagerIndex records
 * where that tab sits, so TvTabScroller can look up its view. setShowDesktopManager has to run
 * before updateTabs for the extra tab to be added, because updateTabs reads the flag both when
 * comparing and when appending.
 */
package tv.fun.orange.widget.tab;

import android.app.Activity;
import android.funsupport.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import tv.fun.orange.base.bean.HomeTabDataObject;
import tv.fun.orange.common.AppConfig;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.commonres.widget.TvTabIndicator;
import tv.fun.orange.commonres.widget.recyclerview.BaseViewHolder;
import tv.fun.orange.customize.AppType;
import tv.fun.orange.waterfall.R;
import tv.fun.orange.waterfall.item.MediaItemHolder;
import tv.fun.orange.waterfall.item.TabViewHolder;

public class HomeTabAdapter extends TvTabScroller.TabScrollerAdapter {

    private Activity activity;
    private List<HomeTabDataObject.TabData> tabs;
    /**
     * When true, updateTabs appends the extra tab and drops the last stored entry from its length
     * comparison.
     */
    private boolean showDesktopManager;
    /**
     * Adapter position of the appended tab, or -1 when there is none. updateTabs sets it, and
     * turning the flag off resets it.
     */
    private int desktopManagerIndex = -1;
    private TvTabIndicator.OnTabItemClickListener tabItemClickListener;

    public void setOnTabItemClickListener(TvTabIndicator.OnTabItemClickListener l) {
        tabItemClickListener = l;
    }

    public HomeTabAdapter(Activity activity) {
        this.activity = activity;
    }

    public boolean isShowDesktopManager() {
        return showDesktopManager;
    }

    public void setShowDesktopManager(boolean showDesktopManager) {

        // In test mode, and for the two app types checked here, the call is ignored and the flag
        // keeps its current value.
        if (AppConfig.testMode || AppType.isOrangeMovie() || AppType.isOrangeChildren()) {
            return;
        }

        this.showDesktopManager = showDesktopManager;
        if (!showDesktopManager) {
            // Only the index is reset here. A tab that was already appended stays in the list
            // until the next updateTabs.
            desktopManagerIndex = -1;
        }
    }

    public int getDesktopManagerIndex() {
        return desktopManagerIndex;
    }

    /**
     * Returns true unless the new list, compared with the stored tabs less the appended one, has
     * the same length and every name matches in order. Example: stored [A,B,DM] with the flag on
     * gives count 2, so new [A,B] returns false, while [A,C] or [A,B,C] returns true. The first
     * call always returns true. Elements go into this adapter's own list, so later changes to the
     * caller's list don't reach it.
     */
    public boolean updateTabs(List<HomeTabDataObject.TabData> tabs) {
        boolean diff = true;
        int size = tabs.size();

        if (this.tabs == null) {
            this.tabs = new ArrayList<HomeTabDataObject.TabData>();
        } else {
            int count = this.tabs.size();
            if (showDesktopManager) { //如果显示桌面管理，则需要减去最后一个
                count = count - 1;
            }

            if (count == size) {
                boolean tmp = true;
                for (int i = 0; i < size; i++) {
                    if (!TextUtils.equals(this.tabs.get(i).getName(), tabs.get(i).getName())) {
                        tmp = false;
                        break;
                    }
                }
                diff = !tmp;
            }

            // The list is cleared only after the comparison, because the loop above reads the old
            // entries.
            this.tabs.clear();
        }

        for (int i = 0; i < size; i++) {
            this.tabs.add(tabs.get(i));
        }

        // The index is taken before the add. With three real tabs it is 3, which is the last
        // position once the extra tab is added.
        if (showDesktopManager) {
            //add 桌面管理
            desktopManagerIndex = this.tabs.size();
            HomeTabDataObject.TabData data = new HomeTabDataObject.TabData();
            data.setName(GlobalApplication.getApplication().getString(R.string.desktop_manager));
            data.setEng_name(GlobalApplication.getApplication().getString(R.string.desktop_manager_en));
            this.tabs.add(data);
        }
        return diff;
    }

    public HomeTabDataObject.TabData getTab(int position){
        // Returns null for any position out of range, and before the first updateTabs.
        return (tabs != null && position >= 0 && position < tabs.size()) ? tabs.get(position) : null;
    }

    @Override
    public BaseViewHolder doCreateViewHolder(ViewGroup parent, int viewType) {
        return createTabItem(parent,viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindTabItem((MediaItemHolder) holder,position);
    }

    public MediaItemHolder createTabItem( final ViewGroup parent, final int type) {
        View view  = LayoutInflater.from(activity).inflate(R.layout.home_common_tab_item_layout, parent, false);
        MediaItemHolder viewHolder = new TabViewHolder(view,type);
        view.setTag(viewHolder);
        viewHolder.setActivity(activity);
        return viewHolder;
    }

    public void bindTabItem(MediaItemHolder holder,final int position){
        holder.bindData(getTab(position));
    }

    @Override
    public int getItemCount() {
        return tabs != null ? tabs.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // The appended tab gets type 3105 and every other position gets 3103. createTabItem passes
        // the type into TabViewHolder.
        return (showDesktopManager && position == desktopManagerIndex) ? 3105 : 3103;
    }

}
