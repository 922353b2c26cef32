// Stand-in for the iFlytek Xiri voice SDK (not available): registers a screen with the voice
// service. There is no voice service here, so no command ever arrives.
package com.iflytek.xiri.scene;

import android.content.Context;

public class Scene {
    public Scene(Context context) {
    }

    public void init(ISceneListener listener) {
    }

    public void release() {
    }
}
