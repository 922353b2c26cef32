// Stand-in for the Tinker hot-patch SDK (not available): the delegate that TinkerApplication
// creates and forwards its lifecycle to. It keeps the Application it serves.
package com.tencent.tinker.entry;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

public class DefaultApplicationLike {
    private final Application application;

    public DefaultApplicationLike(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag,
            long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
        this.application = application;
    }

    public Application getApplication() {
        return application;
    }

    /** Called from TinkerApplication.attachBaseContext. */
    public void onBaseContextAttached(Context base) {
    }

    /** Called from TinkerApplication.onCreate. */
    public void onCreate() {
    }
}
