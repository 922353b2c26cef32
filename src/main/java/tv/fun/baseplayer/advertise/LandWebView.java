/*
 * A WebView for ad landing pages that forwards page events to a LandWebCallBack and adds one
 * signal of its own, onPageFinished(boolean). init configures settings and installs the proxy
 * clients; loadWebUrl loads a new URL, optionally through a proxy, and arms a 10-second timeout;
 * clearWebUrl tears the page down. Progress reaching 100 cancels the timeout and calls
 * onPageFinished(false) 500 ms later through CallbackHandler. If the timeout fires first, it calls
 * onPageFinished(true). init must run before loadWebUrl, because the handler is created there.
 */
package tv.fun.baseplayer.advertise;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.lang.ref.WeakReference;

import tv.fun.com.funnet.aws.AwsUrlHelper;
import tv.fun.com.funnet.proxy.ProxyHost;
import tv.fun.orange.common.utils.WebViewUtils;

/**
 * 加载广告webView
 * 含有通用事件监听
 */
public class LandWebView extends WebView {
    private static final String TAG = "LandWebView";
    public static final int MSG_CALL_FINISH = 1;
    /**
     * Created once in init and reused by later init calls; it carries both the timeout runnable
     * and the delayed finish message.
     */
    private CallbackHandler webHandler;

    public static class WebViewClientProxy extends WebViewClient {
        /**
         * The callback is captured at construction, so a callback set on the view afterwards does
         * not reach this client.
         */
        public LandWebCallBack callBack;

        public WebViewClientProxy(LandWebCallBack callBack) {
            this.callBack = callBack;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (null != callBack) {
                callBack.onPageStarted(view, url, favicon);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            Log.e(TAG, "MyWebViewClient, onReceivedError");
            if (null != callBack) {
                callBack.onReceivedError(view, errorCode, description, failingUrl);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Log.d(TAG, "==MyWebViewClient onPageFinished");
            if (null != callBack) {
                callBack.onPageFinished(view, url);
            }
        }
    }

    public static class WebChromeClientProxy extends WebChromeClient {
        public LandWebCallBack callBack;

        public WebChromeClientProxy(LandWebCallBack callBack) {
            this.callBack = callBack;
        }

        @Override
        public boolean onJsTimeout() {
            Log.d(TAG, "MyWebChromeClient onJsTimeout");
            if (null != callBack) {
                callBack.onJsTimeout();
            }
            // Returns true whatever the callback returns.
            return true;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            Log.d(TAG, "MyWebChromeClient onProgressChanged:" + newProgress);
            if (null != callBack) {
                callBack.onProgressChanged(view, newProgress);
            }
        }
    }

    /**
     * No-op defaults, so a caller can override only the events it needs, as init does for
     * progress.
     */
    public static class SimpleLandWebCallBack implements LandWebCallBack {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

        }

        @Override
        public void onPageFinished(WebView view, String url) {

        }

        @Override
        public boolean onJsTimeout() {
            return false;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {

        }

        @Override
        public void onPageFinished(boolean timeout) {

        }
    }

    public interface LandWebCallBack {
        void onPageStarted(WebView view, String url, Bitmap favicon);

        void onReceivedError(WebView view, int errorCode, String description, String failingUrl);

        void onPageFinished(WebView view, String url);

        boolean onJsTimeout();

        void onProgressChanged(WebView view, int newProgress);

        void onPageFinished(boolean timeout);
    }

    private static class CallbackHandler extends Handler {

        /**
         * Held weakly so a delayed message does not keep a discarded view alive; once the view is
         * collected, the message does nothing.
         */
        private WeakReference<LandWebView> viewRef;

        public CallbackHandler() {

        }

        public void bindView(LandWebView info) {
            viewRef = new WeakReference<LandWebView>(info);
        }

        @Override
        public void handleMessage(Message msg) {
            if (viewRef != null && viewRef.get() != null && msg.what == MSG_CALL_FINISH) {
                LandWebView view = viewRef.get();
                if (view.landWebCallBack != null) {
                    view.landWebCallBack.onPageFinished(false);
                }
            }
        }

    }

    /**
     * CallbackHandler and the timeout runnable read this field when they fire, so a callback
     * changed after init still gets the onPageFinished(boolean) events. The page start, error and
     * URL finish events go only to the callback present when init ran.
     */
    public LandWebCallBack landWebCallBack;

    public LandWebCallBack getLandWebCallBack() {
        return landWebCallBack;
    }

    public void setLandWebCallBack(LandWebCallBack landWebCallBack) {
        this.landWebCallBack = landWebCallBack;
    }

    public LandWebView(Context context) {
        this(context, null);
    }

    public LandWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LandWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void init() {
        WebSettings webSettings = getSettings();
        // 设置与Js交互的权限
        String defaultEncode = "utf-8";
        // UTF-8 applies to pages that declare no encoding; file access and saved passwords are
        // turned off.
        webSettings.setDefaultTextEncodingName(defaultEncode);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setSavePassword(false);
        // A fully transparent background (alpha 0) lets whatever is behind the view show through.
        setBackgroundColor(Color.argb(0, 0, 0, 0));
        try {
            // On versions below JELLY_BEAN_MR1 the listed built-in JavaScript interfaces are
            // removed; any failure is only printed.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                removeJavascriptInterface("searchBoxJavaBridge_");
                removeJavascriptInterface("accessibility");
                removeJavascriptInterface("accessibilityTraversal");
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        setWebViewClient(new WebViewClientProxy(landWebCallBack));
        // The chrome client gets its own callback rather than landWebCallBack, so progress events
        // drive only the timeout logic below.
        setWebChromeClient(new WebChromeClientProxy(new SimpleLandWebCallBack() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress 100 swaps the 10-second timeout for a finish message 500 ms later; any
                // pending message is dropped first, so only the latest one is sent.
                if (newProgress == 100) {
                    webHandler.removeCallbacks(loadTimeoutRunnable);
                    if (webHandler != null && webHandler.hasMessages(MSG_CALL_FINISH)) {
                        webHandler.removeMessages(MSG_CALL_FINISH);
                    }
                    webHandler.sendEmptyMessageDelayed(MSG_CALL_FINISH, 500);
                }
            }

        }));

        // Kept across repeated init calls; rebinding points it at this view.
        if (webHandler == null) {
            webHandler = new CallbackHandler();
        }
        webHandler.bindView(this);
    }

    private String preUrl;

    public void loadWebUrl(String url) {
        // Asking for the same URL as the previous load does nothing; clearWebUrl resets the
        // remembered URL so it can be loaded again.
        if (preUrl == null || !preUrl.equals(url)) {
            Log.d(TAG, "==开始加载web==" + url);
            preUrl = url;
            try {
                if (ProxyHost.isEnabled()) {
                    // Uses the first proxy host listed for the converted URL, on port 80; if any
                    // step throws, the exception is printed and the page still loads.
                    String proxyHost = ProxyHost.getProxyHosts(AwsUrlHelper.convertUrl(url)).get(0);
                    WebViewUtils.setProxy(this, AwsUrlHelper.convertUrl(proxyHost), 80, "tv.fun.orange.tinker.OrangeTinkerApplication");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            loadUrl(url);
            webHandler.removeCallbacks(loadTimeoutRunnable);
            // Restarts the 10-second timeout for this load, replacing any left from an earlier
            // one.
            webHandler.postDelayed(loadTimeoutRunnable, 10000);
        }
    }

    public void clearWebUrl() {
        preUrl = null;
        if (webHandler != null) {
            // Dropping all pending callbacks and messages stops a timeout or finish event from
            // arriving after the page is cleared.
            webHandler.removeCallbacksAndMessages(null);
        }
        stopLoading();
        // JavaScript stays off until init runs again.
        getSettings().setJavaScriptEnabled(false);
        clearCache(true);
        clearHistory();
        freeMemory();
        removeAllViews();
        try {
            if (ProxyHost.isEnabled()) {
                WebViewUtils.clearProxy(this, "tv.fun.orange.tinker.OrangeTinkerApplication");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Runnable loadTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (landWebCallBack != null) {
                landWebCallBack.onPageFinished(true);
            }
        }
    };
}
