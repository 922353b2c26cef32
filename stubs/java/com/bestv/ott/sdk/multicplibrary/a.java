// Stand-in for the BesTV multi-CP SDK (not available): the operator's play authorisation client,
// under the name the callers use; a() binds, b() unbinds. There is no operator service here, so
// every request is refused: the callback gets no AuthContent.
package com.bestv.ott.sdk.multicplibrary;

import android.content.Context;

public class a {
    public a(Context context) {
    }

    public void a() {
    }

    public void b() {
    }

    public void requestAuth(String contentId, String extra, int type, AuthResultCallback callback) {
        if (callback != null) {
            callback.getAuthResult(null);
        }
    }
}
