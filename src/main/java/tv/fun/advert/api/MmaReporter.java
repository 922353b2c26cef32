/*
 * Routes ad monitoring reports to one of three senders, chosen by the tracker name. The MMA
 * tracking SDK handles admaster and miaozhen. yummiaozhen goes through another SDK call, with a
 * direct HTTP request as fallback. Any other tracker uses HttpRequester's retrying GET. A single
 * shared instance keeps a weak reference to the context it was first created with, and uses it to
 * read the SDK config address from shared preferences. init must run before any MMA report,
 * because sendExpose drops reports while initialized is false.
 */
package tv.fun.advert.api;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import cn.com.mma.ott.tracking.util.a.c;

import com.alibaba.fastjson.JSON;
import com.c.a.i;

import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

import tv.fun.advert.net.HttpRequester;
import tv.fun.advert.util.LogUtils;
import tv.fun.advert.util.SharePreferenceUtil;
import tv.fun.com.funnet.proxy.ProxyHost;
import tv.fun.orange.common.AppConfig;
import tv.fun.orange.common.GlobalApplication;

/**
 * <pre>
 *     desc  : mma 统计上报
 * </pre>
 */
public class MmaReporter {

    /**
     * Type codes for report. 0 goes down the SDK click path; any other value, including 1, goes
     * down the exposure path together with the given view.
     */
    public static final int MMA_REPORT_CLICK = 0;
    public static final int MMA_REPORT_EXPOSE = 1;

    private String mmaConfig = "";

    /**
     * Weak, so the singleton does not keep the context alive. Once the reference is cleared,
     * getMmaConfig returns null and requestUrl sends nothing.
     */
    private WeakReference<Context> contextRef;

    private static MmaReporter instance = null;

    /**
     * Set only by init, after the SDK has been configured; sendExpose checks it before sending
     * anything.
     */
    private boolean initialized = false;

    private MmaReporter(Context context) {
        this.contextRef = new WeakReference<>(context);
    }

    /**
     * Creates the instance on the first call only. Later calls ignore their context argument, so
     * the first caller's context is the one used for preferences.
     */
    public static MmaReporter getInstance(Context context) {
        if (instance == null) {
            synchronized (MmaReporter.class) {
                instance = new MmaReporter(context);
            }
        }
        return instance;
    }

    /**
     * 初始化 mma sdk, 无配置时使用默认配置地址
     */
    public void init() {
        // A null or empty stored address is replaced by the built-in default, so the SDK is never
        // configured with an empty address.
        String mmaPath = getMmaConfig();
        if (TextUtils.isEmpty(mmaPath)) {
            mmaPath = "http://content.example/home/app/sdkconfig.xml";
        }
        if (mmaPath != null && GlobalApplication.getApplication() != null) {
            LogUtils.d("initMma");
            if (AppConfig.debuggable) {
                c.a(true);
                cn.com.mma.ott.tracking.api.b.a().a(true);
            }
            // Configures the SDK with the application object, not the stored context, and the
            // chosen address. initialized is set only after this call returns, so an exception
            // here leaves MMA reports disabled.
            cn.com.mma.ott.tracking.api.b.a().a(GlobalApplication.getApplication(),
                    mmaPath);
            initialized = true;
        }
    }


    /**
     * 上报选择
     *
     * @param cmUrl              cm中字段
     * @param tracker            跟踪类型
     * @param type               {@link #MMA_REPORT_EXPOSE} {@link #MMA_REPORT_CLICK}
     * @param exposeReportView   曝光view
     */
    public void report(String cmUrl, String tracker, int type, View exposeReportView) {
        // tracker must not be null, because equals is called on it. Matching is case-sensitive, so
        // "AdMaster" falls through to the plain HTTP branch.
        if (tracker.equals("admaster") | tracker.equals("miaozhen")) {
            LogUtils.d("Request by admaster sdk!");
            sendExpose(cmUrl, type, exposeReportView);
        } else if (tracker.equals("yummiaozhen")) {
            LogUtils.d("Request by yun miaozhen sdk tv 1.1!");
            requestUrl(cmUrl);
        } else {//其他跟踪类型
            // The GET result is discarded, so a failure shows up only in the log.
            HttpRequester.requestWithRetry(cmUrl);
        }
    }


    private void sendExpose(String cmUrl, int type, View exposeReportView) {
        LogUtils.d("sendExposeMsg");
        if (initialized) {
            LogUtils.d("sendExposeMsg1");
            // Example: type 0 calls the SDK's one-argument URL method; type 1 also passes the view
            // and the number 1.
            if (type == MMA_REPORT_CLICK) {
                cn.com.mma.ott.tracking.api.b.a().a(cmUrl);
            } else {
                cn.com.mma.ott.tracking.api.b.a().a(cmUrl, exposeReportView, 1);
            }
        }
    }


    private String getMmaConfig() {
        // A non-empty value from an earlier call is returned without reading preferences again.
        if (!TextUtils.isEmpty(mmaConfig)) {
            return mmaConfig;
        }
        if (contextRef.get() == null) {
            return null;
        }
        // advert_config is expected to hold a JSON object string whose mma_config key contains the
        // address.
        String advert_config = SharePreferenceUtil.getInstance(contextRef.get()).getShareString("advert_config");
        if (TextUtils.isEmpty(advert_config)) {
            return null;
        }

        // If parsing fails, mmaConfig keeps its previous value. If the key is absent it becomes
        // null, and the next call reads preferences again.
        try {
            mmaConfig = JSON.parseObject(advert_config).getString("mma_config");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mmaConfig;
    }

    /**
     * 云秒针上报, sdk 上报异常时直接请求监测地址
     */
    private void requestUrl(String url) {
        HttpURLConnection conn = null;
        try {
            if (contextRef.get() != null) {
                i.a(contextRef.get().getApplicationContext(), url);
            }
        } catch (Exception e) {
            LogUtils.e("unhandled exception happened");
            // This fallback runs only when the call above throws. It connects through the proxy
            // when enabled, otherwise directly, and only connects without reading the response.
            try {
                try {
                    URL realUrl = new URL(url);
                    if (ProxyHost.isEnabled()) {
                        conn = ProxyHost.openProxyConnection(url);
                    } else {
                        conn = (HttpURLConnection) realUrl.openConnection();
                    }
                    if (conn != null) {
                        conn.setUseCaches(false);
                        conn.setInstanceFollowRedirects(true);
                        conn.connect();
                    }
                } finally {
                    // Disconnecting in finally releases the connection even when connect fails;
                    // any error from the fallback is only logged.
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            } catch (Exception requestError) {
                LogUtils.e(requestError.toString());
            }
        }
    }
}
