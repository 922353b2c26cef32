/*
 * Base for adapters that fill a VipCommodityLayout's container with one view per commodity.
 * layoutItems empties the container and the holder list, then creates a holder for each item. Each
 * holder gets LinearLayout params carrying the subclass's getItemMargins, and holders are bound
 * only after every view has been added. Subclasses supply the holder type, the row layout and the
 * margins.
 */
package tv.fun.orange.mediavip.pay.widget.vippage.adapter.commodity;

import android.content.Context;
import android.graphics.Rect;
import android.widget.LinearLayout;

import tv.fun.orange.mediavip.pay.api.bean.CommodityData;
import tv.fun.orange.mediavip.pay.widget.vippage.adapter.base.BaseItemAdapter;
import tv.fun.orange.mediavip.pay.widget.vippage.list.VipCommodityLayout;

abstract public class CommodityAdapter<VH extends CommodityViewHolder> extends BaseItemAdapter {

    public CommodityAdapter(Context context) {
        super(context);
    }

    protected LinearLayout.LayoutParams createLayoutParams() {
        return new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void layoutItems() {
        // The attached layout must be a VipCommodityLayout; with no layout or no container,
        // nothing is changed.
        VipCommodityLayout layout = (VipCommodityLayout)getAttachLayout();
        if (layout == null || layout.getContainer() == null)
            return;
        // Clearing both first keeps viewHolders in step with the views in the container.
        layout.getContainer().removeAllViews();
        viewHolders.clear();
        if (getItemCount() > 0) {
            for (int i = 0; i < getItemCount(); i++) {
                CommodityViewHolder itemView = (CommodityViewHolder) createAndAttachHolder(layout.getContainer());
                if (itemView != null) {
                    LinearLayout.LayoutParams params = createLayoutParams();
                    Rect margins = getItemMargins(i);
                    // Null margins leave all four margins at zero.
                    if (margins != null) {
                        params.leftMargin = margins.left;
                        params.rightMargin = margins.right;
                        params.topMargin = margins.top;
                        params.bottomMargin = margins.bottom;
                    }
                    viewHolders.add(itemView);
                    layout.getContainer().addView(itemView.itemView, params);
                }
            }
            for (int i = 0; i < viewHolders.size(); i++) {
                // Holders are bound by their index in viewHolders, after all views are in the
                // container.
                bindViewHolder((VH) viewHolders.get(i), i);
            }
        }
    }

    public CommodityData getCommodity(int pos) {
        // Items must be CommodityData. This calls the base getItem, so the override below does not
        // recurse.
        return (CommodityData) super.getItem(pos);
    }

    @Override
    public Object getItem(int position) {
        return getCommodity(position);
    }
}
