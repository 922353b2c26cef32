package tv.fun.orange.p2p.helper;

import android.text.TextUtils;

import tv.fun.p2p.P2pHashUtils;

/**
 * Pieces of the play urls the P2P engine is handed: the url without its query (cache url), the
 * file name it names (media name) and the infohash that keys a task.
 */
public class P2pUrlUtils {

    public static String toP2pUrl(String url) {
        return url;
    }

    public static String getCacheUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        int query = url.indexOf('?');
        return query >= 0 ? url.substring(0, query) : url;
    }

    public static String getMediaName(String url) {
        String path = getCacheUrl(url);
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public static String getKey(String url) {
        return P2pHashUtils.getInfoHash(url);
    }
}
