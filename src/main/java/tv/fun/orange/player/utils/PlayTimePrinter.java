/*
 * Times the stages of starting one playback with SystemClock.elapsedRealtime and logs each stage
 * when playback-time debugging is on. reset clears the per-playback values for a new media id, and
 * markPlayStart sets the origin. The load-info, auth and pre-ad marks each store only their own
 * stage by subtracting the stages before them, so they must be called in that order. The P2P,
 * set-url and prepare marks keep only their first value until the next reset. Static totals and
 * counts gather across all playbacks and instances, and logCostSummary prints the current values
 * together with those averages.
 */
package tv.fun.orange.player.utils;

import android.os.SystemClock;
import android.util.Log;

import tv.fun.orange.common.customize.CustomizeConfig;
import tv.fun.orange.common.utils.DebugFlags;
import tv.fun.orange.p2p.PlayModeHelper;

public class PlayTimePrinter {

    /**
     * Read once when the class loads, so changing the flag later has no effect here.
     */
    private static final boolean debugEnabled = DebugFlags.isPlayTimeDebugEnabled();
    private String mediaId;
    private long playStartTime;
    public long loadPlayInfoCost;
    public long playAuthCost;
    public long preAdCost;

    private long p2pRequestStartTime;
    public String playUrl;
    public long p2pUrlCost;
    public long bufferTime;


    private long playerSetUrlStartTime;
    public long onPrepareCost;
    public long loadingTotal;

    /**
     * Shared by every instance and never cleared by reset, so the averages in logCostSummary cover
     * all playbacks since the class was loaded.
     */
    public static long totalBufferTime;
    public static long totalPlayBufferTime;
    public static int bufferCount;
    public static int playBufferCount;

    public void reset(String mediaId) {
        this.mediaId = mediaId;
        this.playStartTime = 0;
        this.loadPlayInfoCost = 0;
        this.playAuthCost = 0;
        this.preAdCost = 0;
        this.p2pRequestStartTime = 0;
        this.playUrl = "";
        this.p2pUrlCost = 0;
        this.bufferTime = 0;
        this.playerSetUrlStartTime = 0;
        this.onPrepareCost = 0;
        this.loadingTotal = 0;
        resumeSetUrlTime = 0;
    }

    public void markPlayStart() {
        if (debugEnabled) {
            Log.d("PlayTimePrinter", "[" + mediaId + "]setPlayStartTime");
        }
        playStartTime = SystemClock.elapsedRealtime();
    }

    public void markLoadPlayInfoEnd() {
        // Without a prior markPlayStart, playStartTime is 0 and the cost is the raw clock value.
        loadPlayInfoCost = SystemClock.elapsedRealtime() - playStartTime;
        if (debugEnabled) {
            Log.d("PlayTimePrinter", "[" + mediaId + "]setLoadPlayinfoEndTime load_playinfo_cost_time:" + loadPlayInfoCost);
        }
    }

    public void markPlayAuthEnd() {
        // Example: start at 1000 ms and info loaded at 1300 (cost 300); if auth ends at 1500, the
        // cost is 1500 - 1000 - 300 = 200.
        playAuthCost = SystemClock.elapsedRealtime() - playStartTime - loadPlayInfoCost;
        if (debugEnabled) {
            Log.d("PlayTimePrinter", "[" + mediaId + "]setPlayAuthEndTime play_auth_cost_time:" + playAuthCost);
        }
    }

    public void markPreAdEnd() {
        // Continuing the example, a pre-ad ending at 1800 gives 1800 - 1000 - 300 - 200 = 300.
        preAdCost = SystemClock.elapsedRealtime() - playStartTime - loadPlayInfoCost - playAuthCost;
        if (debugEnabled) {
            Log.d("PlayTimePrinter", "[" + mediaId + "]setLoadPreAdEndTime load_preAd_cost_time:" + preAdCost);
        }
    }

    public void markP2pRequestStart() {
        if (p2pRequestStartTime <= 0) {
            p2pRequestStartTime = SystemClock.elapsedRealtime();
        }
    }

    public void markP2pUrlReceived(String playUrl) {
        // Needs a recorded request start and records the first URL only. A later call before reset
        // changes neither the cost nor the URL.
        if (p2pRequestStartTime > 0 && p2pUrlCost <= 0) {
            p2pUrlCost = SystemClock.elapsedRealtime() - p2pRequestStartTime;
            this.playUrl = playUrl;
            if (debugEnabled) {
                Log.d("PlayTimePrinter", "[" + mediaId + "]setP2pReturnPlayUrlTime p2p_retrun_playurl_cost_time:" + p2pUrlCost);
                Log.d("PlayTimePrinter", "[" + mediaId + "]setP2pReturnPlayUrlTime playUrl:" + playUrl);
            }
        }
    }

    public void markPlayerOnPrepare(boolean isSkipADMidStop) {

        // Runs once per reset and only after a P2P request start. bufferTime is the time since the
        // URL came back: a request at 2000, a URL after 400 and a prepare at 3000 give 3000 - 2000
        // - 400 = 600.
        if (this.p2pRequestStartTime > 0 && loadingTotal <= 0) {
            this.loadingTotal = SystemClock.elapsedRealtime() - playStartTime;
            PlayTimePrinter.totalBufferTime += loadingTotal;
            PlayTimePrinter.bufferCount += 1;
            this.bufferTime = SystemClock.elapsedRealtime() - p2pRequestStartTime - p2pUrlCost;
            if (debugEnabled) {
                Log.d("PlayTimePrinter", "[" + mediaId + "]setPlayerOnprepareTime play_buffer_total_time:" + loadingTotal);
            }
        }
    }

    public void markPlayerSetUrlStart() {
        if (debugEnabled) {
            Log.d("PlayTimePrinter", "[" + mediaId + "]setPlayerSetUrlStartTime");
        }
        if (playerSetUrlStartTime <= 0) {
            this.playerSetUrlStartTime = SystemClock.elapsedRealtime();
        }
    }

    /**
     * Static, so one value is shared by all instances; reset still clears it.
     */
    public static long resumeSetUrlTime;
    public void markResumeSetUrlStart() {
        if(debugEnabled) {
            Log.d("PlayTimePrinter", "[" + mediaId + "]setResumePlaySetUrlStartTime");
        }
        if(resumeSetUrlTime <= 0){
            resumeSetUrlTime = SystemClock.elapsedRealtime();
        }
    }

  public void markPlayerPrepared() {
      // Gated by the customize debug flag rather than debugEnabled. The start time is not cleared
      // here, so every later prepare logs the time since that same first resume.
      if(CustomizeConfig.isDebugLogEnabled() && resumeSetUrlTime > 0) {
          Log.d("PlayTimePrinter", "[" + mediaId + "]jdoe setPlayerPreparedTime cost_time:" + (SystemClock.elapsedRealtime() - resumeSetUrlTime));
      }
        // Adds to the static totals only once per reset, so each playback counts as a single
        // sample in the average.
        if (playerSetUrlStartTime > 0 && onPrepareCost <= 0) {
            onPrepareCost = SystemClock.elapsedRealtime() - playerSetUrlStartTime;
            PlayTimePrinter.totalPlayBufferTime += onPrepareCost;
            PlayTimePrinter.playBufferCount += 1;
            if (debugEnabled) {
                Log.d("PlayTimePrinter", "[" + mediaId + "]setPlayerPreparedTime cost_time:" + onPrepareCost);
            }
        }
    }

    /**
     * Always logs, whatever the debug flags say. A null or unlisted mode is labelled P2PLite.
     * Averages use integer division and are left out while their count is 0: 3000 ms over 4
     * samples prints 750.
     */
    public void logCostSummary(PlayModeHelper.PlayMode playMode) {
        Log.d("PlayTimePrinter", "[" + mediaId + "] cost time: [" +
                loadPlayInfoCost + "\t" + playAuthCost + "\t" + preAdCost + "\t" + p2pUrlCost + "\t" + onPrepareCost + "\t" + loadingTotal + "]");
        StringBuilder sb = new StringBuilder();
        sb.append("PlayCostTime(").append(playMode == PlayModeHelper.PlayMode.P2P ? "P2P" : (playMode == PlayModeHelper.PlayMode.CDN ? "CDN" : "P2PLite")).append(") ");
        sb.append("[MediaId:").append(mediaId);
        sb.append(", LoadPlayInfo:").append(loadPlayInfoCost);
        sb.append(", PlayAuth:").append(playAuthCost);
        sb.append(", PreAd:").append(preAdCost);
        sb.append(", GetP2pUrl:").append(p2pUrlCost);
        sb.append(", OnPrepare:").append(onPrepareCost);
        sb.append(", LoadingTotal:").append(loadingTotal);
        if (PlayTimePrinter.playBufferCount > 0) {
            sb.append(", PlayerBufferAvg:").append(PlayTimePrinter.totalPlayBufferTime / PlayTimePrinter.playBufferCount);
        }
        if (PlayTimePrinter.bufferCount > 0) {
            sb.append(", LoadingTotalAvg:").append(PlayTimePrinter.totalBufferTime / PlayTimePrinter.bufferCount);
        }
        sb.append("]");
        Log.d("PlayTimePrinter", sb.toString());
    }
}
