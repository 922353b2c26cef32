// Stand-in for the Umeng analytics SDK (not available): initialisation only. init records that
// it ran, so getInitStatus tells the truth; nothing is sent anywhere.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_BOX = 2;

    private static volatile boolean sInitialized;

    public static void setLogEnabled(boolean enabled) {
    }

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        sInitialized = true;
    }

    public static boolean getInitStatus() {
        return sInitialized;
    }
}
