/*
 * Shows a QR code for exchanging VIP rights and polls the server until the exchange is reported.
 * onStart either requests the exchange QR, sends a logged-out user to the account screen once, or
 * gives up if the user comes back still logged out. The activity itself listens to the QR request:
 * onResult renders the code and onError shows an error image. Rendering the code starts a Timer
 * that queries the exchange state with the stored exchange id every three seconds until finish
 * or destroy cancels it.
 */
package tv.fun.orange.mediavip.login.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import java.util.Timer;
import java.util.TimerTask;

import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.requests.OnResponseListener;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.common.utils.BarcodeEncoder;
import tv.fun.orange.db.AccountHelper;
import tv.fun.orange.mediavip.R;
import tv.fun.orange.mediavip.AccountManager;
import tv.fun.orange.mediavip.bean.VipExQrResult;
import tv.fun.orange.mediavip.bean.VipExResult;
import tv.fun.orange.mediavip.login.LoginManager;
import tv.fun.orange.mediavip.pay.api.VipPayApi;
import tv.fun.orange.router.AppRouter;

public class VipExchangeActivity extends Activity implements OnResponseListener {

    /**
     * Milliseconds, used both as the first delay and as the period of the status query.
     */
    public static final int CHECK_VIP_EX_SPAN = 3000;
    private ImageView qrImageView;
    private Timer timer;
    private TimerTask checkTask;
    private OnResponseListener<VipExResult> checkListener;
    /**
     * Id from the QR response; every periodic query sends it, and polling only starts after
     * showQrCode has set it.
     */
    private String exchangeId;
    /**
     * Set before opening the account screen, so the next onStart, after the user returns, can tell
     * a refused login from a first visit.
     */
    private volatile boolean loginRequested;
    /**
     * These flags make each toast show only once even though the timer keeps querying. They are
     * volatile because the queries are issued from the Timer's own thread.
     */
    private volatile boolean successShown;
    private volatile boolean failedShown;

    @Override
    public void onResult(Object data) {
        showQrCode((VipExQrResult) data);
    }

    @SuppressLint("ResourceType")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_exchange);
        getWindow().setBackgroundDrawableResource(R.raw.vip_ex_act_bg);
        qrImageView = (ImageView) findViewById(R.id.img_ex_qr);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart also runs when the user returns from the account screen, so the choice is made
        // again each time. Logged in leads to a QR request; a second logged-out visit ends with a
        // toast and finish.
        if (AccountManager.getInstance().isLoggedIn()) {
            requestExchangeQr();
        } else if (loginRequested) {
            GlobalApplication.getInstance().showToastById(R.string.vip_ex_no_login_tip);
            finish();
        } else {
            loginRequested = true;
            AppRouter.openAccountDetailDefault(this);
        }
    }

    private void requestExchangeQr() {
        // The default account id is always sent; the account id and token are sent only when
        // logged in and are empty strings otherwise.
        final String loginId = AccountHelper.getDefaultAccountId();
        String accId = "";
        String accToken = "";
        if (AccountManager.getInstance().isLoggedIn()) {
            accId = AccountHelper.getAccountId();
            accToken = AccountHelper.getAccountToken();
        }
        VipPayApi.requestExchangeQrCode(
                loginId,
                accId,
                accToken,
                this);
    }

    private void startPolling() {
        // The null check means polling starts only once even if showQrCode runs again, and a page
        // already finishing or destroyed starts none. stopPolling does not clear timer, so polling
        // cannot restart after finish or destroy.
        if (timer == null && !isFinishing() && !isDestroyed()) {
            timer = new Timer();
            checkListener = new OnResponseListener<VipExResult>() {
                @Override
                public void onResult(VipExResult data) {
                    onExchangeResult(data);
                }

                public void onExchangeResult(VipExResult exResult) {
                    Log.e("VipExchangeActivity", "==获取到兑换结果==" + exResult);
                    // Only status 1 counts as success; any other status or a missing body is
                    // ignored, and the next tick queries again.
                    if (exResult != null && exResult.getData() != null && exResult.getData().getStatus() == 1) {
                        if (!successShown) {
                            successShown = true;
                            GlobalApplication.getInstance().showToastById(R.string.vip_exchange_success);
                        }
                        // Refreshes VIP and pay-level info after every successful reply; the timer
                        // is not cancelled here, so this repeats each tick until finish.
                        resetLoginState();
                    }
                }

                @Override
                public void onError(int errCode, String errMsg) {
                    if (!failedShown) {
                        failedShown = true;
                        GlobalApplication.getInstance().showToastById(R.string.vip_exchange_failed);
                    }
                }
            };
            checkTask = new TimerTask() {
                @Override
                public void run() {
                    final String loginId = AccountHelper.getDefaultAccountId();
                    String accId = "";
                    String accToken = "";
                    if (AccountManager.getInstance().isLoggedIn()) {
                        accId = AccountHelper.getAccountId();
                        accToken = AccountHelper.getAccountToken();
                    }
                    // exchangeId is read at run time, so each tick uses the latest value set by
                    // showQrCode.
                    VipPayApi.queryExchangeState(exchangeId, loginId, accId, accToken, checkListener);
                }
            };
            // a TimerTask can only be scheduled once
            timer.schedule(checkTask, CHECK_VIP_EX_SPAN, CHECK_VIP_EX_SPAN);
        }
    }

    private void stopPolling() {
        if (timer != null) {
            timer.cancel();
        }
        if (checkTask != null) {
            checkTask.cancel();
        }
    }

    private void resetLoginState() {
        LoginManager.getInstance().requestUserVipInfo(); // 会员状态信息
        LoginManager.getInstance().requestUserPayLevelInfo(); //支付等级信息
    }

    public void showQrCode(VipExQrResult qrResult) {
        // A null result or an empty URL leaves the image and polling unchanged.
        if (qrResult != null && !TextUtils.isEmpty(qrResult.getData().getUrl())) {
            exchangeId = qrResult.getData().getId();
            int qrSize = ResourceCache.getDimensionPixelSize(R.dimen.dimen_422px);
            BarcodeEncoder.encode(qrResult.getData().getUrl(), null, qrSize, qrSize, 0, new BarcodeEncoder.OnEncodeListener() {
                @Override
                public void onEncodeComplete(Bitmap bitmap) {
                    // A null or recycled bitmap means encoding failed; then the image is not set
                    // and polling does not start.
                    if (bitmap == null || bitmap.isRecycled()) {
                        return;
                    }
                    qrImageView.setImageBitmap(bitmap);
                    startPolling();
                }
            });
        }
    }

    @Override
    public void onError(int errCode, String errMsg) {
        // A failed QR request only swaps in the error image; polling never starts, since
        // startPolling is reached only after a successful encode. The request reports a failure
        // on its loader's thread, so the image is set on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                qrImageView.setImageResource(R.drawable.qrcode_error);
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        // Polling is stopped on every finish path, including the one in onStart, so no query keeps
        // running after the screen closes.
        stopPolling();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The system may destroy the page without finish (a configuration change), so polling
        // stops here too.
        stopPolling();
    }

}
