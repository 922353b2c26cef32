package tv.fun.orange.ui.leiniao;

import android.provider.Settings;
import android.util.Log;

import com.tcl.tosapi.utility.PropertyApi;

import tv.fun.orange.common.GlobalApplication;

/**
 * Rotating-screen TV helpers: whether the set has the rotating screen, and whether the user lets
 * the screen turn by itself with the content.
 */
public class LeiNiaoUtils {
    private static final String TAG = "LeiNiaoUtils";

    private LeiNiaoUtils() {
    }

    /** True when the hardware description names the rotating screen (ROSCREEN). */
    public static boolean isRotatingScreenSupported() {
        try {
            String var = PropertyApi.getInstance().get("ro.sita.cfg.model.Apps.HARDWARE_SUPPORT", "");
            return var != null && var.toUpperCase().contains("ROSCREEN");
        } catch (Throwable e) {
            Log.w(TAG, "isRotatingScreenSupported: " + e);
            return false;
        }
    }

    /** True when the system lets the screen rotate by itself. */
    public static boolean isAutoRotate() {
        try {
            return Settings.System.getInt(GlobalApplication.getApplication().getContentResolver(),
                    Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
        } catch (Throwable e) {
            Log.w(TAG, "isAutoRotate: " + e);
            return false;
        }
    }
}
