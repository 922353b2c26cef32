/*
 * Supplies tab titles to TabAdapterBase from a MultiMenuInfo list and finds a tab's position by
 * menu tag. setMenuInfos must run before getCount, getPageTitle or indexOf read the list.
 */
package tv.fun.baseplayer.playpanel.multi;

import java.util.List;

import tv.fun.orange.commonres.widget.TabAdapterBase;

public class MultiMenuAdapter extends TabAdapterBase {
    private List<MultiMenuInfo> menuInfos;

    public void setMenuInfos(List<MultiMenuInfo> menuInfos) {
        this.menuInfos = menuInfos;
    }

    /**
     * Returns the position of the first entry whose tag equals the item's. Null entries still take
     * a position, for example [null, A] gives 1 for A. Returns -1 for a null item, an empty list
     * or no match.
     */
    public int indexOf(MultiMenuInfo item) {

        if (item == null || menuInfos.isEmpty()) {
            return -1;
        }
        int index = -1;
        for (MultiMenuInfo info : menuInfos) {
            index++;
            if (info != null) {
                if (item.getMenuTag() == info.getMenuTag()) {
                    return index;
                }
            }
        }
        return -1;

    }

    @Override
    public int getCount() {
        return menuInfos.size();
    }

    @Override
    public String getPageTitle(int position) {
        return menuInfos.get(position).getMenuName();
    }
}
