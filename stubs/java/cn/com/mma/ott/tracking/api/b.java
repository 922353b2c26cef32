// Stand-in for the MMA OTT ad-tracking SDK (not available): the tracker under the name the
// callers use; a(context, configUrl) initialises, a(url) reports a click, a(url, view, type) an
// exposure. No tracking is done here: calls are accepted and dropped.
package cn.com.mma.ott.tracking.api;

import android.content.Context;
import android.view.View;

public class b {
    private static final b INSTANCE = new b();

    public static b a() {
        return INSTANCE;
    }

    /** Debug logging on or off. */
    public void a(boolean debug) {
    }

    public void a(Context context, String configUrl) {
    }

    public void a(String url) {
    }

    public void a(String url, View view, int type) {
    }
}
