/*
 * Supplies tab count and titles from a string list; setItems must come first, because getTabCount
 * reads the list without a null check.
 */
package tv.fun.orange.ui.favorite;

import java.util.List;

import tv.fun.orange.commonres.widget.TabAdapterBase;

public class StringItemAdapter extends TabAdapterBase {
    private List<String> items;

    public void setItems(List<String> items) {
        this.items = items;
    }

    @Override
    public int getTabCount() {
        return items.size();
    }

    @Override
    public String getTabTitle(int position) {
        return items.get(position);
    }
}
