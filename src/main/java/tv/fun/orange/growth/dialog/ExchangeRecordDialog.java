/*
 * Shows one exchange record in a centred dialog, chosen by the record's commodity type. A
 * "product" record shows its name, a status line and a QR code built from its accept URL. An
 * "exchangeCode" record shows its name, the code and the remarks. For any other type, or no
 * record, neither layout is made visible here.
 */
package tv.fun.orange.growth.dialog;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.common.utils.BarcodeEncoder;
import tv.fun.orange.commonres.dialog.BaseDialog;
import tv.fun.orange.commonres.widget.FocusTextView;
import tv.fun.orange.growth.R;
import tv.fun.orange.growth.bean.ExchangeRecord;

public class ExchangeRecordDialog extends BaseDialog {

    private ExchangeRecord record;
    private TextView prizeNameText;
    private TextView prizeStatusText;
    private ImageView qrCodeImage;
    private RelativeLayout productLayout;

    private RelativeLayout codeLayout;
    private FocusTextView codePrizeName;
    private TextView codePasswordText;
    private TextView codeTipText;

    /**
     * "key_cancelable" is set to true alongside the record; this class does not read it, and
     * loadArguments calls super first so the base class can handle its own arguments.
     */
    public static ExchangeRecordDialog newInstance(ExchangeRecord record){
        ExchangeRecordDialog dialog = new ExchangeRecordDialog();
        Bundle bundle = new Bundle();
        bundle.putBoolean("key_cancelable", true);
        bundle.putSerializable("key_record", record);
        dialog.setArguments(bundle);
        return dialog;
    }


    /**
     * Only the gravity and dimmed background are set; the window keeps its default size, unlike a
     * full-screen dialog.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final Dialog dialog = getDialog();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setBackgroundDrawableResource(R.color.black_65);
        View view = inflater.inflate(R.layout.dialog_exchange_record, container, false);
        initViews(view);
        return view;
    }

    /**
     * super.loadArguments runs before the record is read so the base class's arguments are handled
     * first.
     */
    @Override
    protected void loadArguments() {
        super.loadArguments();
        Bundle bundle = getArguments();
        if(bundle != null){
            record = (ExchangeRecord) bundle.getSerializable("key_record");
        }
    }

    private void initViews(View view) {
        productLayout = (RelativeLayout) view.findViewById(R.id.record_product_layout);
        prizeNameText = (TextView) view.findViewById(R.id.record_product_prize_name);
        prizeStatusText = (TextView) view.findViewById(R.id.record_product_prize_status);
        qrCodeImage = (ImageView) view.findViewById(R.id.record_product_qrcode_img);

        codeLayout = (RelativeLayout) view.findViewById(R.id.record_code_layout);
        codePrizeName = (FocusTextView) view.findViewById(R.id.record_code_prize_name);
        codePasswordText = (TextView) view.findViewById(R.id.record_code_password);
        codeTipText = (TextView) view.findViewById(R.id.record_code_tip);

        if(record != null){
            // The literal is on the left, so a null commodity type matches neither branch instead
            // of throwing, and the match ignores case.
            if("product".equalsIgnoreCase(record.getCommodityType())){
                productLayout.setVisibility(View.VISIBLE);

                prizeNameText.setText(record.getCommodityName());

                // Statuses 1, 2 and 3 pick the unexchange, exchanged and expired strings; any
                // other value leaves the status text as the layout defines it.
                if(record.getStatus() == 1){
                    prizeStatusText.setText(R.string.growth_record_prize_status_unexchange);
                }else if(record.getStatus() == 2){
                    prizeStatusText.setText(R.string.growth_record_prize_status_exchanged);
                }else if(record.getStatus() == 3){
                    prizeStatusText.setText(R.string.growth_record_prize_status_expired);

                }

                // The QR code is encoded as a square of dimen_274px on each side and set on the
                // image in the encoder's callback.
                int size = ResourceCache.getDimensionPixelSize(R.dimen.dimen_274px);
                BarcodeEncoder.encode(record.getAcceptUrl(), null, size, size, 0, new BarcodeEncoder.OnEncodeListener() {
                    @Override
                    public void onEncodeComplete(Bitmap bitmap) {
                        qrCodeImage.setImageBitmap(bitmap);
                    }
                });
            }else if("exchangeCode".equalsIgnoreCase(record.getCommodityType())){
                // The code layout takes the name, the code and the remarks straight from the
                // record.
                codeLayout.setVisibility(View.VISIBLE);
                codePrizeName.setText(record.getCommodityName());
                codePasswordText.setText(record.getCode());
                codeTipText.setText(record.getRemarks());

            }
        }

    }
}
