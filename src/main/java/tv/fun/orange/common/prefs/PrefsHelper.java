/*
 * Wraps the app's private "orange" SharedPreferences file in a lazily created singleton. Its typed
 * getters fall back to fixed defaults, and its put methods write each value with its own
 * synchronous commit.
 */
package tv.fun.orange.common.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import tv.fun.orange.common.GlobalApplication;

public class PrefsHelper {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private static volatile PrefsHelper instance = null;
    /**
     * Read at construction, so the application object must be available before the first
     * getInstance call.
     */
    private SharedPreferences prefs = GlobalApplication.getApplication().getSharedPreferences("orange", Context.MODE_PRIVATE);

    private PrefsHelper() {
    }

    public static PrefsHelper getInstance() {
        if (instance == null) {
            synchronized (PrefsHelper.class) {
                // Checked again under the lock so that two threads racing past the first check
                // create only one instance.
                if (instance == null) {
                    instance = new PrefsHelper();
                }
            }
        }
        return instance;
    }

    public boolean getBoolean(String key) {
        return this.prefs.getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return this.prefs.getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        SharedPreferences.Editor edit = this.prefs.edit();
        edit.putBoolean(key, value);
        // commit writes to disk synchronously on the calling thread, and its success result is
        // ignored. Each put opens a separate edit, so consecutive puts are separate writes.
        edit.commit();
    }

    public int getInt(String key) {
        return this.prefs.getInt(key, 0);
    }

    public int getInt(String key, int defaultValue) {
        return this.prefs.getInt(key, defaultValue);
    }

    public void putInt(String key, int value) {
        SharedPreferences.Editor edit = this.prefs.edit();
        edit.putInt(key, value);
        edit.commit();
    }

    public String getString(String key) {
        return this.prefs.getString(key, "");
    }

    public String getString(String key, String defaultValue) {
        return this.prefs.getString(key, defaultValue);
    }

    public void putString(String key, String value) {
        SharedPreferences.Editor edit = this.prefs.edit();
        edit.putString(key, value);
        edit.commit();
    }

    public void putLong(String key, long value) {
        SharedPreferences.Editor edit = this.prefs.edit();
        edit.putLong(key, value);
        edit.commit();
    }

    public long getLong(String key) {
        return this.prefs.getLong(key, 0);
    }

    public long getLong(String key, long defaultValue) {
        return this.prefs.getLong(key, defaultValue);
    }
}
