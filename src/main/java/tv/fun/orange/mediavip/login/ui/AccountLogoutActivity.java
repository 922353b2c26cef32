/*
 * Shows a QR code for account cancellation: onCreate fetches a QR page for the default account,
 * draws its URL as a bitmap into the image view, and starts polling with the page id under the
 * "phoneCancel" type. A LogoutEvent flagged as a cancellation stops the timers, shows a toast and
 * closes the page. onPause stops all timers and nothing restarts them on return, so polling only
 * runs until the page first leaves the foreground.
 */
package tv.fun.orange.mediavip.login.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.widget.ImageView;

import com.alibaba.android.arouter.facade.annotation.Route;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.common.utils.NetworkUtils;
import tv.fun.orange.common.utils.QrCodeUtil;
import tv.fun.orange.commonres.dialog.LoadingBar;
import tv.fun.orange.db.AccountHelper;
import tv.fun.orange.mediavip.AccountManager;
import tv.fun.orange.mediavip.R;
import tv.fun.orange.mediavip.bean.IJsonDataObject;
import tv.fun.orange.mediavip.bean.QrPageData;
import tv.fun.orange.mediavip.event.LogoutEvent;
import tv.fun.orange.mediavip.login.BaseRequest;
import tv.fun.orange.mediavip.login.LoginManager;

@Route(path = "/mediavip/account_logout")
public class AccountLogoutActivity extends FragmentActivity
{
    private final String TAG = "AccountLogoutActivity";

    private ImageView qrCodeImage;
    private Bitmap qrBitmap;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_cancel);
        initViews();
        loadQrCode();
        if (!EventBus.getDefault().isRegistered(this))
        {
            EventBus.getDefault().register(this);
        }
    }

    public void initViews()
    {
        qrCodeImage = (ImageView) findViewById(R.id.account_qrcode_img);
    }

    public void loadQrCode()
    {
        Log.d(TAG, "loadQrCode");
        // With no default account id, autoLogin is called and no QR code is shown.
        String tvId = AccountHelper.getDefaultAccountId();
        Log.e(TAG,"tvId "+tvId);
        if (null == tvId)
        {
            LoginManager.getInstance().autoLogin();
        } else {
            // 二维码大小
            final int qr_width = ResourceCache.getDimensionPixelSize(R.dimen.dimen_498px);
            final int qr_height = ResourceCache.getDimensionPixelSize(R.dimen.dimen_498px);
            final int qr_margin = ResourceCache.getDimensionPixelSize(R.dimen.dimen_24px);

            LoadingBar.getInstance().show(this);
            LoginManager.getInstance().requestQrPageWithValid(NetworkUtils
                    .getPlatformId(), tvId, false, new BaseRequest.RequestCallback()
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
                        // Unlike the login page, this uses the page's url and id fields, not the
                        // login URL and rCode.
                        String url = result.getData().getUrl();
                        String loginId = result.getData().getId();
                        Log.d(TAG, "loadLoginUrl qrcode url:" + url);

                        try
                        {
                            // A failed encode leaves qrBitmap null; polling still starts and the
                            // image view is set to that null bitmap.
                            qrBitmap = QrCodeUtil.createQrCode(url, null, qr_width, qr_height, qr_margin);
                        } catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                        Log.d(TAG, "loadLoginUrl mQrCodeBitmap:" + qrBitmap);
                        AccountManager.getInstance().startPolling(true, loginId, "phoneCancel");

                        // The callback posts the bitmap to the UI thread before touching the view.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                qrCodeImage.setImageBitmap(qrBitmap);
                            }
                        });
                    }
                    // The loading bar is dismissed on success and failure alike.
                    LoadingBar.getInstance().dismiss();
                }
            });
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "onPause");
        // Polling stops whenever the page leaves the foreground.
        AccountManager.getInstance().stopAllTimers();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d(TAG, "onStop");
    }

    @Override
    protected void onDestroy()
    {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LogoutEvent event)
    {
        AccountManager.getInstance().stopAllTimers();
        // Events not marked as a cancellation only stop the timers; the page stays open.
        if(event.isCancelAccount()){
            GlobalApplication.getInstance().showToast("注销申请已提交，请等待14个工作日后完成注销");
            finish();
        }
    }

}
