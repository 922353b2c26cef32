/*
 * Holds look-back timing constants and reads from preferences whether scores are shown, with true
 * as the fallback value.
 */
package tv.fun.orange.media.utils;

import android.text.format.DateUtils;

import tv.fun.orange.common.prefs.PrefsHelper;

public class LookbackConfig {
    //节目回看生命周期
    public static final long LOOKBACK_LIFECYCLE = DateUtils.DAY_IN_MILLIS * 2;
    //直播转回看的等待时长
    public static final long LIVE_TO_LOOKBACK = DateUtils.MINUTE_IN_MILLIS * 5;

    public static boolean isScoreVisible() {
        return PrefsHelper.getInstance().getBoolean("isShowScore", true);
    }
}
