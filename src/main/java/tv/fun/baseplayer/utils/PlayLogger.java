/*
 * Sends player logs through android.util.Log under one tag, PLog, prefixing each message with the
 * caller's tag in brackets, e.g. "[ClarityManager] setting clarity:1080P". Only logWarningIfDebug
 * checks AppConfig.debuggable; the other methods always log.
 */
package tv.fun.baseplayer.utils;

import android.util.Log;

import tv.fun.orange.common.AppConfig;

public class PlayLogger {
    private static final String TAG = "PLog";

    public static void logWarningIfDebug(String tag, String msg) {
        if (AppConfig.debuggable) {
            Log.w(TAG, "[" + tag + "] " + msg);
        }
    }

    public static void logDebug(String tag, String msg) {
        Log.d(TAG, "[" + tag + "] " + msg);
    }

    public static void logInfo(String tag, String msg) {
        Log.i(TAG, "[" + tag + "] " + msg);
    }

    public static void logWarningNoThrowable(String tag, String msg) {
        logWarning(tag, msg, null);
    }

    public static void logWarning(String tag, String msg, Throwable t) {
        // A throwable is appended through its toString, with no stack trace and no space before
        // it, giving "...msgexception:java.lang...".
        Log.w(TAG, "[" + tag + "] " + msg + (t != null ? "exception:" + t : ""));
    }

    public static void logErrorNoThrowable(String tag, String msg) {
        logError(tag, msg, null);
    }

    public static void logError(String tag, String msg, Throwable t) {
        Log.e(TAG, "[" + tag + "] " + msg + (t != null ? "exception:" + t : ""));
    }

}
