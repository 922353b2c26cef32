// Stand-in for BoostMultiDex (not served): secondary dex installation. On this host every class
// is already on the class path, and no separate optimize process is ever started.
package com.bytedance.boost_multidex;

import android.content.Context;

public class BoostMultiDex {
    public static void install(Context context) {
    }

    public static boolean isOptimizeProcess(String processName) {
        return false;
    }
}
