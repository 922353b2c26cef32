/*
 * Routed screen that shows one web page in a WebView, with an optional title bar and a progress
 * bar. onCreate inflates the layout and configures the WebView with JavaScript and DOM storage on
 * and file access off. It then reads a Uri and a title from the intent extras and loads the page
 * only if the scheme is file, http or https; otherwise it shows a toast and finishes. When the
 * network proxy is enabled, the WebView is routed through a proxy host before loading, and the
 * proxy is cleared on destroy. Back walks web history before leaving, and a page closing its
 * window finishes the activity.
 */
package tv.fun.orange.base;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;

import java.util.List;

import tv.fun.com.funnet.aws.AwsUrlHelper;
import tv.fun.com.funnet.proxy.ProxyHost;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.utils.WebViewUtils;
import tv.fun.orange.customize.AppType;
import tv.fun.orange.utils.BackgroundHelper;

@Route(path = "/base/webview")
public class WebViewActivity extends FragmentActivity {
    /**
     * The URI extra is read with getParcelableExtra, so callers must pass a Uri object, not a
     * String.
     */
    public static final String EXTRA_WEB_VIEW_URI = "fun.intent.extra.WEB_VIEW_URI";
    public static final String EXTRA_WEB_VIEW_TITLE = "fun.intent.extra.WEB_VIEW_TITLE";
    private WebView webView;
    private ProgressBar progressBar;
    private LinearLayout titleLayout, rootLayout;
    private TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(BackgroundHelper.getDefaultDrawable(this));
        setContentView(R.layout.activity_web_view);

        initViews();
        initWebView();
        loadUrlFromIntent();
    }

    /**
     * Protected so subclasses can bind other views. Children builds get a fixed background and
     * never show the progress bar.
     */
    protected void initViews() {
        webView = (WebView) findViewById(R.id.web_view);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        titleLayout = (LinearLayout) findViewById(R.id.web_title_layout);
        titleView = (TextView) findViewById(R.id.web_title);
        rootLayout = (LinearLayout) findViewById(R.id.web_root);
        if (AppType.isOrangeChildren()) {
            rootLayout.setBackgroundColor(getResources().getColor(R.color.web_bg_color));
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Letting JavaScript open windows pairs with onCloseWindow, which finishes the activity. Wide
     * viewport plus overview mode fits the page width to the screen, and the transparent
     * background lets the window drawable set in onCreate show through.
     */
    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    private void initWebView() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSupportZoom(false);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        Log.d("WebViewActivity","user agent:" + webSettings.getUserAgentString());
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        WebClient weClient = new WebClient();
        webView.setWebViewClient(weClient);
        ChromeClient chromeClient = new ChromeClient();
        webView.setWebChromeClient(chromeClient);
        webView.setBackgroundColor(getResources().getColor(R.color.transparent));
    }

    private void loadUrlFromIntent() {
        Intent intent = getIntent();
        Uri uri = intent.getParcelableExtra(EXTRA_WEB_VIEW_URI);
        String title = intent.getStringExtra(EXTRA_WEB_VIEW_TITLE);
        // An empty or missing title hides the whole title bar, but the page still loads.
        if(TextUtils.isEmpty(title)){
            titleLayout.setVisibility(View.GONE);
        }else {
            titleView.setText(title);
        }
        // Each failure path shows a toast, finishes and returns, so loadUrl is never reached with
        // a bad URI.
        if (uri == null) {
            Log.e("WebViewActivity", "WebView Uri is null");
            GlobalApplication.getInstance().showToastById(R.string.empty_url);
            finish();
            return;
        }
        String url = uri.toString();
        if (TextUtils.isEmpty(url)) {
            Log.e("WebViewActivity", "WebView url is null");
            GlobalApplication.getInstance().showToastById(R.string.empty_url);
            finish();
            return;
        } else {
            Log.d("WebViewActivity", "WebView url is :" + uri);
        }
        String scheme = uri.getScheme();
        // Case-insensitive scheme check; a URI with no scheme fails all three comparisons and is
        // rejected.
        if (!"file".equalsIgnoreCase(scheme) && !"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
            Log.e("WebViewActivity", "WebView invalid url ");
            GlobalApplication.getInstance().showToastById(R.string.invalid_url);
            finish();
            return;
        }
        try {
            // Looks up proxy hosts for the page's host, takes the first, and sets its host on port
            // 80. Any failure, including an empty list, is caught, and the page then loads without
            // a proxy.
            if (ProxyHost.isEnabled()) {
                List proxyHosts = ProxyHost.getProxyHosts(AwsUrlHelper.getHost(url));
                String proxyUrl = (String) proxyHosts.get(0);
                WebViewUtils.setProxy(webView, AwsUrlHelper.getHost(proxyUrl), 80,"tv.fun.orangemovie.tinker.OrangeTinkerApplication");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        webView.loadUrl(url);
    }

    @Override
    protected void onDestroy() {
        // Clients are detached and the proxy cleared before destroy, so no callback reaches the
        // finishing activity; super.onDestroy runs last.
        webView.setWebViewClient(null);
        webView.setWebChromeClient(null);
        try {
            if (ProxyHost.isEnabled()) {
                WebViewUtils.clearProxy(webView, "tv.fun.orangemovie.tinker.OrangeTinkerApplication");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        webView.destroy();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through web history first; the activity handles it and closes only when there
        // is no history.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private class WebClient extends WebViewClient {

        /**
         * Every link loads inside this WebView rather than being handed to another app.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        /**
         * Stops loading and shows a toast; the activity stays open on the failed page.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            view.stopLoading();
            GlobalApplication.getInstance().showToastById(R.string.url_load_error);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    }

    private class ChromeClient extends WebChromeClient {
        /**
         * A script closing its window ends the whole screen.
         */
        @Override
        public void onCloseWindow(WebView window) {
            super.onCloseWindow(window);
            WebViewActivity.this.finish();
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        /**
         * Progress 100 hides the bar; any lower value shows it, except in children builds.
         */
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            if (progressBar != null) {
                progressBar.setProgress(newProgress);
                if (newProgress != 100) {
                    if (!AppType.isOrangeChildren())progressBar.setVisibility(View.VISIBLE);
                } else {
                    progressBar.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
            return super.onJsBeforeUnload(view, url, message, result);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message,  String defaultValue, JsPromptResult result) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message,  JsResult result) {
            return super.onJsConfirm(view, url, message, result);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }

        /**
         * Maps console levels to logcat levels: DEBUG to debug, LOG and TIP to info, WARNING to
         * warn and ERROR to error. Returning true marks every message as handled.
         */
        @RequiresApi(api = Build.VERSION_CODES.FROYO)
        @Override
        public boolean onConsoleMessage(ConsoleMessage cm) { // 打印出每条web的console信息
            if (cm.messageLevel() == ConsoleMessage.MessageLevel.DEBUG) {
                Log.d("WebViewActivity", String.format("%s -- From line %s of %s", cm.message(), cm.lineNumber(), cm.sourceId()));
            } else if (cm.messageLevel() == ConsoleMessage.MessageLevel.LOG || cm.messageLevel() == ConsoleMessage.MessageLevel.TIP) {
                Log.i("WebViewActivity", String.format("%s -- From line %s of %s", cm.message(), cm.lineNumber(), cm.sourceId()));
            } else if (cm.messageLevel() == ConsoleMessage.MessageLevel.WARNING) {
                Log.w("WebViewActivity", String.format("%s -- From line %s of %s", cm.message(), cm.lineNumber(), cm.sourceId()));
            } else if (cm.messageLevel() == ConsoleMessage.MessageLevel.ERROR) {
                Log.e("WebViewActivity", String.format("%s -- From line %s of %s", cm.message(), cm.lineNumber(), cm.sourceId()));
            }
            return true;
        }

    }
}
