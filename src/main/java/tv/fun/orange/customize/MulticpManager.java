/*
 * Keeps one lazily created instance of library class a for a single build flavor, calling its a()
 * when initialised and its b() on release. Both init and getManager go through initManager, which
 * does nothing for other flavors, so for them getManager keeps returning null.
 */
package tv.fun.orange.customize;

import android.content.Context;

import tv.fun.orange.common.AppConfig;

/**
 * Multicp Manager
 */

public class MulticpManager {

    private MulticpManager(){}

    /**
     * The holder class is loaded on the first getInstance call, and JVM class initialisation makes
     * INSTANCE a single object without explicit locking.
     */
    private static class SingletonHolder{
        private static MulticpManager INSTANCE = new MulticpManager();
    }

    public static MulticpManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private com.bestv.ott.sdk.multicplibrary.a manager;

    public void init(Context content) {
        if ("beshubei_orange".equals(AppConfig.flavor)) {
          initManager(content);
        }
    }

    public com.bestv.ott.sdk.multicplibrary.a getManager(Context content) {
        if (manager == null) {
            initManager(content);
        }
        return manager;
    }

    //初始化对象
    private void initManager(Context content) {
        if ("beshubei_orange".equalsIgnoreCase(AppConfig.flavor)) {
            if ( manager == null ) {
                manager = new com.bestv.ott.sdk.multicplibrary.a(content);
            }
            try {
                // Runs on every initManager call, including a repeated init on an instance that
                // already exists.
                manager.a();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void release() {
        if ("beshubei_orange".equalsIgnoreCase(AppConfig.flavor)) {
            // release does not clear the field, so a later getManager returns the same instance
            // without calling a() again.
            if (manager != null) {
                try {
                    manager.b();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
