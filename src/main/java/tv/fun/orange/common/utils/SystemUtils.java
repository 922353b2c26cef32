package tv.fun.orange.common.utils;

import tv.fun.orange.common.customize.CustomizeConfig;

/** System traits the player screens adapt to. */
public class SystemUtils {

    /** Slow devices get more time before a landing page gives up waiting. */
    public static boolean shouldDelayTimeout() {
        return CustomizeConfig.isLowMemoryDevice();
    }
}
