/*
 * Decides which timing and P2P diagnostics are active by combining the build-level
 * AppConfig.debuggable flag with per-tag Log.isLoggable checks that can be switched at runtime.
 * Both P2P checks require the play-time tag to be enabled first.
 */
package tv.fun.orange.common.utils;

import android.util.Log;

import tv.fun.orange.common.AppConfig;

public class DebugFlags {
    public static boolean isLaunchTimeDebugEnabled() {
        return AppConfig.debuggable || isLaunchTimeTagEnabled();
    }
    
    public static boolean isPlayTimeDebugEnabled() {
        return AppConfig.debuggable || isPlayTimeTagEnabled();
    }
    
    /**
     * 判断播放耗时是否需要去掉P2P日志
     * @return 是否需要去掉P2P日志
     */
    public static boolean isPlayTimeWithoutP2PLog() {
        // When the play-time tag is on, exactly one of this method and isP2PLogEnabled returns
        // true, depending on the TestP2PLite tag.
        return isPlayTimeTagEnabled() && !Log.isLoggable("TestP2PLite", Log.DEBUG);
    }

    /**
     * 判断P2P Lite日志是否开启
     * @return 是否开启P2P Lite日志
     */
    public static boolean isP2PLogEnabled() {
        return isPlayTimeTagEnabled() && Log.isLoggable("TestP2PLite", Log.DEBUG);
    }

    /**
     * 判断播放耗时下的附加Tag是否开启
     * @return 是否开启附加Tag
     */
    public static boolean isPlayTimeSubTagEnabled() {
        return isPlayTimeTagEnabled() && Log.isLoggable("", Log.DEBUG);
    }
    
    /**
     * Base check that the play-time and P2P helpers build on.
     */
    public static boolean isPlayTimeTagEnabled() {
        return Log.isLoggable("TestPlayTime", Log.DEBUG);
    }
    
    public static boolean isLaunchTimeTagEnabled() {
        return Log.isLoggable("TestLaunchTime", Log.DEBUG);
    }
    
    public static boolean isAvcDisableLogEnabled() {
    	return Log.isLoggable("disable_avc", Log.DEBUG);
    }
}
