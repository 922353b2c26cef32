/*
 * Measures how long each phase of starting one playback takes and logs the results, using
 * SystemClock.elapsedRealtime for every timestamp. reset starts a new measurement for a media id,
 * and setPlayStartTime anchors the clock. Each of the three phase-end setters subtracts the phases
 * already recorded, so each field holds only its own slice. The p2p URL, player prepare and
 * loading timings are each kept by a zero check, so a later call does not overwrite a value
 * already recorded. The prepare and loading results also add to static counters shared by every
 * instance, and logSummary prints the per-playback fields with averages taken from those counters.
 */
package tv.fun.baseplayer.utils;

import android.os.SystemClock;

import tv.fun.orange.common.customize.CustomizeConfig;
import tv.fun.orange.common.utils.DebugFlags;
import tv.fun.orange.p2p.PlayModeHelper;

public class PlayTimePrinter {

    /**
     * Read once when the class is initialised, so changing the debug flag later has no effect on
     * this class's per-step logging.
     */
    private static final boolean DEBUG = DebugFlags.isPlayTimeDebugEnabled();

    /**
     * Zero means "not started yet", and the setters below test for it with a <= 0 check.
     */
    private long playStartTime = 0;
    private long p2pUrlStartTime = 0;
    private long playerSetUrlStartTime = 0;
    private String mediaId;

    public long loadPlayInfoCostTime;
    public long playAuthCostTime;
    public long preAdCostTime;
    public long p2pUrlCostTime;
    public long playStartupTime;
    public long onPrepareCostTime;
    public long loadingTotalTime;

    public String playUrl;

    /**
     * These four are shared by every instance and are never cleared by reset, so the averages in
     * logSummary cover every playback measured in the process.
     */
    public static int prepareCount;
    public static long totalPrepareTime;
    public static int loadingCount;
    public static long totalLoadingTime;

    /**
     * Static like the counters, but it is cleared by any instance's reset.
     */
    public static long resumeSetUrlStartTime;

    public PlayTimePrinter() {
    }

    public void reset(String mediaId) {
        this.mediaId = mediaId;
        playStartTime = 0;
        loadPlayInfoCostTime = 0;
        playAuthCostTime = 0;
        preAdCostTime = 0;
        p2pUrlStartTime = 0;
        playUrl = "";
        p2pUrlCostTime = 0;
        playStartupTime = 0;
        playerSetUrlStartTime = 0;
        onPrepareCostTime = 0;
        loadingTotalTime = 0;
        resumeSetUrlStartTime = 0;
    }

    public void setPlayStartTime() {
        if (DEBUG) PlayLogger.logDebug("PlayTimePrinter", "[" + mediaId + "]setPlayStartTime");
        playStartTime = SystemClock.elapsedRealtime();
    }

    public void setLoadPlayinfoEndTime() {
        loadPlayInfoCostTime = SystemClock.elapsedRealtime() - playStartTime;
        if (DEBUG) PlayLogger.logDebug("PlayTimePrinter", "[" + mediaId + "]setLoadPlayinfoEndTime load_playinfo_cost_time:" + loadPlayInfoCostTime);
    }

    public void setPlayAuthEndTime() {
        // Measured from the play start, minus the play-info slice. For example, a start at 1000,
        // play info ending at 1300 (cost 300) and auth ending at 1450 give 1450 - 1000 - 300 =
        // 150.
        playAuthCostTime = SystemClock.elapsedRealtime() - playStartTime - loadPlayInfoCostTime;
        if (DEBUG) PlayLogger.logDebug("PlayTimePrinter", "[" + mediaId + "]setPlayAuthEndTime play_auth_cost_time:" + playAuthCostTime);
    }

    public void setLoadPreAdEndTime() {
        // If setPlayAuthEndTime was never called, its cost is still 0, so the auth time is counted
        // inside the pre-ad slice.
        preAdCostTime = SystemClock.elapsedRealtime() - playStartTime - loadPlayInfoCostTime - playAuthCostTime;
        if (DEBUG) PlayLogger.logDebug("PlayTimePrinter", "[" + mediaId + "]setLoadPreAdEndTime load_preAd_cost_time:" + preAdCostTime);
    }

    public void setP2pUrlStartTime() {
        // Only the first call after reset records the start, so repeated URL requests do not move
        // it later.
        if (p2pUrlStartTime <= 0) {
            p2pUrlStartTime = SystemClock.elapsedRealtime();
        }
    }

    public void setP2pReturnPlayUrlTime(String url) {
        // A return is recorded only when a start exists and no cost has been stored yet, so later
        // returns keep the first URL and its cost.
        if (p2pUrlStartTime > 0 && p2pUrlCostTime <= 0) {
            p2pUrlCostTime = SystemClock.elapsedRealtime() - p2pUrlStartTime;
            playUrl = url;
            if (DEBUG) {
                PlayLogger.logDebug("PlayTimePrinter", "[" + mediaId + "]setP2pReturnPlayUrlTime p2p_retrun_playurl_cost_time:" + p2pUrlCostTime);
                PlayLogger.logDebug("PlayTimePrinter", "[" + mediaId + "]setP2pReturnPlayUrlTime playUrl:" + url);
            }
        }
    }

    public void setPlayerOnprepareTime(boolean hasP2pDate) {
        // Nothing is recorded unless a p2p URL start was set. The total runs from the play start,
        // not from the p2p start.
        if (p2pUrlStartTime > 0 && loadingTotalTime <= 0) {
            loadingTotalTime = SystemClock.elapsedRealtime() - playStartTime;
            totalLoadingTime += loadingTotalTime;
            loadingCount++;
            // Time from the URL being returned to now. For example, a p2p start at 2000 with a 400
            // cost means the URL returned at 2400, so a prepare at 3100 gives 700.
            playStartupTime = SystemClock.elapsedRealtime() - p2pUrlStartTime - p2pUrlCostTime;
            if (DEBUG) PlayLogger.logDebug("PlayTimePrinter", "[" + mediaId + "]setPlayerOnprepareTime play_buffer_total_time:" + loadingTotalTime);
        }
    }

    public void setPlayerSetUrlStartTime() {
        if (DEBUG) PlayLogger.logDebug("PlayTimePrinter", "[" + mediaId + "]setPlayerSetUrlStartTime");
        if (playerSetUrlStartTime <= 0) {
            playerSetUrlStartTime = SystemClock.elapsedRealtime();
        }
    }

    public void setResumePlaySetUrlStartTime() {
        if (DEBUG) PlayLogger.logDebug("PlayTimePrinter", "[" + mediaId + "]setResumePlaySetUrlStartTime");
        if (resumeSetUrlStartTime <= 0) {
            resumeSetUrlStartTime = SystemClock.elapsedRealtime();
        }
    }

    public void setPlayerPreparedTime() {
        // Controlled by CustomizeConfig rather than DEBUG, so this line is printed whenever that
        // option is on.
        if (CustomizeConfig.isResumeTimingLogEnabled() && resumeSetUrlStartTime > 0) {
            PlayLogger.logDebug("PlayTimePrinter", "[" + mediaId + "]devlog setPlayerPreparedTime cost_time:" + (SystemClock.elapsedRealtime() - resumeSetUrlStartTime));
        }

        // Requires setPlayerSetUrlStartTime to have run first. Only the first prepare after reset
        // is counted into the static totals.
        if (playerSetUrlStartTime > 0 && onPrepareCostTime <= 0) {
            onPrepareCostTime = SystemClock.elapsedRealtime() - playerSetUrlStartTime;
            totalPrepareTime += onPrepareCostTime;
            prepareCount++;
            if (DEBUG) PlayLogger.logDebug("PlayTimePrinter", "[" + mediaId + "]setPlayerPreparedTime cost_time:" + onPrepareCostTime);
        }
    }

    public void logSummary(PlayModeHelper.PlayMode mode) {
        // Printed regardless of DEBUG, as a tab-separated row in the same order as the labelled
        // summary below.
        PlayLogger.logDebug("PlayTimePrinter", "[" + mediaId + "] cost time: [" + loadPlayInfoCostTime + "\t" + playAuthCostTime + "\t" + preAdCostTime + "\t" + p2pUrlCostTime + "\t" + onPrepareCostTime + "\t" + loadingTotalTime + "]");
        StringBuilder builder = new StringBuilder();
        // Any mode other than P2P or CDN, including null, is labelled P2PLite.
        builder.append("PlayCostTime(").append(mode == PlayModeHelper.PlayMode.P2P ? "P2P" : mode == PlayModeHelper.PlayMode.CDN ? "CDN" : "P2PLite").append(") ");

        builder.append("[MediaId:").append(mediaId);
        builder.append(", LoadPlayInfo:").append(loadPlayInfoCostTime);
        builder.append(", PlayAuth:").append(playAuthCostTime);
        builder.append(", PreAd:").append(preAdCostTime);
        builder.append(", GetP2pUrl:").append(p2pUrlCostTime);
        builder.append(", OnPrepare:").append(onPrepareCostTime);
        builder.append(", LoadingTotal:").append(loadingTotalTime);
        // Integer division, skipped while the count is zero. For example, a 1250 ms total over 3
        // prepares prints 416.
        if (prepareCount > 0) {
            builder.append(", PlayerBufferAvg:").append(totalPrepareTime / prepareCount);
        }
        if (loadingCount > 0) {
            builder.append(", LoadingTotalAvg:").append(totalLoadingTime / loadingCount);
        }

        builder.append("]");

        PlayLogger.logDebug("PlayTimePrinter", builder.toString());
    }

}
