/*
 * Shows the VIP purchase screen by placing one purchase fragment in the layout and passing calls
 * from the base activity to it. The fragment reports package selection and QR requests back
 * through a listener, and the activity stores the chosen package in shared base-class state.
 * Commodity queries go through doLoadData for both the first load (loadData) and later refreshes
 * (refreshPayView). Each fragment-bound override checks that the fragment exists before using it,
 * and returns 0 for sizes when it does not.
 */
package tv.fun.orange.mediavip.pay.ui.activities;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import java.util.List;

import tv.fun.orange.common.requests.callback.ComCallbackAdapter;
import tv.fun.orange.common.requests.callback.OnComCallback;
import tv.fun.orange.db.AccountHelper;
import tv.fun.orange.mediavip.AccountManager;
import tv.fun.orange.mediavip.R;
import tv.fun.orange.mediavip.pay.api.VipPayApi;
import tv.fun.orange.mediavip.pay.api.bean.CommodityData;
import tv.fun.orange.mediavip.pay.api.bean.VipCommodityData;
import tv.fun.orange.mediavip.pay.api.response.ResVipCommodities;
import tv.fun.orange.mediavip.pay.ui.fragments.VipBaseFragment;
import tv.fun.orange.mediavip.pay.ui.fragments.VipBuyFragment;

public class VipBuyActivity extends VipBaseActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_buy);
        // The title and the fragment have to be set up before the listener is attached, because
        // the listener is registered on the fragment instance that was just created.
        payTitle = "vip";

        vipFragment = new VipBuyFragment();
        replaceFragment(vipFragment, R.id.vip_fragment_layout);
        vipFragment.setOnVipBuyListener(new VipBaseFragment.OnVipBuyListener() {
            @Override
            public void onSinglePayClick() {
            }

            @Override
            public void onLoadQrcode(CommodityData selectedCommodity) {
                loadQrCode(selectedCommodity);
            }

            @Override
            public void onPkgSelected(VipCommodityData.VipPackageData curPackage) {
                // Keeps the package the fragment reports so that refreshPayView can restore the
                // same selection later.
                selectedPackage = curPackage;
            }
        });
    }

    @Override
    protected void loadData()
    {
        // The string "VipBaseActivity" is used as the log tag, so this message is filed under the
        // base class's tag.
        Log.e("VipBaseActivity", "==loadData==" + mSource);

        {
            doLoadData(new CommodityLoadCallback(this));
        }
    }

    @Override
    protected void refreshPayView() {
        // Re-queries commodities without resetting the views. A failure is ignored, so the current
        // selection stays on screen.
        ComCallbackAdapter<List<CommodityData>,ResVipCommodities> refreshListener = new CommodityListCallback(new OnComCallback<List<CommodityData>>() {
            @Override
            public void onFail(int errcode, String errMsg) {
            }

            @Override
            public void onSuccess(List<CommodityData> commodityDatas) {
                // Restores the selection only when the pay info, package, commodity and fragment
                // are all present; otherwise the refresh result is dropped.
                if (payInfo == null || selectedPackage == null || selectedCommodity == null || vipFragment == null) return;
                vipFragment.updateSelection(payInfo, selectedPackage, selectedCommodity, getPackageIndex(selectedPackage));
            }
        });

        doLoadData(refreshListener);
    }

    private void doLoadData(ComCallbackAdapter<List<CommodityData>,ResVipCommodities> listener) {
        // A source of "orangePoint" switches to the points catalogue. That query always passes an
        // empty order code, and its user id starts out empty instead of the default account id.
        boolean isPoint = "orangePoint".equals(mSource);
        String userId = isPoint ? "" : AccountHelper.getDefaultAccountId();
        String token = "";

        AccountManager am = AccountManager.getInstance();
        // A logged-in user replaces the default user id and adds a token. Without a login the
        // token stays empty.
        if (am.isLoggedIn()) {
            userId = AccountHelper.getAccountId();
            token = AccountHelper.getAccountToken();
        }

        if (isPoint) {
            VipPayApi.queryPointCommodities("", userId, token, listener);
        } else {
            // The order code comes from the current pay info, or is empty when nothing has loaded
            // yet.
            VipPayApi.queryVipCommodities(payInfo != null ? payInfo.getOrderCode() : "", userId, token, listener);
        }
    }


    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    protected void resetViews()
    {
        // After new data arrives, the first package becomes the selection. Polling starts only
        // after the packages are shown.
        selectedPackage = payInfo.getPackages().get(0);

        if (vipFragment != null) {
            vipFragment.showPackages(payInfo, selectedPackage);
        }

        startPolling();
    }

    @Override
    protected void onLoginStateChanged(boolean success)
    {
        if (vipFragment != null)
            vipFragment.setVipContainerVisible(success);
    }

    @Override
    protected int getQrWidth() {
        // The QR width is taken from the VIP container height, and the QR height (below) from the
        // package container height.
        return vipFragment != null ? vipFragment.getVipContainerHeight() : 0;
    }

    @Override
    protected int getQrHeight() {
        return vipFragment != null ? vipFragment.getPackageContainerHeight() : 0;
    }

    @Override
    protected int getQrMargin() {
        return vipFragment != null ? vipFragment.getTopOffset() : 0;
    }

    @Override
    protected void refreshPrice() {
        if (vipFragment != null && payInfo != null) {
            vipFragment.showBackground(payInfo.getBgImg());
        }
    }

    @Override
    protected void refreshPackages() {
        if (vipFragment != null) {
            vipFragment.showServiceDesc(buildProtocolText());
        }
    }

    @Override
    protected void refreshUserVip() {
        if (vipFragment != null) {
            vipFragment.refreshLoginState();
        }
    }

    @Override
    protected void showQrCode(Bitmap qrcode, CommodityData commodity, String priceStr) {
        if (vipFragment != null) {
            vipFragment.showQrcode(qrcode, commodity, priceStr);
        }
    }

    @Override
    protected void onLoadFailed() {
        if (vipFragment != null) {
            // Hides the VIP container while the empty view is shown. A retry click makes it
            // visible again before reloading.
            onLoginStateChanged(false);
            vipFragment.showEmptyView(loadState, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Load states sold out, free and no commodity close the screen on click; every
                    // other state retries the load.
                    switch (loadState) {
                        case ST_SOLD_OUT:
                        case ST_FREE:
                        case ST_NO_COMMODITY:
                            finish();
                            break;
                        default:
                            onLoginStateChanged(true);
                            loadData();
                            break;
                    }
                }
            });
        }
    }
}
