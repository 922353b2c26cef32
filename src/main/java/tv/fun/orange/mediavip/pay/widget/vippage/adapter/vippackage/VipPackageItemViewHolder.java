/*
 * Shows one package as an image-style item with a name, an optional subtitle and an icon. The
 * background and the icon's visibility follow three states. bindData fills the views and then
 * applies the focused or normal state that matches the view's current focus, so rebinding clears a
 * selected look. setSelected only ever switches the selected state on.
 */
package tv.fun.orange.mediavip.pay.widget.vippage.adapter.vippackage;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tv.fun.orange.common.imageloader.ImageLoader;
import tv.fun.orange.mediavip.R;
import tv.fun.orange.mediavip.pay.api.bean.VipCommodityData;

/**
 * 视图+状态机，图片显示外观和获焦状态
 */
public class VipPackageItemViewHolder extends VipPackageViewHolder {

    public ImageView iconView;
    public TextView nameView, descView;

    private RelativeLayout itemLayout;

    public VipPackageItemViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void initViews(View rootView) {
        // This runs from the base constructor; these fields have no initializers, so the lookups
        // are not overwritten afterwards.
        iconView = (ImageView) rootView.findViewById(R.id.vip_package_icon);
        nameView = (TextView) rootView.findViewById(R.id.vip_package_name);
        descView = (TextView) rootView.findViewById(R.id.vip_package_desc);
        itemLayout = (RelativeLayout) rootView.findViewById(R.id.vip_pkg_item_layout);
    }

    @Override
    public void bindData(VipCommodityData.VipPackageData data) {
        this.data = data;

        nameView.setText(data.getPackageName());

        String packageDesc = data.getSubtitle();
        // An empty or null subtitle hides the line completely instead of leaving blank space.
        if (TextUtils.isEmpty(packageDesc)) {
            descView.setVisibility(View.GONE);
        } else {
            descView.setVisibility(View.VISIBLE);
            descView.setText(packageDesc);
        }
        ImageLoader.loadImageCropped(itemView.getContext(), iconView, data.getIcon());
        // Reapplies the look for the view's real focus, which also replaces any selected
        // background.
        setFocused(itemView.isFocused());
    }

    @Override
    public void setFocused(boolean focused) {
        applyState(focused ? stateFocused : stateNormal);
    }

    @Override
    public void setSelected(boolean selected) {
        // false is ignored; leaving the selected look needs setFocused.
        if (selected) {
            applyState(stateSelected);
        }
    }

    @Override
    protected void applyState(int state) {
        // Focused shows the icon and normal hides it. Selected changes only the background, so the
        // icon stays as the previous state left it.
        if (state == stateFocused) {
            iconView.setVisibility(View.VISIBLE);
            itemLayout.setBackgroundResource(R.drawable.vip_package_item_focused_bg);

        } else if (stateNormal == state) {
            iconView.setVisibility(View.GONE);
            itemLayout.setBackgroundResource(R.drawable.translate);

        } else if (stateSelected == state) {
            itemLayout.setBackgroundResource(R.drawable.vip_package_item_selected_bg);
        }
    }
}
