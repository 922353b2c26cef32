/*
 * Shows commodities as list rows inflated from item_commodity_list and bound through
 * CommodityListViewHolder. The base createViewHolder and bindViewHolder hooks forward to
 * createListHolder and bindListItem.
 */
package tv.fun.orange.mediavip.pay.widget.vippage.adapter.commodity;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.mediavip.R;
import tv.fun.orange.mediavip.pay.widget.vippage.adapter.base.BaseItemViewHolder;

public class CommodityListAdapter extends CommodityAdapter<CommodityListViewHolder> {

    public CommodityListAdapter(Context context) {
        super(context);
    }

    @Override
    public Rect getItemMargins(int position) {
        // The first row gets no top margin and each later row gets dimen_4px, so gaps appear only
        // between rows. Position 0 gives 0, and position 1 gives the dimen_4px size.
        return new Rect(0, position == 0? 0
                :GlobalApplication.getDimensionPixelSize(R.dimen.dimen_4px), 0, 0);
    }

    @Override
    public BaseItemViewHolder createViewHolder(ViewGroup container) {
        return createListHolder(container);
    }

    @Override
    public void bindViewHolder(BaseItemViewHolder commodityViewHolder, int position) {
        bindListItem((CommodityListViewHolder) commodityViewHolder, position);
    }

    public CommodityListViewHolder createListHolder(ViewGroup container) {
        // The view is not attached here, since CommodityAdapter adds it to the container with its
        // own params.
        View view = inflater.inflate(R.layout.item_commodity_list, container, false);
        return new CommodityListViewHolder(view);
    }

    public void bindListItem(CommodityListViewHolder commodityViewHolder, int position) {
        // A null holder is ignored.
        if (commodityViewHolder != null) {
            commodityViewHolder.bindData(getCommodity(position));
        }
    }
}
