package tv.fun.funactivity.utils;

import android.content.Context;
import android.content.SharedPreferences;

import tv.fun.funactivity.FunActivityManager;

/**
 * The campaign SDK's own preferences (daily display counters).
 */
public enum ShareStoreHelper {
    INSTANCE;

    private static final String PREFS = "funactivity";

    private SharedPreferences prefs() {
        return FunActivityManager.getInstance().getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public String getStringValue(String key) {
        return prefs().getString(key, null);
    }

    public void setStringValue(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }
}
