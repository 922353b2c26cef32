/*
 * Builds analytics records as ContentValues for playback, click, exposure, pay, favorite, search
 * and settings events and sends them through statisticSend to StatisticService; some are also
 * flattened into string maps for EventReporter. Playback reporting runs through the ReportManager
 * singleton: beginPlayReport installs a BootInfo, createReportSession installs the per-session
 * reporter objects, and reportFirstBuffer, reportStuck, reportDrag, reportPlayStart and reportPlay
 * read a PlayerState, fill those objects, build values and send them. Once-only reports are
 * guarded by the reported flags on the session objects, and the order counter in ReportConstants
 * is shared by play-detail and click records. A separate IP-lookup section fetches or restores a
 * cached JSON response, keeps the IP in static fields, and derives dotted and numeric forms that
 * buildIpdxUrl and fillRequestParams attach to outgoing requests.
 */
package tv.fun.orange.report;

import android.content.ContentValues;
import android.content.Context;
import android.net.TrafficStats;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.digest.DigestUtil;
import com.obrilor.statistic.StatisticService;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import tv.fun.com.funnet.http.HttpHelper;
import tv.fun.orange.common.AppConfig;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.prefs.PrefsHelper;
import tv.fun.orange.common.utils.HashIdComposer;
import tv.fun.orange.common.utils.Md5Util;
import tv.fun.orange.common.utils.NetworkUtils;
import tv.fun.orange.common.utils.StringUtils;
import tv.fun.orange.customize.AnhuiAccountHelper;
import tv.fun.orange.customize.AppType;
import tv.fun.orange.media.bean.MediaExtend;
import tv.fun.orange.media.constants.MediaConstant;
import tv.fun.orange.p2p.PlayModeHelper;
import tv.fun.orange.router.bean.IMonitor;
import tv.fun.orange.router.bean.IRequestParams;
import tv.fun.orange.router.presenter.PresenterFactory;
import tv.fun.orange.router.presenter.UrlBeanPresenter;

public class ReportUtil {

    public static final String DELIVER_RETURN_EMPTY = "3";
    public static final String DELIVER_RETURN_FAILED = "2";
    public static final String DELIVER_RETURN_JSON_ERR = "4";
    public static final String DELIVER_RETURN_SUCCESS = "1";

    public static final String TAG = "ReportUtil";

    private static boolean bootReported = false;//开机事件是否已上报

    /**
     * Obtained once when the class is initialised and shared by every reportMonitors call.
     */
    private static UrlBeanPresenter monitorService = PresenterFactory.getUrlBeanPresenter();

    static {
        // Runs on first use of the class, so the statistics service has its debug mode set before
        // this class sends anything.
        StatisticService.setDebugMode(AppConfig.debuggable);
    }

    public static boolean isBootReported() {
        return bootReported;
    }

    public static void setBootReported(boolean reported) {
        bootReported = reported;
    }

    /**
     * Clears the boot flag so that the next reportBootStart sends again, then gives the singleton
     * manager a new BootInfo. The start time uses elapsedRealtime, which keeps counting through
     * sleep and is not tied to the wall clock.
     */
    public static ReportManager beginPlayReport() {
        setBootReported(false);

        ReportManager manager = ReportManager.getInstance();
        BootInfo bInfo = new BootInfo();
        manager.setBufferReporter(bInfo);
        bInfo.setStartTime(SystemClock.elapsedRealtime());//开始进入
        return manager;
    }

    /**
     * 创建一次session对象
     *
     * @return ReportManager
     */
    public static ReportManager createReportSession() {
        // Replaces all four reporter objects on the singleton manager. reportFirstBuffer,
        // reportPlay and reportPlayStart check the reported flag on these objects, so the point
        // where this is called decides what counts as one session for those once-only reports.
        ReportManager manager = ReportManager.getInstance();
        manager.setPayReporter(new FirstBufferInfo());//首次缓冲上报数据
        manager.setSearchReporter(new PlayInfo());//播放上报
        manager.setExitReporter(new DragInfo());//跳转数据上报
        manager.setClickReporter(new ClickReporter());
        return manager;
    }

    /**
     * 开机进入上报
     *
     * @param values
     */
    public static void reportBootStart(ContentValues values) {
        // Sends at most once between calls to beginPlayReport. The flag is set only after
        // statisticSend returns, so an exception thrown from the send leaves it unset and a later
        // call tries again.
        if (!isBootReported()) {

            Log.d(TAG, "bootStartReport:::imei:" + values.getAsString("imei") + "" + values.getAsString(""));
            statisticSend(GlobalApplication.getApplication(), "", ReportConstants.getBootstrapEvent(), values);
            setBootReported(true);
        }
    }

    /**
     * 填充 BootInfo 基本信息
     *
     * @param manager ReportManager
     */
    public static void fillBaseInfo(ReportManager manager) {
        // Expects beginPlayReport to have installed the BootInfo first, because that object is
        // read back from the manager here. The screen size is written as width*height, for example
        // 1920*1080.
        BootInfo bInfo = manager.getBufferReporter();
        bInfo.setBootType("1");
        bInfo.setReportMode(manager.getReportMode());
        bInfo.setBootSource(ReportConstants.getDefaultVideoType());
        bInfo.setScreenSize(GlobalApplication.screenWidth + "*" + GlobalApplication.screenHeight);
    }

    /**
     * 填充开机字段
     *
     * @param bInfo
     * @return
     */
    public static ContentValues buildBootValues(BootInfo bInfo) {
        // addCommonFields adds to this same instance and returns it, so commonValues and c are the
        // same object.
        ContentValues c = new ContentValues();
        c.put("btype", bInfo.getBootType());// 开机类型
        c.put("isui", bInfo.isUi() ? "" : "yes");
        c.put("btime", bInfo.getBootTime());// 启动时间
        c.put("", bInfo.getBootSource());
        c.put("", bInfo.getBootExtra());
        c.put("", NetworkUtils.getTotalStorage());
        c.put("tdisk", NetworkUtils.getTotalDisk());//数据分区（Disk）总容量
        c.put("fdisk", NetworkUtils.getFreeDisk());//内置存储的剩余空间
        c.put("broken", bInfo.getBrokenFlag());
        c.put("installt", NetworkUtils.getInstallTime());//apk安装时间
        c.put("messageid", bInfo.getMessageId());
        c.put("apptype", ReportConstants.getAppEventPrefix());
        c.put("rprotocol", bInfo.getProtocol());
        c.put("user_id", AnhuiAccountHelper.getAccountId());
        c.put("area_code", AnhuiAccountHelper.getAreaId());

        ContentValues commonValues = addCommonFields(c);
        // The integration version is added only for overseas builds. buildFirstBufferValues adds
        // the same key unconditionally.
        if (AppConfig.overseas) {
            commonValues.put("integrat_ver", NetworkUtils.getIntegratVer());
        }

        // The timestamp and the digested id are both computed from one reading of the clock, so
        // the id changes on every call and matches the timestamp sent with it.
        long now = System.currentTimeMillis();
        commonValues.put("", now);
        commonValues.put("imei", DigestUtil.digest(String.valueOf(now) + HashIdComposer.composeKey()));
        return commonValues;
    }

    /**
     * 首次启动buffer数据上报
     *
     * @param manager ReportManager
     */
    public static synchronized void reportFirstBuffer(ReportManager manager) {
        // The method is static synchronized, so first-buffer reports from different threads take
        // turns on the class lock. Marking the info as reported before anything else means a
        // failure later in the try block is not retried. The early return leaves the method before
        // setPlaying(false) at the end.
        try {
            PlayerState state = manager.getStatsCollector().getPlayerState();
            FirstBufferInfo info = manager.getPayReporter().getInfo();
            if (info.isReported()) {
                return;
            }

            info.setReported(true);

            long buffer = 0;
            // Start and resume times come from elapsedRealtime and count as unset when zero or
            // less, which gives a zero duration. For example, a start of 10,000 ms and a current
            // reading of 12,500 ms give a cost time of 2,500 ms.
            if (info.getStartTime() > 0) { //开始播放的消耗时间.
                buffer = SystemClock.elapsedRealtime() - info.getStartTime();
            }

            long pauseDuration = 0;
            if (info.getResumeTime() > 0) {
                pauseDuration = SystemClock.elapsedRealtime() - info.getResumeTime();
            }
            info.setCostTime(buffer);
            info.setPlayId(state.getPlayId());
            info.setMediaId(state.getMediaId());
            info.setClarity(state.getClarity());
            info.setVideoType(state.getVideoType());
            info.setBufferCount(String.valueOf(state.getBufferCount()));
            info.setCdnId(state.getCdnId());
            info.setPtype(state.getPtype());
            info.setNrate(state.getContentId());
            info.setPauseDuration(String.valueOf(pauseDuration));
            info.setMidType(state.isMidLoaded() ? "1" : "0");
            info.setVideoCode(state.getLian());
            // calcNetSpeed returns bytes per second, and the long division by 1000 turns it into
            // thousands of bytes per second. For example, 2,500,000 B/s becomes 2500. The -1 error
            // value becomes 0 after the division.
            info.setBufferPos(String.valueOf(calcNetSpeed(state.getRxBytesStart(), state.getTimeStart()) / 1000L));
            info.setStatus(info.getErrorCode());
            info.setDrate("0");
            info.setMessageId(ReportConstants.getDefaultVideoType());
            info.setStreamType(state.streamType);

            logFirstBufferReport(buildFirstBufferValues(info));
            // The playback-start usage event is sent only in one build flavor, and only when the
            // status copied from the error code is "0".
            if ("ffalcon_orange".equals(AppConfig.flavor) && "0".equals(info.getStatus())) {

                UsageReporter.getInstance().reportMediaPlayStart(state.getContentId(), state.getVid(), state.getSourceSid());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs after a successful report and after a caught exception, but not after the early
        // return for an already reported buffer.
        manager.getStatsCollector().setPlaying(false);
    }

    /**
     * 卡顿上报
     *
     * @param state   PlayerState
     * @param manager ReportManager
     */
    public static void reportStuck(PlayerState state, ReportManager manager) {
        try {
            // The manager's ClickReporter is reused and overwritten on every stuck report, so its
            // fields always hold the latest stuck event.
            ClickReporter reporter = manager.getClickReporter();
            reporter.setPlayId(state.getPlayId());
            reporter.setMediaId(state.getMediaId());
            reporter.setPos(String.valueOf(state.getPosition()));
            reporter.setStuckDuration(String.valueOf(state.bufferDuration));
            reporter.setErrCode(String.valueOf(-1));
            reporter.setDrate("0");
            reporter.setVideoType(String.valueOf(state.getVideoType()));
            reporter.setPtype(state.getPtype());
            reporter.setProtocol(ReportConstants.getDefaultVideoType());
            reporter.setStreamType(state.streamType);

            logStuckReport(buildStuckValues(reporter));

        } catch (Exception e) {
            e.printStackTrace();
        }
        // These resets run whether or not the report succeeded, so the next stuck or drag
        // measurement starts from zero instead of adding to the old buffering time.
        state.dragStartTime = 0;
        state.dragEndTime = 0;
        state.bufferDuration = 0;
    }

    /**
     * 跳转上报
     *
     * @param state   PlayerState
     * @param manager ReportManager
     */
    public static void reportDrag(PlayerState state, ReportManager manager) {
        try {

            // The DragInfo comes from the manager's exit reporter and is overwritten on each drag.
            // The drag time is wall-clock milliseconds, unlike the elapsedRealtime values used for
            // buffering.
            DragInfo reporter = manager.getExitReporter();
            reporter.setPlayId((state).getPlayId());
            reporter.setMediaId(state.getMediaId());
            reporter.setDragExtra(String.valueOf(state.getStuckCount()));
            reporter.setDpos(String.valueOf(state.getDropCount()));
            reporter.setSpos(String.valueOf(state.getPosition()));
            reporter.setBpos("-1");
            reporter.setPtype(state.getPtype());
            reporter.setDragTime(System.currentTimeMillis());
            reporter.setDrate(String.valueOf(state.getVideoType()));
            reporter.setStreamType(state.streamType);
            reporter.setRprotocol(ReportConstants.getDefaultVideoType());

            logDragReport(buildDragValues(reporter));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // These are the same resets as in reportStuck, so stuck and drag measurements share the
        // drag timestamps and buffer duration on PlayerState.
        state.dragStartTime = 0;
        state.dragEndTime = 0;
        state.bufferDuration = 0;
    }

    public static void reportPlay(ReportManager manager, ClickReportInfo clickReporter) {
        // This shares the reported flag with reportPlayStart. If reportPlayStart already ran in
        // this session, this method returns early and sends nothing, and the early return also
        // skips resetState.
        try {
            PlayInfo reporter = manager.getSearchReporter();
            if (reporter.isReported()) {
                return;
            }
            reporter.setReported(true);
            // A copy is attached to the PlayerState and used for every send, so changes to the
            // session reporter after this point do not change what was reported.
            PlayInfo report = reporter.copy();
            PlayerState state = manager.getStatsCollector().getPlayerState();

            state.setPlayInfo(report);

            logPlayTimeReport(buildPlayValues(report));
            // A null third argument is the opera_way override. reportPlayDetail falls back to the
            // click info's pay channel, and the duration varargs arrive empty, so the plain play
            // event is sent.
            reportPlayDetail(clickReporter, report, null);
            // TimingReporter receives the session duration and start time in whole seconds. For
            // example, 93,700 ms becomes 93.
            reportTiming(state.getVid(), state.getClarity(), state.getSessionDuration() / 1000L
                    , state.getTimeStart() / 1000L);
            if ("ffalcon_orange".equals(AppConfig.flavor)) {
                UsageReporter.getInstance().reportMediaPlayEnd(state.getContentId(), state.getVid(),
                        state.getSourceSid(), (int) (report.getPlayTime() / 1000L));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Clears the collector's state after a successful send or a caught exception, so the next
        // playback starts fresh.
        manager.getStatsCollector().resetState();
    }

    public static void reportPlayError(PlayerState state) {
        // A null state is ignored. Otherwise the failure goes to two sinks: the statistics service
        // and the EventReporter map built in reportPlayFailed.
        if (state == null)
            return;
        ContentValues c = new ContentValues();
        c.put("", state.getPlayId());
        c.put("", state.getMediaId());
        c.put("pos", String.valueOf(state.getPosition()));
        // The error code field is always sent as "0" here, whatever error ended playback.
        c.put("err", String.valueOf(0));
        c.put("ptype", state.getPtype());
        c.put("", state.getVideoType());
        c.put("stype", state.streamType);
        c.put("apptype", ReportConstants.getAppEventPrefix());
        c.put("rprotocol", ReportConstants.getDefaultVideoType());
        c.put("h_mode", Build.MODEL.replaceAll(" ", ""));
        c.put("c_source", state.getSourceCode());

        ContentValues commonValues = addCommonFields(c);
        statisticSend(GlobalApplication.getApplication(), "", ReportConstants.getPlayFailedEvent(), commonValues);

        reportPlayFailed(state);

        Log.d(TAG, "playErrorReport:::c_source:" + commonValues.get("c_source") + "" +
                commonValues.get("") + "" + commonValues.get("") + ",pos:" + commonValues.get("pos")
                + "" + commonValues.get("") + ",err:" + commonValues.get("err") + ",ptype:" + commonValues.get("ptype") + ""
                + commonValues.get("") + ",stype:" + commonValues.get("stype") + " ,page:" + ClickReportInfo.referPage);
    }

    public static long calcNetSpeed(long rxBytesStart, long timeStart) {
        // Returns bytes per second since the sampling start, or -1 when the calculation throws.
        long netSpeed = -1;
        // timeStart must be in the System.currentTimeMillis time base, because it is subtracted
        // from that clock. For example, 5,000,000 bytes over 2,000 ms give 2,500,000. The
        // double-to-int cast truncates the fraction and clamps values beyond int range. A zero
        // interval gives an infinite quotient, which the cast turns into Integer.MAX_VALUE.
        try {
            //单位Byte
            netSpeed = (int) ((TrafficStats.getTotalRxBytes() - rxBytesStart) * 1000.0D / ((double) System.currentTimeMillis() - timeStart));
        } catch (NoClassDefFoundError e) {
            // NoClassDefFoundError is an Error rather than an Exception, so it needs its own
            // catch. Both catches leave the result at -1.
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return netSpeed;
    }

    //---------------- Build Values   ---------------------------

    public static ContentValues buildFirstBufferValues(FirstBufferInfo bInfo) {
        // Builds the first-buffer record from the values reportFirstBuffer copied into the info,
        // then adds the common fields, the integration version and the app tag.
        ContentValues values = new ContentValues();
        values.put("", bInfo.getVideoId());
        values.put("", bInfo.getBufferCount());
        values.put("", bInfo.getStatus());
        values.put("bpos", bInfo.getBufferPos());
        values.put("", bInfo.getStartTime());
        values.put("drate", bInfo.getDrate());
        values.put("nrate", bInfo.getNrate());
        values.put("msok", bInfo.getMsok());
        values.put("ptype", bInfo.getPtype());
        values.put("", bInfo.getFirstBufferExtra());

        // The mid type selects which fields carry data. Type "1" fills mid and clarity, "3" fills
        // mid only, "2" puts mid into the offset field, and any other type, including the "0" set
        // by reportFirstBuffer, leaves all three empty. The mid type must not be null, because
        // equals is called on it.
        String mid = "";
        if (bInfo.getMidType().equals("1") || bInfo.getMidType().equals("3")) {
            mid = bInfo.getMid();
        }
        values.put("mid", mid);

        String clarity = "";
        if (bInfo.getMidType().equals("1"))
            clarity = bInfo.getClarity();
        values.put("", clarity);

        String offset = "";
        if (bInfo.getMidType().equals("2"))
            offset = bInfo.getMid();
        values.put("", offset);

        values.put("", bInfo.getMidType());
        // The refer page is added only when it is non-empty, so an empty page does not overwrite
        // whatever is already stored under that key.
        if (!TextUtils.isEmpty(ClickReportInfo.getInstance().getReferPage()))
            values.put("", ClickReportInfo.getInstance().getReferPage());
        values.put("messageid", bInfo.getMessageId());
        values.put("type", bInfo.getType());
        values.put("pver", PlayModeHelper.getInstance().getVersion());
        values.put("lian", bInfo.getLian());
        values.put("", bInfo.getExtraId());
        values.put("", System.currentTimeMillis());
        values.put("stype", bInfo.getStreamType());
        values.put("apptype", ReportConstants.getAppEventPrefix());
        values.put("rprotocol", bInfo.getRprotocol());

        // The integration version is added here whether or not the build is overseas, and app_tag
        // marks the build as sdk for overseas or apk otherwise.
        ContentValues commonValues = addCommonFields(values);
        commonValues.put("integrat_ver", NetworkUtils.getIntegratVer());
        commonValues.put("app_tag", AppConfig.overseas ? "sdk" : "apk");

        return commonValues;
    }

    ///首次缓冲上报
    public static void logFirstBufferReport(ContentValues values) {
        // Reads the built values back only to assemble a log line. Keys that this class never
        // sets, such as t_type, show up in the log as null.
        String videoId = values.getAsString("");
        String mid = values.getAsString("mid");
        String clarity = values.getAsString("");
        String offset = values.getAsString("");
        String returnStreamType = values.getAsString("stype");
        String type = values.getAsString("type");
        String midType = values.getAsString("");
        String tType = values.getAsString("t_type");
        String bufferCount = values.getAsString("");
        String cdnNode = values.getAsString("");
        String status = values.getAsString("");
        String bufferPos = values.getAsString("bpos");
        String costTime = values.getAsString("");
        String ptype = values.getAsString("ptype");
        String source = values.getAsString("source");
        String referPage = values.getAsString("");
        String drate = values.getAsString("drate");
        String nrate = values.getAsString("nrate");
        String msok = values.getAsString("msok");
        String nodeType = values.getAsString("");
        String hMode = String.valueOf(values.get(""));
        String pver = values.getAsString("pver");
        String lian = values.getAsString("lian");
        String refPage = "" + ClickReportInfo.referPage;

        String firstBufferLog = "首次缓冲上报firstBufferReport:::" + ", vid:" + videoId + ", mid:" +
                mid + "" + clarity + "" + offset + ", stype:" + returnStreamType + ", type:" + type + ""
                + midType + ", t_type:" + tType + "" + bufferCount + "" + cdnNode + "" + status
                + ", bpos:" + bufferPos + "" + costTime + ", ptype:" + ptype + ", source:"
                + source + "" + referPage + ", drate:" + drate + ", nrate:" + nrate + ", msok:" + msok
                + "" + nodeType + "" + hMode + ", pver:" + pver + ", lian:" + lian
                + refPage;

        Log.d(TAG, "" + firstBufferLog);
        // The same text goes to the P2P helper's log, so player-side logs show the first-buffer
        // data as well.
        PlayModeHelper.getInstance().getP2P().log("handleMessage(Message msg) " + "The player first buffer, " + "firstBuffer:" + firstBufferLog);
        // uploadReport must run before statisticSend, because statisticSend adds app_type, appmode
        // and page to the same ContentValues. The logged URL therefore does not contain those
        // three keys.
        uploadReport("", ReportConstants.getBufferEvent(), values);
        statisticSend(GlobalApplication.getApplication(), "", ReportConstants.getBufferEvent(), values);
    }

    public static ContentValues buildStuckValues(ClickReporter reporter) {//缓冲上报
        // The stuck position and result fields come from getters on the ClickReporter that
        // reportStuck does not set, so they keep whatever the reporter already held.
        ContentValues values = new ContentValues();
        values.put("", reporter.getMediaId());
        values.put("", reporter.getVideoId());
        values.put("", reporter.getFlag());
        values.put("stkpos", reporter.getStkpos());
        values.put("", reporter.getErrCode());
        values.put("drate", reporter.getDrate());
        values.put("stkres", reporter.getStkres());
        values.put("ptype", reporter.getPtype());
        values.put("pver", PlayModeHelper.getInstance().getVersion());
        values.put("", reporter.getTag());
        values.put("stype", reporter.getStreamType());
        values.put("apptype", ReportConstants.getAppEventPrefix());
        values.put("rprotocol", reporter.getRprotocol());

        return addCommonFields(values);
    }

    private static void logStuckReport(ContentValues values) {
        // c_source is not put by buildStuckValues, so this part of the log shows null unless the
        // common fields supply it.
        String cSource = "c_source:" + values.get("c_source");
        String videoId = String.valueOf(values.get(""));
        String mediaId = String.valueOf(values.get(""));
        String flag = String.valueOf(values.get(""));
        String source = values.getAsString("source");
        String stkpos = String.valueOf(values.get("stkpos"));
        String errCode = String.valueOf(values.get(""));
        String drate = String.valueOf(values.get("drate"));
        String stkres = String.valueOf(values.get("stkres"));
        String pver = String.valueOf(values.get("pver"));
        String tag = String.valueOf(values.get(""));
        String ptype = String.valueOf(values.get("ptype"));
        String stype = String.valueOf(values.get("stype"));
        String refPage = " ,page:" + ClickReportInfo.referPage;

        String stuckLog = cSource + "" + videoId + "" + mediaId + "" + flag + ", stkpos:, source:"
                + source + stkpos + "" + errCode + ", drate:" + drate + ", stkres:" + stkres
                + ", pver:" + pver + "" + tag + ", ptype:" + ptype + ", stype:" + stype
                + refPage;

        Log.d(TAG, "stuckBufferReport:::" + stuckLog);
        PlayModeHelper.getInstance().getP2P().log("handleMessage(Message msg) " + "The player Stuck buffer error, " + "stuck:" + stuckLog);
        // uploadReport runs first and statisticSend second, as in logFirstBufferReport, so only
        // the statistics send carries the app type, mode and page fields.
        uploadReport("", ReportConstants.getStuckEvent(), values);
        statisticSend(GlobalApplication.getApplication(), "", ReportConstants.getStuckEvent(), values);
    }

    public static ContentValues buildDragValues(DragInfo info) {
        // Besides the drag time from the info, this record stores the current time in whole
        // seconds, for example 1,700,000,000,123 ms becomes 1,700,000,000.
        ContentValues values = new ContentValues();
        values.put("", info.getMediaId());
        values.put("", info.getVideoId());
        values.put("", info.getDragId());
        values.put("dpos", info.getDpos());
        values.put("spos", info.getSpos());
        values.put("bpos", info.getBpos());
        values.put("", info.getDragTime());
        values.put("drate", info.getDrate());
        values.put("ptype", info.getPtype());
        values.put("", System.currentTimeMillis() / 1000L);
        values.put("", info.getDragFlag());
        values.put("pver", PlayModeHelper.getInstance().getVersion());
        values.put("stype", info.getStreamType());
        values.put("apptype", ReportConstants.getAppEventPrefix());
        values.put("rprotocol", info.getRprotocol());

        return addCommonFields(values);
    }

    ///跳转上报
    public static void logDragReport(ContentValues values) {
        // This follows the same pattern as the other log methods: it reads values back for a log
        // line, then sends the dynamic-buffer event first to uploadReport and then to
        // statisticSend.
        String cSource = "c_source:" + values.get("c_source");
        String videoId = String.valueOf(values.get(""));
        String mediaId = String.valueOf(values.get(""));
        String dragId = String.valueOf(values.get(""));
        String dpos = String.valueOf(values.get("dpos"));
        String spos = String.valueOf(values.get("spos"));
        String bpos = String.valueOf(values.get("bpos"));
        String dragTime = String.valueOf(values.get(""));
        String drate = String.valueOf(values.get("drate"));
        String ptype = String.valueOf(values.get("ptype"));
        String pver = String.valueOf(values.get("pver"));
        String dragFlag = String.valueOf(values.get(""));
        String stype = String.valueOf(values.get("stype"));
        String refPage = " ,page:" + ClickReportInfo.referPage;

        String dragLog = cSource + "" + videoId + "" + mediaId + "" + dragId + ", dpos:"
                + dpos + ", spos:" + spos + ", bpos:" + bpos + "" + dragTime + ", drate:"
                + drate + ", ptype:" + ptype + ", pver:" + pver + "" + dragFlag + ", stype:"
                + stype + refPage;
        Log.d(TAG, "dragBufferReport:::" + dragLog);

        PlayModeHelper.getInstance().getP2P().log("handleMessage(Message msg) " + "The player drag buffer error," + "drag:" + dragLog);
        uploadReport("", ReportConstants.getDynamicBufferEvent(), values);
        statisticSend(GlobalApplication.getApplication(), "", ReportConstants.getDynamicBufferEvent(), values);
    }

    public static ContentValues buildPlayValues(PlayInfo pInfo) {
        // Built without page fields (isPage is false), so the floor, level and content fields from
        // the click info are not part of the play-time record.
        ContentValues bValues = buildBaseValues(false);
        bValues.put("", pInfo.getPlayId());
        bValues.put("spos", pInfo.getPlayStart());
        bValues.put("epos", pInfo.getPlayEnd());
        bValues.put("", pInfo.getPlayTime());
        bValues.put("", pInfo.getSourceId());
        bValues.put("", pInfo.getBufferTimes());
        bValues.put("ptype", pInfo.getPtype());
        bValues.put("pbre", pInfo.getPbre());

        bValues.put("", pInfo.getClarity());
        bValues.put("type", pInfo.getType());
        bValues.put("pver", PlayModeHelper.getInstance().getVersion());

        // The play type string decides which fields get data. With "1", mid holds the content id
        // and clarity holds the mid extra. With "2", the offset holds the content id. Other types
        // leave all three empty. The play type must not be null.
        String playType = pInfo.getPlayTypeStr();
        bValues.put("", playType);
        String mid = "";
        if (playType.equals("1")) {
            mid = pInfo.getContentId();
        }
        bValues.put("mid", mid);

        String clarity = "";
        if (playType.equals("1")) {
            clarity = pInfo.getMidExtra();
        }
        bValues.put("", clarity);

        String offset = "";
        if (playType.equals("2")) {
            offset = pInfo.getContentId();
        }
        bValues.put("", offset);

        bValues.put("", pInfo.getJoinExtra());
        bValues.put("", pInfo.getRecordTime());
        bValues.put("stype", pInfo.getStreamType());
        bValues.put("", System.currentTimeMillis());
        bValues.put("rprotocol", pInfo.getRprotocol());
        // Pay type and package type come from the ClickReportInfo snapshot, not from the PlayInfo.
        bValues.put("pay_type", ClickReportInfo.getSnapshot().getPayType());
        bValues.put("pay_pk_type", ClickReportInfo.getSnapshot().getPayPkType());
        bValues.put("c_source", pInfo.getSourceCode());
        return addCommonFields(bValues);
    }

    public static void reportPlayDetail(ClickReportInfo clickReporter, PlayInfo p, String ok, String... duration) {
        // The click info is copied before page fields are read, so later changes to the caller's
        // object cannot change the record being built.
        ClickReportInfo temp = ClickReportInfo.copyFrom(clickReporter);//复制一份上报信息
        ContentValues c = buildDetailBaseValues(temp);

        c.put("video", temp.getVideo());
        c.put("motif", temp.getSourceMode());
        c.put("video_class", temp.getVideoClass());
        c.put("play_type", temp.getSubType());
        // An empty or null ok value falls back to the pay channel. reportPlayStart passes "1" and
        // reportPlay passes null.
        c.put("opera_way", TextUtils.isEmpty(ok) ? temp.getPayChannel() : ok);
        c.put("diversity_id", temp.getSourceFrom());
        c.put("", temp.getPageSource());
        c.put("column_1", temp.getExtra());
        c.put("pay_type", ClickReportInfo.getSnapshot().getPayType());
        c.put("pay_pk_type", ClickReportInfo.getSnapshot().getPayPkType());
        c.put("play_start", p.getPlayStart());
        c.put("play_end", p.getPlayEnd());
        c.put("media_time", p.getMediaTime());
        c.put("clarity", p.getClarity());
        c.put("content_id", p.getContentId());
        c.put("play_time", p.getPlayTime());

        // The cast binds to getPlayTime before the integer division, so the event value is whole
        // seconds. For example, 125,400 ms becomes 125. This call runs before the timestamp,
        // signature and order keys are added, so the EventReporter map does not contain them.
        sendPlayTimeEvent(c, (int) p.getPlayTime() / 1000);
        // The timestamp and the signature are built from one clock reading, so the receiving side
        // can check the signature against the time sent with it.
        long time = System.currentTimeMillis();
        c.put("", time);
        c.put("", ReportUtil.buildSignature(time));
        // The order counter is shared with reportClick and increases by one before each use, so
        // play-detail and click records share one sequence.
        c.put("order", ++ReportConstants.counter);
        c.put("join_media_id", p.getJoinMediaId());

        // The duration varargs arrive as an empty array when no extra arguments are given. With at
        // least three entries, the first three are joined into the time field and the record goes
        // out as the universal event. Otherwise it goes out as the plain play event.
        if (duration != null && duration.length >= 3) {
            StringBuffer buffer = new StringBuffer();
            buffer.append("getFspUrl_use_time:")
                    .append(duration[0]).append("")
                    .append(duration[1]).append("|p2pLite_buffer_time:")
                    .append(duration[2]);

            c.put("time", buffer.toString());
            statisticSend(GlobalApplication.getApplication(), "", ReportConstants.getUniversalEvent(), c);
            Log.d(TAG, "播放缓冲耗时上报playReport:::is_hp:" + c.get("") + " ,floor:" + c.get("floor")
                    + " ,floor1:" + c.get("floor1") + " ,level_1:" + c.get("level_1") + ", level_2:" + c.get("level_2") + " ,content_id:"
                    + c.get("content_id") + "" + c.get("") + " ,c_source:" + c.get("c_source") + " ,video:" + c.get("video")
                    + " ,diversity_id:" + c.get("diversity_id") + " ,play_start:" + c.get("play_start") + " ,play_end:" + c.get("play_end")
                    + " ,media_time:" + c.get("media_time") + " ,play_time:" + c.get("play_time") + " ,video_class:" + c.get("video_class") + ""
                    + c.get("") + ",play_type:" + c.get("play_type") + " ,pay_type:" + c.get("pay_type") + " ,pay_pk_type:" + c.get("pay_pk_type")
                    + " ,opera_way:" + c.get("opera_way") + " ,motif:" + c.get("motif") + " ,clarity:" + c.get("clarity") + " ,addr:" + c.get("addr")
                    + "" + c.get("") + "" + c.get("") + " ,source:" + c.get("source") + "" + c.get("") + " ,net_type:" + c.get("net_type")
                    + "" + c.get("") + " ,order:" + c.get("order") + " ,user_id:" + c.get("user_id") + " ,area_code:" + c.get("area_code") + " ,time:"
                    + c.get("time") + " ,page:" + ClickReportInfo.referPage);
        } else {
            statisticSend(GlobalApplication.getApplication(), "", ReportConstants.getPlayEvent(), c);
            Log.d(TAG, "播放上报playReport:::is_hp:" + c.get("") + " ,floor:" + c.get("floor")
                    + " ,floor1:" + c.get("floor1") + " ,level_1:" + c.get("level_1") + ", level_2:" + c.get("level_2") + " ,content_id:"
                    + c.get("content_id") + "" + c.get("") + " ,c_source:" + c.get("c_source") + " ,video:" + c.get("video")
                    + " ,diversity_id:" + c.get("diversity_id") + " ,play_start:" + c.get("play_start") + " ,play_end:" + c.get("play_end")
                    + " ,media_time:" + c.get("media_time") + " ,play_time:" + c.get("play_time") + " ,video_class:" + c.get("video_class") + ""
                    + c.get("") + ",play_type:" + c.get("play_type") + " ,pay_type:" + c.get("pay_type") + " ,pay_pk_type:" + c.get("pay_pk_type")
                    + " ,opera_way:" + c.get("opera_way") + " ,motif:" + c.get("motif") + " ,clarity:" + c.get("clarity") + " ,addr:" + c.get("addr")
                    + "" + c.get("") + "" + c.get("") + " ,source:" + c.get("source") + "" + c.get("") + " ,net_type:" + c.get("net_type")
                    + "" + c.get("") + " ,order:" + c.get("order") + " ,user_id:" + c.get("user_id") + " ,area_code:" + c.get("area_code")
                    + " ,page:" + ClickReportInfo.referPage);
        }
    }

    public static void logPlayTimeReport(ContentValues c) {
        // Logs the play-time record and then sends it. The null third argument in the reportPlay
        // call path does not reach here.
        Log.d(TAG, "播放时长playTimeReport:::mid:" + c.get("mid") + ""
                + c.get("") + "" + c.get("") + ", c_source:" + c.get("c_source") + ""
                + c.get("") + ", spos:" + c.get("spos") + ", epos:" + c.get("epos") + ""
                + c.get("") + ", stype:" + c.get("stype") + ", type:" + c.get("type") + ""
                + c.get("") + ", ptype:" + c.get("ptype") + ", pver:" + c.get("pver") + ""
                + c.get("") + "" + c.get("") + "" + c.get("") + ""
                + c.get("") + ", pbre:" + c.get("pbre") + "" + c.get("")
                + " ,source:" + c.get("source") + "" + c.get("")
                + " ,net_type:" + c.get("net_type") + "" + c.get("") + " ,order:" + c.get("order") + " ,user_id:"
                + c.get("user_id") + "" + c.get("") + " ,area_code:" + c.get("area_code")
                + " ,page:" + ClickReportInfo.referPage);

        statisticSend(GlobalApplication.getApplication(), "", ReportConstants.getPlayTimeEvent(), c);
    }

    public static synchronized void reportPlayStart(ReportManager manager, PlayerState state, String... duration) {
        // This uses the same PlayInfo and reported flag as reportPlay. Only the first of the two
        // methods to run in a session sends anything. Unlike reportPlay, it attaches the session
        // reporter itself to the state rather than a copy.
        try {
            PlayInfo reporter = manager.getSearchReporter();
            if (!reporter.isReported()) {
                reporter.setReported(true);
                state.setPlayInfo(reporter);
                // The click info is passed as null, so what buildDetailBaseValues receives depends
                // on how ClickReportInfo.copyFrom handles null. The ok value "1" fixes opera_way,
                // and the durations decide between the universal and play events.
                reportPlayDetail(null, reporter, "1", duration);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*===================  点击上报  =================================*/

    public static void reportClick(ClickReportInfo reporter) {
        // Page fields come from the given reporter, not from the global instance. The relevance id
        // is the exception: it is always read from the global ClickReportInfo.
        ContentValues c = buildDetailBaseValues(reporter);
        c.put("click_type", reporter.getClickType());
        c.put("video", reporter.getVideo());
        c.put("o_type", reporter.getExtraCode());
        c.put("pay_type", reporter.getPayType());
        c.put("motif", reporter.getSourceMode());
        c.put("video_class", reporter.getVideoClass());
        c.put("relevance_id", ClickReportInfo.getInstance().getModuleName());
        c.put("", reporter.getExtraInfo());
        c.put("order", ++ReportConstants.counter);
        c.put("activity_id", reporter.getActivityId());

        // The EventReporter map is built before statisticSend adds app_type, appmode and page, so
        // only the statistics record carries those keys.
        sendClickEvent(c);
        statisticSend(GlobalApplication.getApplication(), "", ReportConstants.getClickEvent(), c);
        Log.d(TAG, "点击上报clickReport:::is_hp:" + c.get("") + " ,floor:" + c.get("floor")
                + " ,floor1:" + c.get("floor1") + " ,level_1:" + c.get("level_1") + " ," + "level_2:" + c.get("level_2") + " ,click_type:" + c.get("click_type")
                + " ,content_id:" + c.get("content_id") + "" + c.get("") + " ,activity_id:" + c.get("activity_id")
                + " ,c_source:" + c.get("c_source") + " ,video:" + c.get("video") + " ,addr:" + c.get("addr") + " ,"
                + "commodity:" + c.get("commodity") + " ,motif:" + c.get("motif") + " ,video_class:" + c.get("video_class") + " ,source:" + c.get("source")
                + " ,o_type:" + c.get("o_type") + " ,pay_type:" + c.get("pay_type") + " ,relevance_id:" + c.get("relevance_id") + ""
                + c.get("") + "" + c.get("") + " ,net_type:" + c.get("net_type") + " ,order:" + c.get("order") + " ,user_id:"
                + c.get("user_id") + " ,area_code:" + c.get("area_code") + " ,page:" + ClickReportInfo.referPage);
    }

    public static void reportClickText(String commodityId) {
        // Works on the object from copyInstance, not on getInstance, and sets only the commodity
        // and the fixed click type before sending.
        ClickReportInfo info = ClickReportInfo.copyInstance();
        info.setCommodityId(commodityId);
        info.setClickType("132");
        reportClick(info);
    }

    public static void reportClickTyped(String type, String actionId) {
        // The caller chooses the click type. The action id is sent as activity_id by reportClick.
        ClickReportInfo reporter = ClickReportInfo.copyInstance();
        reporter.setActivityId(actionId);
        reporter.setClickType(type);
        reportClick(reporter);
    }

    public static void reportTopic(String mtype) {
        // Sends a fixed click type and stores mtype as the card type on a copied click info.
        ClickReportInfo reporter = ClickReportInfo.copyInstance();
        reporter.setCardType(mtype);
        reporter.setClickType("3");
        reportClick(reporter);
    }

    public static void reportAdClick(String source) {
        // The source argument is sent as the content id, with a fixed click type.
        ClickReportInfo reporter = ClickReportInfo.copyInstance();
        reporter.setContentId(source);
        reporter.setClickType("29");
        reportClick(reporter);
    }

    public static void reportByType(String type) {
        // Sends the copied click info with only the click type changed.
        ClickReportInfo reporter = ClickReportInfo.copyInstance();
        reporter.setClickType(type);
        reportClick(reporter);
    }

    /** The share button of a video was clicked (click type "share": no code is known for it). */
    public static void reportShareClick(String mediaId) {
        reportTypedValue("share", mediaId);
    }

    /** url with the common device, version and account parameters appended (UrlBuilder). */
    public static String appendReportParams(String url) {
        return tv.fun.orange.url.UrlBuilder.build(url);
    }

    public static void reportAnchorClick(String anchorId) {
        // The anchor id goes into the extra field, which reportClick does not put into the record
        // it builds.
        reportTypedValue(ClickReportInfo.CLICK_TYPE_ANCHOR, anchorId);
    }

    public static void reportTypedValue(String type, String value) {
        // Every typed click passes through here. The value goes into the extra field, and the rest
        // of the record comes from the copy of the global click info.
        ClickReportInfo reporter = ClickReportInfo.copyInstance();
        reporter.setClickType(type);
        reporter.setExtra(value);
        reportClick(reporter);
    }

    public static void reportPay(String type) {///订购上报
        // The page fields come from the global ClickReportInfo, and the channel, source, session,
        // media type and page values come from the ReportSession singleton, so that session must
        // be filled before this is called.
        ContentValues c = buildBaseValues(true);

        c.put("content_id", ReportSession.getInstance().getChannelId());
        c.put("pay_source", ReportSession.getInstance().getSourceId());
        c.put("click_type", ReportSession.getInstance().getSessionId());

        c.put("pay_pk_type", ReportSession.getInstance().getMediaType());
        c.put("pay_channel", ReportSession.getInstance().getPageName());
        c.put("", type);
        c.put("relevance_id", ClickReportInfo.getInstance().getModuleName());

        // As with clicks, the EventReporter pay map is built before statisticSend adds its three
        // keys.
        sendPayEvent(c);
        statisticSend(GlobalApplication.getApplication(), "", ReportConstants.getPayClickEvent(), c);
        Log.d(TAG, "付费上报payReport:::is_hp:" + c.get("") + " ,floor:" + c.get("floor") + " ,level_1:" + c.get("level_1") + " ," +
                "level_2:" + c.get("level_2") + " ,content_id:" + c.get("content_id") + "" + c.get("") + " ,pay_source:" + c.get("pay_source") +
                " ,click_type:" + c.get("click_type") + " ,source:" + c.get("source") + " ,pay_pk_type:" + c.get("pay_pk_type") + " ,pay_channel:" + c.get("pay_channel")
        + "" + c.get("") + " ,video:" + c.get("video") + " ,relevance_id:" + c.get("relevance_id") + "" + c.get("") + " ,user_id:" +
                c.get("user_id") + " ,area_code:" + c.get("area_code") + " ,page:" + ClickReportInfo.referPage);
    }


    public static void reportFavorite(String operaWay, String collectType, String videoType, String contentId) {

        // buildBaseValues(true) already fills floor and addr from the global click info, and the
        // later puts write the same getters again. The other fields come from the arguments.
        ContentValues c = buildBaseValues(true);
        c.put("opera_way", operaWay);
        c.put("video_type", ClickReportInfo.getInstance().getVideo());
        c.put("collect_type", collectType);
        c.put("pay_type", ClickReportInfo.getInstance().getPayType());
        c.put("", videoType);
        c.put("content_id", contentId);
        c.put("video_class", ClickReportInfo.getInstance().getVideoClass());
        c.put("floor", ClickReportInfo.getInstance().getFloor());
        c.put("addr", ClickReportInfo.getInstance().getAddr());

        sendFavoriteEvent(c);
        statisticSend(GlobalApplication.getApplication(), "", ReportConstants.getCollectEvent(), c);
        Log.d(TAG, "收藏上报favoriteReport:::is_hp:" + c.get("") + " ,floor:" + c.get("floor") + " ,level_1:" + c.get("level_1") + " ," +
                "level_2:" + c.get("level_2") + " ," + "content_id:" + c.get("content_id") + "" +
                c.get("") + " ,c_source:" + c.get("c_source") + " ,opera_way:" + c.get("opera_way") + " ,video_type:" + c.get("video_type") + " ,collect_type:" + c.get("collect_type") +
        " ," + "pay_type:" + c.get("pay_type") + " ,video_class:" + c.get("video_class") + " ,addr:" + c.get("addr") + "" + c.get("") +
                " ,net_type:" + c.get("net_type") + " ,page:" + ClickReportInfo.referPage);
    }

    public static void reportRecommendShow(MediaExtend mediaExtend) {
        // Sends an exposure at most once per MediaExtend, and only for items that are not advert
        // casts and whose resolved action template is non-empty. Setting the recommendShow flag
        // afterwards blocks repeats for the same object.
        if (mediaExtend != null) {
            String actionTemplate = MediaConstant.resolveExtendValue(mediaExtend.getAction_template(), mediaExtend);
            if (mediaExtend.isRecommendShow() == false && mediaExtend.isAdvertCast() == false && !TextUtils.isEmpty(actionTemplate)) {
                // The show id is mtype, action template and stp joined by colons. For example,
                // mtype "video", template "play" and stp "3" give "video:play:3".
                StringBuffer buffer = new StringBuffer();
                buffer.append(mediaExtend.getMtype()).append(":" + actionTemplate).append(":" + mediaExtend.getStp());
                ClickReportInfo reportInfo = ClickReportInfo.copyInstance();
                reportInfo.setContentId("");
                reportInfo.setChannelCode(mediaExtend.getSource());
                reportInfo.setCardType(mediaExtend.getTopic_id());
                reportRecommendExposure(reportInfo, "0", "", buffer.toString());
                mediaExtend.setRecommendShow(true);
            }
        }
    }

    public static void reportRecommendExposure(ClickReportInfo reporter, String type, String floor, String extra) {
        // Page fields come from the given reporter. The floor argument replaces the reporter's
        // floor only when it is non-empty.
        ContentValues c = buildDetailBaseValues(reporter);
        c.put("r_type", type);
        if (!TextUtils.isEmpty(floor))
            c.put("floor", floor);
        c.put("video_class", reporter.getVideoClass());
        c.put("relevance_id", reporter.getModuleName());
        c.put("show_id", extra);

        // The media type is "4" when the global click info's video equals "1", ignoring case.
        // Otherwise it is "2" for normal play and "1" in all other cases.
        if ("1".equalsIgnoreCase(ClickReportInfo.getInstance().getVideo()))
            c.put("media_type", "4");
        else
            c.put("media_type", ClickReportInfo.getInstance().isNormalPlay() ? "2" : "1");
        statisticSend(GlobalApplication.getApplication(), "", ReportConstants.getRelateEvent(), c);

        // Only type "1" gets the extra prefix in the log line, which marks an exposure click.
        Log.d(TAG, ("1".equals(type) ? "曝光点击上报" : "") + "recommendShowReport:::is_hp:" + c.get("") + " ,floor:" + c.get("floor")
                + " ,floor1:" + c.get("floor1") + " ,level_1:" + c.get("level_1") + " ," + "level_2:" + c.get("level_2") + " ,r_type:" + c.get("r_type")
                + " ,content_id:" + c.get("content_id") + ", c_source:" + c.get("c_source") + ", media_type:" + c.get("media_type") + " ,motif:" +
                c.get("motif") + ", video_class:" + c.get("video_class") + " ,relevance_id:" + c.get("relevance_id") + " ,show_id:" + c.get("show_id") + ""
                + c.get("") + " ,net_type:" + c.get("net_type") + "" + c.get("") + " ,page:" + ClickReportInfo.referPage);
    }

    public static void reportActionShow(String type, String oid) {
        // Page fields come from the global click info through buildBaseValues(true). The activity
        // show also goes to EventReporter, and that map is built before statisticSend adds its
        // keys.
        ContentValues c = buildBaseValues(true);
        c.put("media_type", ClickReportInfo.getInstance().isNormalPlay() ? "2" : "1");
        c.put("show_id", "");//空
        c.put("activity_id", oid);
        c.put("show_type", type);

        sendExposureEvent(c);
        Log.d(TAG, "活动曝光上报 actionShowReport:::is_hp:" + c.get("") + " ,floor:" + c.get("floor") + " ,floor1:" + c.get("floor1") + " ," +
                "level_1:" + c.get("level_1") + " ,level_2:" + c.get("level_2") + " ,show_type:" + c.get("show_type") + " ," + "activity_id:" +
                c.get("activity_id") + " ,show_id:" + c.get("show_id") + " ,content_id:" + c.get("content_id") + ", c_source:" + c.get("c_source") + ", " +
                "media_type:" + c.get("media_type") + " ,motif:" + c.get("motif") + ", video_class:" + c.get("video_class") + " ," +
                "r_type:" + c.get("r_type") + " ,relevance_id:" + c.get("relevance_id") + "" + c.get("") + " ,net_type:" +
                c.get("net_type") + "" + c.get("") + " ,page:" + ClickReportInfo.referPage);
        statisticSend(GlobalApplication.getApplication(), "", ReportConstants.getRelateEvent(), c);
    }

    public static void reportTypeEighteen(String oid, String extra) {
        // Delegates with show type "18". The extra argument does not appear in the record.
        Log.d(TAG, "");
        reportActionShow("18", oid);
    }

    public static void reportCommodityShow(String commodity) {
        // Builds an exposure record with fixed show type "20" and r_type "0", plus the commodity,
        // and sends it as the relate event.
        ContentValues c = buildBaseValues(true);
        c.put("media_type", ClickReportInfo.getInstance().isNormalPlay() ? "2" : "1");
        c.put("r_type", "0");
        c.put("show_type", "20");
        c.put("commodity", commodity);
        Log.d(TAG, "" + c.get("") + " ,floor:" + c.get("floor") + " ,floor1:" + c.get("floor1") + " ,level_1:" + c.get("level_1")
                + " ," + "level_2:" + c.get("level_2") + " ,r_type:" + c.get("r_type") + " ,show_id:" + c.get("show_id") + " ,content_id:" +
                c.get("content_id") + ", c_source:" + c.get("c_source") + ", media_type:" + c.get("media_type") + " ,motif:" +
                c.get("motif") + ", video_class:" + c.get("video_class") + " ," + "relevance_id:" + c.get("relevance_id") + "" + c.get("") +
                " ,net_type:" + c.get("net_type") + "" + c.get("") + " ,page:" + ClickReportInfo.referPage + " ,commodity:" + c.get("commodity"));
        statisticSend(GlobalApplication.getApplication(), "", ReportConstants.getRelateEvent(), c);
    }

    ///品牌后贴广告曝光上报eprBrandShowReport
    public static void reportBrandAdShow(int type, String url) {
        ContentValues c = buildBaseValues(true);
        c.put("media_type", "3");
        // The ad info joins the type and the URL with a pipe. For example, type 2 and URL u give
        // "2|u".
        c.put("media_ad_info", type + "|" + url);
        c.put("show_type", "17");

        Log.d(TAG, "" + "品牌后贴广告上报eprBrandShowReport:::media_type:" + c.get("media_type") + " ,media_ad_info:" + c.get("media_ad_info"));
        statisticSend(GlobalApplication.getApplication(), "", ReportConstants.getRelateEvent(), c);
    }

    public static void reportUserGuideAd() {
        // The show id is built as "userGuideImageAd:0:0:_". It is sent with the global click info
        // and its floor.
        StringBuffer buffer = new StringBuffer();
        buffer.append("userGuideImageAd").append(":").append("0").append(":" + "0").append(":_");
        reportRecommendExposure(ClickReportInfo.getInstance(), "0", ClickReportInfo.getInstance().getFloor(), buffer.toString());
    }

    public static ContentValues buildBaseValues(boolean isPage) {
        // Unlike buildDetailBaseValues, this always adds app_tag, and it takes its page fields
        // from the global click info when isPage is true.
        ContentValues c = new ContentValues();
        c.put("", NetworkUtils.getBuildInfo());
        c.put("net_type", NetworkUtils.getNetworkType());
        c.put("h_mode", Build.MODEL.replaceAll(" ", ""));
        c.put("source", NetworkUtils.getSourceChannel());
        c.put("user_id", AnhuiAccountHelper.getAccountId());
        c.put("area_code", AnhuiAccountHelper.getAreaId());
        c.put("app_tag", AppConfig.overseas ? "sdk" : "apk");
        if (AppConfig.overseas) {
            c.put("integrat_ver", NetworkUtils.getIntegratVer());
        }

        // fillPageFields is called with null here, so it falls back to
        // ClickReportInfo.getInstance().
        if (isPage) {
            fillPageFields(c, null);
        }

        return c;
    }

    public static ContentValues buildDetailBaseValues(ClickReportInfo report) {
        // This is the same device and network base as buildBaseValues but without app_tag. Page
        // fields are added only when a click info is given, so a null report leaves them out
        // entirely.
        ContentValues c = new ContentValues();
        c.put("", NetworkUtils.getBuildInfo());
        c.put("net_type", NetworkUtils.getNetworkType());
        c.put("h_mode", Build.MODEL.replaceAll(" ", ""));
        c.put("source", NetworkUtils.getSourceChannel());
        c.put("user_id", AnhuiAccountHelper.getAccountId());
        c.put("area_code", AnhuiAccountHelper.getAreaId());
        if (AppConfig.overseas) {
            c.put("integrat_ver", NetworkUtils.getIntegratVer());
        }

        if (report != null) {
            fillPageFields(c, report);
        }
        return c;
    }

    public static void fillPageFields(ContentValues c, ClickReportInfo report) {
        // A null report falls back to the global click info, so buildBaseValues(true) and
        // reportPlayFailed read the same shared page state.
        ClickReportInfo reporter = report;
        if (reporter == null) {
            reporter = ClickReportInfo.getInstance();
        }
        c.put("", reporter.getIsHp());
        c.put("floor", reporter.getFloor());
        c.put("floor1", reporter.getFloor1());
        c.put("level_1", reporter.getLevel1());
        c.put("level_2", reporter.getLevel2());
        c.put("", reporter.getPlayType());
        c.put("", reporter.getReferPage());
        c.put("content_id", reporter.getContentId());
        c.put("c_source", reporter.getChannelCode());
        c.put("addr", reporter.getAddr());
    }

    //----------------------共用数据------------------------------------

    private static ContentValues addCommonFields(ContentValues c) {
        // Adds fields to the given instance and returns that same instance, so callers may use
        // either reference. Keys already present, such as source, are overwritten with the current
        // values.
        c.put("dev", Build.VERSION.INCREMENTAL);

        c.put("", NetworkUtils.getNetworkType());
        c.put("source", NetworkUtils.getSourceChannel());
        c.put("fudid", NetworkUtils.getFudid());
        c.put("", NetworkUtils.getBuildInfo());
        return c;
    }

    public static String mapVideoRate(String arg) {
        // Null or empty input returns an empty string without reading the resource array.
        // Otherwise the input is compared with the first six entries of the video_rate array in
        // order.
        String rate = "";
        if (!StringUtils.isEmptyOrNull(arg)) {
            String[] rates = GlobalApplication.getApplication().getApplicationContext().getResources()
                    .getStringArray(R.array.video_rate);

            if (arg.equalsIgnoreCase(rates[0])) rate = "";
            else if (arg.equalsIgnoreCase(rates[1]) || "".equals(arg)) rate = "";
            else if (arg.equals(rates[2])) rate = "";
            else if (arg.equals(rates[3])) rate = "";
            else if (arg.equals(rates[4])) rate = "";
            else if (arg.equals(rates[5])) rate = "";
        }

        return rate;
    }

    public static Object nullToEmpty(Object object) {
        // Lets map builders and uploadReport write an empty string for a missing value, because
        // String.valueOf(null) would produce the text "null".
        return object == null ? "" : object;
    }

    //--------------------------------------------------------------------------------

    public static void uploadReport(String eventId, String tag, ContentValues values) {
        // Builds a GET-style URL with the event id and tag as path segments and every key=value
        // pair joined by "&". Values are not URL-encoded. The pairs follow the ContentValues key
        // set, so their order is not fixed. The result is only written to the Android log and the
        // P2P log here.
        StringBuilder sb = new StringBuilder();
        sb.append("http://stat.report.example");
        sb.append("/").append(eventId).append("/").append(tag).append("?");
        boolean first = true;
        for (String key : values.keySet()) {
            Object value = values.get(key);
            if (first) {
                first = false;
            } else {
                sb.append("&");
            }
            sb.append(key + "=" + nullToEmpty(value));
        }
        String urlString = sb.toString();
        Log.d(TAG, "uploadReport:" + urlString);
        PlayModeHelper.getInstance().getP2P().log(urlString);
    }

    private static void reportPlayFailed(PlayerState state) {
        if (state != null) {
            // The EventReporter record mixes the global click info with the failing state's
            // content id, and sends the state's video type under clarity.
            Map<String, String> playFailedMaps = new HashMap<String, String>();
            playFailedMaps.put("video", ClickReportInfo.getInstance().getVideo());
            playFailedMaps.put("", ClickReportInfo.getInstance().getReferPage());

            playFailedMaps.put("content_id", state.getContentId());
            playFailedMaps.put("", ClickReportInfo.getInstance().getIsHp());
            playFailedMaps.put("floor", ClickReportInfo.getInstance().getFloor());

            playFailedMaps.put("clarity", state.getVideoType());
            playFailedMaps.put("addr", ClickReportInfo.getInstance().getAddr());
            EventReporter.onEvent("play_failed", playFailedMaps);
        }
    }

    public static void sendClickEvent(ContentValues c) {
        // Copies every key into a string map with nulls turned into empty strings, because
        // EventReporter takes a Map of strings.
        Map<String, String> clickMaps = new HashMap<String, String>();
        for (String key : c.keySet()) {
            clickMaps.put(key, String.valueOf(nullToEmpty(c.get(key))));
        }

        EventReporter.onEvent("click_event", clickMaps);
    }

    public static void sendFavoriteEvent(ContentValues c) {
        // This is the same flattening as sendClickEvent. Only the event name differs.
        Map<String, String> clickMaps = new HashMap<String, String>();
        for (String key : c.keySet()) {
            clickMaps.put(key, String.valueOf(nullToEmpty(c.get(key))));
        }

        EventReporter.onEvent("favorite", clickMaps);
    }

    private static void sendPlayTimeEvent(ContentValues c, int duration) {
        // The duration is passed separately as the event's numeric value. reportPlayDetail
        // supplies it in whole seconds.
        Map<String, String> clickMaps = new HashMap<String, String>();
        for (String key : c.keySet()) {
            clickMaps.put(key, String.valueOf(nullToEmpty(c.get(key))));
        }

        EventReporter.onEventValue("play_time", clickMaps, duration);
    }

    public static void reportHomepageSelect(String name) {
        Log.d(TAG, "onUmengPageSelectEvent: " + name);

        // Sends only the tab name, with none of the device or page fields.
        Map<String, String> selectMaps = new HashMap<String, String>();
        selectMaps.put("tab_name", name);

        EventReporter.onEvent("homepage_select", selectMaps);
    }

    public static void sendExposureEvent(ContentValues c) {
        // Flattens the values the same way as the other senders. It is used by reportActionShow
        // before statisticSend changes the same values.
        Map<String, String> exposureMap = new HashMap<String, String>();
        for (String key : c.keySet()) {
            exposureMap.put(key, String.valueOf(nullToEmpty(c.get(key))));
        }

        EventReporter.onEvent("orangemv_exposure", exposureMap);
    }

    public static void sendPayEvent(ContentValues c) {
        // Flattens the values the same way as the other senders. It is used by reportPay before
        // statisticSend adds its keys.
        Map<String, String> payMap = new HashMap<String, String>();
        for (String key : c.keySet()) {
            payMap.put(key, String.valueOf(nullToEmpty(c.get(key))));
        }

        EventReporter.onEvent("orangemv_pay", payMap);
    }

    public static void reportTypeNineteen(String oid) {
        // Delegates to reportActionShow with show type "19".
        reportActionShow("19", oid);
    }

    public static void reportOperation(ReportEventInfo operationInfo) {
        // Builds the record from scratch without the common or page fields. It holds the five
        // operation fields, the device model, and whatever statisticSend adds.
        ContentValues c = new ContentValues();
        c.put("oper_type", operationInfo.getCategory());
        c.put("oper_way", operationInfo.getAction());
        c.put("oper_value", operationInfo.getLabel());
        c.put("oper_add", operationInfo.getTarget());
        c.put("oper_del", operationInfo.getExtra());
        c.put("h_mode", Build.MODEL.replaceAll(" ", ""));

        statisticSend(GlobalApplication.getApplication(), "", ReportConstants.getSettingEvent(), c);
        Log.d(TAG, "oper_type:" + c.get("oper_type") + ",oper_way:" + c.get("oper_way") + ","
                + "oper_value:" + c.get("oper_value") + ",oper_add:"
                + c.get("oper_add") + ",oper_del:" + c.get("oper_del")
                + " ,page:" + ClickReportInfo.referPage);
    }

    public static void reportTiming(String vid, String rate, long duration, long totalTimeS) {
        // duration and totalTimeS are forwarded unchanged. reportPlay passes both already
        // converted to seconds.
        TimingReporter.report(vid, rate, duration, totalTimeS);
    }

    ///统一上报search
    public static void reportSearch(SearchReportInfo searchInfo) {
        // A null search info is ignored. Otherwise the search object builds its own ContentValues,
        // and the log line reads the fields back from the object rather than from the values.
        if (searchInfo != null) {
            ContentValues c = searchInfo.toContentValues();
            statisticSend(GlobalApplication.getApplication(), "", ReportConstants.getSearchEvent(), c);
            Log.d(TAG, "搜索上报searchReport:::content_id:" + searchInfo.getContentId()
                    +", c_source:" + searchInfo.getCSource() + ", key:" + searchInfo.getKey() + ", input:" + searchInfo.getInput() + ", word:"
                    + searchInfo.getWord() + "" + searchInfo.getOk() + ", valid_oper:" + searchInfo.getValidOper() + ", floor:"
                    + searchInfo.getFloor() + ", addr:" + searchInfo.getAddr() + ", content_id:" + searchInfo.getContentId()
                    + ", anchor_id:" + searchInfo.getAnchorId() + ", content_type:" + searchInfo.getContentType() + ", stime:"
                    + searchInfo.getStime() + ", source:" + searchInfo.getSource()
                    + ", integrat_ver:" + searchInfo.getIntegratVer() + " ,page:" + ClickReportInfo.referPage);
        }
    }

    public static String buildSignature(long time) {
        // The signature is the digest of the time and the statistics secret, salted through
        // Md5Util and cut to its first 16 characters. Any exception, including a result shorter
        // than 16 characters that makes substring throw, yields an empty string.
        try {
            String secrect = com.obrilor.statistic.StatisticSecret.getSecret(GlobalApplication.getApplication());
            String signature = Md5Util.md5Salted(DigestUtil.digest(String.valueOf(time) + secrect), -1);
            return signature.substring(0, 16);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static void statisticSend(Context context, String streamName, String eventId, ContentValues values) {
        // Modifies the caller's ContentValues. After this call the same object also holds
        // app_type, appmode and page, which is why the EventReporter maps and uploadReport are
        // built before it.
        values.put("app_type", getAppType());
        values.put("appmode", getAppMode());
        values.put("page", ClickReportInfo.getInstance().getReferPage());
        StatisticService.sendEvent(context, streamName, eventId, values);
    }

    public static void reportMonitors(IMonitor[] monitors, boolean iShow, boolean iLoad) {
        Log.d(TAG, "");
        // A null or empty array is ignored. Otherwise iShow sends the on-show report and iLoad
        // sends the load report, so both, one or neither may go out.
        if (monitors != null && monitors.length > 0) {
            if (iShow) {
                monitorService.reportMonitorsOnShow(monitors, null);
            }
            if (iLoad) {
                monitorService.reportMonitors(monitors);
            }
        }
    }

    public static int getAppType() {
        // The movie check comes first, so if both type checks were true the movie code 8 would
        // win. The default is 1.
        if (AppType.isOrangeMovie()) {
            return 8;
        }
        if (AppType.isOrangeChildren()) {
            return 10;
        }
        return 1;
    }

    public static String getAppMode() {
        // Follows the same priority as getAppType, so the mode string and the numeric type always
        // describe the same app variant.
        if (AppType.isOrangeMovie()) {
            return "orange_movie";
        }
        if (AppType.isOrangeChildren()) {
            return "orange_child";
        }
        return "orange";
    }

    /*===================================================================================*/
    public static String ipdxIp;
    /**
     * Counts fetch attempts for the whole process. It is never reset in this class, so the retry
     * limit in requestIpdx applies over the whole process lifetime, not per call.
     */
    private static volatile int ipdxRequestCount = 0;
    public static final String REPORT_IPDX_HOST = "http://ipdx.report.example/x/gif?";
    public static final String IPDX_LAST_UPDATE_TIME = "ipdx_last_update_time";
    public static final String IPDX_RESTULT_CACHE = "ipdx_res_cache";
    public static String ipdxResponse;
    public static String ipNumeric = "";
    public static String ipDotted = "";

    /**
     * interval is in hours. For example, 6 needs 21,600,000 ms since the last successful update
     * before a new fetch happens. The multiplication is done in int, so interval must stay below
     * 597 to avoid overflow.
     */
    public static void requestIpdx(final int interval) {
        long currentMillis = System.currentTimeMillis();
        long last2Millis = PrefsHelper.getInstance().getLong(IPDX_LAST_UPDATE_TIME);
        Log.e(TAG, "==checkRequestIPDX==请求间隔：" + interval * 60 + "" + (currentMillis - last2Millis) / 60 / 1000);
        // With a fresh cache, the else branch restores the IP from the stored response on the
        // calling thread. A fetch runs on the application's common task executor instead.
        if (currentMillis - last2Millis >= interval * 60 * 60 * 1000) {//间隔时间
            final long newTime = currentMillis;
            GlobalApplication.getInstance().executeCommonTask(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Each attempt increases the counter. Attempts 1 and 2 retry when the
                        // response is empty, and attempt 3 stops, so a process makes at most three
                        // attempts with no successful response.
                        ipdxRequestCount++;
                        StringBuilder url = new StringBuilder(REPORT_IPDX_HOST);
                        String imei = NetworkUtils.getImei(GlobalApplication.getApplication());
                        String uid = NetworkUtils.getDeviceUid();
                        String mac = NetworkUtils.getMacAddress();
                        String ethernet = NetworkUtils.getEthernetMac();
                        // The MAC addresses are upper-cased, and the colons are removed from the
                        // Ethernet MAC, before hashing with MD5. An empty MAC is sent as an empty
                        // value, not as a hash.
                        url.append("").append(imei).append("")
                                .append(TextUtils.isEmpty(mac) ? "" : Md5Util.md5String(mac.toUpperCase())).append("")
                                .append(TextUtils.isEmpty(ethernet) ? "" : Md5Util.md5String(ethernet.toUpperCase().replaceAll(":", ""))).append("")
                                .append(uid).append("");
                        Log.e(TAG, "" + url.toString());
                        String response = HttpHelper.get(url.toString());
                        Log.e(TAG, "" + response);
                        if (!TextUtils.isEmpty(response)) {
                            ipdxResponse = response;
                            try {
                                // The update time and cache are written only after the IP key
                                // parses. A response without that key throws JSONException, leaves
                                // the old time in place, and the next call fetches again.
                                JSONObject object = new JSONObject(response);
                                ipdxIp = object.getString("");
                                PrefsHelper.getInstance().putLong(IPDX_LAST_UPDATE_TIME, newTime);
                                PrefsHelper.getInstance().putString(IPDX_RESTULT_CACHE, response);
                                Log.e(TAG, "");

                                //report tools app;
                                reportTools("0");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            if (ipdxRequestCount <= 2) {
                                // The retry calls requestIpdx again instead of looping. The update
                                // time has not changed, so the interval check still passes and a
                                // new background task is queued.
                                requestIpdx(interval);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        } else {
            //从缓存取数据
            try {
                // Uses the in-memory response if present, otherwise the stored one. Unparseable or
                // empty cached text throws JSONException, which is caught, and the IP keeps its
                // previous value.
                ipdxResponse = getCachedIpdxResponse();
                Log.e(TAG, "" + ipdxResponse);
                JSONObject object = new JSONObject(ipdxResponse);
                ipdxIp = object.getString("");
                // Both derived forms are computed only while they are still empty. Once set they
                // are not recomputed, even if the IP changes later.
                getIpDotted();//生成ipDotted对象
                getIpNumeric();//生成ipNumeric对象
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public static String getCachedIpdxResponse() {
        // Memoizes the stored response in the static field, so later calls skip the preferences
        // read until a new fetch replaces it.
        if (TextUtils.isEmpty(ipdxResponse)) {
            ipdxResponse = PrefsHelper.getInstance().getString(IPDX_RESTULT_CACHE);
        }
        return ipdxResponse;
    }

    public static String getIpDotted() {
        // Computed once, and only after the IP is known. The class lock makes concurrent first
        // calls assign under one monitor, but the emptiness check itself runs outside the lock.
        if (!TextUtils.isEmpty(ipdxIp) && TextUtils.isEmpty(ipDotted)) {
            synchronized (ReportUtil.class) {
                ipDotted = "" + ipdxIp.replaceAll("", ".");
            }
        }
        return ipDotted;
    }

    public static String getIpNumeric() {
        // A parse failure leaves the numeric form empty, so the next call tries again. A
        // successful result, including "0", is kept.
        if (!TextUtils.isEmpty(ipdxIp) && TextUtils.isEmpty(ipNumeric)) {
            try {
                synchronized (ReportUtil.class) {
                    String arrays[] = ipdxIp.split("");
                    long ipLong = 0;
                    // Only a four-part address is converted, as the sum of each part times 256 to
                    // the power of 3 minus its index. For example, parts 10, 0, 0, 1 give 10 ×
                    // 16,777,216 + 1 = 167,772,161. Any other part count gives "0".
                    if (arrays.length == 4) {///IPV4
                        for (int i = 0; i < arrays.length; i++) {
                            // powOf returns a long, so each product is computed in long and the
                            // sum cannot overflow int.
                            ipLong += Integer.parseInt(arrays[i]) * powOf(256, 3 - i);
                        }
                    }

                    ipNumeric = "" + ipLong;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return ipNumeric;
    }

    public static long powOf(int num, int pow) {
        // A non-positive base or a negative exponent returns 1. Otherwise it multiplies in a loop,
        // for example powOf(256, 3) = 16,777,216.
        if (num > 0 && pow >= 0) {
            long result = 1;
            int i = 0;
            while (i < pow) {
                result *= num;
                i++;
            }
            return result;
        } else {
            return 1;
        }
    }

    public static synchronized String buildIpdxUrl(String url) {
        // Appends the IP, its dotted form and its numeric form to the given URL. Calling the
        // getters here computes the derived forms if they are still empty. The method is
        // synchronized on the class, the same lock the getters use.
        StringBuffer sb = new StringBuffer(url);
        sb.append("").append(TextUtils.isEmpty(ipdxIp) ? "" : ipdxIp.replaceAll("", "."))
                .append("").append(getIpDotted()).append("&tipen=").append(getIpNumeric());
        return sb.toString();
    }

    public static void fillRequestParams(IRequestParams requestInfo) {
        // Fills the request parameters with the same three values that buildIpdxUrl appends, and
        // computes the derived forms on first use.
        requestInfo.setIp(TextUtils.isEmpty(ipdxIp) ? "" : ipdxIp.replaceAll("", "."));
        requestInfo.setTip(getIpDotted());
        requestInfo.setTipen(getIpNumeric());
    }

    public static synchronized void reportTools(String type) {
        // Each identifier is encoded with HexXorEncoder and added only when non-empty. All encodes
        // share one try block, so an UnsupportedEncodingException skips the rest, while the fixed
        // fields and the type are still sent.
        ContentValues values = new ContentValues();
        values.put("rprotocol", "2");
        values.put("name", "ftv_orange_app");
        values.put("act", "2001");
        String macNet = NetworkUtils.getEthernetMac();
        String macWifi = NetworkUtils.getWifiMac();
        String imei = NetworkUtils.getImei(GlobalApplication.getApplication());
        String ipdx = getCachedIpdxResponse();
        try {
            HexXorEncoder encoder = new HexXorEncoder();
            if (!TextUtils.isEmpty(macNet)) {
                String encodeStr = encoder.encode(macNet);
                values.put("mac", encodeStr);
            }
            if (!TextUtils.isEmpty(macWifi)) {
                String encodeStr = encoder.encode(macWifi);
                values.put("mac1", encodeStr);
            }
            if (!TextUtils.isEmpty(imei)) {
                String encodeStr = encoder.encode(imei);
                values.put("", encodeStr);
            }
            if (!TextUtils.isEmpty(ipdx)) {
                String encodeStr = encoder.encode(ipdx);
                values.put("", encodeStr);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        values.put("actress", type);

        Log.e(TAG, "" + values.toString());
        // Sends on the "tools" stream with an empty event id. statisticSend still adds the app
        // type, mode and page to these values.
        statisticSend(GlobalApplication.getApplication(), "tools", "", values);
    }


}
