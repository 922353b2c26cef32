package tv.fun.p2p;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class P2pHashUtils {
    private static final Pattern INFO_HASH = Pattern.compile("[0-9a-fA-F]{40}");

    /**
     * The infohash (40 hex digits) a P2P or CDN URL names, lower case; "" when it names none.
     */
    public static String getInfoHash(String url) {
        if (url == null) {
            return "";
        }
        Matcher m = INFO_HASH.matcher(url);
        return m.find() ? m.group().toLowerCase() : "";
    }
}
