// Stand-in for the Tinker hot-patch SDK (not available): the manifest Application. It loads no
// patch; it creates the named DefaultApplicationLike delegate by reflection and forwards
// attachBaseContext and onCreate to it.
package com.tencent.tinker.loader.app;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import java.lang.reflect.Constructor;

import com.tencent.tinker.entry.DefaultApplicationLike;

/**
 * Passes an empty Intent as the delegate's load result and ignores loaderClassName, unlike Tinker,
 * which first runs that loader and hands the delegate the Intent it returns.
 */
public abstract class TinkerApplication extends Application {
    private final int tinkerFlags;
    private final String delegateClassName;
    private final boolean tinkerLoadVerifyFlag;
    private DefaultApplicationLike delegate;

    protected TinkerApplication(int tinkerFlags, String delegateClassName, String loaderClassName,
            boolean tinkerLoadVerifyFlag) {
        this.tinkerFlags = tinkerFlags;
        this.delegateClassName = delegateClassName;
        this.tinkerLoadVerifyFlag = tinkerLoadVerifyFlag;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        long elapsed = SystemClock.elapsedRealtime();
        long millis = System.currentTimeMillis();
        try {
            Class<?> cls = Class.forName(delegateClassName, false, getClassLoader());
            Constructor<?> ctor = cls.getConstructor(Application.class, int.class, boolean.class,
                    long.class, long.class, Intent.class);
            delegate = (DefaultApplicationLike) ctor.newInstance(this, tinkerFlags,
                    tinkerLoadVerifyFlag, elapsed, millis, new Intent());
        } catch (Exception e) {
            throw new IllegalStateException("cannot create application delegate " + delegateClassName, e);
        }
        delegate.onBaseContextAttached(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (delegate != null) {
            delegate.onCreate();
        }
    }
}
