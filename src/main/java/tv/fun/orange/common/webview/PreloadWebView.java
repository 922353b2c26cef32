/*
 * Keeps one shared WebView that can be warmed up with a URL before any screen needs it, then hands
 * it out bound to a caller's Context. preloadUrl defers creating the view and loading the URL to a
 * moment when the main thread is idle. getWebView later returns that same instance, or builds a
 * fresh one if nothing was preloaded. Each FunWebView wraps the application in a
 * MutableContextWrapper, so its base Context can be swapped to the caller's on hand-out and back
 * to the application on release. PreloadWebViewClient tracks errors between page start and finish
 * to set the view's loadSuccess flag.
 */
package tv.fun.orange.common.webview;

import android.content.Context;
import android.content.MutableContextWrapper;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.MessageQueue;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import tv.fun.orange.common.GlobalApplication;

public class PreloadWebView {
    /**
     * Created lazily on the main thread by preloadUrl and never cleared here, so once it exists
     * every getWebView call returns this same instance.
     */
    private FunWebView preloadedView;

    /**
     * Holder idiom: the instance is built when getInstance first touches this class, and class
     * initialization makes that happen once.
     */
    private static class InstanceHolder {

        private static final PreloadWebView instance = new PreloadWebView();
    }

    private PreloadWebView() {

    }

    public static PreloadWebView getInstance() {

        return PreloadWebView.InstanceHolder.instance;
    }

    public void preloadUrl(final String url) {
        Log.d("PreloadWebView", "webview preload url:" + url);
        GlobalApplication.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Added from inside the main-thread runnable, so the handler sits on the main
                // Looper's queue; returning false below runs it once and then removes it.
                Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                    @Override
                    public boolean queueIdle() {
                        if (preloadedView == null) {
                            preloadedView = createWebView(true);
                        }

                        // Skips null or empty URLs and a URL equal to the last one passed to
                        // FunWebView.loadUrl; e.g. preloading the same page twice loads it once,
                        // while a null url still creates the view.
                        if (!TextUtils.isEmpty(url) && !TextUtils.equals(preloadedView.getLoadedUrl(), url)) {
                            Log.d("PreloadWebView", "preload start load:" + url);
                            preloadedView.loadUrl(url);

                        }
                        return false;
                    }
                });

            }
        });
    }

    private FunWebView createWebView(boolean isPreload) {
        Log.d("PreloadWebView", "createWebView");

        // Starts on the application Context so the view is not tied to any one screen; getWebView
        // swaps the base Context later.
        FunWebView webView = new FunWebView(new MutableContextWrapper(GlobalApplication.getApplication()));
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setUseWideViewPort(true);

        webView.getSettings().setSavePassword(false);

        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAppCacheEnabled(true);

        // Only the preloaded view gets this client: once the warm-up page finishes and the super
        // call has set loadSuccess, release blanks the view and detaches the client.
        if (isPreload) {
            webView.setWebViewClient(new PreloadWebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    Log.d("PreloadWebView", "createWebView preload page finished");
                    ((FunWebView)view).release();
                }
            });
        }

        return webView;
    }


    public FunWebView getWebView(Context context) {
        Log.d("PreloadWebView", "getWebView");
        FunWebView webView;
        // A fresh view gets no WebViewClient from this class, so its loadSuccess stays false
        // unless the caller installs one.
        if (preloadedView == null) {
            webView = createWebView(false);
            ((MutableContextWrapper) webView.getContext()).setBaseContext(context);
        } else {
            ((MutableContextWrapper) preloadedView.getContext()).setBaseContext(context);
            webView = preloadedView;
        }

        return webView;
    }

    public static class FunWebView extends WebView {
        /**
         * Last URL passed to loadUrl; release loads its blank page through super.loadUrl, so that
         * page never replaces this value.
         */
        private String loadedUrl;
        /**
         * Reset to false by each loadUrl and by a reported error; set to true by
         * PreloadWebViewClient only when a page finishes with no error since it started.
         */
        protected boolean loadSuccess;

        public FunWebView(Context context) {
            this(context, null);
        }

        public FunWebView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public String getLoadedUrl() {
            return loadedUrl;
        }

        public boolean isLoadSuccess() {
            return loadSuccess;
        }

        @Override
        public void loadUrl(final String url) {
            super.loadUrl(url);
            loadedUrl = url;
            loadSuccess = false;
        }

        /**
         * Detaches both clients before loading the blank page, so no preload callbacks fire for
         * it, and points the Context back at the application, so the Context given in getWebView
         * is no longer referenced.
         */
        public void release() {
            Log.d("PreloadWebView", "WebView release");
            setWebChromeClient(null);
            setWebViewClient(null);
            super.loadUrl("about:blank");
            stopLoading();
            clearHistory();
            ((MutableContextWrapper) getContext()).setBaseContext(GlobalApplication.getApplication());
        }

        @Override
        public void destroy() {
            super.destroy();
            release();
        }
    }

    public static class PreloadWebViewClient extends WebViewClient {
        /**
         * Per-load error flag: cleared in onPageStarted, set by any resource error, checked in
         * onPageFinished.
         */
        private boolean pageError;
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            pageError = false;
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            pageError = true;
            ((FunWebView)view).loadSuccess = false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (!pageError) {
                ((FunWebView)view).loadSuccess = true;
            }
        }
    }
}
