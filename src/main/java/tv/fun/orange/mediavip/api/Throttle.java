package tv.fun.orange.mediavip.api;

import tv.fun.orange.common.utils.FunDateTimer;

/**
 * Reports whether a call comes within the given duration of the last accepted one.
 */
public class Throttle {
    private static long lastCallMillis = -1;

    public static boolean isThrottled(long durationMillis) {
        long curTimeMillis = FunDateTimer.getCurrentTimeMillis();

        if (curTimeMillis - lastCallMillis < durationMillis) return true;

        lastCallMillis = curTimeMillis;

        return false;
    }
}
