/*
 * Shows a full-screen dialog after a successful payment, in one of two layouts chosen from the pay
 * result and the app type. It is built in onCreate from the result given to the constructor. Every
 * way of leaving it (back, enter, D-pad centre, back press, click) dismisses the dialog and
 * finishes its owner activity.
 */
package tv.fun.orange.mediavip.pay.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.imageloader.ImageLoader;
import tv.fun.orange.common.utils.BarcodeEncoder;
import tv.fun.orange.common.utils.ThemeUtils;
import tv.fun.orange.customize.AppType;
import tv.fun.orange.mediavip.R;
import tv.fun.orange.mediavip.pay.api.bean.VipPayResult;
import tv.fun.orange.mediavip.pay.ui.PayEntry;

/**自定义支付成功对话框*/

public class PaySuccessDialog extends Dialog implements View.OnClickListener
{
    /**
     * These values are fixed at construction: the result drives the layout, the package type and
     * content type choose the validity-date prefix, and the package id is only logged.
     */
    private final VipPayResult payResult;
    private final String packageId;
    private final String packageType;
    private String contentType;
    private ViewStub commonStub, bonusStub;
    private View commonView, bonusView;

    public PaySuccessDialog(Context context, VipPayResult result, String packageId, String packageType, String contentType)
    {
        super(context, R.style.FullScreenTheme);
        this.payResult = result;
        this.packageId = packageId;
        this.packageType = packageType;
        this.contentType = contentType;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        showResult(payResult);
    }

    @Override
    public boolean dispatchKeyEvent(@NonNull KeyEvent event)
    {
        boolean consumed;
        // Only the key-down event acts, so the matching key-up cannot fire a second close. Every
        // other key goes to the default handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN &&
            (event.getKeyCode() == KeyEvent.KEYCODE_BACK || event.getKeyCode() == KeyEvent.KEYCODE_ENTER
            || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER))
        {
            closeAndFinish();
            consumed = true;
        } else
        {
            consumed = super.dispatchKeyEvent(event);
        }
        return consumed;
    }

    private void showResult(VipPayResult result)
    {
        // Both layouts are ViewStubs in one dialog layout, and only one of them is inflated.
        setContentView(R.layout.pay_exit_dialog);
        bonusStub = (ViewStub) findViewById(R.id.exit_with_bonus);
        commonStub = (ViewStub) findViewById(R.id.exit_common);

        Resources r = getContext().getResources();
        // The window takes the global screen size so the dialog covers the whole screen.
        getWindow().setLayout(GlobalApplication.screenWidth, GlobalApplication.screenHeight);

        final int qrSize = r.getDimensionPixelOffset(R.dimen.dimen_320px);

        // The bonus layout is used when the global check type is 1. In the children app it is also
        // used whenever the result carries a bonus URL.
        boolean loadBonusDialog = PayEntry.defaultCheckType == 1;
        if (AppType.isOrangeChildren()) {
            loadBonusDialog = loadBonusDialog || !TextUtils.isEmpty(result.getBonusUrl());
        }
        if (loadBonusDialog)
        {
            bonusView = bonusStub.inflate();

            // The container id is looked up after inflation, so it finds the view inside the stub
            // that was just inflated.
            View container = findViewById(R.id.container);
            if (AppType.isOrangeChildren()) {
                if (!TextUtils.isEmpty(result.getSuccessImg())) {
                    ImageLoader.loadImageSized(getContext(), result.getSuccessImg(), container, 0, 0);
                } else {
                    container.setBackgroundResource(ThemeUtils.getThemeResId(R.attr.pay_success_dialog_img));
                }
            } else {
                container.setBackgroundResource(R.drawable.pay_success_dialog_back);
            }

            String end = payResult.getValidEndTime();
            StringBuilder validTime = new StringBuilder();
            // Prefix choice: content type "movie" gets the film-expiry text; otherwise an empty
            // package type gets the VIP-expiry text; otherwise the end time is shown with no
            // prefix.
            if ("movie".equals(contentType)) {
                validTime.append(r.getString(R.string.pay_film_end));
            } else if (TextUtils.isEmpty(packageType)) {
                validTime.append(r.getString(R.string.pay_vip_end));
            }
            validTime.append(end);

            ((TextView)bonusView.findViewById(R.id.vip_valid_time_info)).setText(validTime.toString());

            Bitmap logo = BitmapFactory.decodeResource(r, R.drawable.wechat_logo_70);
            // The bonus URL is encoded into a square QR code with a logo, of size dimen_320px. The
            // image is set in the callback only while the bonus view exists.
            BarcodeEncoder.encode(result.getBonusUrl(), logo, qrSize, qrSize, 0, new BarcodeEncoder.OnEncodeListener() {
                @Override
                public void onEncodeComplete(Bitmap qrCode) {
                    if (bonusView != null)
                        ((ImageView) bonusView.findViewById(R.id.qr_code_image)).setImageBitmap(qrCode);
                }
            });

        } else
        {
            commonView = commonStub.inflate();
            View container = findViewById(R.id.container);

            if (AppType.isOrangeChildren()) {
                if (!TextUtils.isEmpty(result.getSuccessImg())) {
                    ImageLoader.loadImageSized(getContext(), result.getSuccessImg(), container, 0, 0);
                } else {
                    container.setBackgroundResource(ThemeUtils.getThemeResId(R.attr.vip_buy_exit_dialog_img));
                }
                // In the children app the common layout also shows the ok view, which is hidden
                // otherwise.
                findViewById(R.id.ok).setVisibility(View.VISIBLE);
            } else {
                container.setBackgroundResource(R.drawable.vip_buy_exit_common_bg);
            }
        }
    }

    @Override
    public void onBackPressed()
    {
        closeAndFinish();
    }

    @Override
    public void onClick(View v)
    {
        Log.d("VipBaseActivity", "packageId = " + packageId);
        closeAndFinish();
    }

    /**
     * The dialog is dismissed before the owner activity is finished, so the whole purchase flow
     * closes with it.
     */
    private void closeAndFinish() {
        dismiss();
        getOwnerActivity().finish();
    }
}
