/*
 * Lays out one view per package entry in the container of the attached layout. Each view gets
 * linear-layout params chosen by the list's orientation and margins supplied by the subclass.
 * setAttachLayout must run before setData, because setData calls layoutItems and layoutItems does
 * nothing without a layout or container. Holders are created and added in one pass and bound to
 * their data in a second pass.
 */
package tv.fun.orange.mediavip.pay.widget.vippage.adapter.vippackage;

import android.content.Context;
import android.graphics.Rect;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import tv.fun.orange.mediavip.pay.api.bean.VipCommodityData;
import tv.fun.orange.mediavip.pay.widget.vippage.adapter.base.BaseItemAdapter;
import tv.fun.orange.mediavip.pay.widget.vippage.list.VipPackageLayout;

/**
 * 套餐适配器，抽象类，由文字显示方式的适配器（VipPackageSimpleAdapter）和图片显示方式的适配器（VipPackageListAdapter）继承
 */
public abstract class VipPackageAdapter<VH extends VipPackageViewHolder> extends BaseItemAdapter<VH, VipPackageLayout, VipCommodityData.VipPackageData> {

    public VipPackageAdapter(Context context) {
        super(context);
    }

    /**
     * Horizontal lists: each item wraps its width and fills the container's height.
     */
    protected LinearLayout.LayoutParams wrapWidthParams() {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Vertical lists: each item fills the width and wraps its height; subclasses may override
     * this.
     */
    protected LinearLayout.LayoutParams wrapHeightParams() {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void layoutItems() {
        VipPackageLayout container = getAttachLayout();
        if (container == null || container.getContainer() == null) return;

        // Old views and holders are dropped before rebuilding, so repeated setData calls do not
        // stack items.
        container.getContainer().removeAllViewsInLayout();
        viewHolders.clear();

        if (getItemCount() > 0) {
            for (int i = 0; i < getItemCount(); i++) {
                VH holder = createAndAttachHolder(container.getContainer());
                // A null holder is skipped and adds no view.
                if (holder == null) continue;

                LinearLayout.LayoutParams params;
                if (container.getListOrientation() == LinearLayout.HORIZONTAL) {
                    params = wrapWidthParams();
                } else {
                    params = wrapHeightParams();
                }

                // With null margins the params keep their default zero margins.
                Rect margins = getItemMargins(i);
                if (margins != null) {
                    params.leftMargin = margins.left;
                    params.rightMargin = margins.right;
                    params.topMargin = margins.top;
                    params.bottomMargin = margins.bottom;
                }

                viewHolders.add(holder);
                container.getContainer().addView(holder.itemView, params);
            }

            // Binding waits until every view has been added; holder i is bound to data index i.
            for (int i = 0; i < viewHolders.size(); i++) {
                bindViewHolder(viewHolders.get(i), i);
            }
        }
    }

    /**
     * This must keep calling super.getItem: getItem below delegates here, so calling getItem
     * instead would recurse without end.
     */
    public VipCommodityData.VipPackageData getPackageData(int position) {
        return super.getItem(position);
    }

    @Override
    public VipCommodityData.VipPackageData getItem(int position) {
        return getPackageData(position);
    }

}
