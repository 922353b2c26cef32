package tv.fun.appupgrade.common;

/**
 * Parameters of the upgrade check: what is installed, on which device and channel.
 */
public class RequestParams {
    public String channel;
    public String pkgName;
    public int verCode;
    public String verName;
    public String mac;
    public String baseId;

    public String toQuery() {
        return "channel=" + nullToEmpty(channel) + "&pkgName=" + nullToEmpty(pkgName) + "&versionCode=" + verCode
                + "&versionName=" + nullToEmpty(verName) + "&mac=" + nullToEmpty(mac) + "&baseId=" + nullToEmpty(baseId);
    }

    private static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }
}
