// Stand-in for the Tinker hot-patch SDK (not available): the per-application Tinker state. This
// host runs one process and loads no patch.
package com.tencent.tinker.lib.c;

import android.content.Context;

public class a {
    private static a sInstance;

    private a() {
    }

    public static synchronized a a(Context context) {
        if (sInstance == null) {
            sInstance = new a();
        }
        return sInstance;
    }

    /** Whether this is the main process: the stand-in runs in one process only. */
    public boolean c() {
        return true;
    }

    /** Whether a patch was loaded: never here. */
    public boolean i() {
        return false;
    }
}
