/*
 * Lays out commodities as vip_commodity_item views bound through VipCommodityViewHolder.
 * createViewHolder and bindViewHolder forward to createCommodityHolder and bindCommodity.
 */
package tv.fun.orange.mediavip.pay.widget.vippage.adapter.commodity;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.mediavip.R;
import tv.fun.orange.mediavip.pay.widget.vippage.adapter.base.BaseItemViewHolder;

public class VipCommodityAdapter extends CommodityAdapter<VipCommodityViewHolder> {

    public VipCommodityAdapter(Context context) {
        super(context);
    }

    @Override
    public Rect getItemMargins(int position) {
        // Every item, the last one included, gets a dimen_4px bottom margin and no top margin,
        // unlike the list adapters, which put the gap above each later row.
        return new Rect(0, 0, 0, GlobalApplication.getDimensionPixelSize(R.dimen.dimen_4px));
    }

    @Override
    public BaseItemViewHolder createViewHolder(ViewGroup container) {
        return createCommodityHolder(container);
    }

    @Override
    public void bindViewHolder(BaseItemViewHolder commodityViewHolder, int position) {
        bindCommodity((VipCommodityViewHolder) commodityViewHolder, position);
    }

    public VipCommodityViewHolder createCommodityHolder(ViewGroup container) {
        // Inflated unattached; CommodityAdapter adds it with its own params.
        View view = inflater.inflate(R.layout.vip_commodity_item, container, false);
        return new VipCommodityViewHolder(view);
    }

    public void bindCommodity(VipCommodityViewHolder commodityViewHolder, int position) {
        // Null holders are skipped.
        if (commodityViewHolder != null) {
            commodityViewHolder.bindData(getCommodity(position));
        }
    }
}
