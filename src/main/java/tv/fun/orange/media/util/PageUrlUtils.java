/*
 * Rewrites list-request URLs to pick one block of results, either as a from/to item range or as a
 * page number and size, and can force a fixed page size onto a URL.
 */
package tv.fun.orange.media.util;

import java.util.HashMap;

public class PageUrlUtils {

    private static HashMap<String, Integer> pageCache = new HashMap<String, Integer>();
    private static HashMap<String, Integer> pageSizeCache = new HashMap<String, Integer>();

    public static final int LIKE_BLOCK_ID = -111;


    public static String buildPageUrl(String pageUrl, int blockId) {
        return buildPageUrlWithRange(pageUrl, blockId, false);
    }

    /**
     * blockId is zero-based and blocks hold 120 items; a URL without "?" gets one, so its first
     * added parameter follows "?&".
     */
    public static String buildPageUrlWithRange(String pageUrl, int blockId, boolean updateCache) {
        String result = pageUrl;
        if (!pageUrl.contains("?")) {
            pageUrl = pageUrl + "?";
        }

        if (updateCache) {
            // blockId 2 gives from=240 and to=360.
            int from = blockId * 120;
            int to = (blockId + 1) * 120;

            if (pageUrl.contains("&from=")) {
                // The old range and everything after it are replaced.
                int fromIndex = pageUrl.indexOf("&from=");
                String preFix = pageUrl.substring(0, fromIndex);
                result = preFix + "&from=" + from + "&to=" + to;
            } else {
                result = pageUrl + "&from=" + from + "&to=" + to;
            }
            return result;
        } else {
            // The pg value is replaced up to the next "&": "a?x=1&pg=3&pz=50" with blockId 4
            // becomes "a?x=1&pg=5&pz=50".
            if (pageUrl.contains("&pg=")) {
                int pgIndex = pageUrl.indexOf("&pg=") + "&pg=".length();
                String preFix = pageUrl.substring(0, pgIndex);
                String postFix = "";
                int pzIndex = pageUrl.indexOf("&", pgIndex);
                if (pzIndex >= 0) {
                    postFix = pageUrl.substring(pzIndex, pageUrl.length());
                }
                result = preFix +  (blockId + 1) + postFix;
            } else {
                // pz=120 is added only if no "pz=" text is present.
                if (!pageUrl.contains("pz=")) {
                    result = pageUrl + "&pg=" + (blockId + 1) + "&pz=120";
                } else {
                    result = pageUrl + "&pg=" + (blockId + 1);
                }
            }
        }
        return result;
    }

    /**
     * Sets pz to 27 and keeps later parameters: "a?pg=1&pz=120&x=2" becomes "a?pg=1&pz=27&x=2".
     */
    public static String withPageSize(String pageUrl) {
        StringBuilder pagableUrl = new StringBuilder();
        if (pageUrl.contains("&pz=")) {
            String head = pageUrl.substring(0, pageUrl.indexOf("&pz=") + 4);
            String tail = pageUrl.substring(pageUrl.indexOf("&pz=") + 4);
            String newTail = "";
            if (tail.contains("&")) {
                newTail = tail.substring(tail.indexOf("&"));
            }
            pagableUrl.append(head).append(27).append(newTail);
        } else {
            pagableUrl.append(pageUrl).append("&pz=").append(27);
        }

        return pagableUrl.toString();
    }

}
