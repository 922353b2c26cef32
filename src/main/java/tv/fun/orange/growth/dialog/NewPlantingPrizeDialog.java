/*
 * Shows the first prize of a list as a full-screen overlay. The factory serializes the list under
 * key_prizes, and loadArguments reads it back. onCreateView sizes the window to the stored screen
 * dimensions, registers this class as the dialog's key listener, and inflates the layout.
 * bindPrize then inflates one of two ViewStubs: a "redPacket" prize shows its name and a QR code
 * of its URL with a logo, and any other type shows an image and name. Back, D-pad center or Enter
 * pressed down closes the dialog.
 */
package tv.fun.orange.growth.dialog;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.Serializable;
import java.util.List;

import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.imageloader.ImageLoader;
import tv.fun.orange.common.utils.BarcodeEncoder;
import tv.fun.orange.commonres.dialog.BaseDialog;
import tv.fun.orange.growth.R;
import tv.fun.orange.growth.bean.BoxPrize;
import tv.fun.orange.growth.bean.PlantingPrize;

/**
 * 种植奖品弹窗
 */

public class NewPlantingPrizeDialog extends BaseDialog implements DialogInterface.OnKeyListener, View.OnClickListener {
    private List<PlantingPrize> prizes;

    private PlantingPrize prize;

    /**
     * The generic bound lets callers pass lists of PlantingPrize subtypes; the list itself is cast
     * to Serializable for the bundle.
     */
    public static <T extends PlantingPrize> NewPlantingPrizeDialog newInstance(List<T> prizes) {
        Bundle args = new Bundle();
        args.putSerializable("key_prizes", (Serializable) prizes);
        NewPlantingPrizeDialog dialog = new NewPlantingPrizeDialog();
        dialog.setArguments(args);
        return dialog;
    }


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getDialog().getWindow();
        window.setGravity(Gravity.CENTER);
        window.setBackgroundDrawableResource(R.color.transparent);
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Of the two background calls, this later one is the background that stays.
        window.setBackgroundDrawableResource(R.color.black_70);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        // Width and height come from the GlobalApplication screen size, so the dialog covers the
        // whole screen.
        lp.width = GlobalApplication.screenWidth;
        // Setting the key listener on the dialog, not on a view, lets onKey see keys wherever
        // focus sits.
        getDialog().setOnKeyListener(NewPlantingPrizeDialog.this);
        lp.height = GlobalApplication.screenHeight;
        window.setAttributes(lp);
        View v = inflater.inflate(R.layout.dialog_new_treasure_box_layout, container, false);
        bindPrize(v);
        return v;
    }


    private void bindPrize(View root) {
        // With no list, the dialog is dismissed but the un-inflated layout is still returned to
        // onCreateView.
        if (prizes == null) {
            dismiss();
            return;
        }
        // Only the first prize is shown; any later entries are ignored.
        prize = prizes.get(0);
        boolean isMoney = "redPacket".equals(prize.getPrizeType());
        // Only the chosen stub is inflated, so the other bonus layout never exists in the view
        // tree.
        View v = ((ViewStub) (isMoney ? root.findViewById(R.id.money_bonus) : root.findViewById(R.id.points_bonus))).inflate();
        if (isMoney) {
            bindQrBonus(v);
        } else {
            bindImageBonus(v);
        }
    }

    private void bindImageBonus(View root) {
        ImageView bonusImg = (ImageView) root.findViewById(R.id.bonus_img);
        // The icon is preferred, and the prize image is used only when the icon is empty.
        String imageUrl = ((BoxPrize) prize).getIcon();
        if (TextUtils.isEmpty(imageUrl)) {
            imageUrl = prize.getPrizeImg();
        }
        ImageLoader.loadImageDefault(getContext(), bonusImg, imageUrl);
        TextView prizeName = (TextView) root.findViewById(R.id.bonus_name);
        prizeName.setText(prize.getPrizeName());
    }

    private void bindQrBonus(View root) {
        TextView prizeTxt = (TextView) root.findViewById(R.id.bonus_text);
        prizeTxt.setText(prize.getPrizeName());
        // The code is square, codeSize by codeSize, with a dimen_8px margin, and the logo is
        // decoded from resources each time.
        final int codeSize = getResources().getDimensionPixelSize(R.dimen.dimen_338px);
        int margin = getResources().getDimensionPixelSize(R.dimen.dimen_8px);
        Bitmap logo = BitmapFactory.decodeResource(getResources(), R.drawable.wechat_logo);
        BarcodeEncoder.encode(prize.getUrl(), logo, codeSize, codeSize, margin, new BarcodeEncoder.OnEncodeListener() {
            @Override
            public void onEncodeComplete(Bitmap bitmap) {
                // The QR view is looked up inside the callback, and the bitmap is set only once
                // encoding reports completion.
                ImageView qrView = (ImageView) root.findViewById(R.id.money_qr_code_view);
                qrView.setImageBitmap(bitmap);
            }
        });
    }

    @Override
    protected void loadArguments() {
        super.loadArguments();
        Bundle args = getArguments();
        // The cast is unchecked, so the elements are assumed to be PlantingPrize instances.
        prizes = (List<PlantingPrize>) args.getSerializable("key_prizes");
    }

    @Override
    public void onClick(View v) {
        dismissAllowingStateLoss();
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        boolean handled = false;
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    dismissAllowingStateLoss();
                    handled = true;
                    break;
            }
        }
        return handled;
    }
}
