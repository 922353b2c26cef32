/*
 * Purchase page for a single media item that hosts one fragment and forwards inherited
 * VipBaseActivity hooks to it. Commodity data comes from VipPayApi.bookVipCommodity, called with
 * the media id, play type, current order code and account credentials. resetViews then reads the
 * template in payInfo and installs VodBuyFragment for combined packages or a single title with one
 * package, and VipBuyFragment otherwise; either way the first package is selected. Fragment
 * callbacks report package choices and QR requests back through buyListener. Most fragment updates
 * are posted on the main handler 100 ms later and are skipped when no fragment exists at run time.
 */
package tv.fun.orange.mediavip.pay.ui.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import java.util.List;

import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.requests.callback.ComCallbackAdapter;
import tv.fun.orange.common.requests.callback.OnComCallback;
import tv.fun.orange.mediavip.AccountManager;
import tv.fun.orange.mediavip.R;
import tv.fun.orange.mediavip.pay.api.VipPayApi;
import tv.fun.orange.mediavip.pay.api.bean.CommodityData;
import tv.fun.orange.mediavip.pay.api.bean.VipCommodityData;
import tv.fun.orange.mediavip.pay.api.bean.VipCommodityData.VipPackageData;
import tv.fun.orange.mediavip.pay.api.response.ResVipCommodities;
import tv.fun.orange.mediavip.pay.ui.fragments.VipBaseFragment;
import tv.fun.orange.mediavip.pay.ui.fragments.VipBuyFragment;
import tv.fun.orange.mediavip.pay.ui.fragments.VodBuyFragment;
import tv.fun.orange.db.AccountHelper;
import tv.fun.orange.utils.BackgroundHelper;

public class MediaBuyActivity extends VipBaseActivity {
    /**
     * Background image last handed to the fragment, so refreshPrice only redraws when the image
     * changes.
     */
    private String lastBgImg;

    /**
     * Null until resetViews installs a fragment; once set it is never replaced, so later reloads
     * keep the first fragment type.
     */
    private VipBaseFragment currentFragment;

    /**
     * Receives fragment events: QR requests go to the inherited loadQrCode, package picks update
     * selectedPackage, and the single-pay button opens VipBuyActivity.
     */
    private VipBaseFragment.OnVipBuyListener buyListener = new VipBaseFragment.OnVipBuyListener() {

        @Override
        public void onLoadQrcode(CommodityData commodity) {
            loadQrCode(commodity);
        }

        @Override
        public void onPkgSelected(VipCommodityData.VipPackageData pkg) {
            selectedPackage = pkg;
        }

        @Override
        public void onSinglePayClick() {
            Intent intent = new Intent(MediaBuyActivity.this, VipBuyActivity.class);
            // Uses the key "type" for the media type, unlike the "mediatype" key that PayEntry
            // sends to the same activity.
            intent.putExtra("type", mMediaType);
            intent.putExtra("mediaid", mMediaId);
            intent.putExtra("commodityIds", mCommodiyId);
            startActivity(intent);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_buy);
        getWindow().setBackgroundDrawable(BackgroundHelper.getDefaultDrawable(this));

        payTitle = "vip";
        // A pay type of "vod" titles the page "movie"; any other value, including null, keeps
        // "vip".
        if ("vod".equals(mPayType)) {
            payTitle = "movie";
        }
    }

    @Override
    protected void loadData() {
        // The initial load goes through CommodityLoadCallback; refreshPayView reuses the same
        // request with a lighter callback.
        CommodityLoadCallback callback = new CommodityLoadCallback(this);
        doLoadData(callback);
    }

    @Override
    protected void refreshPayView() {
        Log.e("VipBaseActivity", "==updateData==");
        // Failures are ignored here; on success only the fragment's selection is redrawn, and the
        // list passed in is not read.
        CommodityListCallback callback = new CommodityListCallback(new OnComCallback() {
            @Override
            public void onFail(int errCode, String errMsg) {

            }

            @Override
            public void onSuccess(Object obj) {
                refreshSelection((List<CommodityData>) obj);
            }

            public void refreshSelection(List<CommodityData> lst) {
                // Needs loaded pay info, a chosen package and commodity, and a fragment; any
                // missing piece skips the update.
                if (payInfo == null || selectedPackage == null || selectedCommodity == null
                        || currentFragment == null) {
                    return;
                }
                currentFragment.updateSelection(payInfo, selectedPackage, selectedCommodity,
                        getPackageIndex(selectedPackage));
            }
        });
        doLoadData(callback);
    }

    private void doLoadData(ComCallbackAdapter<List<CommodityData>, ResVipCommodities> callback) {
        // No order code exists before the first load, so it is sent as an empty string.
        String orderCode = payInfo != null ? payInfo.getOrderCode() : "";
        // Guests use the default account id and an empty token; a logged-in user sends the real id
        // and token.
        String accountId = AccountHelper.getDefaultAccountId();
        String accountToken = "";
        if (AccountManager.getInstance().isLoggedIn()) {
            accountId = AccountHelper.getAccountId();
            accountToken = AccountHelper.getAccountToken();
        }

        VipPayApi.bookVipCommodity(mMediaId, mPlayType, orderCode, accountId, accountToken, callback);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void resetViews() {
        Log.e("VipBaseActivity", "==initUI==");
        // On the first call no fragment exists yet, so this does nothing; on a reload it shows the
        // VIP container again.
        onLoginStateChanged(true);
        startPolling();
        // Cleared on every reset and set again only when the single-title page is chosen.
        forceExit = false;

        // payInfo must be loaded here; the template is compared ignoring case.
        String template = payInfo.getTemplate();
        if ("single".equalsIgnoreCase(template) || "comb_package".equalsIgnoreCase(template)) {
            initSinglePayMedia();
        } else {
            initSinglePayPackage();
        }
    }

    /**
     * Installs VipBuyFragment only when no fragment exists; the listener is attached after the
     * fragment is placed in the frame.
     */
    private void onAccountChanged() {
        Log.e("VipBaseActivity", "==addVipBuyFragment==");
        if (currentFragment == null) {
            currentFragment = new VipBuyFragment();
            replaceFragment(currentFragment, R.id.media_frame_layout);
            currentFragment.setOnVipBuyListener(buyListener);
        }
    }

    /**
     * Same as onAccountChanged, but installs VodBuyFragment.
     */
    private void addSinglePkgFragment() {
        Log.e("VipBaseActivity", "==addSinglePkgFragment==");
        if (currentFragment == null) {
            currentFragment = new VodBuyFragment();
            replaceFragment(currentFragment, R.id.media_frame_layout);
            currentFragment.setOnVipBuyListener(buyListener);
        }
    }

    @Override
    protected void onLoginStateChanged(boolean loginSucceed) {
        if (currentFragment != null) {
            currentFragment.setVipContainerVisible(loginSucceed);
        }
    }

    @Override
    protected int getQrWidth() {
        // QR width follows the VIP container height and QR height follows the package container
        // height; both are 0 without a fragment.
        return currentFragment != null ? currentFragment.getVipContainerHeight() : 0;
    }

    @Override
    protected int getQrHeight() {
        return currentFragment != null ? currentFragment.getPackageContainerHeight() : 0;
    }

    @Override
    protected int getQrMargin() {
        return currentFragment != null ? currentFragment.getTopOffset() : 0;
    }

    @Override
    protected void refreshPackages() {
        GlobalApplication.getInstance().getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (currentFragment != null) {
                    currentFragment.showServiceDesc(buildProtocolText());
                }
            }
        }, 100);
    }

    @Override
    protected void refreshUserVip() {
        GlobalApplication.getInstance().getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (currentFragment != null) {
                    currentFragment.refreshLoginState();
                }
            }
        }, 100);
    }

    @Override
    protected void refreshPrice() {
        GlobalApplication.getInstance().getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (currentFragment != null && payInfo != null) {
                    // Compares with TextUtils.equals, so a null image on both sides counts as
                    // unchanged.
                    if (!TextUtils.equals(lastBgImg, payInfo.getBgImg())) {
                        lastBgImg = payInfo.getBgImg();
                        currentFragment.showBackground(payInfo.getBgImg());
                    }
                }
            }
        }, 100);
    }

    @Override
    protected void showQrCode(Bitmap bm, CommodityData data, String price) {
        Log.d("VipBaseActivity", "setQrcodeInfo bitmap=" + (bm != null) + " commodity=" + (data != null) + " price=" + price);
        if (currentFragment != null) {
            currentFragment.showQrcode(bm, data, price);
        }
    }

    @Override
    protected void onLoadFailed() {
        if (currentFragment != null) {
            // Hides the VIP container before the empty view for the current loadState is shown.
            onLoginStateChanged(false);

            currentFragment.showEmptyView(loadState,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Load states sold out, free and no commodity close the page when the
                            // retry button is clicked; any other state shows the login state again
                            // and reloads.
                            switch (loadState) {
                                case ST_SOLD_OUT:
                                case ST_FREE:
                                case ST_NO_COMMODITY:
                                    MediaBuyActivity.this.finish();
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

    private void initSinglePayMedia() {
        Log.d("VipBaseActivity", "==initSinglePayMedia==");
        List<VipPackageData> packages = payInfo.getPackages();

        //默认选中第一个套餐
        selectedPackage = packages.get(0);
        boolean isCombPackage = "comb_package".equalsIgnoreCase(payInfo.getTemplate());
        // Worked cases: template "comb_package" always takes the single-title page; "single" with
        // one package takes it too; "single" with two packages falls back to the package page.
        if (!isCombPackage && (packages.size() != 1 || (!"single".equalsIgnoreCase(payInfo.getTemplate())
                && findSingleCommodity(selectedPackage) == null))) {
            initSinglePayPackage();
        } else {
            //单片或组合包，使用单片购买页面
            forceExit = true;

            addSinglePkgFragment();
            showPackageInFragment(payInfo, selectedPackage);
        }
    }

    /**
     * Captures the pay data and package now, but reads currentFragment when the delayed task runs.
     */
    private void showPackageInFragment(final VipCommodityData commodity, final VipPackageData pkg) {
        if (currentFragment != null) {
            GlobalApplication.getInstance().getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    currentFragment.showPackages(commodity, pkg);
                }
            }, 100);
        }
    }

    private void initSinglePayPackage() {
        Log.d("VipBaseActivity", "==initSinglePayPackage==");
        // Ensures VipBuyFragment is installed before the first package is shown.
        onAccountChanged();

        //默认选中第一个套餐
        selectedPackage = payInfo.getPackages().get(0);
        showPackageInFragment(payInfo, selectedPackage);
    }

    /**
     * Returns the package's only commodity when it uses the "c_single" template; a package with
     * zero or several commodities gives null.
     */
    final CommodityData findSingleCommodity(VipPackageData pkgData) {
        final List<CommodityData> commodities = pkgData.getCommodities();
        if (commodities.size() == 1) {
            final CommodityData com = commodities.get(0);
            if ("c_single".equals(com.getTemplate())) {
                return com;
            }
        }
        return null;
    }
}
