/*
 * Builds image-style package items from the vip_package_item layout and spaces them vertically. In
 * vertical lists each item fills the container in both directions.
 */
package tv.fun.orange.mediavip.pay.widget.vippage.adapter.vippackage;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.mediavip.R;

/**
 * 套餐列表适配器，一般性的列表适配操作
 */
public class VipPackageListAdapter extends VipPackageAdapter<VipPackageItemViewHolder> {
    public VipPackageListAdapter(Context context) {
        super(context);
    }

    @Override
    public Rect getItemMargins(int position) {
        // Only the top margin is set: position 0 gets 0 and every later item gets the dimen_20px
        // size. For example, position 2 gives Rect(0, gap, 0, 0).
        int gapHorizontal = 0;
        int gapVertical = GlobalApplication.getDimensionPixelSize(R.dimen.dimen_20px);
        int top = position == 0 ? 0 : gapVertical;
        return new Rect(gapHorizontal, top, 0, 0);
    }

    @Override
    public VipPackageItemViewHolder createViewHolder(ViewGroup parent) {
        // Inflated against the parent for its layout params but not attached to it; layoutItems
        // adds the view later with its own params.
        View rootView = inflater.inflate(R.layout.vip_package_item, parent, false);
        return new VipPackageItemViewHolder(rootView);
    }

    @Override
    public void bindViewHolder(VipPackageItemViewHolder holder, int dataIndex) {
        if (holder == null) return;

        holder.bindData(getPackageData(dataIndex));
    }

    @Override
    protected LinearLayout.LayoutParams wrapHeightParams() {
        // Replaces the base's wrap-height params, so vertical items also match the parent's
        // height.
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }
}
