package tv.fun.orange.common;

/**
 * Process-wide mutable defaults, overwritten at startup; until then buildType reads "debug" and
 * the other strings are empty.
 */
public class AppConfig
{
    public static boolean debuggable = false;

    public static String packageName = "tv.fun.orange";
    public static String buildType = "debug";
    public static String flavor = "";
    public static int versionCode = 0;
    public static String versionName = "";

    public static boolean testMode = false;

    public static boolean overseas = false;
    public static String appName = "orange";

    public static boolean childMode = false;

    /** Builds without the share entry (QR to the phone). */
    public static boolean shareHidden = false;

    /** Tabs of the retrieve pages also react to OK (not only to focus). */
    public static boolean tabClickable = false;

    public static String channelId = "";

    public static String deviceId = "";

    public static String serverUrl = "";
}
