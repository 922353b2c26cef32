/*
 * Binds one commodity to a single item view with a badge, prices, a note, a name and a
 * description. initViews records the XML top margins of three views, and bindData rewrites layout
 * rules for each item. With no struck original price the VIP price is centred vertically, and with
 * no description the name is centred; otherwise the saved margins come back. Because the params
 * are changed in place, each bind must set the values for both branches rather than assume the XML
 * defaults.
 */
package tv.fun.orange.mediavip.pay.widget.vippage.adapter.commodity;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tv.fun.orange.common.AppConfig;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.imageloader.ImageLoader;
import tv.fun.orange.customize.AppType;
import tv.fun.orange.mediavip.R;
import tv.fun.orange.mediavip.pay.api.bean.CommodityData;
import tv.fun.orange.mediavip.pay.utils.NumericImages;
import tv.fun.orange.mediavip.pay.widget.NumericView;

public class VipCommodityViewHolder extends CommodityViewHolder {

    private ImageView badgeView;
    private TextView  priceView;
    private NumericView vipPriceView;
    private TextView awordView;
    private TextView displayNameView;
    private TextView descriptionView;
    private TextView memoryUnitView;
    /**
     * Top margins from the XML layout, saved so that bindData can restore them after a centred
     * layout has cleared them.
     */
    private int vipPriceTopMargin;
    private int memoryUnitTopMargin;
    private int displayNameTopMargin;

    public VipCommodityViewHolder(View view) {
        super(view);
    }

    @Override
    public void initViews(View itemView) {
        // The children app type swaps the item background.
        if (AppType.isOrangeChildren()){
            itemView.setBackgroundResource(R.drawable.vip_commodity_selector_child);
        }
        // Only in test mode is the item made clickable here.
        if (AppConfig.testMode) {
            itemView.setClickable(true);
        }
        badgeView = (ImageView)itemView.findViewById(R.id.vip_badge);
        priceView = (TextView)itemView.findViewById(R.id.price);
        vipPriceView = (NumericView)itemView.findViewById(R.id.vip_price);
        awordView = (TextView)itemView.findViewById(R.id.aword);
        displayNameView = (TextView)itemView.findViewById(R.id.display_name);
        descriptionView = (TextView)itemView.findViewById(R.id.description);
        memoryUnitView = (TextView) itemView.findViewById(R.id.memory_unit);
        vipPriceTopMargin = ((RelativeLayout.LayoutParams) vipPriceView.getLayoutParams()).topMargin;
        memoryUnitTopMargin = ((RelativeLayout.LayoutParams) memoryUnitView.getLayoutParams()).topMargin;
        displayNameTopMargin = ((RelativeLayout.LayoutParams) displayNameView.getLayoutParams()).topMargin;
        // Set explicitly, so the view does not depend on NumericView's default table.
        vipPriceView.setNumberImages(NumericImages.NUMBER_IMAGES_V1);
    }

    @Override
    public void bindData(CommodityData data) {
        this.data = data;
        if (this.data != null) {
            Context context = itemView.getContext();
            String icon = this.data.getIcon();
            // The badge is shown only when an icon URL is present.
            if (!TextUtils.isEmpty(icon)) {
                badgeView.setVisibility(View.VISIBLE);
                ImageLoader.loadImageCropped(context, badgeView, icon);
            } else {
                badgeView.setVisibility(View.GONE);
            }
            String price = this.data.getPrice();
            String realPrice = this.data.getRealPrice();
            float originPrice = 0;
            float vipPrice = 0;
            // A failed parse leaves the affected value at 0. Price "abc" with realPrice "9" gives
            // 0 and 0, which hides the original price.
            try {
                originPrice =Float.parseFloat(price);
                vipPrice = Float.parseFloat(realPrice);
            }catch (NumberFormatException e){
                e.printStackTrace();
            }
            // The original price shows struck out when the real price is empty or lower, e.g. 19.9
            // against 30. An equal or higher price, e.g. 30 against 30, hides it.
            if (TextUtils.isEmpty(realPrice) || !(vipPrice >= originPrice)){
                TextPaint paint = priceView.getPaint();
                paint.setFlags(paint.getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                priceView.setText(priceView.getResources().getString(R.string.original_price, price));
                priceView.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams priceParams = (RelativeLayout.LayoutParams) vipPriceView.getLayoutParams();
                priceParams.topMargin = vipPriceTopMargin;
                // Passing 0 as the subject removes any CENTER_VERTICAL rule that a previous bind
                // may have added.
                priceParams.addRule(RelativeLayout.CENTER_VERTICAL, 0);
                ((RelativeLayout.LayoutParams) memoryUnitView.getLayoutParams()).topMargin = memoryUnitTopMargin;
            }else{//去掉原价
                priceView.setVisibility(View.GONE);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) vipPriceView.getLayoutParams();
                // Without the original price, the VIP price drops its top margin and is centred
                // vertically.
                layoutParams.topMargin = 0;
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);

                RelativeLayout.LayoutParams unitParams = (RelativeLayout.LayoutParams) memoryUnitView.getLayoutParams();
                // In this case a fixed offset from dimen_66px replaces the saved margin.
                unitParams.topMargin = GlobalApplication.getDimensionPixelSize(R.dimen.dimen_66px);
            }
            // The digits come from realPrice, which must contain only digits and '.'.
            vipPriceView.setNumbers(realPrice);
            String aword = this.data.getAword();
            // An item without an aword hides the view, so a rebind drops the last item's text.
            if (!TextUtils.isEmpty(aword)) {
                awordView.setText("(" + aword + ")");
                awordView.setVisibility(View.VISIBLE);
            } else {
                awordView.setVisibility(View.GONE);
            }
            String description = this.data.getDescription();
            String displayName = this.data.getDisplayName();
            // With no description the name loses its top margin and is centred; otherwise the
            // saved margin returns and the centring is removed.
            if(TextUtils.isEmpty(description)){
                descriptionView.setVisibility(View.GONE);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) displayNameView.getLayoutParams();
                layoutParams.topMargin = 0;
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            }else{
                descriptionView.setText(description);
                descriptionView.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams nameParams = (RelativeLayout.LayoutParams) displayNameView.getLayoutParams();
                nameParams.topMargin = displayNameTopMargin;
                nameParams.addRule(RelativeLayout.CENTER_VERTICAL, 0);
            }
            displayNameView.setText(displayName);
        }
    }

    /**
     * Focus changes do not alter this holder's views.
     */
    @Override
    public void setFocused(boolean focused) {}
}
