/*
 * Rewrites HTTP URLs so requests go to a proxy base URL instead of their own host, while still
 * carrying the original host name. getProxyHosts picks the base list: a non-empty per-host entry
 * in hostProxies if there is one, otherwise the shared fallbackHosts. isEnabled fills
 * fallbackHosts from a system property. openProxyConnection passes the original host in the Host
 * header. toProxyPlayUrl instead puts it into a host query parameter and returns a string. Both
 * use the first base in the chosen list, so that list must be filled before either is called.
 */
package tv.fun.com.funnet.proxy;

import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class ProxyHost {
    public static final String host_orange = "orange.tvpartner.example";
    public static final String host_ja_fun = "ja.tvpartner.example";
    public static final String host_jo_fun = "jo.tvpartner.example";
    public static final String host_img_bestv = "img.tvpartner.example";

    public static final String host_img_fun = "img.tvportal.example";
    public static final String host_conf_fun = "conf.tvportal.example";

    public static final String host_img4_fun = "img4.tvportal.example";
    public static final String host_adm4_fun = "adm4.tvportal.example";
    public static final String host_ota_fun = "ota.tvpartner.example";
    public static final String host_yhds_admin = "yhds-admin.tv.tvportal.example";
    public static final String host_points_tv = "points-tv.tvportal.example";
    public static final String host_activities = "activities-tvapi.tvportal.example";
    public static final String host_service_log = "service-log.tvstats.example";
    public static final String host_stat_fun = "stat.tvstats.example";

    public static final String host_at0_pub = "at0.pub.tvportal.example";
    public static final String host_at1_pub = "at1.pub.tvportal.example";

    public static final String host_jatv_fun = "ja-tv.tvportal.example";

    /**
     * Shared bases for every host without its own entry; each is a scheme-plus-authority prefix to
     * which a URL path is appended directly.
     */
    private static ArrayList<String> fallbackHosts = new ArrayList<String>();
    private static boolean enabled = false;
    private static HashMap<String, ArrayList<String>> hostProxies = new HashMap<String, ArrayList<String>>();
    private static AtomicInteger requestCount = new AtomicInteger(0);

    public interface RequestHostCallback {
        public void onRequestFinish(boolean succeed, String host);
    }

    /**
     * Synchronized so the check and the add happen together; once enabled is true, the guard stops
     * the base from being appended a second time. While the property is absent it returns false
     * and checks again on every call.
     */
    public static synchronized boolean isEnabled () {
        // Local runs: the system property funnet.proxy.base (a base URL) turns the proxy on, with that URL for every host.
        if (!enabled && System.getProperty("funnet.proxy.base") != null) {
            fallbackHosts.add(System.getProperty("funnet.proxy.base"));
            enabled = true;
        }
        return enabled;
    }

    /**
     * An unparsable oldUrl returns null instead of throwing; an IOException can come only from
     * building or opening the rewritten URL, for example when the base has no scheme.
     */
    public static HttpURLConnection openProxyConnection(String oldUrl) throws IOException {
        HttpURLConnection urlCon = null;
        URL url;
        Log.d("ProxyHost", "getProxyConnection old url:"+oldUrl);
        try {
            url = new URL(oldUrl);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        String host = url.getHost();
        ArrayList<String> hosts = getProxyHosts(host);

        // The chosen list must hold at least one base; only the first is ever used here.
        String proxyHost = hosts.get(0);

        String path = url.getPath();
        String queryPath = url.getQuery();

        StringBuffer urlBuffer = new StringBuffer();
        urlBuffer.append(proxyHost);
        urlBuffer.append(path);
        if (!TextUtils.isEmpty(queryPath)) {
            urlBuffer.append("?");
            urlBuffer.append(queryPath);
        }
        String proxyUrl = urlBuffer.toString();
        Log.w("ProxyHost", "getProxyConnection ProxyUrl:"+proxyUrl);

        url = new URL(proxyUrl);
        urlCon = (HttpURLConnection) url.openConnection();
        urlCon.setRequestProperty("Host", host);

        urlCon.setRequestProperty("TV_BACKUP", "FUN_TV");

        return urlCon;
    }

    public static String toProxyPlayUrl(String oldUrl) {
        String playUrl = null;
        Log.d("ProxyHost", "getProxyPlayUrl old url:"+oldUrl);

        if(oldUrl!=null) {
            // URLs that already carry host= or are relative come back unchanged, so a rewritten
            // play URL never gains a second host parameter; a null or unparsable URL reaches the
            // catch and yields null.
            if (oldUrl.contains("host=") || oldUrl.startsWith("/")) {
                return oldUrl;
            }
        }
        URL url;
        try {
            url = new URL(oldUrl);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        String host = url.getHost();
        ArrayList<String> hosts = getProxyHosts(host);
        String proxyHost = hosts.get(0);

        String path = url.getPath();
        String queryPath = url.getQuery();

        StringBuffer urlBuffer = new StringBuffer();
        urlBuffer.append(proxyHost);
        urlBuffer.append(path);
        if(!TextUtils.isEmpty(queryPath)){
            urlBuffer.append("?");
            urlBuffer.append(queryPath);
            urlBuffer.append("&host=").append(host);
        }else{
            urlBuffer.append("?host=").append(host);
        }

        String proxyUrl = urlBuffer.toString();
        playUrl = proxyUrl;
        Log.w("ProxyHost", "getProxyPlayUrl ProxyUrl:"+proxyUrl);

        return playUrl;
    }



    /**
     * Returns the stored list itself, not a copy; a missing or empty per-host entry falls back to
     * fallbackHosts, which can itself be empty.
     */
    public static ArrayList<String> getProxyHosts(String key) {
        ArrayList<String> proxyHosts = hostProxies.get(key);
        if (proxyHosts == null || proxyHosts.size() <= 0)
            proxyHosts = fallbackHosts;

        return proxyHosts;
    }
}
