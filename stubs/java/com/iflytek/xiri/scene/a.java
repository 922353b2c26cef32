// Stand-in for the iFlytek Xiri voice SDK (not available): the scene manager under the name the
// newer callers use; a(listener) registers the screen, a() releases it. There is no voice service
// here, so no command ever arrives.
package com.iflytek.xiri.scene;

import android.content.Context;

public class a {
    public a(Context context) {
    }

    public void a(ISceneListener listener) {
    }

    public void a() {
    }
}
