package tv.fun.orange.common.utils;

import android.util.Log;
import android.webkit.WebView;

/**
 * Points the app's WebViews at an HTTP proxy and back. The proxy is set through the process-wide
 * http(s).proxyHost/proxyPort properties that the WebView network stack reads; appClassName names
 * the Application whose WebViews are meant.
 */
public class WebViewUtils {
    private static String sSavedHost;
    private static String sSavedPort;
    private static String sSavedHttpsHost;
    private static String sSavedHttpsPort;
    private static boolean sSaved;

    public static void setProxy(WebView webView, String host, int port, String appClassName) {
        if (!sSaved) {
            sSavedHost = System.getProperty("http.proxyHost");
            sSavedPort = System.getProperty("http.proxyPort");
            sSavedHttpsHost = System.getProperty("https.proxyHost");
            sSavedHttpsPort = System.getProperty("https.proxyPort");
            sSaved = true;
        }
        Log.d("WebViewUtils", "setProxy " + host + ":" + port + " for " + appClassName);
        System.setProperty("http.proxyHost", host);
        System.setProperty("http.proxyPort", String.valueOf(port));
        System.setProperty("https.proxyHost", host);
        System.setProperty("https.proxyPort", String.valueOf(port));
    }

    /** Drops the proxy. */
    public static void clearProxy(WebView webView, String appClassName) {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
    }

    /** Puts back the proxy settings there were before setProxy. */
    public static void revertProxy(WebView webView, String appClassName) {
        clearProxy(webView, appClassName);
        if (sSaved && sSavedHost != null) {
            System.setProperty("http.proxyHost", sSavedHost);
            if (sSavedPort != null) {
                System.setProperty("http.proxyPort", sSavedPort);
            }
        }
        if (sSaved && sSavedHttpsHost != null) {
            System.setProperty("https.proxyHost", sSavedHttpsHost);
            if (sSavedHttpsPort != null) {
                System.setProperty("https.proxyPort", sSavedHttpsPort);
            }
        }
        sSaved = false;
    }
}
