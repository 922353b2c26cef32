/*
 * Shows a web landing page in a shared, preloaded WebView and closes itself on timeout, load
 * error, cancel or after an optional number of seconds. onCreate reads the URL, monitor bean,
 * duration and ad type from the intent, attaches the WebView and starts the load. The page and
 * chrome clients then drive the loading bar and the error handling. When progress reaches 100, an
 * ad click is reported once and a delayed points request is scheduled once. One Handler carries
 * both the auto-close message and that request, and onStop and onDestroy clear it.
 */
package tv.fun.orange.ui.action;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.alibaba.android.arouter.facade.annotation.Route;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.fun.advert.bean.MonitorBean;
import tv.fun.advert.bean.UrlBean;
import tv.fun.com.funnet.aws.AwsUrlHelper;
import tv.fun.com.funnet.proxy.ProxyHost;
import tv.fun.orange.R;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.customize.CustomizeConfig;
import tv.fun.orange.common.prefs.PrefsHelper;
import tv.fun.orange.common.utils.FunDateTimer;
import tv.fun.orange.common.utils.StringUtils;
import tv.fun.orange.common.utils.WebViewUtils;
import tv.fun.orange.common.webview.PreloadWebView;
import tv.fun.orange.commonres.dialog.LoadingBar;
import tv.fun.orange.commonres.widget.RoundDrawable;
import tv.fun.orange.mediavip.login.LoginManager;
import tv.fun.orange.router.AppRouter;
import tv.fun.orange.router.bean.IAdPlayCompleteEvent;
import tv.fun.orange.router.presenter.PresenterFactory;

@Route(path = "/act/webview")
public class LoadWebView extends FragmentActivity {
    /**
     * Comes from PreloadWebView, so the same view can outlive this screen; onDestroy detaches and
     * releases it.
     */
    private PreloadWebView.FunWebView webView;
    public static final String WEBVIEW_URL = "webviewUrl";
    public static final String SHOW_DURATION = "duration";
    public static final String KEY_BACK_HOME = "backhome";
    public static final String WEBVIEW_MONITOR = "webview_monitor";
    public static final String WEBVIEW_ADVERT_TYPE = "adType";
    private String webUrl;
    /**
     * Seconds to keep the page open; -1 when the extra is absent, and any value of 0 or less
     * disables auto-close.
     */
    private long duration;
    /**
     * When true and there is no history to go back to, Back opens the home screen instead of
     * leaving normally.
     */
    private boolean backHome;
    /**
     * Created on the main thread in onCreate, so both the finish message and adReportTask run on
     * the UI thread.
     */
    private Handler timeoutHandler;
    private MonitorBean monitorBean;
    ViewGroup rootLayout;
    private LinearLayout loadToast;
    private String adType;
    private FragmentManager fragmentManager;
    /**
     * Static weak handle set in onCreate; it supplies the context for LoadingBar and the bridge
     * without the static field keeping a finished activity alive.
     */
    private static WeakReference<LoadWebView> instance = null;
    public static final int WEBVIEW_FINISH = 1;
    /**
     * Set by onReceivedError and read in onPageFinished; nothing shown here clears it.
     */
    public boolean loadError = false;
    /**
     * These guards stop repeated progress-100 callbacks from reporting or scheduling twice; onStop
     * resets both.
     */
    private volatile boolean adClickReported;
    private volatile boolean adPlayScheduled;
    @Override
    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = new WeakReference<>(this);
        setContentView(R.layout.app_webview_load);
        rootLayout = (ViewGroup) findViewById(R.id.root);
        loadToast = (LinearLayout) findViewById(R.id.load_toast);
        RoundDrawable loadToastBackground = new RoundDrawable(RoundDrawable.Type.ALL_CORNER, 8);
        loadToastBackground.setColor(GlobalApplication.getApplication().getResources().getColor(R.color.dialog_area_color));
        loadToast.setBackgroundDrawable(loadToastBackground);
        Intent intent = getIntent();
        // With no intent there is nothing to load, so the screen closes before any WebView work
        // starts.
        if (intent == null) {
            this.finish();
            return;
        }
        webUrl = getIntent().getStringExtra(WEBVIEW_URL);
        monitorBean = (MonitorBean) getIntent().getSerializableExtra(WEBVIEW_MONITOR);
        // A missing or empty URL also ends the screen, so the code below can rely on webUrl being
        // non-empty.
        if (StringUtils.isEmptyOrNull(webUrl)) {
            this.finish();
            return;
        }
        fragmentManager = this.getSupportFragmentManager();
        LoginManager.getInstance().autoLogin();
        duration = getIntent().getLongExtra(SHOW_DURATION, -1);
        backHome = getIntent().getBooleanExtra(KEY_BACK_HOME, false);
        adType = intent.getStringExtra(WEBVIEW_ADVERT_TYPE);

        Log.d("LoadWebView", "==广告跳转落地页==" + adType);

        timeoutHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == WEBVIEW_FINISH) {
                    //TODO:webview超时：接口需要调吗？
                    finish();
                }
            }
        };
        // Example: a duration of 15 sends WEBVIEW_FINISH after 15 000 ms, and handleMessage then
        // finishes the activity unless a key press removed the message first.
        if (timeoutHandler != null && duration > 0) {
            timeoutHandler.sendEmptyMessageDelayed(WEBVIEW_FINISH, duration * 1000);
        }
        //添加webview到view层级中
        webView = PreloadWebView.getInstance().getWebView(this);
        if (webView.getParent() != null) {
            Log.d("LoadWebView", "mWebView.getParent():" + webView.getParent());
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        // Kept invisible while it is set up, then made visible right after loadUrl and the loading
        // bar are started.
        webView.setVisibility(View.INVISIBLE);
        rootLayout.addView(webView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        Log.d("LoadWebView", "loadedUrl:" + webView.getLoadedUrl());
        // A transparent background lets the root layout show through until the page paints.
        webView.setBackgroundColor(Color.argb(0, 0, 0, 0));

        // The bridge is attached only from API 17 on; older versions get no bridge.
        if (Build.VERSION.SDK_INT >= 17) {
            webView.addJavascriptInterface(new JavascriptBridge(instance.get()), "myObj");
        }
        try {
            // On versions below 17 the interfaces that older system WebViews register by
            // themselves are removed; a failure there is only logged.
            if (Build.VERSION.SDK_INT < 17) {
                webView.removeJavascriptInterface("searchBoxJavaBridge_");
                webView.removeJavascriptInterface("accessibility");
                webView.removeJavascriptInterface("accessibilityTraversal");
            }
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
        try {
            // The first proxy host for the converted URL is applied on port 80. Any exception,
            // such as an empty host list, is printed, and the page then loads without the proxy.
            if (ProxyHost.isEnabled()) {
                String host = ProxyHost.getProxyHosts(AwsUrlHelper.convertUrl(webUrl)).get(0);
                WebViewUtils.setProxy(webView, AwsUrlHelper.convertUrl(host), 80, "tv.fun.orange.tinker.OrangeTinkerApplication");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The clients must be set before loadUrl so that the first onPageStarted and progress
        // callbacks reach them.
        webView.setWebViewClient(new PageViewClient());
        webView.setWebChromeClient(new ProgressChromeClient());
        Log.d("LoadWebView", "loadUrl:" + webUrl);
        webView.loadUrl(webUrl);
        // The loading bar's observer closes the screen on cancel, or on timeout while progress is
        // below 100.
        LoadingBar.getInstance().show(instance.get(), true, loadingObserver);
        webView.setVisibility(View.VISIBLE);
        // Stores when this screen was shown, under the key action_show_time.
        PrefsHelper.getInstance().putLong("action_show_time", FunDateTimer.getCurrentTimeMillis());
        // Registering only once guards against a duplicate registration error; the registration is
        // needed to receive IAdPlayCompleteEvent.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending auto-close messages are removed so they cannot fire into a destroyed activity.
        EventBus.getDefault().unregister(this);
        if (timeoutHandler != null) {
            timeoutHandler.removeMessages(WEBVIEW_FINISH);
            timeoutHandler = null;
        }
        // The shared view is cleared and released, then taken out of this layout, and the proxy
        // set in onCreate is reverted last.
        if (webView != null) {
            webView.removeAllViews();
            webView.release();
            rootLayout.removeView(webView);
            try {
                if (ProxyHost.isEnabled()) {
                    WebViewUtils.revertProxy(webView, "tv.fun.orange.tinker.OrangeTinkerApplication");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public class ProgressChromeClient extends WebChromeClient {
        @Override
        public boolean onJsTimeout() {
            Log.d("LoadWebView", "MyWebChromeClient onJsTimeout");
            LoadingBar.getInstance().dismiss();
            loadToast.setVisibility(View.VISIBLE);
            return true;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            Log.d("LoadWebView", "MyWebChromeClient onProgressChanged:" + newProgress);
            // Only a finished load on a visible view counts; a view hidden after an error or
            // timeout reports nothing.
            if (newProgress == 100 && webView != null && webView.getVisibility() == View.VISIBLE) {
                LoadingBar.getInstance().dismiss();
                // The click URLs from the monitor bean are sent at most once per start of the
                // screen.
                if (!adClickReported && monitorBean != null) {
                    adClickReported = true;
                    UrlBean.reportAdClick(monitorBean.getClick());

                }
                // Scheduled only when the growth presenter has not already requested points and
                // today's limit is not reached; scheduleAdReport still needs a non-empty adType.
                if (!adPlayScheduled && !PresenterFactory.getGrowthPresenter().hasRequestOrangePoint()
                        && !PresenterFactory.getGrowthPresenter().isTodayMax()) {
                    adPlayScheduled = true;
                    scheduleAdReport();
                }
                // The load toast is hidden one second after the page completes.
                GlobalApplication.getInstance().getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadToast.setVisibility(View.GONE);
                    }
                }, 1000);
            }
        }
    }

    public class PageViewClient extends PreloadWebView.PreloadWebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            Log.d("LoadWebView", "MyWebViewClient onPageStarted url:" + url);
            // Every navigation, links included, shows the view again and brings back the loading
            // bar until progress reaches 100.
            webView.setVisibility(View.VISIBLE);
            LoadingBar.getInstance().show((Context) instance.get(), true, loadingObserver);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            Log.e("LoadWebView", "MyWebViewClient, onReceivedError");
            // Only the flag is set here; the screen is closed later, in onPageFinished.
            loadError = true;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The bridge hands out the account, phone and MAC: a page of another host than the
            // one this screen was opened on goes without it; a link back to that host has it again.
            if (Build.VERSION.SDK_INT >= 17 && TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(webUrl).getHost())) {
                view.addJavascriptInterface(new JavascriptBridge(instance.get()), "myObj");
            } else {
                view.removeJavascriptInterface("myObj");
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageFinished(WebView view, final String url) {
            super.onPageFinished(view, url);
            Log.d("LoadWebView", "MyWebViewClient onPageFinished, mIsLoadError:" + loadError + ", url:" + url);
            // After an error the screen shows a network toast and closes on the UI thread, unless
            // it is already finishing.
            if (loadError) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishing()) {
                            LoadingBar.getInstance().dismiss();
                            if (webView != null && webView.getVisibility() == View.VISIBLE) {
                                webView.stopLoading();
                                webView.setVisibility(View.GONE);
                            }
                            // A customization switch chooses between the disconnect message and
                            // the connect-timeout message.
                            if (CustomizeConfig.isDisconnectHintEnabled()) {
                                GlobalApplication.getInstance().showToast(getResources().getString(R.string.networkdisconnect_sxbc));
                            } else {
                                GlobalApplication.getInstance().showToast(getResources().getString(R.string.connecttimeout));
                            }
                            LoadWebView.this.finish();
                        }
                    }
                });
            } else {
                // On a clean finish only the load toast is hidden; the loading bar is left to
                // onProgressChanged.
                loadToast.setVisibility(View.GONE);
            }
        }

        @Nullable
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            Log.d("LoadWebView", "shouldInterceptRequest url:" + url);
            return super.shouldInterceptRequest(view, url);
        }

        @Nullable
        @Override
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            Log.d("LoadWebView", "shouldInterceptRequest request url:" + request.getUrl().toString());
            return super.shouldInterceptRequest(view, request);
        }
    }

    /**
     * LoadingBar calls back here: cancel always closes the screen, while timeout closes it only if
     * the page is still loading.
     */
    private LoadingBar.LoadingDataObserver loadingObserver = new LoadingBar.LoadingDataObserver() {

        @Override
        public void onCancelListener() {
            webView.stopLoading();
            webView.setVisibility(View.GONE);
            LoadWebView.this.finish();
        }

        @Override
        public void onTimeoutListener() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (webView != null && webView.getProgress() < 100) {
                        webView.stopLoading();
                        webView.setVisibility(View.GONE);
                        if (CustomizeConfig.isDisconnectHintEnabled()) {
                            GlobalApplication.getInstance().showToast(getResources().getString(R.string.networkdisconnect_sxbc));
                        } else {
                            GlobalApplication.getInstance().showToast(getResources().getString(R.string.connecttimeout));
                        }
                        LoadWebView.this.finish();
                    }
                }
            });
        }
    };

    @Override
    public void onBackPressed() {
        // Example: on the start URL with history, Back leaves the screen; on a linked page it goes
        // one page back. getUrl is compared with the exact string from the intent.
        if (webView.canGoBack()) {
            if (webView.getUrl().equals(webUrl)) {
                super.onBackPressed();
            } else {
                webView.goBack();
            }
        } else if (backHome) {
            AppRouter.openHomeActivity(this, true);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Any key press cancels the pending auto-close, so the page stays until the user leaves. A
        // queued adReportTask is not removed here.
        if (timeoutHandler != null) {
            timeoutHandler.removeMessages(WEBVIEW_FINISH);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    /**
     * Asks for points for the ad type; it runs 3 s after scheduling, and only if onStop has not
     * cleared it.
     */
    private Runnable adReportTask = new Runnable() {
        @Override
        public void run() {
            PresenterFactory.getGrowthPresenter().requestOrangePoint(adType);
        }
    };

    private void scheduleAdReport() {
        // Without a handler (after onDestroy) or an ad type, nothing is scheduled. Removing first
        // keeps at most one pending request.
        if (timeoutHandler != null && !TextUtils.isEmpty(adType)) {
            timeoutHandler.removeCallbacks(adReportTask);
            timeoutHandler.postDelayed(adReportTask, 3000);
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Resetting the flags lets a later progress-100 callback report and schedule again after
        // the screen comes back.
        adClickReported = false;
        adPlayScheduled = false;
        if (timeoutHandler != null) {
            // A null token removes every message and runnable, so both the auto-close and a
            // pending points request are dropped when the screen stops.
            timeoutHandler.removeCallbacksAndMessages(null);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(IAdPlayCompleteEvent event) {
        Log.d("LoadWebView", "==看广告送橙豆弹窗请求结果==" + event.toString());
        // The result is handed to the growth presenter together with this activity.
        PresenterFactory.getGrowthPresenter().onAdPlayComplete(this, event);
    }
}
