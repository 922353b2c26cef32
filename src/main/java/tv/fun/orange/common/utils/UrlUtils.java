package tv.fun.orange.common.utils;

import android.text.TextUtils;

/** Play URLs on the CDN for a media file known by its p2p info hash. */
public class UrlUtils {
    /** The CDN host used when no other host is given. */
    public static final String DEFAULT_CDN_HOST = "http://cdn.example";

    /** The file of the info hash on the given CDN host (the default host when empty). */
    public static String buildCdnUrl(String infoHash, String host) {
        String h = TextUtils.isEmpty(host) ? DEFAULT_CDN_HOST : host;
        if (!h.startsWith("http")) {
            h = "http://" + h;
        }
        if (h.endsWith("/")) {
            h = h.substring(0, h.length() - 1);
        }
        return h + "/" + (infoHash == null ? "" : infoHash.toLowerCase());
    }

    public static String buildDefaultCdnUrl(String infoHash) {
        return buildCdnUrl(infoHash, null);
    }
}
