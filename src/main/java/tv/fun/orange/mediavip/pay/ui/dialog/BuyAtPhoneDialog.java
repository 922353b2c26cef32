/*
 * Full-screen dialog that shows a QR code for a phone page, with an optional title and a second
 * title. The constructor fills blank mid, eid and text query parameters of the page url with the
 * media id, episode id and flag, and keeps the result. onCreate inflates the layout and sets the
 * texts. It has BarcodeEncoder draw that filled url, and the QR image view gets the bitmap when
 * encoding completes.
 */
package tv.fun.orange.mediavip.pay.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.IntDef;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import tv.fun.orange.common.utils.BarcodeEncoder;
import tv.fun.orange.mediavip.R;

/**
 * 手机扫码对话框: a QR code of the phone page of the media (type 0: watch on the phone, type 1: buy
 * on the phone), with a title and a second title.
 */
public class BuyAtPhoneDialog extends Dialog {

    public static final int TYPE_PLAY_AT_PHONE = 0;
    public static final int TYPE_BUY_AT_PHONE = 1;

    @IntDef({TYPE_PLAY_AT_PHONE, TYPE_BUY_AT_PHONE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface PhoneDialogType {
    }

    /**
     * Kept only for callers through getDialogType; onCreate does not read it.
     */
    private final int dialogType;
    private final String url;
    private final String mediaId;
    private final String episodeId;
    private final String title;
    private final String secondTitle;

    /**
     * @param url         the phone page; its empty mid and eid parameters get the media and episode
     * @param flag        passed on as the page's "text" parameter when that is empty
     */
    public BuyAtPhoneDialog(Context context, @PhoneDialogType int dialogType, String url, String mediaId,
                            String episodeId, String flag, String title, String secondTitle) {
        super(context, R.style.FullScreenTheme);
        this.dialogType = dialogType;
        this.url = fillParams(url, mediaId, episodeId, flag);
        this.mediaId = mediaId;
        this.episodeId = episodeId;
        this.title = title;
        this.secondTitle = secondTitle;
    }

    /**
     * Rebuilds the query in the order its names first appear, replacing only empty values of mid,
     * eid and text. For example, page?mid=&eid=7&text= with media 12, episode 9 and flag vip
     * becomes page?mid=12&eid=7&text=vip, because eid already had a value.
     */
    private static String fillParams(String url, String mediaId, String episodeId, String flag) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        Uri uri = Uri.parse(url);
        // The query is cleared and appended again because Uri.Builder cannot replace a single
        // parameter. A name that is repeated in the url comes back once, with its first value.
        Uri.Builder b = uri.buildUpon().clearQuery();
        for (String name : uri.getQueryParameterNames()) {
            String value = uri.getQueryParameter(name);
            if (TextUtils.isEmpty(value)) {
                if ("mid".equals(name)) {
                    value = mediaId;
                } else if ("eid".equals(name)) {
                    value = episodeId;
                } else if ("text".equals(name)) {
                    value = flag;
                }
            }
            // A null id or flag is written as an empty value rather than dropping the parameter.
            b.appendQueryParameter(name, value == null ? "" : value);
        }
        return b.build().toString();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_buy_at_phone);
        TextView titleView = (TextView) findViewById(R.id.buy_phone_title);
        TextView secondTitleView = (TextView) findViewById(R.id.buy_phone_second_title);
        final ImageView qrView = (ImageView) findViewById(R.id.buy_phone_qr);
        titleView.setText(title);
        // Only the title collapses when empty; the second title view keeps its space.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        secondTitleView.setText(secondTitle);
        int size = getContext().getResources().getDimensionPixelSize(R.dimen.dimen_400px);
        BarcodeEncoder.encode(url, null, size, 0, 0, new BarcodeEncoder.OnEncodeListener() {
            @Override
            public void onEncodeComplete(Bitmap bitmap) {
                qrView.setImageBitmap(bitmap);
            }
        });
    }

    public int getDialogType() {
        return dialogType;
    }

    public String getUrl() {
        return url;
    }
}
