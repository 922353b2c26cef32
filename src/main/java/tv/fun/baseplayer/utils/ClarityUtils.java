/*
 * Chooses and ranks playback clarity labels. resolveClarity takes the first non-empty value from
 * the saved "clarity" preference, then the caller's default, then the PlayConfig default. A 4K
 * config default drops to 1080P when NetworkUtils reports no 4K support. clarityToIndex ranks
 * labels from 0 for 4K to 10 for the lowest, with each Dolby variant placed right after its plain
 * label.
 */
package tv.fun.baseplayer.utils;

import android.text.TextUtils;

import tv.fun.orange.common.prefs.PrefsHelper;
import tv.fun.orange.common.utils.NetworkUtils;
import tv.fun.orange.config.PlayConfig;

public class ClarityUtils {
    public static int clarityToIndex(String clarity) {
        if ("4K".equals(clarity)) return 0;
        if ("杜比4K".equalsIgnoreCase(clarity)) return 1;
        if ("1080P".equalsIgnoreCase(clarity)) return 2;
        if ("杜比1080P".equalsIgnoreCase(clarity)) return 3;
        if ("超清".equals(clarity)) return 4;
        if ("杜比超清".equals(clarity)) return 5;
        if ("高清".equals(clarity)) return 6;
        if ("杜比高清".equals(clarity)) return 7;
        if ("标清".equals(clarity)) return 8;
        if ("杜比标清".equals(clarity)) return 9;
        if ("流畅".equals(clarity)) return 10;
        // Null or unrecognised labels fall through to 0, the same rank as 4K.
        return 0;
    }

    public static String resolveClarity(String defaultClarity) {
        String setting = PrefsHelper.getInstance().getString("clarity", "");
        if (!TextUtils.isEmpty(setting)) {
            PlayLogger.logDebug("ClarityManager", "setting clarity:" + setting);
            return setting;
        }

        if (!TextUtils.isEmpty(defaultClarity)) {
            PlayLogger.logDebug("ClarityManager", "remote clarity:" + defaultClarity);
            return defaultClarity;
        }

        // The 4K check applies only to this config default; a saved or caller-supplied 4K is
        // returned unchanged.
        String defaultClarity1 = PlayConfig.getDefaultQuality();
        // 不支持4K时使用1080P
        if ("4K".equals(defaultClarity1) && !NetworkUtils.supports4K()) {
            defaultClarity1 = "1080P";
        }

        PlayLogger.logDebug("ClarityManager", "default clarity:" + defaultClarity1);

        return defaultClarity1;

    }
}
