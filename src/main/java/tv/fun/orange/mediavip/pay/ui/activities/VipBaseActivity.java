/*
 * Drives a VIP purchase screen. It reads purchase parameters from the launching intent and loads a
 * commodity list. It turns the chosen commodity into a payment QR code and polls the order state
 * until the server reports success. Data flows from loadData in a subclass into
 * CommodityLoadCallback, which fills payInfo and calls refreshAll; picking a commodity calls
 * loadQrCode, which after 500 ms calls loadVipPayUrl, then handleQrCodeData encodes the pay URL
 * for showQrCode. Order polling runs on the shared main handler, login polling runs through
 * AccountManager, and both are stopped on destroy and on account events from EventBus. Subclasses
 * supply the views and the QR dimensions.
 */
package tv.fun.orange.mediavip.pay.ui.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.fun.orange.common.AppConfig;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.requests.callback.ComCallbackAdapter;
import tv.fun.orange.common.requests.callback.OnComCallback;
import tv.fun.orange.common.utils.BarcodeEncoder;
import tv.fun.orange.commonres.dialog.LoadingBar;
import tv.fun.orange.config.CommonConfig;
import tv.fun.orange.customize.AppType;
import tv.fun.orange.db.AccountHelper;
import tv.fun.orange.mediavip.AccountManager;
import tv.fun.orange.mediavip.R;
import tv.fun.orange.mediavip.api.Throttle;
import tv.fun.orange.mediavip.event.LoginEvent;
import tv.fun.orange.mediavip.event.LogoutEvent;
import tv.fun.orange.mediavip.event.PayEndEvent;
import tv.fun.orange.mediavip.event.UserVipInfoEvent;
import tv.fun.orange.mediavip.pay.api.VipPayApi;
import tv.fun.orange.mediavip.pay.api.bean.CommodityData;
import tv.fun.orange.mediavip.pay.api.bean.VipCommodityData;
import tv.fun.orange.mediavip.pay.api.bean.VipPayQrCodeData;
import tv.fun.orange.mediavip.pay.api.bean.VipPayResult;
import tv.fun.orange.mediavip.pay.api.response.ResVipCommodities;
import tv.fun.orange.mediavip.pay.api.response.ResVipOrderState;
import tv.fun.orange.mediavip.pay.api.response.ResVipPayUrl;
import tv.fun.orange.mediavip.pay.ui.dialog.PaySuccessDialog;
import tv.fun.orange.mediavip.pay.ui.dialog.VipExitDialog;
import tv.fun.orange.mediavip.pay.ui.dialog.VipExitDialogV2;
import tv.fun.orange.mediavip.pay.ui.fragments.VipBaseFragment;
import tv.fun.orange.mediavip.pay.utils.VipExitDialogCall;
import tv.fun.orange.report.ClickReportInfo;
import tv.fun.orange.report.ReportSession;
import tv.fun.orange.report.ReportUtil;
import tv.fun.orange.router.AppRouter;

public abstract class VipBaseActivity extends FragmentActivity implements VipExitDialogCall {

    /**
     * Extra keys read in onCreate; KEY_CHECK_TYPE defaults to 0 and KEY_PAY_LOCKED to false when
     * absent.
     */
    public static final String KEY_MEDIA_TYPE = "mediatype";
    public static final String KEY_MPLAY_TYPE = "mplaytype";
    public static final String KEY_PAY_TYPE = "paytype";
    public static final String KEY_MEDIA_ID = "mediaid";
    public static final String KEY_SOURCE = "source";
    public static final String KEY_PAY_LOCKED = "ispaylocked";
    public static final String KEY_COMMODITY_IDS = "commodityIds";
    public static final String KEY_CHECK_TYPE = "checkType";
    public static final String TYPE_VIP = "vip";
    public static final String TYPE_MOVIE = "movie";
    public static final String TAG = "VipBaseActivity";

    // 支付所有需要的数据
    String mPayType;
    String mMediaType;
    String mPlayType;
    String mMediaId;
    String mCommodiyId;
    //支付入口
    String mSource;

    //校验类型，免费支付类型时用于登录轮询
    int mCheckType;
    /**
     * Commodity data from the last successful load; refreshAll, loadVipPayUrl, pollPayOrderState
     * and buildProtocolText do nothing, or return null, while it is null.
     */
    VipCommodityData payInfo;
    /**
     * The current selection; CommodityListCallback matches freshly loaded data against these by
     * package name and commodity id, and replaces them with the matching new objects.
     */
    VipCommodityData.VipPackageData selectedPackage;
    CommodityData selectedCommodity;
    /**
     * Set only after a QR bitmap was produced for a commodity; while non-null, the back key shows
     * an exit dialog instead of leaving.
     */
    CommodityData exitCommodity;
    VipPayQrCodeData qrCodeData;
    /**
     * At most one QR request is pending; loadQrCode cancels the previous task before posting a new
     * one.
     */
    QrCodeTask qrCodeTask;
    PollingTask pollTask;

    //-- load data
    public static final int ST_NONE = 0;
    public static final int ST_SUCCESS = 1;
    //加载数据失败
    public static final int ST_FAIL = 2;
    //不支持此渠道出售产品
    public static final int ST_SOLD_OUT = 3;
    //会员免费，不需要支付
    public static final int ST_FREE = 4;
    //后台没有配置的材料未配置
    public static final int ST_NO_COMMODITY = 5;

    //数据加载状态 0:unloaded, 1:load success , 2:load failed
    int loadState = ST_NONE;
    /**
     * Not assigned in this class; passed to PaySuccessDialog as its title.
     */
    protected String payTitle;

    protected VipBaseFragment vipFragment;
    /**
     * When true, Orange apps fall back to the plain exit dialog and the service-description
     * protocol text.
     */
    protected boolean forceExit;
    /**
     * Remembers that onStart already opened the account page, so the next onStart without a login
     * closes the screen instead of redirecting again.
     */
    private volatile boolean loginRedirected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        // finish() only schedules the close, so the setup below still runs for a locked entry.
        boolean isLocked = in.getBooleanExtra(KEY_PAY_LOCKED, false);
        if (isLocked) {
            Toast.makeText(this, getResources().getString(R.string.pay_entry_is_locked), Toast.LENGTH_LONG).show();
            finish();
        }

        mMediaType = in.getStringExtra(KEY_MEDIA_TYPE);
        mPlayType = in.getStringExtra(KEY_MPLAY_TYPE);
        mMediaId = in.getStringExtra(KEY_MEDIA_ID);
        mSource = in.getStringExtra(KEY_SOURCE);
        mPayType = in.getStringExtra(KEY_PAY_TYPE);
        mCheckType = in.getIntExtra(KEY_CHECK_TYPE, 0);
        Log.d(TAG, "==Extra Intent mMediaType:" + mMediaType + ",mMplayType:" + mPlayType + ",mPayType:" + mPayType + ",mMediaId:" +
                mMediaId + ",mSource:" + mSource + " ,mCheckType:" + mCheckType);
        // A null or empty source becomes "", so later comparisons and the success dialog get a
        // non-null value.
        if (TextUtils.isEmpty(mSource)) {
            mSource = "";
        }
        mCommodiyId = in.getStringExtra(KEY_COMMODITY_IDS);
        // Check type 2 maps to codeK and any other non-zero value to codeL; 0 leaves the report
        // source unchanged.
        if (0 != mCheckType) {
            ReportSession.getInstance().setSourceId((2 == mCheckType) ? ReportSession.codeK : ReportSession.codeL);
        }
        if (!TextUtils.isEmpty(mMediaId)) {
            ReportSession.getInstance().setChannelId(mMediaId);
        }
        // The guard avoids a second registration, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        stopPolling();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // 1: bestv payment
        if (1 == CommonConfig.getPaymentType() && !AccountManager.getInstance().isLoggedIn()) {
            if (loginRedirected) {
                Log.d(TAG, "==\u5df2\u8df3\u8f6c\u767b\u5f55\u9875\u4f46\u662f\u672a\u767b\u5f55\u6210\u529f\uff0c\u9000\u51faVIP\u8d2d\u4e70\u9875==");
                finish();
            } else {
                Log.d(TAG, "==\u5bf9\u63a5bestv\u652f\u4ed8\u672a\u767b\u5f55\uff0c\u8df3\u8f6c\u767b\u5f55==");
                loginRedirected = true;
                AppRouter.openAccountDetailDefault(this);
            }
        } else {
            Log.d(TAG, "==\u672a\u5bf9\u63a5bestv\u652f\u4ed8\u6216\u8005\u5df2\u767b\u5f55\uff0c\u76f4\u63a5\u62c9\u53d6\u6570\u636e==");
            loadData();
        }
    }

    protected abstract void loadData();

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Records this activity's simple class name as the referring page for click reports.
            ClickReportInfo.referPage = getClass().getSimpleName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // onPause stops the task but keeps the object, so a non-null, stopped pollTask means
        // polling was paused; the subclass then refreshes the pay view.
        if (AccountManager.getInstance().isLoggedIn() && pollTask != null && !pollTask.isRunning()) {
            refreshPayView();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (AccountManager.getInstance().isLoggedIn() && pollTask != null && pollTask.isRunning()) {
            pollTask.stop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the pending QR request keeps it from firing after the activity is gone.
        if (qrCodeTask != null) {
            GlobalApplication.getInstance().getMainHandler().removeCallbacks(qrCodeTask);
            qrCodeTask = null;
        }
        stopLoginCheck();
        stopPolling();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackPressed() {
        // Without a commodity whose QR code was shown, back behaves normally. Otherwise an exit
        // dialog reports back through onConfirmClick, which finishes, or onCancelClick, which
        // stays.
        if (exitCommodity == null) {
            super.onBackPressed();
        } else {
            // The image dialog is used only in Orange or Orange movie apps, when not forced, and
            // when the commodity has an exit image.
            if (((AppType.isOrange() || AppType.isOrangeMovie()) && !forceExit) && !TextUtils.isEmpty(exitCommodity.getExitImg())) {
                VipExitDialogV2 dialog = new VipExitDialogV2(this, exitCommodity);
                dialog.setExitCallback(this);
                dialog.setOwnerActivity(this);
                dialog.show();
            } else {
                VipExitDialog dialog = new VipExitDialog(this, exitCommodity);
                dialog.setExitCallback(this);
                dialog.setOwnerActivity(this);
                dialog.show();
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the key-down of MENU opens the protocol page and is consumed; the matching key-up
        // goes to default dispatch.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
            Intent intent = new Intent(this, PayProtocolActivity.class);
            startActivity(intent);
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onConfirmClick() {
        // Session ids "7" and "6" tell confirm and cancel apart within the same codeB pay report.
        ReportSession.getInstance().setSessionId("7");
        ReportUtil.reportPay(ReportSession.codeB);
        finish();
    }

    @Override
    public void onCancelClick() {
        ReportSession.getInstance().setSessionId("6");
        ReportUtil.reportPay(ReportSession.codeB);
    }


    protected void replaceFragment(VipBaseFragment fragment, int id) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(id, fragment);
        // commitAllowingStateLoss lets the swap happen even after the state was saved, though the
        // change may be lost if the activity is restored.
        ft.commitAllowingStateLoss();
    }

    /**
     * Repeats pollPayOrderState on the main handler every interval while running.
     */
    private final class PollingTask implements Runnable {
        private boolean running = true;
        private long interval;

        /**
         * A zero or negative interval falls back to 5000 ms; a server interval of 0 seconds gives
         * 0 * 1000 = 0 and so 5000.
         */
        public PollingTask setInterval(long interval) {
            this.interval = interval;
            if (this.interval <= 0) {
                this.interval = 5000;
            }
            return this;
        }

        public void start() {
            running = true;
            // Removing first keeps only one pending post, so calling start twice does not double
            // the polling rate.
            GlobalApplication.getInstance().getMainHandler().removeCallbacks(this);
            GlobalApplication.getInstance().getMainHandler().postDelayed(this, this.interval);
        }

        public void stop() {
            running = false;
            GlobalApplication.getInstance().getMainHandler().removeCallbacks(this);
        }

        public boolean isRunning() {
            return running;
        }

        @Override
        public void run() {
            // run reposts itself only while running, so stop() also ends the chain if a run is
            // already under way.
            if (running) {
                pollPayOrderState();
                GlobalApplication.getInstance().getMainHandler().postDelayed(this, this.interval);
            }
        }
    }

    private final class QrCodeTask implements Runnable {

        private final CommodityData commodity;

        public QrCodeTask(CommodityData commodity) {
            this.commodity = commodity;
        }

        @SuppressLint("NewApi")
        @Override
        public void run() {
            loadVipPayUrl(commodity);
        }
    }

    @SuppressLint("NewApi")
    final void loadQrCode(CommodityData commodity) {
        if (null != commodity) {
            String commodityId = commodity.getCommodityId();
            Log.d(TAG, "loadQrcode commodityId=" + commodityId);
            if (!TextUtils.isEmpty(commodityId)) {
                ReportSession.getInstance().setMediaType(commodityId);
                this.selectedCommodity = commodity;
                if (qrCodeTask != null) {
                    // 移除机制减少数据加载
                    GlobalApplication.getInstance().getMainHandler().removeCallbacks(qrCodeTask);
                    qrCodeTask = null;
                }
                qrCodeTask = new QrCodeTask(commodity);
                GlobalApplication.getInstance().getMainHandler().postDelayed(qrCodeTask, 500);
            }
        }
    }

    /**
     * 刷新所有信息
     */
    protected void refreshAll() {
        if (payInfo != null) {
            resetViews();
            refreshPrice();
            refreshPackages();
            refreshUserVip();
        }
    }

    /**
     * A logged-out user sends empty userId and token. Source "orangePoint" uses the point pay
     * endpoint; any other source uses the VIP endpoint with the default account id as tv id. A
     * reply counts as success only with non-null data, which goes to handleQrCodeData on the main
     * thread.
     */
    protected void loadVipPayUrl(CommodityData commodity) {
        Log.d(TAG, "loadVipPayUrl commodity=" + (null != commodity) + " payInfo=" + (payInfo != null));
        if (null != commodity && payInfo != null) {
            String userId = "";
            String token = "";
            if (AccountManager.getInstance().isLoggedIn()) {
                userId = AccountHelper.getAccountId();
                token = AccountHelper.getAccountToken();
            }
            String orderCode = payInfo.getOrderCode();
            String comId = commodity.getCommodityId();
            String price = commodity.getRealPrice();
            ComCallbackAdapter cb = new ComCallbackAdapter<Object, ResVipPayUrl>() {
                @Override
                protected boolean isSuccess(ResVipPayUrl res) {
                    return super.isSuccess(res) && res.getData() != null;
                }

                @Override
                protected void onMainThreadForSuccess(ResVipPayUrl res) {
                    handleQrCodeData(commodity, res.getData());
                }
            };
            if ("orangePoint".equals(mSource)) {
                VipPayApi.requestPointPayUrl(orderCode, userId, token, comId, price, cb);
            } else {
                String tvId = AccountHelper.getDefaultAccountId();
                VipPayApi.requestVipPayUrl(tvId, userId, orderCode, comId, price, token, cb);
            }
        }
    }


    /**
     * 查询订单状态
     */
    protected void pollPayOrderState() {
        // Runs only when logged in and payInfo is loaded. Success means the status equals
        // "success", ignoring case, so any other status goes to the failure path and the next poll
        // continues.
        if (payInfo == null || !AccountManager.getInstance().isLoggedIn()) {
            return;
        }
        VipPayApi.queryVipOrderState(AccountHelper.getAccountId(), payInfo.getOrderCode(),
                new ComCallbackAdapter<Void, ResVipOrderState>() {
                    @Override
                    protected boolean isSuccess(ResVipOrderState res) {
                        return super.isSuccess(res) && res.getData() != null &&
                                "success".equalsIgnoreCase(res.getData().getStatus());
                    }

                    @Override
                    protected void onMainThreadForSuccess(ResVipOrderState res) {
                        Log.d(TAG, "==pollingPayOrderState==onMainThreadForSuccess");
                        // Polling stops before the dialog, so a later query cannot show the
                        // success dialog a second time.
                        stopPolling();
                        showPaySuccessDialog(res.getData());
                        ReportSession.getInstance().setSessionId(ReportSession.codeG);
                        if (null != res.getData()) {
                            ReportSession.getInstance().setPageName(res.getData().getPayGatewayId() + "");
                        }
                        ReportUtil.reportPay(ReportSession.codeA);
                        // Broadcasts a successful payment to other EventBus subscribers.
                        EventBus.getDefault().post(new PayEndEvent(true));
                    }
                });
    }

    @SuppressLint("NewApi")
    final void checkLoginState(String orderCode) {
        Log.d(TAG, "checkLoginState mPayType:" + mPayType + ", code:" + orderCode);
        // Only the "free" pay type passes mCheckType to the login polling; any other type passes
        // 0.
        if ("free".equals(mPayType)) {
            AccountManager.getInstance().startPolling(orderCode, mMediaId, mMediaType, mPlayType,
                    mPayType, mCheckType);
        } else {
            AccountManager.getInstance().startPolling(orderCode, mMediaId, mMediaType, mPlayType,
                    mPayType, 0);
        }
    }

    /**
     * Counterpart of checkLoginState; called on destroy, on account changes and when startPolling
     * finds no logged-in user.
     */
    final void stopLoginCheck() {
        AccountManager.getInstance().stopAllTimers();
    }

    /**
     * 停止订单查询轮询
     */
    final void stopPolling() {
        if (pollTask != null) {
            pollTask.stop();
            pollTask = null;
        }
    }

    final void startPolling() {
        // Without a login, no order polling starts. With one, a fresh task replaces any old one,
        // and the interval in seconds from payInfo is converted to ms, so 3 becomes 3000.
        if (!AccountManager.getInstance().isLoggedIn()) {
            stopLoginCheck();
        } else {
            stopPolling();
            if (pollTask == null) {
                pollTask = new PollingTask();
            }
            pollTask.setInterval(payInfo.getInterval() * 1000L).start();
        }
    }

    public void showPaySuccessDialog(VipPayResult result) {
        Log.d(TAG, "showPaySuccDialog");
        PaySuccessDialog dialog = new PaySuccessDialog(this, result, "", mSource, payTitle);
        dialog.setOwnerActivity(this);
        dialog.show();
    }

    /**
     * Notifies the subclass, then reloads commodity data through loadData.
     */
    final void onLoginSucceeded() {
        onLoginStateChanged(false);
        loadData();
        Log.i(TAG, "Login successful load data");
    }

    protected abstract void onLoginStateChanged(boolean login);

    protected abstract void resetViews();

    protected abstract void refreshPrice();

    protected abstract void refreshUserVip();

    protected abstract void refreshPackages();

    protected abstract void showQrCode(Bitmap bmp, CommodityData commodity, String price);

    protected abstract void refreshPayView();

    protected abstract void onLoadFailed();

    /**
     * @return 未找到时返回-1
     */
    protected int getPackageIndex(VipCommodityData.VipPackageData selectedPackage) {
        int idx = -1;
        if (selectedPackage != null && payInfo != null && payInfo.getPackages() != null
                && payInfo.getPackages().size() > 0) {
            for (int i = 0; i < payInfo.getPackages().size(); i++) {
                VipCommodityData.VipPackageData packageData = payInfo.getPackages().get(i);
                if (packageData != null && TextUtils.equals(selectedPackage.getPackageName(), packageData.getPackageName())) {
                    idx = i;
                    break;
                }
            }
        }
        Log.d(TAG, "getPackageIdx idx=" + idx);
        return idx;
    }

    /**
     * Test mode shows its own tip first. Orange apps that are not forced get the short tip;
     * otherwise a prefix is followed by a suffix that fits the app type and carries the service
     * phone.
     */
    protected SpannableStringBuilder buildProtocolText() {
        if (payInfo == null) return null;

        Resources res = getResources();
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (AppConfig.testMode) {
            builder.append(getString(R.string.touch_vip_protocol_tip));
        } else if ((AppType.isOrange() || AppType.isOrangeMovie()) && !forceExit) {
            builder.append(getString(R.string.vip_protocol_tip));
        } else {
            builder.append(res.getString(R.string.service_description_prefix));
            int start = builder.length();
            builder.setSpan(new ForegroundColorSpan(0x80F7CB82), start, builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            if (AppType.isOrangeMovie()) {
                builder.append(res.getString(R.string.service_description_movie_suffix, payInfo.getServicePhone()));
            } else if (AppType.isOrangeChildren()) {
                builder.append(res.getString(R.string.service_description_child_suffix, payInfo.getServicePhone()));
            } else {
                builder.append(res.getString(R.string.service_description_suffix, payInfo.getServicePhone()));
            }
        }
        return builder;
    }

    /**
     * 监听用户中心VIP信息
     *
     * @param userVipInfoEvent 用户VIP信息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserVipData(UserVipInfoEvent userVipInfoEvent) {
        Log.i(TAG, "userVipInfoEvent");
        // A null event is ignored.
        if (null != userVipInfoEvent) {
            refreshUserVip();
        }
    }

    /**
     * 监听用户登陆信息
     *
     * @param loginEvent 登录事件
     */

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccountLogin(LoginEvent loginEvent) {
        Log.i(TAG, "LoginEvent isYoukuMedia:" + loginEvent.isYoukMedia() + " event:" + loginEvent);
        // && binds tighter than ||, so this reads (!isYoukMedia() && isQrLogin()) ||
        // isYoukuLogin(); any other login event is ignored.
        if (!loginEvent.isYoukMedia() && loginEvent.isQrLogin() || loginEvent.isYoukuLogin()) {
            if (!Throttle.isThrottled(2000)) {
                Toast.makeText(this, R.string.login_successful, Toast.LENGTH_LONG).show();
            }
            Log.d(TAG, "onAccountLogin mMediaId:" + mMediaId + "getMediaId:" + loginEvent.getMediaId() + " ,canWatch:" + loginEvent.isCanWatch());
            // If the new account may already watch the media this page was opened for, there is
            // nothing to buy and the screen closes.
            if (TextUtils.equals(mMediaId, loginEvent.getMediaId()) && loginEvent.isCanWatch()) {
                finish();
            } else {
                onAccountChanged();
            }
        }
    }

    /**
     * Stops both login and order polling. Without loaded data or a selection, it runs the full
     * reload through onLoginSucceeded; otherwise the subclass only refreshes the pay view.
     */
    private void onAccountChanged() {
        stopLoginCheck();
        stopPolling();
        if (payInfo == null || selectedCommodity == null) {
            onLoginSucceeded();
        } else {
            refreshPayView();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccountLogout(LogoutEvent logoutEvent) {
        // Logout goes through the same path as a login, so the page reloads or refreshes for the
        // new account state.
        onAccountChanged();
    }

    /**
     * Reloads the list after a selection was made and keeps that selection. It matches the package
     * name first, then the commodity id, both ignoring case. The reply must hold at least one
     * package to count as success.
     */
    public class CommodityListCallback extends ComCallbackAdapter<List<CommodityData>, ResVipCommodities> {

        public CommodityListCallback(OnComCallback<List<CommodityData>> cb) {
            super(cb);
        }

        @Override
        protected boolean isSuccess(ResVipCommodities res) {
            return super.isSuccess(res) && res.getData() != null
                    && res.getData().getPackages() != null
                    && res.getData().getPackages().size() > 0;
        }

        @Override
        protected void onMainThreadForSuccess(ResVipCommodities res) {
            boolean find = false;
            if (selectedPackage != null && selectedCommodity != null) {
                // payInfo is replaced only when a previous selection exists; otherwise the reply
                // is dropped and failure is reported.
                payInfo = res.getData();
                for (VipCommodityData.VipPackageData pkg : res.getData().getPackages()) {
                    if (!TextUtils.isEmpty(pkg.getPackageName()) &&
                            pkg.getPackageName().equalsIgnoreCase(selectedPackage.getPackageName()) &&
                            pkg.getCommodities() != null && pkg.getCommodities().size() > 0) {
                        for (CommodityData comm : pkg.getCommodities()) {
                            if (!TextUtils.isEmpty(comm.getCommodityId()) &&
                                    comm.getCommodityId().equalsIgnoreCase(selectedCommodity.getCommodityId())) {
                                find = true;
                                selectedPackage = pkg;
                                selectedCommodity = comm;
                                refreshSelection();
                                notifySuccess(pkg.getCommodities());
                                break;
                            }
                        }
                        // Stops after the first package with a matching name, whether or not a
                        // commodity matched, so later packages with the same name are never
                        // searched.
                        break;
                    }
                }
            }

            // With no match the caller gets notifyFail(-1, ""), and the QR code and polling
            // restart for the old selection.
            if (!find) {
                notifyFail(-1, "");
                refreshSelection();
            }
        }

        /**
         * 拉取二维码时刷新选择的套餐
         */
        private void refreshSelection() {
            // Order matters: the VIP info is refreshed first, the QR request for the selected
            // commodity is posted after a 500 ms delay, then order polling restarts.
            if (selectedCommodity != null) {
                refreshUserVip();
                loadQrCode(selectedCommodity);
                startPolling();
            }
        }

        @Override
        protected void onMainThreadForFail(int code, String error) {
            refreshSelection();
        }
    }

    public class CommodityLoadCallback extends ComCallbackAdapter<List<CommodityData>, ResVipCommodities> {
        /**
         * Building the callback shows the loading bar and resets loadState, so it is created right
         * before the request it serves.
         */
        public CommodityLoadCallback(Context context) {
            LoadingBar.getInstance().show(context);
            loadState = ST_NONE;
        }

        @Override
        protected boolean isSuccess(ResVipCommodities res) {
            return super.isSuccess(res) && res.getData() != null
                    && res.getData().getPackages() != null
                    && res.getData().getPackages().size() > 0;
        }

        @Override
        protected void onMainThreadForSuccess(ResVipCommodities res) {
            // 1 is the value of ST_SUCCESS.
            loadState = 1;
            payInfo = res.getData();
            LoadingBar.getInstance().dismiss();
            refreshAll();
        }

        @Override
        protected void onMainThreadForFail(int code, String error) {
            // Server codes map to states: 406 to ST_SOLD_OUT, 405 or 445 to ST_FREE, 435 to
            // ST_NO_COMMODITY, and any other code stays ST_FAIL; for example 445 gives ST_FREE.
            loadState = ST_FAIL;
            if (code == 406) {
                loadState = ST_SOLD_OUT;
            } else if (code == 405 || code == 445) {
                loadState = ST_FREE;
            } else if (code == 435) {
                loadState = ST_NO_COMMODITY;
            }
            LoadingBar.getInstance().dismiss();
            onLoadFailed();
        }
    }

    /**
     * Null data is ignored. Otherwise the QR display is reported, the data is kept, and the pay
     * URL is encoded asynchronously at the size the subclass gives.
     */
    private void handleQrCodeData(CommodityData commodity, final VipPayQrCodeData data) {
        Log.d(TAG, "handleQrCodeData commodity=" + (null != commodity) + " data=" + (data != null));
        if (data == null) {
            return;
        }
        if (commodity != null) {
            ReportSession.getInstance().setSessionId(ReportSession.codeE);
            ReportUtil.reportPay(ReportSession.codeA);
            qrCodeData = data;
            final String code = data.getPay_url();
            final String orderCode = data.getOrder_code();
            final String price = data.getPrice();
            BarcodeEncoder.encode(code, null, getQrWidth(), getQrHeight(), getQrMargin(),
                    new BarcodeEncoder.OnEncodeListener() {
                        @Override
                        public void onEncodeComplete(Bitmap bmp) {
                            // For a logged-out user, login polling starts with this order code.
                            if (!AccountManager.getInstance().isLoggedIn()) {
                                checkLoginState(orderCode);
                            }
                            // A failed encode clears exitCommodity, so back then leaves without
                            // the exit dialog.
                            exitCommodity = bmp != null ? commodity : null;
                            showQrCode(bmp, commodity, price);
                        }
                    });
        }
    }

    /**
     * Width, height and margin passed to BarcodeEncoder.encode for the pay QR code.
     */
    protected abstract int getQrWidth();

    protected abstract int getQrHeight();

    protected abstract int getQrMargin();

}
