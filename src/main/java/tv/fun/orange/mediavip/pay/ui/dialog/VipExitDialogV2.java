/*
 * Shows an image-based version of the exit prompt with continue and exit buttons and the
 * commodity's exit image. Continue reports onCancelClick and exit reports onConfirmClick through
 * the optional callback, after dismissing the dialog.
 */
package tv.fun.orange.mediavip.pay.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import tv.fun.orange.common.imageloader.ImageLoader;
import tv.fun.orange.mediavip.R;
import tv.fun.orange.mediavip.pay.api.bean.CommodityData;
import tv.fun.orange.mediavip.pay.utils.VipExitDialogCall;

public class VipExitDialogV2 extends Dialog implements View.OnClickListener {
    private VipExitDialogCall exitCallback;
    private CommodityData commodity;
    private ImageView exitImage;
    private Button continueButton;
    private Button exitButton;

    public VipExitDialogV2(@NonNull Context context, CommodityData commodity) {
        super(context, R.style.ExitDialogTheme);
        this.commodity = commodity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exit_dialog_v2);

        exitImage = (ImageView)findViewById(R.id.vip_pay_exit_img);

        continueButton = (Button) findViewById(R.id.vip_pay_continue_btn);
        exitButton = (Button) findViewById(R.id.vip_pay_exit_btn);
        continueButton.setOnClickListener(this);
        exitButton.setOnClickListener(this);

        // With no commodity, no image is loaded and the image view stays empty.
        if (commodity != null) {
            ImageLoader.loadImageCropped(getContext(), exitImage, commodity.getExitImg());
        }
    }

    @Override
    public void onClick(View view) {
        // Continue maps to the callback's cancel method, because continuing means cancelling the
        // exit.
        if (view.getId() == R.id.vip_pay_continue_btn) {//继续点击
            dismiss();
            if (exitCallback != null)
                exitCallback.onCancelClick();
        } else if (view.getId() == R.id.vip_pay_exit_btn){//退出点击
            dismiss();
            if (exitCallback != null)
                exitCallback.onConfirmClick();
        }
    }

    public void setExitCallback(VipExitDialogCall exitCallback) {
        this.exitCallback = exitCallback;
    }
}
