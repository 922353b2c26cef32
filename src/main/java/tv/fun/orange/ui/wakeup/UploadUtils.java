/*
 * Sends one click statistic as an HTTP GET whose query string carries the report fields plus
 * device details, and derives a persistent device id for it. reportClick runs synchronously on the
 * calling thread. It fills a ContentValues from the ClickReportInfo and device helpers and joins
 * the entries with appendParam. It then opens a connection, through the proxy when that is
 * enabled, and calls the finish listener afterwards whatever the outcome.
 */
package tv.fun.orange.ui.wakeup;

import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;

import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

import tv.fun.com.funnet.proxy.ProxyHost;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.utils.NetworkUtils;
import tv.fun.orange.report.ClickReportInfo;
import tv.fun.orange.report.ReportConstants;

/**
 * 上报类
 */
public class UploadUtils {
    /**
     * Callback that reportClick invokes once per call from its finally block, whether the request
     * succeeded or failed.
     */
    public interface UploadFinishListener{
        public void finish();
    }
    public static void reportClick(final ClickReportInfo mClickInfo, final UploadFinishListener listener) {
        Log.d("UploadUtils", "UploadUtils clickReport: ");
        HttpURLConnection conn = null;
        // ContentValues iterates like a hash map, so the query parameters built from it are not
        // guaranteed to follow the order of the put calls.
        ContentValues map = new ContentValues();
        // common
        map.put("click_type", mClickInfo.getClickType());
        map.put("video", mClickInfo.getVideo());
        map.put("o_type", mClickInfo.getExtraCode());
        map.put("pay_type", mClickInfo.getPayType());
        map.put("sp_id", mClickInfo.getCardType());
        map.put("content_id", mClickInfo.getContentId());

        // video
        map.put("is_hp", mClickInfo.getIsHp());
        map.put("floor", mClickInfo.getFloor());
        map.put("level_1", mClickInfo.getLevel1());
        map.put("level_2", mClickInfo.getLevel2());
        // relevance_id comes from the shared ClickReportInfo instance, not from mClickInfo, so it
        // carries whatever module name was last set there.
        map.put("relevance_id", ClickReportInfo.getInstance().getModuleName());// "moduleName"

        map.put("addr", mClickInfo.getAddr());

        // search
        map.put("pgc_id", mClickInfo.getExtraInfo());

        // base info
        map.put("app_ver", NetworkUtils.getAppVersion());
        map.put("net_type", NetworkUtils.getNetworkType());
        map.put("h_mode", Build.MODEL.replaceAll(" ", ""));
        map.put("source", NetworkUtils.getSource());
        // Pre-increments the shared counter, so each report in this process carries the next
        // sequence number.
        map.put("order",++ReportConstants.counter);

        // Each entry becomes key=value& with null written as empty text, e.g. click_type 18 gives
        // click_type=18&.
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> entry : map.valueSet()) {
            appendParam(sb, entry.getKey(), entry.getValue());
        }
        try {
            StringBuilder sbuilder = new StringBuilder(32);
            sbuilder.append('/');
            sbuilder.append("fun_ott");
            sbuilder.append('/');
            sbuilder.append("orange_click");
            appendParam(sb, "ctime", System.currentTimeMillis());
            appendParam(sb, "sid", getStatisticId(GlobalApplication.getApplication()));
            appendParam(sb, "rom_ver", Build.VERSION.SDK_INT);
            appendParam(sb, "h_mode", Build.MODEL);
            appendParam(sb, "memory_size", getMemorySize(GlobalApplication.getApplication()));
            // mac goes last and is appended without appendParam, so the query ends without a
            // trailing ampersand.
            sb.append("mac=").append(NetworkUtils.getMacAddress());

            // The multi-argument URI constructor quotes characters that are illegal in a path or
            // query, and toASCIIString also encodes non-ASCII text such as localized string
            // resources.
            URI uri = new URI("http", "collector.example", sbuilder.toString(), sb.toString(), null);
            String url = uri.toASCIIString();
            if (ProxyHost.isEnabled()) {
                conn = ProxyHost.openProxyConnection(url);
            } else {
                conn = (HttpURLConnection) new URL(url).openConnection();
            }
            conn.setInstanceFollowRedirects(false);
            conn.setReadTimeout(6000);
            conn.setConnectTimeout(6000);
            // getResponseCode below completes the exchange; the response body is never read, and
            // only the status is logged.
            conn.connect();
            Log.d("UploadUtils", "report statistic status code = " + conn.getResponseCode() +
                    " and uri is " + uri.toString());
        } catch (Exception e) {
            // Any failure, from URI syntax to network errors, is only logged, so the caller never
            // sees an exception.
            Log.d("UploadUtils", "report statistics error", e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            // The listener runs even after a failure, so a caller tracking outstanding reports can
            // always clear its entry.
            if (listener != null) {
                listener.finish();
            }
        }
    }

    /**
     * Always leaves a trailing '&', which is why the final mac field is appended by hand.
     */
    static void appendParam(StringBuilder sb, String key, Object v) {
        sb.append(key).append('=')
                .append(v == null ? "" : v).append('&');
    }

    /**
     * Returns the device's total RAM as a human-readable size string from Formatter.
     */
    private static String getMemorySize(Context c) {
        ActivityManager activityManager = (ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        return Formatter.formatFileSize(c, memoryInfo.totalMem);
    }

    /**
     * 检查设备标识
     *
     * @param context 上下文
     * @return 设备ID
     */
    public static String getStatisticId(Context context) {
        ContentResolver resolver = context.getContentResolver();
        // The key joins the package name with ".id", so each package gets its own slot in both
        // stores.
        String idKey = context.getPackageName() + ".id";
        String id = null;
        try {
            // A failure to read system settings is ignored and falls through to the private
            // preference file.
            id = Settings.System.getString(resolver, idKey);
        } catch (Exception ignored) {
        }
        if (TextUtils.isEmpty(id)) {
            SharedPreferences prefs = context.getSharedPreferences("ident.xml", Context.MODE_PRIVATE);
            id = prefs.getString(idKey, null);
            if (TextUtils.isEmpty(id)) {
                try {
                    // A new id is 32 hex characters: a random UUID with its four hyphens removed.
                    id = UUID.randomUUID().toString().replace("-", "");
                    // The id goes to system settings when possible. The preference file is written
                    // only if that write returns false or throws, so a new id is stored in exactly
                    // one of the two places.
                    boolean r = Settings.System.putString(resolver, idKey, id);
                    if (!r) {
                        prefs.edit().putString(idKey, id).apply();
                    }
                } catch (Exception e) {
                    prefs.edit().putString(idKey, id).apply();
                }
            }
        }
        Log.d("StatisticService", "sid = " + id);
        return id;
    }
}
