/*
 * Binds one commodity to a list row that has two alternate layouts, a compact normal one and a
 * richer focused one, and fills both on every bind. bindData sets the prices, name and images on
 * both layouts, then calls setFocused. setFocused shows one layout and, only when focused, the
 * description. The struck-out original price is shown only when the real price is empty or parses
 * lower than the original.
 */
package tv.fun.orange.mediavip.pay.widget.vippage.adapter.commodity;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import tv.fun.orange.common.imageloader.ImageLoader;
import tv.fun.orange.customize.AppType;
import tv.fun.orange.mediavip.R;
import tv.fun.orange.mediavip.pay.api.bean.CommodityData;
import tv.fun.orange.mediavip.pay.utils.NumericImages;
import tv.fun.orange.mediavip.pay.widget.NumericView;

public class CommodityListViewHolder extends CommodityViewHolder {

    /**
     * Views shown while the row is unfocused.
     */
    private LinearLayout normalLayout;
    private NumericView normalPriceView;
    private TextView normalOriginPriceView;
    private TextView normalNameView;

    /**
     * Views shown while the row is focused; the image views stay hidden when their URL is empty.
     */
    private LinearLayout focusLayout;
    private NumericView focusPriceView;
    private TextView focusOriginPriceView;
    private ImageView focusLeftImg;
    private TextView focusNameView;
    private TextView focusDescView;
    private ImageView focusRightsImg;
    private ImageView focusCornerImg;

    public CommodityListViewHolder(View view) {
        super(view);
    }

    @Override
    public void initViews(View itemView) {
        normalLayout = (LinearLayout) itemView.findViewById(R.id.commodity_normal_layout);
        normalPriceView = (NumericView) itemView.findViewById(R.id.commodity_normal_price);
        normalOriginPriceView = (TextView) itemView.findViewById(R.id.commodity_normal_origin_price);
        normalNameView = (TextView) itemView.findViewById(R.id.commodity_normal_name);
        // Each price view gets its own image table, the normal one here and the focus one below.
        normalPriceView.setNumberImages(NumericImages.NUMBER_IMAGES_V2_NORMAL);

        focusLayout = (LinearLayout) itemView.findViewById(R.id.commodity_focus_layout);
        focusPriceView = (NumericView) itemView.findViewById(R.id.commodity_focus_price);
        focusOriginPriceView = (TextView) itemView.findViewById(R.id.commodity_focus_origin_price);
        focusLeftImg = (ImageView) itemView.findViewById(R.id.commodity_focus_left_img);
        focusNameView = (TextView) itemView.findViewById(R.id.commodity_focus_name);
        focusDescView = (TextView) itemView.findViewById(R.id.commodity_focus_desc);
        focusRightsImg = (ImageView) itemView.findViewById(R.id.commodity_focus_rights_img);
        focusCornerImg = (ImageView) itemView.findViewById(R.id.commodity_focus_corner_img);
        focusPriceView.setNumberImages(NumericImages.NUMBER_IMAGES_V2_FOCUS);
    }

    @Override
    public void bindData(CommodityData data) {
        this.data = data;
        if (this.data != null) {
            Context context = itemView.getContext();
            String price = this.data.getPrice();
            String realPrice = this.data.getRealPrice();
            // If parsing fails at the first value, both stay 0; if only the second fails, vipPrice
            // stays 0. For price "abc" and realPrice "9" both are 0, so the original price is
            // hidden.
            float originPrice = 0;
            float vipPrice = 0;
            try {
                originPrice =Float.parseFloat(price);
                vipPrice = Float.parseFloat(realPrice);
            }catch (NumberFormatException e){
                e.printStackTrace();
            }
            // Reset to visible on each bind, since an earlier bind may have hidden them.
            normalOriginPriceView.setVisibility(View.VISIBLE);
            focusOriginPriceView.setVisibility(View.VISIBLE);
            // For example, price "30" with realPrice "19.9" gives 19.9 >= 30 as false, so the
            // struck price shows; realPrice "30" hides it.
            if (TextUtils.isEmpty(realPrice) || !(vipPrice >= originPrice)){
                setStrikePrice(normalOriginPriceView, price);
                setStrikePrice(focusOriginPriceView, price);
            }else{//去掉原价
                normalOriginPriceView.setVisibility(View.GONE);
                focusOriginPriceView.setVisibility(View.GONE);
            }
            // The real price string goes to NumericView as it is, so it must hold only digits and
            // '.'.
            normalPriceView.setNumbers(realPrice);
            focusPriceView.setNumbers(realPrice);

            String displayName = this.data.getDisplayName();
            normalNameView.setText(displayName);
            focusNameView.setText(displayName);

            // loadImage hides each view first and shows it only for a non-empty URL.
            loadImage(context, focusCornerImg, this.data.getIcon());
            loadImage(context, focusLeftImg, this.data.getPriceIcon());
            loadImage(context, focusRightsImg, this.data.getAdImg());
            // Hides the rights image for this app type even when a URL was loaded.
            if(AppType.isOrangeMovie()){
                focusRightsImg.setVisibility(View.GONE);
            }

            // Brings the layout visibility and the description in line with the current focus.
            setFocused(itemView.isFocused());
        }
    }

    private void setDescription(String desc) {
        focusDescView.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(desc))
            focusDescView.setVisibility(View.GONE);
        else
            focusDescView.setText(desc);
    }

    /**
     * Does nothing without a view or a context.
     */
    private void loadImage(Context context, ImageView imageView, String url) {
        if (imageView != null && context != null) {
            imageView.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(url)) {
                imageView.setVisibility(View.VISIBLE);
                ImageLoader.loadImageCropped(context, imageView, url);
            }
        }
    }

    private void setStrikePrice(TextView textView, String price) {
        TextPaint paint = textView.getPaint();
        // ORs the strike-through flag in, keeping the paint's other flags.
        paint.setFlags(paint.getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        textView.setText(textView.getResources().getString(R.string.original_price_v2, price));
    }

    @Override
    public void setFocused(boolean focused) {
        if (focused) {
            normalLayout.setVisibility(View.GONE);
            focusLayout.setVisibility(View.VISIBLE);
        } else {
            normalLayout.setVisibility(View.VISIBLE);
            focusLayout.setVisibility(View.GONE);
        }
        if (data != null) {
            // The unfocused case passes an empty string, which hides the description.
            setDescription(focused ? data.getDescription() : "");
        }
    }
}
