package tv.fun.orange.common.config;

/** Player behaviour shared by the player screens. */
public class PlayerConfig {
    private static boolean autoNextOnError = true;

    /** A video that fails to play is skipped for the next one. */
    public static boolean isAutoNextOnError() {
        return autoNextOnError;
    }

    public static void setAutoNextOnError(boolean autoNext) {
        autoNextOnError = autoNext;
    }
}
