/*
 * A grid item that carries an activities data wrapper along with the offsets it inherits.
 */
package tv.fun.orange.growth.list.item;

import tv.fun.orange.base.bean.ActiviesDataWrapper;

public class BannerItem extends OffsetItem {
    private ActiviesDataWrapper wrapper;

    public ActiviesDataWrapper getWrapper() {
        return wrapper;
    }

    public void setWrapper(ActiviesDataWrapper wrapper) {
        this.wrapper = wrapper;
    }
}
