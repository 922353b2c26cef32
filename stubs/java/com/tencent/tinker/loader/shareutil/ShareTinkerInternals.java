// Stand-in for the Tinker hot-patch SDK (not available): the local patch id lookup. The build
// carries no patch id, so there is none.
package com.tencent.tinker.loader.shareutil;

import android.content.Context;

public class ShareTinkerInternals {
    /** The tinker id of the installed build; null when there is none. */
    public static String e(Context context) {
        return null;
    }
}
