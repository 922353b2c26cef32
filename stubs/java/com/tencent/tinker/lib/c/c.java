// Stand-in for the Tinker hot-patch SDK (not available): the patch installer. Patches cannot be
// applied on this host, so installing one does nothing and the load listener is never called.
package com.tencent.tinker.lib.c;

import android.content.Context;

public class c {
    /** Sets the listener told about patch loading. */
    public static void a(Object loadListener) {
    }

    /** Installs the patch file at patchPath. */
    public static void a(Context context, String patchPath) {
    }
}
