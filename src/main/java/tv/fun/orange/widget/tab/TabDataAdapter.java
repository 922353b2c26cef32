/*
 * Feeds tab titles to a TabAdapterBase from a list of tab data, using the same update and
 * comparison logic as HomeTabAdapter. updateTabs replaces the stored list and reports whether the
 * names changed. getTabCount and getTabTitle read from that stored list.
 */
package tv.fun.orange.widget.tab;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import tv.fun.orange.base.bean.HomeTabDataObject;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.commonres.widget.TabAdapterBase;
import tv.fun.orange.waterfall.R;

public class TabDataAdapter extends TabAdapterBase {

    private List<HomeTabDataObject.TabData> tabs;
    private boolean showDesktopManager = false;
    private int desktopManagerIndex = -1;

    /**
     * Returns false only when the new list has the stored count and the same names position by
     * position. The first call returns true. Example: stored [A,B] against new [A,B] gives false,
     * and against new [B,A] gives true.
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

            // The list is cleared after the comparison, because the loop reads the old names.
            this.tabs.clear();
        }

        for (int i = 0; i < size; i++) {
            this.tabs.add(tabs.get(i));
        }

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

    @Override
    public int getTabCount() {
        // Returns 0 until updateTabs has run once.
        return tabs == null ? 0 : tabs.size();
    }

    @Override
    public String getTabTitle(int position) {
        // The position must be below getTabCount, and updateTabs must have run.
        return tabs.get(position).getName();
    }
}
