/*
 * Collects playback statistics for one play session and sends them through the report session,
 * click-report objects and, in one build flavor, the KyReporter SDK. startPlayReport must run
 * first: it creates reportHelper and report, which most other methods use without a null check.
 * setMediaPlayData then arms a single final play report. The player's buffering, pause, resume,
 * error, end, back and switch events update the shared PlayerState counters and route to
 * doPlayTimeReport. That method sends the play report at most once per armed session. Most paths
 * cast the wrapped IPlayerReport to AbsFunPlayerView or FunPlayerView, so the wrapped object is
 * expected to be a player view.
 */
package tv.fun.baseplayer.report;

import android.net.TrafficStats;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import java.text.DecimalFormat;
import java.util.HashMap;

import com.knowyou_jni.report.KyReporter;

import tv.fun.baseplayer.PlayStrategy;
import tv.fun.baseplayer.PlayerSettings;
import tv.fun.baseplayer.playerview.AbsFunPlayerView;
import tv.fun.baseplayer.playerview.FunPlayerView;
import tv.fun.baseplayer.playerview.PlayDataBuilder;
import tv.fun.baseplayer.playerview.PlayInfo;
import tv.fun.baseplayer.utils.PlayLogger;
import tv.fun.baseplayer.utils.PlayUtils;
import tv.fun.orange.common.AppConfig;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.utils.NetworkUtils;
import tv.fun.orange.common.utils.StringUtils;
import tv.fun.orange.media.bean.MediaExtend;
import tv.fun.orange.media.constants.MediaConstant;
import tv.fun.orange.media.entity.MediaEpisodesEntity;
import tv.fun.orange.media.entity.MediaTorrents;
import tv.fun.orange.media.entity.VideoTorrents;
import tv.fun.orange.report.ClickReportInfo;
import tv.fun.orange.report.PlayerState;
import tv.fun.orange.report.ReportManager;
import tv.fun.orange.report.ReportSession;
import tv.fun.orange.report.ReportUtil;
import tv.fun.orange.report.SearchReporter;

public class PlayReporter {
    public static final int PLAYER_TYPE_YOUKU = 2;
    public static final int PLAYER_TYPE_DOUYU = 3;

    /**
     * The player this reporter serves; it is asked to fill values in setMediaPlayData and is cast
     * to view types to read playback state.
     */
    private IPlayerReport playerReport;
    /**
     * Statistics collector of the current report session; it is replaced on each startPlayReport,
     * so values set before that call are lost.
     */
    public PlayerState report;

    // 埋点参数
    public ReportManager reportHelper;

    private PlayInfo mediaInfo;
    /**
     * True once a first-buffer report has been sent, whether success or failure; it decides
     * whether later errors count as start failures or as stalls.
     */
    public boolean hasReportFirstBuffer = false;
    /**
     * Guards doPlayTimeReport so the play report is sent once per session; it is cleared only in
     * setMediaPlayData.
     */
    private volatile boolean hasReportComplete;
    public long bufferTime;
    public long totalTime;
    public long startTime;
    public long pausedDuration;
    /** p2p lite 起播时间、设置播放地址时间(ms) */
    public long p2pLiteStartTime;
    public long playDataStartTime;
    private String playId;
    private String infoHash;

    /**
     * Shared global ClickReportInfo instance, written alongside playReport so both carry the same
     * channel and content values.
     */
    private ClickReportInfo eventReport;
    /**
     * Per-session snapshot of click info that is passed to ReportUtil.reportPlay.
     */
    private ClickReportInfo playReport;

    /**
     * Takes a fresh snapshot so playReport does not carry values from a previous player.
     */
    public PlayReporter(IPlayerReport playerReport) {
        this.playerReport = playerReport;
        eventReport = ClickReportInfo.getInstance();
        ClickReportInfo.resetSnapshot();
        playReport = ClickReportInfo.getSnapshot();
    }

    /**
     * Order matters: a new session and collector are created first, then counters are cleared,
     * then a new snapshot replaces the old one.
     */
    public void startPlayReport(PlayDataBuilder playInfo) {
        initReportHelper(playInfo);
        resetState();
        ReportSession.getInstance().setChannelId(playInfo.getMediaId());
        ClickReportInfo.resetSnapshot();
        playReport = ClickReportInfo.getSnapshot();
    }

    public void resetState() {
        hasReportFirstBuffer = false;
        bufferTime = 0;
        totalTime = 0;
        startTime = 0;
        pausedDuration = 0;
    }

    public void initReportHelper(PlayDataBuilder playInfo) {
        PlayLogger.logDebug("PlayReporter", "initReportHelper");
        reportHelper = ReportUtil.createReportSession();
        report = reportHelper.getStatsCollector();
    }

    /**
     * Arms a new play report and stamps the start times on the pay, search and stats reporters.
     * This needs startPlayReport to have run, since reportHelper is used unchecked.
     */
    public void setMediaPlayData(int lastPlayPosition) {
        PlayLogger.logDebug("PlayReporter", "setMediaPlayData");
        hasReportComplete = false;
        // Lets the player view push its own values before the start times are recorded.
        playerReport.setReportVaule();
        reportHelper.getPayReporter().setPrepareTime(SystemClock.elapsedRealtime());
        reportHelper.getSearchReporter().setStartTime(SystemClock.elapsedRealtime());
        reportHelper.getPayReporter().setStartTime(SystemClock.elapsedRealtime());
        report.setPlayStartTime(System.currentTimeMillis());
        report.setRxBytes(TrafficStats.getTotalRxBytes());

        // Seconds to milliseconds as an int product, e.g. 90 becomes 90000; it stays exact up to
        // 2147483 seconds.
        report.setLastPlayPositionMs(lastPlayPosition * 1000);
    }

    /**
     * Classifies the stream as video ("2"), live ("3") or formal ("1") from the view's state, and
     * sets pay and sub-type flags on the click reports. It then copies the chosen names into the
     * stats collector.
     */
    public void reportMediaInfo(PlayDataBuilder playInfo, VideoTorrents video, MediaEpisodesEntity tvsInfo, MediaTorrents tvsTorrent) {
        String title = "";
        String video_name = "";
        String originalId = "";
        String streamType = "2";
        String mtype = "";
        String channelId = "";

        // Requires the wrapped player to be an AbsFunPlayerView, otherwise this cast throws.
        AbsFunPlayerView fun = (AbsFunPlayerView) playerReport;
        // Defaults written before branching; an early return below leaves these defaults on the
        // click reports but leaves the collector untouched.
        eventReport.setChannelCode("0");
        eventReport.setSubType("4");
        eventReport.setVideo("2");

        playReport.setChannelCode("0");
        playReport.setSubType("4");
        playReport.setVideo("2");
        playReport.setPayPkType("1");
        playReport.setPayType("1");

        if (fun.isPlayingVideo()) {
            if (video == null) {
                return;
            }

            // Pay package "1" when the user can watch, "2" otherwise; pay type "2" only for a
            // non-empty VIP pay type.
            if (fun.canWatch()) {
                playReport.setPayPkType("1");
            } else {
                playReport.setPayPkType("2");
            }
            if (!StringUtils.isEmptyOrNull(video.getVip_type()) && MediaConstant.isVipPayType(video.getVip_type())) {
                playReport.setPayType("2");
            } else {
                playReport.setPayType("1");
            }
            streamType = "2";
            video_name = video.getName();
            title = "";
            mtype = video.getMtype();
            channelId = video.getChannel_id();
        } else if (fun.isPlayingLive()) {
            streamType = "3";
            video_name = "";
            title = "";
            mtype = "";
            channelId = "";
        } else if (fun.isPlayingFormal()) {
            // tvsInfo is read without a check in this branch, so it must be non-null whenever
            // tvsTorrent is.
            if (tvsTorrent == null) {
                return;
            }

            if (tvsInfo.getData().isCanplay()) {
                playReport.setPayPkType("1");
            } else {
                playReport.setPayPkType("2");
            }
            if (!StringUtils.isEmptyOrNull(tvsInfo.getData().getVip_type()) && MediaConstant.isVipPayType(tvsInfo.getData().getVip_type())) {
                playReport.setPayType("2");
            } else {
                playReport.setPayType("1");
            }
            streamType = "1";
            eventReport.setVideo("1");
            eventReport.setSourceFrom(tvsTorrent.getEpisode_id());

            playReport.setVideo("1");
            playReport.setSourceFrom(tvsTorrent.getEpisode_id());
            report.setEpisodeId(tvsTorrent.getEpisode_id());
            // Highlight clips inside a formal title are reported as video stream "2", with the
            // formal media id kept as originalId.
            if (fun.isWatchTitbits() && video != null) {
                // 精彩片段
                streamType = "2";
                title = "";
                video_name = video.getName();
                mtype = video.getMtype();
                channelId = video.getChannel_id();
                originalId = playInfo.getMediaId();

            } else {
                // 正片
                video_name = tvsInfo.getData().getName();
                title = playInfo.getMediaChannel();
                mtype = playInfo.getMediaChannel();
                // Sub-type becomes "1" unless this is a preview that has a video attached.
                if (!fun.isPreview() || video == null) {
                    eventReport.setSubType("1");
                    playReport.setSubType("1");
                }
            }
        }
        report.setPlayMode(streamType);
        report.setOriginalId(originalId);
        report.setVideoTitle(title);
        report.setMtype(mtype);
        report.setChannelId(channelId);
        report.setVideoName(video_name);
        Log.d("PlayReporter", "channel mtype:" + mtype);
        report.setMediaId(playInfo.getMediaId());
        report.setSource("");
    }

    public void setPlayId(String playId) {
        this.playId = playId;
    }

    public void setInfoHash(String infoHash) {
        this.infoHash = infoHash;
    }

    /** 切换剧集:上一集报停,自动下一集记为播放完成 */
    public void reportSwitchEpisode(boolean isAuto, int reportFlag, int curPosition, String episodeId) {
        setPlayResult(isAuto ? "0" : "4");
        doPlayTimeReport(reportFlag, false);
    }

    public void setPlayUrl(String playUrl) {
        report.setUrl(playUrl);
        reportHelper.getPayReporter().setUrl(playUrl);
    }

    public void setCdnType(int type) {
        setCdnTypeReport(type, false);
    }

    /**
     * When isBeshubeiOrange is on and isJXK is set, CDN type is forced to 3 and both click reports
     * get extra "1". Otherwise the given type is stored, and type 2 also clears the CDN type
     * string. Nothing happens before a collector exists.
     */
    public void setCdnTypeReport(final int type, boolean isJXK) {
        if (report != null) {

            if (PlayStrategy.isBeshubeiOrange() && isJXK) {
                Log.e("PlayReporter", "==设置湖北移动CDN上报==");
                report.cdnType = 3;
                eventReport.setExtra("1");
                playReport.setExtra("1");
            } else {
                if (type == 2) {
                    report.setCdnTypeStr("");
                }
                report.cdnType = type;
            }
        }
    }

    /**
     * Null-checked version of the start-time and resume-position stamps from setMediaPlayData, for
     * restarting the clock.
     */
    public void setBufferStartPlayTime(int lastPlayPosition) {
        Log.e("PlayReporter", "==setBufferStartPlayTime==lastPlayPosition:" + lastPlayPosition);
        if (reportHelper != null) {
            reportHelper.getPayReporter().setStartTime(SystemClock.elapsedRealtime());
        }
        if (report != null) {
            report.setLastPlayPositionMs(lastPlayPosition * 1000);
        }
    }

    /**
     * A null parameter leaves any earlier value in place.
     */
    public void setReportParam(String reportParam) {
        if (reportHelper != null && reportParam != null) {
            PlayerState stateReport = reportHelper.getStatsCollector();
            if (stateReport != null) {
                stateReport.reportParam = reportParam;
            }
        }
    }

    /**
     * Sends the start event and marks the first buffer as successful. A later error therefore goes
     * down the stall path in reportPlayStatus, and onBackDoReport skips its "-3" first-buffer
     * report.
     */
    public void reportPlayStart(PlayDataBuilder playInfo) {
        if ("fjyd_orange".equals(AppConfig.flavor)) {
            try {
                Log.d("PlayReporter", "ky_playStart");
                HashMap<String, String> jsonObject = new HashMap<String, String>();

                jsonObject.put("APP_NAME", NetworkUtils.getAppName(GlobalApplication.getApplication()));
                // An empty id or name is sent as a single space, not as an empty value.
                jsonObject.put("SONG_ID", TextUtils.isEmpty(playInfo.getMediaId()) ? " " : playInfo.getMediaId());
                jsonObject.put("SONG_NAME", TextUtils.isEmpty(playInfo.getMediaName()) ? " " : playInfo.getMediaName());
                jsonObject.put("SONG_PROGRESS", "0.00");

                KyReporter.getInstance().onPlayStart(jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // First-buffer reporting is limited to FunPlayerView players.
        if (playerReport instanceof FunPlayerView) {
            FunPlayerView aPlayerView = (FunPlayerView) playerReport;

            reportHelper.getPayReporter().setErrorCode("0");
            ReportUtil.reportFirstBuffer(reportHelper);
            hasReportFirstBuffer = true;

            if (aPlayerView.getP2P() != null) {
                // The event text is the current timestamp followed by the video and view sizes and
                // the UI visibility flags.
                String tag = "";
                tag += System.currentTimeMillis();
                tag += "VideoHeight:" + aPlayerView.getVideoHeight();
                tag += "videowidth:" + aPlayerView.getVideoWidth();
                tag += "width:" + aPlayerView.getMeasuredWidth();
                tag += "height:" + aPlayerView.getMeasuredHeight();
                tag += "SystemUiVisibility:" + aPlayerView.getSystemUiVisibility();
                Log.i("PlayReporter", "reportKernelPreparedInfo===" + tag);
                aPlayerView.getP2P().notifyEvent(tag);
            }
        }
    }

    /**
     * Stores the play info and pushes clarity, stream type and media fields to the collector and
     * both click reports. A null argument changes nothing.
     */
    public void setMediaExtend(PlayInfo playInfo) {
        if (playInfo != null) {
            mediaInfo = playInfo;
            report.setClarity(playInfo.getCurClarity());

            String streamType = "2";
            // Stream type is "1" only when getPlayDataDuration returns exactly 1, otherwise "2".
            if (playInfo.getPlayDataDuration() == 1) {
                streamType = "1";
            }


            report.setStreamType(streamType);
            MediaExtend info = playInfo.getPlayMedia();
            if (info != null) {

                String medId = "";
                // Click reports fall back to the content id when the media id is empty, while the
                // collector below receives the media id as it is.
                if (TextUtils.isEmpty(info.getMedia_id())) {
                    medId = info.getContent_id();
                } else {
                    medId = info.getMedia_id();
                }

                eventReport.setContentId(medId);
                eventReport.setChannelCode(info.getSource());
                eventReport.setVideoByMedia(info.getAction_template());

                playReport.setContentId(medId);
                playReport.setChannelCode(info.getSource());
                playReport.setVideoByMedia(info.getAction_template());

                report.setMediaDuration(PlayUtils.parseTimeToMillis(info.getDuration()));
                // Overwrites any title set by reportMediaInfo, so whichever of the two runs later
                // decides the title.
                report.setVideoTitle(info.getMtype());
                report.setMediaId(info.getMedia_id());
                report.setSource(info.getSource());

            }
        }
    }

    /**
     * Completion path: sends the Ky end event at progress "1.00" in that flavor, then result "0"
     * with the collector's total time as duration.
     */
    public void reportPlayEnd(PlayDataBuilder playInfo) {
        if ("fjyd_orange".equals(AppConfig.flavor)) {
            try {
                Log.d("PlayReporter", "ky_playEnd");
                HashMap<String, String> jsonObject = new HashMap<String, String>();

                jsonObject.put("APP_NAME", NetworkUtils.getAppName(GlobalApplication.getApplication()));
                jsonObject.put("SONG_ID", TextUtils.isEmpty(playInfo.getMediaId()) ? " " : playInfo.getMediaId());
                jsonObject.put("SONG_NAME", TextUtils.isEmpty(playInfo.getMediaName()) ? " " : playInfo.getMediaName());
                jsonObject.put("SONG_PROGRESS", "1.00");

                KyReporter.getInstance().onPlayEnd(jsonObject);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        setPlayResult("0");//播放完成
        report.setDurationMs(report.getTotalTime());
        // Media type is passed as the report flag; a value of 0 makes doPlayTimeReport copy the
        // episode id.
        doPlayTimeReport(playInfo.getMediaType(), false);

    }

    /**
     * Null result or missing reporters are ignored, so this can run before startPlayReport.
     */
    public void setPlayResult(String result) {
        if (reportHelper != null && result != null) {
            SearchReporter searchReport = reportHelper.getSearchReporter();
            if (searchReport != null) {
                searchReport.setResult(result);
            }
        }
    }

    /**
     * Result "4" marks a stop from the play page.
     */
    public void reportPlayStop(int reportFlag) {// 播放页停止
        setPlayResult("4");
        doPlayTimeReport(reportFlag, false);
    }

    /**
     * A flag of 0 copies the global click source-from into the episode id before sending. The play
     * report goes out only on the first call after setMediaPlayData; later calls can still change
     * fields but send nothing.
     */
    public void doPlayTimeReport(int reportFlag, boolean removeFlag) {
        Log.e("PlayReporter", "==doPlayTimeReport==hasReportFirstBuffer:" + hasReportFirstBuffer + " ,hasReportComplete:" + hasReportComplete);
        if (reportFlag == 0) {
            Log.e("PlayReporter", "==doPlayTimeReport==mEpisodeId:" + ClickReportInfo.getInstance().getSourceFrom());
            report.setEpisodeId(ClickReportInfo.getInstance().getSourceFrom());
        }
        if (!hasReportComplete) {
            hasReportComplete = true;
            ReportUtil.reportPlay(reportHelper, playReport);
        }
    }

    /**
     * Same Ky end event as reportPlayEnd, without touching the play report; exceptions from the
     * SDK are caught and printed.
     */
    public void reportKyPlayEnd(PlayDataBuilder playInfo) {
        boolean isFjyd = "fjyd_orange".equals(AppConfig.flavor);
        try {
            if (isFjyd) {
                Log.d("PlayReporter", "ky_playEnd");

                HashMap<String, String> jsonObject = new HashMap<String, String>();

                jsonObject.put("APP_NAME", NetworkUtils.getAppName(GlobalApplication.getApplication()));
                jsonObject.put("SONG_ID", TextUtils.isEmpty(playInfo.getMediaId()) ? " " : playInfo.getMediaId());
                jsonObject.put("SONG_NAME", TextUtils.isEmpty(playInfo.getMediaName()) ? " " : playInfo.getMediaName());
                jsonObject.put("SONG_PROGRESS", "1.00");

                KyReporter.getInstance().onPlayEnd(jsonObject);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * duration is in seconds and is multiplied as a long, e.g. 125 becomes 125000 ms. Result "1"
     * marks a back-key exit.
     */
    public void onBackDoReport(int playDataDuration, long duration) {// 播放页点击back报停
        PlayLogger.logErrorNoThrowable("PlayReporter", "onBackDoReport==hasReportFirstBuffer：" + hasReportFirstBuffer + " ,player:" + playerReport);
        report.setDurationMs(duration * 1000); // 设置上报播放时长
        setPlayResult("1");
        doPlayTimeReport(playDataDuration, false);
        // If the first buffer never arrived, the exit is reported as a start failure with code
        // "-3".
        if (!hasReportFirstBuffer && playerReport instanceof FunPlayerView) {
            reportHelper.getPayReporter().setErrorCode("-3");
            ReportUtil.reportFirstBuffer(reportHelper);
        }
    }

    /**
     * Before the first buffer, an error counts as a start failure. After it, the error closes the
     * current stall segment. The play error is reported in both cases.
     */
    public void reportPlayStatus(int reportFlag, long duration, int error) {
        if (playerReport instanceof FunPlayerView) {
            if (!hasReportFirstBuffer) {
                reportErrorCode(error);
            } else {
                doBufferEndReport(reportFlag, duration);
            }
        }
        ReportUtil.reportPlayError(report);
    }

    /**
     * Maps player error values to start-failure codes. -9001 gives "-4", -1008 gives "-6", -2001
     * to -2003 give "-5", -1010 gives "-7", and anything else gives "-1". It then sends the
     * first-buffer report and marks the search reporter as failed.
     */
    public void reportErrorCode(int error) {
        if (reportHelper != null) {
            if (error == -9001) {
                reportHelper.getPayReporter().setErrorCode("-4");
            } else if (error == -1008) {
                // 起始时间提前5秒
                reportHelper.getPayReporter().setStartTime(SystemClock.elapsedRealtime() - 5000);
                reportHelper.getPayReporter().setErrorCode("-6");
            } else if (error == -2002
                    || error == -2003
                    || error == -2001) {
                reportHelper.getPayReporter().setErrorCode("-5");
            } else if (error == -1010) {
                reportHelper.getPayReporter().setErrorCode("-7");
            } else {
                reportHelper.getPayReporter().setErrorCode("-1");
            }
            ReportUtil.reportFirstBuffer(reportHelper);
            reportHelper.getSearchReporter().setFailed(true);
            // Stops onBackDoReport and later errors from sending a second first-buffer report.
            hasReportFirstBuffer = true;
        }
    }

    /**
     * Error-path variant of reportBufferingEnd: it uses code "-1", and a counted stall also sets
     * result "10" and the duration before trying the play report.
     */
    public void doBufferEndReport(int reportFlag, long duration) {
        // When debugMode is set, the buffer is treated as a seek: its delay goes to a drag report
        // and the flag is cleared, so only one buffer end is treated this way.
        if (PlayerSettings.debugMode) {
            reportHelper.getExitReporter().setDelay(System.currentTimeMillis() - report.bufferStartTime);// 时延为seek的总时长
            reportHelper.getExitReporter().setErrorCode("-1");
            reportHelper.getExitReporter().setStatus("-1");
            ReportUtil.reportDrag(report, reportHelper);//拖动埋点
            PlayerSettings.debugMode = false;
        } else {
            report.bufferEndTime = System.currentTimeMillis();
            // A missing start time gives a zero segment. Only segments over 150 ms count as
            // stalls, e.g. start 1000 and end 1400 give 400 ms, so bufferCount goes up by one.
            if (report.bufferStartTime > 0) {
                report.segmentTime = (report.bufferEndTime - report.bufferStartTime);
                if (report.segmentTime > 150) {
                    report.bufferCount++;
                }
            } else {
                report.segmentTime = 0;
            }
            // Stall time is added to playTime only after the first buffer, so buffering during
            // startup is not counted here.
            if (hasReportFirstBuffer && report.segmentTime > 150) {
                report.playTime += report.segmentTime;
                reportHelper.getClickReporter().setErrorCode("-1");
                ReportUtil.reportStuck(report, reportHelper);//Buffer结束埋点

                setPlayResult("10");//设置播放结果
                report.setDurationMs(duration * 1000); // 设置上报播放时长
                // Sends only if no play report has gone out yet this session.
                doPlayTimeReport(reportFlag, false);   //播放卡顿
            }
        }
    }

    /**
     * Closes a buffering segment for FunPlayerView players with code "0" and tells the P2P
     * component that buffering ended. Other player types are ignored.
     */
    public void reportBufferingEnd() {
        if (playerReport instanceof FunPlayerView) {
            if (PlayerSettings.debugMode) {
                reportHelper.getExitReporter().setDelay(System.currentTimeMillis() - report.bufferStartTime);// 时延为seek的总时长
                reportHelper.getExitReporter().setErrorCode("0");
                //拖动埋点
                ReportUtil.reportDrag(report, reportHelper);
                PlayerSettings.debugMode = false;
            } else {
                report.bufferEndTime = System.currentTimeMillis();
                if (report.bufferStartTime > 0) {
                    report.segmentTime = (report.bufferEndTime - report.bufferStartTime);
                    if (report.segmentTime > 150) {
                        report.bufferCount++;
                    }
                } else {
                    report.segmentTime = 0;
                }

                // Same 150 ms stall rule as doBufferEndReport, but without setting a play result
                // or sending the play report.
                if (hasReportFirstBuffer && report.segmentTime > 150) {
                    report.playTime += report.segmentTime;
                    reportHelper.getClickReporter().setErrorCode("0");
                    ReportUtil.reportStuck(report, reportHelper);//Buffer结束埋点
                }
            }
            FunPlayerView fun = (FunPlayerView) playerReport;
            if (fun.getP2P() != null) {
                fun.getP2P().notifyEvent("MEDIA_INFO_BUFFERING_END");
            }
        }
    }

    /**
     * Records when buffering began and at which position; duration is in seconds and becomes
     * milliseconds, e.g. 42 becomes 42000.
     */
    public void reportBufferingStart(long duration) {
        if (report != null) {
            //卡顿上报，记录起始时间
            report.bufferStartTime = System.currentTimeMillis();
            report.setBufferPosition(duration * 1000);

        }
        if (playerReport instanceof FunPlayerView) {
            FunPlayerView fun = (FunPlayerView) playerReport;
            if (fun.getP2P() != null) {
                fun.getP2P().notifyEvent("MEDIA_INFO_BUFFERING_START");
            }
        }
    }

    /**
     * Result "2" with the preview flag set to result. Only a failed load sets the duration and
     * sends, and curPosition is passed as the report flag, so a position of 0 copies the episode
     * id.
     */
    public void reportLoadResult(boolean result, int curPosition, int duration, String reportParam) {
        setReportParam(reportParam);
        setPlayResult("2");
        setPreviewFlag(result);
        if (!result) {
            setDurationSeconds(duration);
            doPlayTimeReport(curPosition, false);
        }
    }

    /**
     * Result "3", not a preview; removeFlag is passed as true but doPlayTimeReport does not read
     * it.
     */
    public void reportSwitchClarity(int curPosition, int duration) {
        Log.e("ReportUtil", "==reportSwitchClarity==");
        setPreviewFlag(false);
        setDurationSeconds(duration);
        setPlayResult("3");
        doPlayTimeReport(curPosition, true);
    }

    public void setPreviewFlag(boolean bPreview) {
        if (report != null) {
            report.setPreview(bPreview);
        }
    }

    /**
     * Seconds to milliseconds as an int product, exact up to 2147483 seconds.
     */
    public void setDurationSeconds(int duration) {//设置上报播放时长
        if (report != null) {
            report.setDurationMs(duration * 1000);
        }
    }

    /**
     * In that flavor, sends a resume event with progress current/duration, e.g. 30000 of 120000
     * becomes "0.25". Then it adds the pause length to pauseTotal.
     */
    public void reportPlayResume(PlayDataBuilder playInfo) {

        // Casts before the flavor check, so every build requires an AbsFunPlayerView here.
        AbsFunPlayerView aPlayerView = (AbsFunPlayerView) playerReport;
        if ("fjyd_orange".equals(AppConfig.flavor)) {
            try {
                Log.d("PlayReporter", "ky_playResume");
                HashMap<String, String> jsonObject = new HashMap<String, String>();

                jsonObject.put("APP_NAME", NetworkUtils.getAppName(GlobalApplication.getApplication()));
                jsonObject.put("SONG_ID", TextUtils.isEmpty(playInfo.getMediaId()) ? " " : playInfo.getMediaId());
                jsonObject.put("SONG_NAME", TextUtils.isEmpty(playInfo.getMediaName()) ? " " : playInfo.getMediaName());

                // 播放进度
                float sa = (float) (aPlayerView.getCurrentPosition()) / aPlayerView.getDuration();
                DecimalFormat df = new DecimalFormat("0.00");
                String format = df.format(sa);
                Log.i("PlayReporter", "ky_playResume SONG_PROGRESS:" + format);
                //-- 播放进度

                jsonObject.put("SONG_PROGRESS", format);
                KyReporter.getInstance().onPlayResume(jsonObject);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //时间设置
        if (report != null) {
            //暂停埋点，恢复播放时间
            report.resumeTime = System.currentTimeMillis();
            // pauseStartTime of 0 means no pause is open. For example, a pause at 10000 and a
            // resume at 13000 add 3000 ms, and the reset keeps a second resume from adding again.
            if (0 != report.pauseStartTime) {
                report.pauseTotal += report.resumeTime - report.pauseStartTime;
                report.pauseStartTime = 0;
            }
        }
    }

    /**
     * Sends the Ky pause event with current progress in that flavor, then opens a pause interval
     * that reportPlayResume closes.
     */
    public void reportPlayPause(PlayDataBuilder playInfo) {

        AbsFunPlayerView aPlayerView = (AbsFunPlayerView) playerReport;

        if ("fjyd_orange".equals(AppConfig.flavor)) {
            try {
                Log.d("PlayReporter", "ky_playPause");
                HashMap<String, String> jsonObject = new HashMap<String, String>();

                jsonObject.put("APP_NAME", NetworkUtils.getAppName(GlobalApplication.getApplication()));
                jsonObject.put("SONG_ID", TextUtils.isEmpty(playInfo.getMediaId()) ? " " : playInfo.getMediaId());
                jsonObject.put("SONG_NAME", TextUtils.isEmpty(playInfo.getMediaName()) ? " " : playInfo.getMediaName());

                // 播放进度
                float sa = (float) (aPlayerView.getCurrentPosition()) / aPlayerView.getDuration();
                DecimalFormat df = new DecimalFormat("0.00");
                String format = df.format(sa);
                Log.i("PlayReporter", "ky_playPause SONG_PROGRESS:" + format);
                //-- 播放进度

                jsonObject.put("SONG_PROGRESS", format);
                KyReporter.getInstance().onPlayPause(jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //时间设置
        if (report != null) {
            //暂停播放时间统计
            report.pauseCount++;
            report.pauseStartTime = System.currentTimeMillis();
        }
    }
}
