/*
 * Same list behaviour as CommodityListAdapter, but the rows come from item_commodity_list_v1.
 * createViewHolder and bindViewHolder forward to createListV1Holder and bindListV1Item, which
 * share CommodityListViewHolder.
 */
package tv.fun.orange.mediavip.pay.widget.vippage.adapter.commodity;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.mediavip.R;
import tv.fun.orange.mediavip.pay.widget.vippage.adapter.base.BaseItemViewHolder;

public class CommodityListV1Adapter extends CommodityAdapter<CommodityListViewHolder> {

    public CommodityListV1Adapter(Context context) {
        super(context);
    }

    @Override
    public Rect getItemMargins(int position) {
        // The top margin is 0 for position 0 and dimen_4px for every later row, so spacing falls
        // only between rows and never above the first.
        return new Rect(0, position == 0? 0
                :GlobalApplication.getDimensionPixelSize(R.dimen.dimen_4px), 0, 0);
    }

    @Override
    public BaseItemViewHolder createViewHolder(ViewGroup container) {
        return createListV1Holder(container);
    }

    @Override
    public void bindViewHolder(BaseItemViewHolder commodityViewHolder, int position) {
        bindListV1Item((CommodityListViewHolder) commodityViewHolder, position);
    }

    public CommodityListViewHolder createListV1Holder(ViewGroup container) {
        // Inflated unattached because CommodityAdapter adds it to the container with its own
        // layout params.
        View view = inflater.inflate(R.layout.item_commodity_list_v1, container, false);
        return new CommodityListViewHolder(view);
    }

    public void bindListV1Item(CommodityListViewHolder commodityViewHolder, int position) {
        // Null holders are skipped.
        if (commodityViewHolder != null) {
            commodityViewHolder.bindData(getCommodity(position));
        }
    }
}
