/*
 * Asks the user to confirm leaving the VIP purchase and shows the selected commodity's price to
 * discourage it. The background and title depend on whether this is the children app. Both buttons
 * dismiss the dialog and then report the choice through an optional callback, which must be set
 * with setExitCallback before a click to be notified.
 */
package tv.fun.orange.mediavip.pay.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.common.imageloader.ImageLoader;
import tv.fun.orange.common.utils.ThemeUtils;
import tv.fun.orange.customize.AppType;
import tv.fun.orange.mediavip.R;
import tv.fun.orange.mediavip.pay.api.bean.CommodityData;
import tv.fun.orange.mediavip.pay.utils.VipExitDialogCall;

/**vip退出对话框*/

public class VipExitDialog extends Dialog implements View.OnClickListener {
    private VipExitDialogCall exitCallback;
    private CommodityData commodity;

        public VipExitDialog(Context context, CommodityData commodity) {
            super(context, R.style.ExitDialogTheme);
            this.commodity = commodity;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.exit_dialog);
            View container = findViewById(R.id.container);

            // The children app uses the commodity's exit image, sized to dimen_1284px by
            // dimen_724px, or else a themed image, and hides the title. Other builds use a fixed
            // background.
            if (AppType.isOrangeChildren()) {
                if (!TextUtils.isEmpty(commodity.getExitImg())) {
                    ImageLoader.loadImageSized(getContext(), commodity.getExitImg(), container, ResourceCache.getDimensionPixelSize(R.dimen.dimen_1284px), ResourceCache.getDimensionPixelSize(R.dimen.dimen_724px));
                } else {
                    container.setBackgroundResource(ThemeUtils.getThemeResId(R.attr.pay_vip_exit_dialog_small_img));
                }
                findViewById(R.id.title).setVisibility(View.INVISIBLE);
            } else {
                container.setBackgroundResource(R.drawable.pay_vip_bg_small);
            }

            Resources r = getContext().getResources();
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            findViewById(R.id.ok).setOnClickListener(this);
            findViewById(R.id.cancel).setOnClickListener(this);
            // Focus starts on cancel, so pressing confirm on the remote right away keeps the user
            // on the purchase screen.
            findViewById(R.id.cancel).requestFocus();

            String price = commodity.getPrice();
            String vipPrice = TextUtils.isEmpty(commodity.getRealPrice()) ? "" : commodity.getRealPrice();
            TextView priceView = (TextView) findViewById(R.id.price);
            TextView vipPriceView = (TextView) findViewById(R.id.vip_price);

            float priceF = 0;
            float vipPriceF = 0;
            // When the price does not parse, both values stay 0. When only the real price fails,
            // for example because it is empty, the real value stays 0 while the parsed price is
            // kept.
            try {
                priceF = Float.parseFloat(price);
                vipPriceF = Float.parseFloat(vipPrice);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            // A non-empty real price at or above the list price hides the list price; for example,
            // "30" and "30" show only the prefixed 30.
            if (!TextUtils.isEmpty(vipPrice) && vipPriceF >= priceF) {
                priceView.setVisibility(View.GONE);
                vipPriceView.setText(r.getString(R.string.price_prefix, vipPrice));
            } else {
                // Otherwise the list price is struck through and the real price follows a prefix
                // and unit. For example, "30" and "20" show 30 crossed out next to 20, and an
                // empty real price shows the prefix and unit with no number.
                Paint paint = priceView.getPaint();
                paint.setFlags(paint.getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                priceView.setText(r.getString(R.string.single_original_price, price));
                SpannableStringBuilder builder = new SpannableStringBuilder(r.getString(R.string.single_price_prefix));
                builder.append(vipPrice);
                builder.append(r.getString(R.string.memory_unit));
                vipPriceView.setText(builder);
            }
        }

        @Override
        public void onClick(View view) {
            // The dialog is dismissed before the callback runs. Any view other than ok counts as
            // cancel.
            dismiss();
            if (view.getId() == R.id.ok) {
                if (exitCallback != null)
                    exitCallback.onConfirmClick();
            } else {
                if (exitCallback != null)
                    exitCallback.onCancelClick();
            }
        }

        public void setExitCallback(VipExitDialogCall exitCallback) {
            this.exitCallback = exitCallback;
        }
    }
