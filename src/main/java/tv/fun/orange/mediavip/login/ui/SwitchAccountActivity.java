/*
 * Shows a QR code that lets the user switch to another account, and closes once a login is
 * reported. onCreate picks a login fragment by app type and commits it. Shortly after, it asks
 * LoginManager for a QR page tied to the device MAC and the current default account id. When the
 * page arrives, its URL is rendered to a bitmap, AccountManager starts polling with the returned
 * rcode, and the fragment shows the code. A LoginEvent received while logged in stops the timers
 * and finishes; onDestroy also stops the timers and unregisters from EventBus.
 */
package tv.fun.orange.mediavip.login.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.utils.NetworkUtils;
import tv.fun.orange.common.utils.QrCodeUtil;
import tv.fun.orange.commonres.dialog.LoadingBar;
import tv.fun.orange.customize.AppType;
import tv.fun.orange.db.AccountHelper;
import tv.fun.orange.mediavip.R;
import tv.fun.orange.mediavip.AccountManager;
import tv.fun.orange.mediavip.bean.IJsonDataObject;
import tv.fun.orange.mediavip.bean.QrPageData;
import tv.fun.orange.mediavip.event.LoginEvent;
import tv.fun.orange.mediavip.login.BaseRequest;
import tv.fun.orange.mediavip.login.LoginManager;
import tv.fun.orange.mediavip.login.ui.fragments.BaseLoginFragment;
import tv.fun.orange.mediavip.login.ui.fragments.ChildrenLoginFragment;
import tv.fun.orange.mediavip.login.ui.fragments.MovieLoginFragment;
import tv.fun.orange.mediavip.login.ui.fragments.OrangeLoginFragment;
import tv.fun.orange.utils.BackgroundHelper;

public class SwitchAccountActivity extends FragmentActivity{

    private final String TAG = "SwitchAccountActivity";

    /**
     * Created in showLoginFragment and used by loadLoginUrl; if it is still null when the delayed
     * load runs, the activity finishes.
     */
    private BaseLoginFragment loginFragment;
    private Bitmap qrCodeBitmap;
    private String rcode;
    /**
     * Polling interval and delay taken from the QR page; non-positive server values are replaced
     * with 5 and 10 before being passed to startPolling.
     */
    private int interval;
    private int delay;
    /**
     * Intent extra read by parseIntent; its value is handed to the fragment as an argument so the
     * fragment can hide VIP information.
     */
    public static final String KEY_NO_VIP_CHANNEL_VIP = "no_vip_channel_vip";
    private boolean isNoVipChannel = false;

    /**
     * Entry point for other screens; a null context is ignored and nothing starts.
     */
    public static void start(Context context, boolean isNoVipChannel) {
        if(context != null) {
            Intent starter = new Intent(context, SwitchAccountActivity.class);
            starter.putExtra(KEY_NO_VIP_CHANNEL_VIP, isNoVipChannel);
            // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context
            // that is not an Activity, such as the application context.
            if(!(context instanceof Activity)) {
                starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(starter);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_switch_account);
        getWindow().setBackgroundDrawable(BackgroundHelper.getDefaultDrawable(this));
        // Without a default account id the QR request would have no account to send, so it starts
        // an auto-login and closes instead of showing a code.
        if(TextUtils.isEmpty(AccountHelper.getDefaultAccountId())) {
            Log.d(TAG, "tvId is empty");
            LoginManager.getInstance().autoLogin();
            finish();
        } else {
            // The guard is needed because EventBus throws if the same subscriber is registered
            // twice.
            if(!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            // parseIntent must run before showLoginFragment, because the fragment is created with
            // isNoVipChannel as its argument.
            parseIntent(getIntent());
            showLoginFragment();
            // The fragment transaction is committed asynchronously, so the QR load waits 100 ms.
            // This gives the fragment time to build its views before resetViews and setViewMode
            // touch them.
            GlobalApplication.getInstance().runOnMainThreadDelayed(new Runnable() {
                @Override
                public void run() {
                    loadLoginUrl();
                }
            }, 100);
        }
    }

    private void showLoginFragment() {
        if (AppType.isOrangeChildren()) {
            loginFragment = ChildrenLoginFragment.newInstance(isNoVipChannel);
        } else if (AppType.isOrangeMovie()) {
            loginFragment = MovieLoginFragment.newInstance(isNoVipChannel);
        } else {
            loginFragment = OrangeLoginFragment.newInstance(isNoVipChannel);
        }
        // If the commit throws, the screen has nothing to show, so it closes.
        try {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.account_frame_layout, loginFragment);
            // Allows the commit even after the activity's state has been saved; the transaction is
            // then simply not kept in the saved state.
            ft.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    private void parseIntent(Intent intent) {
        if(intent != null) {
            isNoVipChannel = intent.getBooleanExtra(KEY_NO_VIP_CHANNEL_VIP, false);
        }
    }

    private void loadLoginUrl() {
        Log.d(TAG, "loadLoginUrl");
        if(loginFragment == null) {
            finish();
            return;
        }
        // Clears any old VIP text and puts the fragment into SWITCH_ACCOUNT mode before the new
        // code arrives.
        loginFragment.resetViews();
        loginFragment.setViewMode(BaseLoginFragment.ViewMode.SWITCH_ACCOUNT);
        // The QR size and margin are read here, before the request, and captured as finals for the
        // callback.
        final int width = loginFragment.getQrWidth();
        final int height = loginFragment.getQrHeight();
        final int margin = loginFragment.getQrMargin();
        // The loading bar is dismissed at the end of the callback whatever the outcome, including
        // a failed request or a failed bitmap.
        LoadingBar.getInstance().show(this);
        LoginManager.getInstance().requestQrPage(NetworkUtils.getMacAddress(),
                AccountHelper.getDefaultAccountId(),
                new BaseRequest.RequestCallback() {
                    @Override
                    public void onRequestResut(boolean isSuccess, IJsonDataObject data) {
                        onQrPageResult(isSuccess, (QrPageData)data);
                    }

                    public void onQrPageResult(boolean isSuccess, QrPageData qrData) {
                        // On a failed request nothing is polled and the fragment keeps showing no
                        // code.
                        if(isSuccess) {
                            final String url = qrData.getData().getLoginUrl();
                            Log.d(TAG, "loadLoginUrl qrcode url:" + url);
                            // A failure to build the bitmap is only logged; the null check below
                            // then skips both polling and display.
                            try {
                                SwitchAccountActivity.this.qrCodeBitmap = QrCodeUtil.createQrCode(url, null, width, height, margin);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            Log.d(TAG, "loadLoginUrl mQrCodeBitmap:" + qrCodeBitmap);
                            if(qrCodeBitmap != null) {
                                SwitchAccountActivity.this.rcode = qrData.getData().getRcode();
                                interval = qrData.getData().getInterval();
                                // Example: a page reporting interval 0 and delay -1 leads to
                                // startPolling(true, rcode, 5, 10, "").
                                if(interval <= 0) {
                                    interval = 5;
                                }
                                delay = qrData.getData().getDelay();
                                if(delay <= 0) {
                                    delay = 10;
                                }

                                AccountManager.getInstance().startPolling(true, rcode, interval, delay ,"");
                                if(loginFragment != null) {
                                    // The request callback may arrive off the UI thread, so the
                                    // image is set through runOnUiThread.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            loginFragment.showQrCode(qrCodeBitmap);
                                        }
                                    });
                                }
                            }
                        }
                        LoadingBar.getInstance().dismiss();
                    }
                });
    }

    /**
     * Every LoginEvent is checked against isLoggedIn, so an event that comes while not logged in
     * is ignored and polling goes on.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginEvent event) {
        if(AccountManager.getInstance().isLoggedIn()) {
            // Polling is stopped before finishing so no further timer fires; onDestroy stops the
            // timers again, which covers exits by back press or error.
            AccountManager.getInstance().stopAllTimers();
            GlobalApplication.getInstance().showToast(getString(R.string.switch_account_success));
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the EventBus registration made in onCreate.
        AccountManager.getInstance().stopAllTimers();
        EventBus.getDefault().unregister(this);
    }
}
