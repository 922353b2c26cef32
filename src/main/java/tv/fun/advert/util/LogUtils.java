package tv.fun.advert.util;

import android.util.Log;

/**
 * Log lines of the advert SDK, under one tag.
 */
public class LogUtils {
    private static final String TAG = "FunAdvert";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
