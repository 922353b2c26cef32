/*
 * Supplies tab titles and icons from the item list of a RetrieveTabObject passed to setData.
 */
package tv.fun.orange.media.adapters;

import java.util.List;

import tv.fun.orange.commonres.widget.TabAdapterBase;
import tv.fun.orange.media.bean.RetrieveTabData;
import tv.fun.orange.media.bean.RetrieveTabObject;

public class RetrieveTabAdapter extends TabAdapterBase {

    private List<RetrieveTabData.RetrieveTabItem> tabItems;
    /**
     * When true, a filter tab is placed first: with three items the count is four and index 2
     * shows item 1's name.
     */
    private boolean hasFilterTab = false;

    @Override
    public void setData(Object dataObj) {
        tabItems = ((RetrieveTabObject) dataObj).getData().getItems();
    }

    /**
     * Left empty; setData only stores the new list.
     */
    @Override
    public void notifyDataSetChanged() {

    }

    @Override
    public int getTabCount() {
        return hasFilterTab ? (tabItems.size() + 1) : tabItems.size();
    }

    @Override
    public String getTabTitle(int index) {
        return hasFilterTab ? (index == 0 ? "筛选" : tabItems.get(index - 1).getName()) : tabItems.get(index).getName();
    }

    @Override
    public String getTabIconFont(int index) {
        return hasFilterTab && index == 0 ? "\ue829" : null;
    }

    @Override
    public String getTabIconUrl(int index) {
        return tabItems != null ? tabItems.get(index).getIcon() : super.getTabIconUrl(index);
    }

}
