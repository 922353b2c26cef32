/*
 * Static entry points that open the purchase, points store and exchange screens or the phone
 * purchase dialog. Each screen opener builds an explicit intent with the media and pay extras the
 * target page reads, and adds a new-task flag when the caller is not an Activity. Every opener
 * except the exchange page consults the shared payLocked switch; when it is set, a long toast from
 * application resources replaces the launch. entryVipBuy and entryVipBuyWithCheck both end in
 * openMediaBuy.
 */
package tv.fun.orange.mediavip.pay.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.mediavip.R;
import tv.fun.orange.mediavip.login.ui.VipExchangeActivity;
import tv.fun.orange.mediavip.pay.ui.activities.MediaBuyActivity;
import tv.fun.orange.mediavip.pay.ui.activities.VipBuyActivity;
import tv.fun.orange.mediavip.pay.ui.dialog.BuyAtPhoneDialog;

public class PayEntry {

    /**
     * Process-wide switch read by every purchase opener here; while true no purchase page starts,
     * and its value also travels to VipBuyActivity as the ispaylocked extra.
     */
    public static boolean payLocked = false;

    public static int defaultCheckType = 0;
    /**
     * Maps the media source flag to the play type string; for example, true gives "media_youku".
     */
    public static String playTypeOf(boolean isYoukuMedia) {
        return isYoukuMedia ? "media_youku" : "mplay";
    }

    /**
     * Same as the checked variant, with check type 0.
     */
    public static void entryVipBuy(Context context, String mtype, String mediaId, String mediaplayType, String vipType) {
        entryVipBuyWithCheck(context, mtype, mediaId, mediaplayType, vipType, 0);
    }
    public static void entryVipBuyWithCheck(Context context, String mtype, String mediaId, String mediaplayType, String vipType,int checkType) {

        Log.d("==PayEntry==","==entryVipBuy==mtype:"+mtype+"==mediaId:"+mediaId+"==vipType:"+vipType);

        // An empty or null vipType becomes "free"; openMediaBuy takes mediaId before the media
        // type, so the first two arguments swap places here.
        openMediaBuy(context, mediaId, mtype, mediaplayType, TextUtils.isEmpty(vipType) ? "free" : vipType,checkType);
    }

    public static void openVipBuy(Context context) {
        Intent intent = new Intent(context, VipBuyActivity.class);
        intent.putExtra("ispaylocked",payLocked);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an Activity is started from a non-Activity
        // context such as a service or the application.
        if (!(context instanceof  Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        // The intent is built first but dropped when locked; the toast uses the application, so it
        // works from any context.
        if(payLocked) {
            Toast.makeText(GlobalApplication.getApplication(),GlobalApplication.getApplication().getResources().getString(R.string.pay_entry_is_locked), Toast.LENGTH_LONG).show();
        } else {
            context.startActivity(intent);
        }

    }

    /**
     * Carries the same media extras as openMediaBuy plus the lock state, but targets the general
     * VIP purchase page.
     */
    public static void openVipBuyWithMedia(Context context, String mtype, String mediaId, String mediaplayType, String vipType,int checkType) {
        Intent intent = new Intent(context, VipBuyActivity.class);
        intent.putExtra("mediatype", mtype);
        intent.putExtra("mediaid", mediaId);
        intent.putExtra("mplaytype", mediaplayType);
        intent.putExtra("paytype", vipType);
        intent.putExtra("checkType", checkType);
        intent.putExtra("ispaylocked",payLocked);

        if (!(context instanceof  Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        if(payLocked) {
            Toast.makeText(GlobalApplication.getApplication(),GlobalApplication.getApplication().getResources().getString(R.string.pay_entry_is_locked), Toast.LENGTH_LONG).show();
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * Unlike the VipBuyActivity openers, this one adds no ispaylocked extra.
     */
    public static void openMediaBuy(Context context, String mediaId, String mediaType,
                                    String playType, String payType,int checkType) {
        Intent intent = new Intent(context, MediaBuyActivity.class);
        intent.putExtra("mediatype", mediaType);
        intent.putExtra("mediaid", mediaId);
        intent.putExtra("mplaytype", playType);
        intent.putExtra("paytype", payType);
        intent.putExtra("checkType", checkType);

        if (!(context instanceof  Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        if(payLocked) {
            Toast.makeText(GlobalApplication.getApplication(),GlobalApplication.getApplication().getResources().getString(R.string.pay_entry_is_locked), Toast.LENGTH_LONG).show();
        } else {
            context.startActivity(intent);
        }

    }

    /**
     * 展示手机购买对话框
     * @param context 上下文
     * @param dialogicType 对话框类型
     * @param mediaType 媒体类型
     * @param mediaId 媒体id
     * @param mediaplayType 媒体播放类别
     * @param paytype 需要购买的类别
     * @param goodsTotalid 商品id
     * @param orderCode 订单号
     */
    public static void showBuyAtPhoneDialog(final Context context, @BuyAtPhoneDialog.PhoneDialogType int dialogicType,
                                            final String mediaType,
                                            final String mediaId,
                                            final String mediaplayType,
                                            final String paytype,
                                            final String goodsTotalid,
                                            final String orderCode) {
        // Builds the dialog with the given context and shows it at once; the dialog type must be
        // one of the PhoneDialogType values.
        new BuyAtPhoneDialog(context, dialogicType, mediaType, mediaId, mediaplayType, paytype, goodsTotalid, orderCode).show();
    }

    /**
     * 打开橙点商城
     */
    public static void openOrangePointBuy(Context context) {
        Intent intent = new Intent(context, VipBuyActivity.class);
        // Marks the launch as coming from the points store, with empty media fields, an empty pay
        // type and check type 0.
        intent.putExtra("source", "orangePoint");
        intent.putExtra("mediatype", "");
        intent.putExtra("mediaid", "");
        intent.putExtra("ispaylocked",payLocked);
        intent.putExtra("paytype", "");
        intent.putExtra("checkType", 0);
        if (!(context instanceof  Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        if(payLocked) {
            Toast.makeText(GlobalApplication.getApplication(),GlobalApplication.getApplication().getResources().getString(R.string.pay_entry_is_locked), Toast.LENGTH_LONG).show();
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * 打开兑换页面
     */
    public static void openVipExchange(Context context) {
        // The exchange page opens even while payLocked is set.
        Intent intent = new Intent(context, VipExchangeActivity.class);

        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

}
