/*
 * Holds shared playback state in static fields: a play-error counter with a fixed limit, a switch
 * for allowing playback, and the default quality label. The counter and the switch are atomics, so
 * threads can update them without extra locking.
 */
package tv.fun.orange.config;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import tv.fun.orange.common.AppConfig;

public class PlayConfig {
    public static final int MAX_PLAY_ERROR_COUNT = 3;

    private static String defaultQuality = "高清";
    private static AtomicInteger playErrorCount = new AtomicInteger(0);

    public static AtomicInteger playStartCount = new AtomicInteger(0);
    public static int playerState = 0;
    private static boolean playing = false;

    private static AtomicBoolean playEnabled = new AtomicBoolean(true);

    /**
     * The flavor check runs on each call and overwrites the field, so for that flavor the label
     * becomes "1080P".
     */
    public static String getDefaultQuality() {
        if ("ffalcon_orange".equals(AppConfig.flavor)) {
            defaultQuality = "1080P";
        }
        return defaultQuality;
    }

    /**
     * Allows three failures: counts 0, 1 and 2 return true, and 3 or more return false until
     * resetPlayErrorCount is called.
     */
    public static boolean hasPlayErrorsLeft() {
        return playErrorCount.get() < MAX_PLAY_ERROR_COUNT;
    }

    public static void increasePlayErrorCount() {
        playErrorCount.getAndIncrement();
    }

    public static void resetPlayErrorCount() {
        playErrorCount.set(0);
    }

    public static boolean isPlayEnabled() {
        return playEnabled.get();
    }

    public static void setPlayEnabled(boolean enabled) {
        playEnabled.set(enabled);
    }
}
