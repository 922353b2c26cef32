/*
 * Holds play settings: whether the first playback should use CDN, persisted in preferences, plus
 * an in-memory quality level and a P2P auto-start flag read by PlayModeHelper.
 */
package tv.fun.orange.p2p;

import tv.fun.orange.common.prefs.PrefsHelper;
import tv.fun.orange.common.utils.DebugFlags;

public class PlayModeConfig {
	
	public static final String KEY_FIRST_PLAY_USE_CDN = "key_first_play_use_cdn";
	public static boolean p2pAutoStart = false;
	
	/**
	 * Kept only in memory, so it returns to 0 on process restart; PlayModeHelper clamps it to the
	 * range 0 to 3 when using it.
	 */
	private static int defaultQuality = 0;
	
	public static void setFirstPlayUseCdn(boolean useCdn) {
		PrefsHelper.getInstance().putBoolean(KEY_FIRST_PLAY_USE_CDN, useCdn);
	}
	
	public static boolean isFirstPlayUseCdn() {
		// Debug flags override the stored preference: when the play-time tag is on, the sub tag
		// alone decides the result.
		if (DebugFlags.isPlayTimeTagEnabled()) {
			if (DebugFlags.isPlayTimeSubTagEnabled()) {
				return true;
			} else {
				return false;
			}
		}
		return PrefsHelper.getInstance().getBoolean(KEY_FIRST_PLAY_USE_CDN,
				false);
	}
	
	public static int getQuality() {
		return defaultQuality;
	}
	
	public static void setQuality(int level) {
		defaultQuality = level;
	}
}
