/*
 * Runs the account page: it picks a login fragment for the app flavor, then on each resume either
 * refreshes VIP data for a logged-in user or shows a login QR code and starts account polling.
 * Intent extras supply the media id passed to polling, the entry source, and an optional QR URL
 * and rCode from the pay page that replace the fetched login code. Results arrive as EventBus
 * events (VIP info, login, logout, pay end), handled on the main thread, which redraw through
 * updateView or close the page. Fragment buttons report through onBtnClick, which sends a click
 * report and routes to logout, purchase, account switching or renewal management.
 */
package tv.fun.orange.mediavip.login.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.android.arouter.facade.annotation.Route;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.utils.NetworkUtils;
import tv.fun.orange.common.utils.QrCodeUtil;
import tv.fun.orange.commonres.dialog.LoadingBar;
import tv.fun.orange.customize.AppType;
import tv.fun.orange.db.AccountHelper;
import tv.fun.orange.mediavip.AccountManager;
import tv.fun.orange.mediavip.R;
import tv.fun.orange.mediavip.bean.IJsonDataObject;
import tv.fun.orange.mediavip.bean.QrPageData;
import tv.fun.orange.mediavip.event.LoginEvent;
import tv.fun.orange.mediavip.event.LogoutEvent;
import tv.fun.orange.mediavip.event.PayEndEvent;
import tv.fun.orange.mediavip.event.UserVipInfoEvent;
import tv.fun.orange.mediavip.login.BaseRequest;
import tv.fun.orange.mediavip.login.LoginManager;
import tv.fun.orange.mediavip.login.ui.fragments.BaseLoginFragment;
import tv.fun.orange.mediavip.login.ui.fragments.BaseLoginFragment.ClickAction;
import tv.fun.orange.mediavip.login.ui.fragments.BaseLoginFragment.ViewMode;
import tv.fun.orange.mediavip.login.ui.fragments.ChildrenLoginFragment;
import tv.fun.orange.mediavip.login.ui.fragments.MovieLoginFragment;
import tv.fun.orange.mediavip.login.ui.fragments.OrangeLoginFragment;
import tv.fun.orange.mediavip.pay.ui.PayEntry;
import tv.fun.orange.mediavip.pay.ui.activities.RenewManagerActivity;
import tv.fun.orange.mediavip.api.Throttle;
import tv.fun.orange.report.ClickReportInfo;
import tv.fun.orange.report.ReportSession;
import tv.fun.orange.report.ReportUtil;
import tv.fun.orange.utils.BackgroundHelper;

@Route(path = "/mediavip/account_detail")
public class AccountDetailActivity extends FragmentActivity implements BaseLoginFragment.OnLoginListener
{
    private final String TAG = "AccountDetailActivity";
    public static final String KEY_MEDIA_TYPE = "media_type";
    /**
     * Extra keys read in processIntent2; the pay QR URL and pay rCode only take effect when both
     * are present.
     */
    public static final String KEY_PAY_QR_URL = "pay_qr_url";
    public static final String KEY_PAY_RCode = "pay_rCode";
    public static final String KEY_FROM_TYPE = "from_type";
    public static final String KEY_NO_VIP_CHANNEL_VIP = "no_vip_channel_vip";

    /**
     * Kept across resumes: while it is non-null and the user is logged out, updateView shows it
     * again instead of requesting a new QR page. Only onDestroy recycles it; resetLogin just drops
     * the reference.
     */
    private Bitmap mQrCodeBitmap;
    private String mMediaType = "";
    // 轮询的id
    private String mMediaId = "";
    //来自付费页
    private String mPayQrUrl;
    //来自付费页
    private String mPayRCode;
    /**
     * rCode, interval and delay come from the last QR page and are reused to restart polling in
     * updateView and onDestroy; a non-empty rCode also makes onPause stop the first timer.
     */
    private String rCode;
    private int interval;
    private int delay;

    /**
     * Holds one of the FROM_ constants; only FROM_ORDER_RECORD changes behaviour, closing the page
     * for a logged-in user right after the redraw.
     */
    private int mFrom = 1;
    private boolean mLoginPending = false;
    /**
     * Stays true until the first VIP-info event or the first logged-out redraw; while true,
     * onResume forces a VIP request and a LoginEvent does not close the page.
     */
    private boolean mIsFirstEnter = true;

    private BaseLoginFragment loginFragment;
    //没有vip权益时 从频道过来
    private boolean mNoVipChannelVip = false;

    public final static int FROM_NORMAL = 1;
    public final static int FROM_MEDIA_PRIVILEGE = 2;
    public final static int FROM_LOGIN = 3;
    public final static int FROM_ORDER_RECORD = 4;//订单列表

    //是否切换过账号
    private boolean isSwitchAccount = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_detail);
        getWindow().setBackgroundDrawable(BackgroundHelper.getDefaultDrawable(this));
        // The intent has to be read before initFragment, because the fragment is built with
        // mNoVipChannelVip.
        processIntent2(getIntent());
        initFragment();
        // EventBus throws if the same subscriber is registered twice, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this))
        {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // Pay fields are cleared first so a null intent cannot leave stale pay QR data; the
        // fragment is not rebuilt here, so a new no-VIP flag only reaches adjustLayout in
        // updateView.
        clearPayInfo();
        processIntent2(intent);
    }

    private void initFragment()
    {

        if (AppType.isOrangeChildren())
        {
            loginFragment = ChildrenLoginFragment.newInstance(mNoVipChannelVip);
        } else if (AppType.isOrangeMovie()) {
            loginFragment = MovieLoginFragment.newInstance(mNoVipChannelVip);
        } else {
            loginFragment = OrangeLoginFragment.newInstance(mNoVipChannelVip);
        }

        // commitAllowingStateLoss lets the replace go through even after state is saved; any other
        // failure closes the activity. The listener is attached after the commit is queued, before
        // the fragment can call back.
        try {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.account_frame_layout, loginFragment);
            ft.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
        loginFragment.setOnLoginListener(this);
    }

    private void clearPayInfo()
    {
        //在付费过程中可能，换新二维码
        mPayQrUrl = null;
        mPayRCode = null;
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        isSwitchAccount = false;
        // The first resume forces a network VIP request; later resumes redraw from data already
        // held.
        if (mIsFirstEnter)
        {
            updateView(true);
        } else
        {
            updateView(false);
        }
    }

    private void processIntent2(Intent intent)
    {
        if (null != intent)
        {
            mMediaType = intent.getStringExtra(KEY_MEDIA_TYPE);
            mMediaId = intent.getStringExtra("media_id");
            mFrom = intent.getIntExtra(KEY_FROM_TYPE, FROM_NORMAL);
            mNoVipChannelVip = intent.getBooleanExtra(KEY_NO_VIP_CHANNEL_VIP, false);

            // Missing or empty extras become "" so logging and the polling call never receive
            // null.
            if (TextUtils.isEmpty(mMediaType))
                mMediaType = "";
            if (TextUtils.isEmpty(mMediaId))
                mMediaId = "";
            //来自付费页
            mPayQrUrl = intent.getStringExtra(KEY_PAY_QR_URL);
            mPayRCode = intent.getStringExtra(KEY_PAY_RCode);
            Log.d(TAG, "processIntent() from=" + mFrom + " mMediaId=" + mMediaId + " mMediaType="
                    + mMediaType + " mPayQrUrl" + mPayQrUrl + " mPayRCode:" + mPayRCode);
        }
    }

    /**
     * Redraws from the current login state. Logged in: timers stop, then the VIP view is either
     * refreshed over the network (forceRefresh) or filled from held data. Logged out: the held QR
     * is shown again and polling resumed, or a new QR page is fetched.
     */
    private void updateView(boolean forceRefresh)
    {
        LoadingBar.getInstance().dismiss();
        if (loginFragment == null)
        {
            finish();
            return;
        }
        loginFragment.resetViews();
        boolean isLogin = AccountManager.getInstance().isLoggedIn();
        loginFragment.setViewMode(isLogin ? ViewMode.LOGIN : ViewMode.NO_LOGIN);
        if (AccountManager.getInstance().isLoggedIn())
        {
            // Login is already done, so any QR polling left running is stopped.
            AccountManager.getInstance().stopAllTimers();
            // The compact layout is used when the user has no VIP or came from a channel without
            // VIP rights.
            if (AccountManager.getInstance().getUserVipData().isNoVip() || mNoVipChannelVip)
            {
                loginFragment.adjustLayout();
            }
            if (forceRefresh)
            {
                LoadingBar.getInstance().show(this);
                LoginManager.getInstance().requestUserVipInfo();
            } else
            {
                applyFirstEnter();
            }
            // From the order list the page only serves to refresh state, so it closes at once for
            // a logged-in user.
            if (mFrom == FROM_ORDER_RECORD) {
                finish();
            }
        } else
        {
            if (null != mQrCodeBitmap)
            {
                loginFragment.showQrCode(mQrCodeBitmap);
                // Polling is resumed with the stored rCode, interval and delay only if an earlier
                // QR page set an rCode.
                if (!TextUtils.isEmpty(rCode))
                {
                    AccountManager.getInstance().startPolling(true, rCode, interval, delay, mMediaId);
                }
            } else
            {
                loadLoginUrl();
            }
            // A logged-out redraw ends the first-enter phase here, since no VIP event is awaited.
            mIsFirstEnter = false;
        }
    }

    private void applyFirstEnter()
    {
        if (null != loginFragment)
        {
            loginFragment.updateVipInfo(mIsFirstEnter);
        }
    }

    private void loadLoginUrl()
    {
        Log.d(TAG, "loadLoginUrl");
        String tvId = AccountHelper.getDefaultAccountId();
        // With no default account id, autoLogin is called and no QR page is requested.
        if (null == tvId)
        {
            LoginManager.getInstance().autoLogin();
        } else {
            if (loginFragment == null) {
                finish();
                return;
            }
            // 二维码大小
            final int qr_width = loginFragment.getQrWidth();
            final int qr_height = loginFragment.getQrHeight();
            final int qr_margin = loginFragment.getQrMargin();

            LoadingBar.getInstance().show(this);
            LoginManager.getInstance().requestQrPage(NetworkUtils
                    .getPlatformId(), tvId, new BaseRequest.RequestCallback()
            {
                @Override
                public void onRequestResut(boolean success, IJsonDataObject result)
                {
                    onQrCodeLoaded(success, (QrPageData) result);
                }

                public void onQrCodeLoaded(boolean success, QrPageData result)
                {
                    if (success)
                    {
                        String url = result.getData().getLoginUrl();
                        Log.d(TAG, "loadLoginUrl qrcode url:" + url);
                        boolean replace = false;
                        // When the pay page passed both a QR URL and an rCode, the QR encodes the
                        // pay URL and polling uses the pay rCode; interval and delay still come
                        // from the fetched page.
                        if (null != mPayQrUrl && null != mPayRCode)
                        {
                            //replace
                            Log.d(TAG, "replace qrcode, use from pay qrcode");
                            url = mPayQrUrl;
                            replace = true;
                        }

                        try
                        {
                            // loadLoginUrl only runs while mQrCodeBitmap is null, so a failed
                            // encode leaves it null and the block below skips polling.
                            mQrCodeBitmap = QrCodeUtil.createQrCode(url, null, qr_width, qr_height, qr_margin);
                        } catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                        Log.d(TAG, "loadLoginUrl mQrCodeBitmap:" + mQrCodeBitmap);
                        if (null != mQrCodeBitmap)
                        {
                            rCode = result.getData().getRcode();
                            if (replace) {
                                rCode = mPayRCode;
                            }
                            interval = result.getData().getInterval();
                            // Non-positive server values fall back to defaults: e.g. interval 0
                            // and delay 3 give interval 5, delay 3; delay -1 gives 10.
                            if (interval <= 0)
                                interval = 5;
                            delay = result.getData().getDelay();
                            if (delay <= 0)
                                delay = 10;
                            AccountManager.getInstance().startPolling(true, rCode, interval, delay, mMediaId);
                            if (loginFragment != null)
                            {
                                // The callback posts the bitmap to the UI thread before touching
                                // the fragment's views.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        loginFragment.showQrCode(mQrCodeBitmap);
                                    }
                                });
                            }
                        }
                    }
                    // The loading bar is dismissed on success and on failure alike.
                    LoadingBar.getInstance().dismiss();
                }
            });
        }
    }

    private void showLogoutDialog()
    {
        // With no logged-in user the dialog is never shown.
        if (!AccountManager.getInstance().isLoggedIn())
        {
            return;
        }
        LogoutDialog loutDialog = new LogoutDialog(this);
        loutDialog.setTitle(getString(R.string.logout_dialog_tip));
        loutDialog.setLogoutText(getString(R.string.orange_login_logout_txt));
        loutDialog.setOnLogoutDialogListener(new LogoutDialog.OnLogoutDialogListener()
        {

            @Override
            public void onLogout()
            {
                logout();
            }

            @Override
            public void onCancel() {

            }
        });
        loutDialog.show();
    }

    private void logout()
    {
        resetLogin();
        // The children flavor closes the page after logout; other flavors switch the page to the
        // logged-out QR view.
        if (AppType.isOrangeChildren())
        {
            finish();
        } else
        {
            updateView(false);
        }
    }

    private void switchAccount()
    {
        // This flag is what lets the next LoginEvent close this page.
        isSwitchAccount = true;
        SwitchAccountActivity.start(this, mNoVipChannelVip);
    }

    private void resetLogin()
    {
        // The bitmap and pay data are cleared as well, so the next updateView fetches a fresh QR
        // page instead of reusing the old one.
        LoginManager.getInstance().logout(false);
        if (null != loginFragment)
        {
            loginFragment.clearQrCode();
        }
        mQrCodeBitmap = null;
        clearPayInfo();
    }

    private void recycleQrBitmap()
    {
        // The check against isRecycled keeps a second call from recycling the same bitmap twice.
        if (null != mQrCodeBitmap && !mQrCodeBitmap.isRecycled())
        {
            mQrCodeBitmap.recycle();
            mQrCodeBitmap = null;
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Only stops the first timer, and only when a QR page set an rCode; updateView resumes
        // polling on return.
        if (!TextUtils.isEmpty(rCode)) {
            AccountManager.getInstance().stopFirstTimer();
        }
    }

    @Override
    protected void onDestroy()
    {
        Log.d(TAG, "onDestroy");
        recycleQrBitmap();
        // When still logged out with a pending rCode, polling is restarted with first argument
        // false and a fixed interval of 10, keeping the delay and media id after this page is
        // gone.
        if (AccountManager.getInstance().isLoggedIn())
        {
            AccountManager.getInstance().stopAllTimers();
        } else if (!TextUtils.isEmpty(rCode))
        {
            AccountManager.getInstance().startPolling(false, rCode, 10, delay, mMediaId);
        }

        // Unregistered before super.onDestroy so no event reaches a destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserVipInfoEvent event)
    {
        // Logged in: only the VIP event answering the first-enter request redraws the page, which
        // then fills it through applyFirstEnter while mIsFirstEnter is still true. Logged out:
        // children close, others redraw.
        if (AccountManager.getInstance().isLoggedIn())
        {
            if (mIsFirstEnter)
            {
                updateView(false);
            }
        } else
        {
            if (AppType.isOrangeChildren())
            {
                finish();
            } else
            {
                updateView(false);
            }
        }
        mIsFirstEnter = false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginEvent event)
    {
        Log.d(TAG, "LoginEvent mIsFirstEnter=" + mIsFirstEnter + " event=" + event + " isSwitchAccount=" + isSwitchAccount);
        //切换账号
        if (isSwitchAccount) {
            finish();
            return;
        }
        // The login made by scanning this page's QR code closes it with a success toast; during
        // the first-enter phase login events are ignored.
        if (AccountManager.getInstance().isLoggedIn() && !mIsFirstEnter)
        {
            // A second login notification within 2000 ms, or one arriving while finishing, is
            // dropped so the toast and finish happen once.
            if (Throttle.isThrottled(2000L) || isFinishing())
            {
                Log.i(TAG, "LoginEvent fast notify in one second or isFinishing="+isFinishing());
                return;
            }
            AccountManager.getInstance().stopAllTimers();
            GlobalApplication.getInstance().showToast(getString(R.string.login_successful));
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LogoutEvent event)
    {
        // Logout has the same outcome as the dialog path: children close, other flavors redraw in
        // logged-out mode.
        if (AppType.isOrangeChildren())
        {
            finish();
        } else
        {
            updateView(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PayEndEvent event)
    {
        // After a payment the page redraws from held data without forcing a network request.
        updateView(false);
    }

    @Override
    public void onBtnClick(ClickAction clickAction)
    {
        // Each action sets its own click type on a copy of the current report info, and the report
        // is sent for every call, even for an action that matches no branch.
        ClickReportInfo info = ClickReportInfo.copyInstance();
        if (clickAction == ClickAction.LOGOUT) {
            info.setClickType("127");
            showLogoutDialog();
        } else if (clickAction == ClickAction.OPEN_VIP || clickAction == ClickAction.RENEW) {
            ReportSession.getInstance().setSourceId(ReportSession.SOURCE_OPEN_VIP);
            info.setClickType("126");
            // RENEW keeps the code set just above; OPEN_VIP overwrites it.
            if (clickAction == ClickAction.OPEN_VIP)
            info.setClickType("125");
            PayEntry.openVipBuy(this);
        } else if (clickAction == ClickAction.SWITCH_ACCOUNT) {
            info.setClickType("123");
            switchAccount();
        } else if (clickAction == ClickAction.RENEW_MANAGER) {
            ReportSession.getInstance().setSourceId(ReportSession.SOURCE_RENEW_MANAGER);
            info.setClickType("124");
            startActivity(new Intent(this, RenewManagerActivity.class));
        }
        ReportUtil.reportClick(info);
    }
}
