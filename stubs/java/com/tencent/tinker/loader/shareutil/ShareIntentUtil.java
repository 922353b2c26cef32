// Stand-in for the Tinker hot-patch SDK (not available): reads the load result from the intent
// TinkerApplication hands to its delegate. No patch is ever loaded here, so the intent carries no
// result and the defaults (-1, 0) come back.
package com.tencent.tinker.loader.shareutil;

import android.content.Intent;

public class ShareIntentUtil {
    private static final String KEY_RETURN_CODE = "intent_return_code";
    private static final String KEY_COST_TIME = "intent_patch_cost_time";

    /** Load result code; 0 would mean a patch was loaded. */
    public static int a(Intent intent) {
        return intent == null ? -1 : intent.getIntExtra(KEY_RETURN_CODE, -1);
    }

    /** Time the patch load took, in ms. */
    public static long b(Intent intent) {
        return intent == null ? 0L : intent.getLongExtra(KEY_COST_TIME, 0L);
    }
}
