package tv.fun.com.funnet.aws;

import android.net.Uri;

/**
 * Host names for the WebView proxy: the host part of a URL or of a proxy base address.
 */
public class AwsUrlHelper {

    /**
     * The host of url ("http://a.example:8080/p" gives "a.example"); a bare host is returned as it
     * is, null stays null.
     */
    public static String getHost(String url) {
        if (url == null) {
            return null;
        }
        String host = Uri.parse(url).getHost();
        return host != null ? host : url;
    }

    public static String convertUrl(String url) {
        return getHost(url);
    }
}
