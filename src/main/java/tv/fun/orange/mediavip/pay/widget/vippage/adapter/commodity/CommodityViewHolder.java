/*
 * Common base for commodity item holders. It fixes BaseItemViewHolder's data type to
 * CommodityData, so the adapters can pass getCommodity results straight to bindData.
 */
package tv.fun.orange.mediavip.pay.widget.vippage.adapter.commodity;

import android.view.View;

import tv.fun.orange.mediavip.pay.api.bean.CommodityData;
import tv.fun.orange.mediavip.pay.widget.vippage.adapter.base.BaseItemViewHolder;

public abstract class CommodityViewHolder extends BaseItemViewHolder<CommodityData> {

    public CommodityViewHolder(View view) {
        super(view);
    }

}
