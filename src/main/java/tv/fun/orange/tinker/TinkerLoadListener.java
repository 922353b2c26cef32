package tv.fun.orange.tinker;

import android.util.Log;

/**
 * Told by the Tinker SDK how a patch install ended; a success is kept in TinkerManager so that a
 * second download in the same launch is not installed again.
 */
public class TinkerLoadListener {
    private static final String TAG = "TinkerLoadListener";

    public void onPatchResult(boolean success, long costTime) {
        Log.d(TAG, "patch result success:" + success + ", cost:" + costTime);
        if (success) {
            TinkerManager.setPatchInstalled(true);
        }
    }
}
