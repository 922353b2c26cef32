package tv.fun.advert.http;

import tv.fun.advert.net.HttpRequester;

/**
 * GET of the advert servers: the body, or null when the request failed.
 */
public class HttpUtils {

    public static String get(String url) {
        String result = HttpRequester.requestGet(url);
        if ("IOException".equals(result)) {
            return null;
        }
        return result;
    }
}
