// Stand-in for the Tinker hot-patch SDK (not available): its logger, written to android.util.Log.
package com.tencent.tinker.lib.util;

import android.util.Log;

public class TinkerLog {
    public static void a(String tag, String msg) {
        Log.i(tag, msg);
    }
}
