package tv.fun.com.funnet;

import android.net.http.HttpResponseCache;
import android.util.Log;

import java.io.File;

import tv.fun.com.funnet.http.HttpHelper;
import tv.fun.com.funnet.proxy.ProxyHost;

/**
 * The app's HTTP client. fetch/requestSync send a GET, or a POST with params as the body when
 * params is non-null, and return the body, or "" on any failure. While ProxyHost is enabled every
 * request goes through it.
 */
public class FunNetClient {
    private static final String TAG = "FunNetClient";

    private static volatile FunNetClient sInstance;

    private String userAgent;

    public static FunNetClient getInstance() {
        if (sInstance == null) {
            synchronized (FunNetClient.class) {
                if (sInstance == null) {
                    sInstance = new FunNetClient();
                }
            }
        }
        return sInstance;
    }

    /**
     * appName and deviceId name the client in the User-Agent; responses are cached in cacheDir/funnet
     * up to cacheSize bytes (fetch only).
     */
    public void init(String appName, String deviceId, String mac, File cacheDir, long cacheSize) {
        this.userAgent = appName + "/" + deviceId;
        if (cacheDir != null && cacheSize > 0 && HttpResponseCache.getInstalled() == null) {
            try {
                HttpResponseCache.install(new File(cacheDir, "funnet"), cacheSize);
            } catch (Throwable e) {
                Log.w(TAG, "http cache not installed: " + e);
            }
        }
    }

    public String fetch(String url, String params) {
        return toBody(HttpHelper.request(url, params, true, userAgent, ProxyHost.isEnabled()));
    }

    public String fetchViaProxy(String url, String params) {
        return toBody(HttpHelper.request(url, params, true, userAgent, true));
    }

    /**
     * As fetch, but never answered from the cache.
     */
    public String requestSync(String url, String params) {
        return toBody(HttpHelper.request(url, params, false, userAgent, ProxyHost.isEnabled()));
    }

    private static String toBody(String body) {
        return body == null ? "" : body;
    }
}
