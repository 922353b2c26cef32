/*
 * Builds text-style package items from the item_pkg_list layout and separates neighbouring items
 * with a small left margin.
 */
package tv.fun.orange.mediavip.pay.widget.vippage.adapter.vippackage;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.mediavip.R;

/**
 * 套餐列表适配器，文字显示操作
 */
public class VipPackageSimpleAdapter extends VipPackageAdapter<VipPackageTextViewHolder> {

    public VipPackageSimpleAdapter(Context context) {
        super(context);
    }

    @Override
    public Rect getItemMargins(int position) {
        // Only the left margin is set: 0 for position 0 and the dimen_1px size for every later
        // item. So gaps appear between items but not before the first one.
        int gapVertical = 0;
        int gapHorizontal = GlobalApplication.getDimensionPixelSize(R.dimen.dimen_1px);
        int left = position == 0 ? 0 : gapHorizontal;
        return new Rect(left, gapVertical, 0, 0);
    }

    @Override
    public VipPackageTextViewHolder createViewHolder(ViewGroup parent) {
        View rootView = inflater.inflate(R.layout.item_pkg_list, parent, false);
        return new VipPackageTextViewHolder(rootView);
    }

    @Override
    public void bindViewHolder(VipPackageTextViewHolder holder, int dataIndex) {
        if (holder == null) return;

        holder.bindData(getPackageData(dataIndex));
    }

}
