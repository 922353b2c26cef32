/*
 * Process-wide static player flags and credentials. debugMode is a public field, while muted,
 * autoPlay, token and appKey go through getters and setters. autoPlay starts true and muted starts
 * false; token and appKey stay null until set.
 */
package tv.fun.baseplayer;

public class PlayerSettings {
    public static boolean debugMode = false;

    private static boolean muted;
    private static boolean autoPlay = true;
    private static String token;
    private static String appKey;
    private static String blockId;

    public static boolean isMuted() {
        return muted;
    }

    public static void setMuted(boolean muted) {
        PlayerSettings.muted = muted;
    }

    public static boolean isAutoPlay() {
        return autoPlay;
    }

    public static void setAutoPlay(boolean autoPlay) {
        PlayerSettings.autoPlay = autoPlay;
    }

    public static String getToken() {
        return token;
    }

    public static void setToken(String token) {
        PlayerSettings.token = token;
    }

    public static String getAppKey() {
        return appKey;
    }

    public static void setBlockId(String blockId) {
        PlayerSettings.blockId = blockId;
    }

    public static void setAppKey(String appKey) {
        PlayerSettings.appKey = appKey;
    }
}
