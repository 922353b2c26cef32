/*
 * Static entry points for the advert module: they read the picture-ad cache from shared
 * preferences, hand config and material fetches to the shared AdvertConfigManager, forward monitor
 * reports, and start an hourly background report. The keys read here (start_date, end_date,
 * advert_img_url, ad_time) are written by AdvertConfigManager when it fetches material, so their
 * values reflect the last material fetch.
 */
package tv.fun.advert.api;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.obrilor.toolkits.android.tksdk.ToolkitSdk;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import tv.fun.advert.bean.RequestParams;
import tv.fun.advert.util.LogUtils;
import tv.fun.advert.util.SharePreferenceUtil;
import tv.fun.orange.common.customize.CustomizeConfig;
import tv.fun.orange.router.bean.IRequestParams;

public class AdvertApi {

    private static final String TAG = "AdvertApi";

    /**
     * Returns the cached picture URL only when currentTime falls inside the stored window, both
     * ends inclusive; e.g. start 1000 and end 2000 give the URL at 1000, 1500 or 2000 and null at
     * 2001. A cleared cache stores 0 for both bounds, so any positive time returns null.
     */
    public static String getCacheAdvertImgUrl(Context context, long currentTime) {
        long startDate = SharePreferenceUtil.getInstance(context).getShareLong("start_date");
        long endDate = SharePreferenceUtil.getInstance(context).getShareLong("end_date");
        Log.d(TAG, "==getCacheAdvertImgUrl==startDate：" + startDate + " ,currentTime:" + currentTime + " ,endDate:" + endDate);
        if (currentTime >= startDate && currentTime <= endDate) {
            return SharePreferenceUtil.getInstance(context).getShareString("advert_img_url");
        }
        return null;
    }

    public static int getAdTime(Context context) {
        return SharePreferenceUtil.getInstance(context).getShareInt("ad_time");
    }

    /**
     * Only returns the config already held in memory and never fetches.
     */
    public static String getConfigData(Context context, RequestParams requestParams) {
        return AdvertConfigManager.getInstance().getLastConfig();
    }

    /**
     * Synchronized on the class, so two callers of this method cannot both start a fetch at once.
     * When the in-memory config is empty it makes a blocking fetch and returns that result, which
     * may be null.
     */
    public synchronized static String getConfig(Context context, RequestParams requestParams) {
        String config = AdvertConfigManager.getInstance().getLastConfig();
        if (TextUtils.isEmpty(config)) {
            config = AdvertConfigManager.getInstance().fetchConfig(context, requestParams);
        }

        return config;
    }

    public static String loadAdvert(Context context, String field, IRequestParams requestParams) {
        return AdvertConfigManager.getInstance().fetchAdvertMaterial(context, field, requestParams);
    }

    /**
     * Reports are forwarded only when fromType is "ad_monitor"; any other type is ignored, and a
     * null URL or provider is logged instead.
     */
    public static void sendAdReport(Context context, String provider, String fromType, String url, int mma_type, View mmaView) {
        if ("ad_monitor".equals(fromType)) {
            LogUtils.i("provider = " + provider + ": url = " + url);
            if (url != null && provider != null) {
                MmaReporter.getInstance(context).report(url, provider, mma_type, mmaView);
            } else {
                LogUtils.e("Request monitor failed beacuse parameters is null!");
            }
        }
    }

    public static void sendBootAdShowReport(Context context, View mokerView) {
        AdvertConfigManager.getInstance().reportBootShowMonitors(context, mokerView);
    }

    public static void sendBootAdClickReport(Context context) {
        AdvertConfigManager.getInstance().reportBootClickMonitors(context);
    }

    /**
     * The task runs immediately and then every 60 * 60 * 1000 ms (one hour), and each call creates
     * a separate timer.
     */
    public static void funReport(final Context context, final String channelId) {
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                LogUtils.i("funReport");
                ToolkitSdk.report(context, channelId, getProxyDomain(channelId));
            }
        }, 0, 60 * 60 * 1000);
    }

    /**
     * If put throws, the object that was already created is returned without the key, not null.
     */
    public static JSONObject getProxyDomain(final String channleId) {
        JSONObject proxyDomain = null;
        try {
            proxyDomain = new JSONObject();
            proxyDomain.put("ip-map-host", CustomizeConfig.getIpMapHost(true));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return proxyDomain;
    }
}
