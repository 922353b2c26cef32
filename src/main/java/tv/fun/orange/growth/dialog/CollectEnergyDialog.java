/*
 * Offers a full-screen choice between a single energy reward taken at once and a double reward
 * earned by scanning a QR code that leads to an ad. The single button tells the listener and
 * closes. The double button swaps the choice layout for a scan layout, encodes an ad URL built
 * from the ad data into a QR bitmap and, once it is shown, starts the advert manager's status
 * check. An EventBus subscription, registered when the view is created and removed in
 * onDestroyView, closes the dialog when an ad-status event of the matching type reports the ad as
 * played. onDestroyView also stops the check when the double path was taken.
 */
package tv.fun.orange.growth.dialog;

import tv.fun.orange.common.GlobalApplication;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.common.utils.BarcodeEncoder;
import tv.fun.orange.commonres.dialog.BaseDialog;
import tv.fun.orange.commonres.dialog.LoadingBar;
import tv.fun.orange.growth.R;
import tv.fun.orange.growth.GrowthManager;
import tv.fun.orange.growth.event.EventAdStatus;
import tv.fun.orange.growth.requests.response.ResAdPullUrl;
import tv.fun.orange.growth.utils.GrowthUtils;

/**
 * 广告收集能量的弹框
 */
public class CollectEnergyDialog extends BaseDialog implements View.OnClickListener {
    /**
     * collectType starts as single and changes only in collectByScanCode; onDestroyView uses it to
     * decide whether a check needs stopping.
     */
    private final int singleType = 1; // 单倍量类型
    private final int doubleType = 2; // 双倍量类型
    private int collectType = singleType;

    /**
     * Stays null when no ad data was passed; collectByScanCode then shows a toast and closes
     * instead of building a code.
     */
    private ResAdPullUrl.AdData adData;

    private OnCollectEnergyListener energyListener;

    private RelativeLayout doubleEnergySelectLayout;
    private Button collectSingleBtn;
    private Button collectDoubleBtn;

    private RelativeLayout scanCodeLayout;// 扫码布局
    private ImageView qrCodeImg;

    public interface OnCollectEnergyListener {
        void onSingleClick();

        void onAdvertEnd();
    }

    public void setOnCollectEnergyListener(OnCollectEnergyListener energyListener) {
        this.energyListener = energyListener;
    }

    public static CollectEnergyDialog newInstance(ResAdPullUrl.AdData adData) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("key_cancelable", true);
        // AdData goes in with putSerializable, so it has to stay Serializable; the key_cancelable
        // flag is not read anywhere in this class.
        bundle.putSerializable("ad_data", adData);
        CollectEnergyDialog collectEnergyDialog = new CollectEnergyDialog();
        collectEnergyDialog.setArguments(bundle);
        return collectEnergyDialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window mWindow = getDialog().getWindow();
        // Full-screen flag, zero decor padding and MATCH_PARENT size make the dim background cover
        // the whole screen.
        mWindow.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mWindow.setBackgroundDrawableResource(R.color.black_70);
        mWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams layoutParams = mWindow.getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        mWindow.setAttributes(layoutParams);

        View view = inflater.inflate(R.layout.dialog_collect_energy, container, false);
        initViews(view);
        // EventBus throws if the same subscriber registers twice, so the guard protects against
        // the view being created again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return view;
    }

    private void initViews(View view) {
        doubleEnergySelectLayout = (RelativeLayout) view.findViewById(R.id.double_energy_select_layout);
        collectSingleBtn = (Button) view.findViewById(R.id.collect_single_btn);
        collectDoubleBtn = (Button) view.findViewById(R.id.collect_double_btn);

        scanCodeLayout = (RelativeLayout) view.findViewById(R.id.double_energy_scan_code_layout);
        qrCodeImg = (ImageView) view.findViewById(R.id.double_energy_qrcode_img);

        collectSingleBtn.setOnClickListener(this);
        collectDoubleBtn.setOnClickListener(this);

        // Single is focused first, so the select key takes the immediate reward.
        collectSingleBtn.requestFocus();
    }

    @Override
    protected void loadArguments() {
        super.loadArguments();
        Bundle bundle = getArguments();
        if (bundle != null) adData = (ResAdPullUrl.AdData) bundle.getSerializable("ad_data");
    }

    private void collectByScanCode() {
        if (adData == null) {
            GlobalApplication.getInstance().showToastById(R.string.growth_toast_empty_ad_data);
            dismissAllowingStateLoss();

        } else {
            collectType = doubleType;
            doubleEnergySelectLayout.setVisibility(View.GONE);
            scanCodeLayout.setVisibility(View.VISIBLE);

            // The loading bar stays up until the encode callback dismisses it.
            LoadingBar.getInstance().show(getActivity());
            int qrCodeWidth = ResourceCache.getDimensionPixelSize(R.dimen.dimen_250px);
            int reservePadding = ResourceCache.getDimensionPixelSize(R.dimen.dimen_10px);
            String baseUrl = adData.getUrl();
            String adUrl = "https://wx-tv.example/rewardedad?";
            // The built-in address is used only when the ad data has no URL.
            if (!TextUtils.isEmpty(baseUrl)) adUrl = baseUrl;
            // Makes sure exactly one separator comes before the new parameters: "base" becomes
            // "base?id=…", "base?a=1" becomes "base?a=1&id=…", and "base?" or "base?a=1&" is left
            // as it is.
            if (!adUrl.contains("?")) adUrl += "?";
            else if (!adUrl.endsWith("?") && !adUrl.endsWith("&")) adUrl += "&";
            // The same type string is used for startCheck, stopCheck and the event filter in
            // onAdStatusChange, so all four must match.
            adUrl += String.format("id=%s&type=%s", adData.getAdId(), "1001");
            Log.d("CollectEnergyDialog", "qrcode url=" + adUrl);

            BarcodeEncoder.encode(adUrl, null, qrCodeWidth, qrCodeWidth, reservePadding, new BarcodeEncoder.OnEncodeListener() {
                @Override
                public void onEncodeComplete(Bitmap bitmap) {
                    LoadingBar.getInstance().dismiss();
                    // If the dialog is no longer visible when encoding finishes, the bitmap is
                    // dropped and no check is started, but the loading bar is still dismissed.
                    if (isVisible()) {
                        qrCodeImg.setImageBitmap(bitmap);
                        GrowthManager.getInstance().getAdvertManager().startCheck(adData.getAdId(), "1001", 10000L);
                    }
                }
            });
            GrowthUtils.reportEvent("55");
        }
    }

    /**
     * 单倍能量直接通知接口
     */
    private void collectBySingleClick() {
        // The single reward needs no ad, so the listener is told at once.
        if (energyListener != null) energyListener.onSingleClick();
        dismissAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.collect_single_btn) {
            collectBySingleClick();

        } else if (id == R.id.collect_double_btn) {
            collectByScanCode();
        }
    }

    /**
     * 监听广告观看的状态
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdStatusChange(EventAdStatus event) {
        // Events for other ad types, or ones not yet marked as played, are ignored and the dialog
        // stays open.
        if ("1001".equals(event.getAdType()) && event.isPlayed()) {
            if (energyListener != null) energyListener.onAdvertEnd();
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onDestroyView() {
        // Pairs with the register call in onCreateView, so a closed dialog gets no more events.
        EventBus.getDefault().unregister(this);
        // A check exists only on the double path, so the single path skips stopCheck.
        if (collectType == doubleType) GrowthManager.getInstance().getAdvertManager().stopCheck("1001");
        super.onDestroyView();
    }
}
