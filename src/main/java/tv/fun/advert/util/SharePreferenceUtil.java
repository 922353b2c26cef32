/*
 * Lazily created singleton over one private preferences file. Each save goes through apply(),
 * which updates the in-memory copy at once and writes to disk in the background. A read right
 * after a save in this process therefore already sees the new value.
 */
package tv.fun.advert.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The advert SDK's own preferences (configs, splash files, counters). A missing string reads null,
 * a missing number 0.
 */
public class SharePreferenceUtil {
    private static final String PREFS_NAME = "fun_advert";
    /**
     * volatile is required by the double-checked locking in getInstance, so that another thread
     * never sees a partly built instance.
     */
    private static volatile SharePreferenceUtil sInstance;
    private final SharedPreferences mPrefs;

    private SharePreferenceUtil(Context context) {
        // Holds the application context rather than the caller's. Only the first caller's context
        // is ever used, since later calls return the existing instance.
        mPrefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static SharePreferenceUtil getInstance(Context context) {
        if (sInstance == null) {
            synchronized (SharePreferenceUtil.class) {
                if (sInstance == null) {
                    sInstance = new SharePreferenceUtil(context);
                }
            }
        }
        return sInstance;
    }

    public String getShareString(String key) {
        // The null and 0 defaults cannot be told apart from a stored null, 0 or 0L.
        return mPrefs.getString(key, null);
    }

    public void saveShareString(String key, String value) {
        mPrefs.edit().putString(key, value).apply();
    }

    public int getShareInt(String key) {
        return mPrefs.getInt(key, 0);
    }

    public void saveShareInt(String key, int value) {
        mPrefs.edit().putInt(key, value).apply();
    }

    public long getShareLong(String key) {
        return mPrefs.getLong(key, 0L);
    }

    public void saveShareLong(String key, long value) {
        mPrefs.edit().putLong(key, value).apply();
    }
}
