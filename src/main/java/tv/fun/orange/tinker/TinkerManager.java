package tv.fun.orange.tinker;

import android.util.Log;

import com.tencent.tinker.entry.DefaultApplicationLike;

/**
 * The app's hold on the Tinker hot-patch SDK: keeps the application delegate Tinker runs in and
 * whether a patch has been installed during this launch (it takes effect on the next one).
 */
public class TinkerManager {
    private static final String TAG = "TinkerManager";

    private static DefaultApplicationLike sApplicationLike;
    private static boolean sInstalled = false;
    private static boolean sAutoLoad = false;
    private static boolean sPatchInstalled = false;

    public static void initTinker(DefaultApplicationLike applicationLike) {
        sApplicationLike = applicationLike;
    }

    /**
     * Loading happens in the SDK's loader before the delegate exists; here it only marks Tinker as
     * set up, once.
     */
    public static void loadTinker() {
        if (sInstalled) {
            Log.w(TAG, "tinker is already installed");
            return;
        }
        sInstalled = true;
    }

    public static void setAutoLoad(boolean autoLoad) {
        sAutoLoad = autoLoad;
    }

    public static void attachApplication(DefaultApplicationLike applicationLike) {
        sApplicationLike = applicationLike;
    }

    public static void initOnCreate() {
        Log.d(TAG, "initOnCreate, installed:" + sInstalled + ", autoLoad:" + sAutoLoad);
    }

    /** Set by TinkerLoadListener when a downloaded patch was installed. */
    static void setPatchInstalled(boolean installed) {
        sPatchInstalled = installed;
    }

    public static boolean isPatchInstalled() {
        return sPatchInstalled;
    }
}
