/*
 * Adds to the generic holder the three visual state codes and an applyState hook that subclasses
 * override; the base hook does nothing.
 */
package tv.fun.orange.mediavip.pay.widget.vippage.adapter.vippackage;

import android.view.View;

import tv.fun.orange.mediavip.pay.api.bean.VipCommodityData;
import tv.fun.orange.mediavip.pay.widget.vippage.adapter.base.BaseItemViewHolder;

/**
 * 视图+状态机 定义，由文字显示方式的界面（VipPackageTextViewHolder）和图片显示方式的界面（VipPackageItemViewHolder）继承
 */
public abstract class VipPackageViewHolder extends BaseItemViewHolder<VipCommodityData.VipPackageData> {

    /**
     * Codes 1, 2 and 3 stand for normal, selected and focused. They are per-instance final fields,
     * compared with == in applyState.
     */
    protected final int stateNormal = 0x01;
    protected final int stateSelected = stateNormal + 1;
    protected final int stateFocused = stateSelected + 1;

    public VipPackageViewHolder(View itemView) {
        super(itemView);
    }

    protected void applyState(int state) {

    }

}
