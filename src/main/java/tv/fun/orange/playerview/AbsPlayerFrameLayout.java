/*
 * Abstract FrameLayout base for a video player view: it holds the playback state shared with
 * subclasses (media and episode ids, video type, clarity, watch rights, callbacks) and leaves the
 * actual playing to abstract methods. Reporting runs through one session object.
 * setReportValueOnStartPlay creates the session and records start data. setPlayBreakReason,
 * setLian, setEndPosition and doPlayTimeReport then write to it. reportAndRelease sends the final
 * report and drops the session, so later report setters do nothing until the next start. Listeners
 * are held through weak references, and UI text changes are posted to the main thread.
 */
package tv.fun.orange.playerview;

import android.content.Context;
import android.net.TrafficStats;
import android.os.Build;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.commonres.dialog.ToastDialog;
import tv.fun.orange.config.CommonConfig;
import tv.fun.orange.customize.AppType;
import tv.fun.orange.media.bean.LiveMediaInfo;
import tv.fun.orange.media.bean.MediaExtend;
import tv.fun.orange.media.bean.SpecialMediaData;
import tv.fun.orange.media.constants.MediaConstant;
import tv.fun.orange.media.entity.Episode;
import tv.fun.orange.media.entity.EpisodePlayEntity;
import tv.fun.orange.media.entity.MediaEpisodesEntity;
import tv.fun.orange.media.entity.MediaTorrents;
import tv.fun.orange.media.entity.VideoPlayEntity;
import tv.fun.orange.media.entity.VideoTorrents;
import tv.fun.orange.mediavip.AccountManager;
import tv.fun.orange.mediavip.bean.PayLevelBean;
import tv.fun.orange.mediavip.bean.UserVipData;
import tv.fun.orange.playerview.uicontroller.util.PlayerTextUtils;
import tv.fun.orange.playerview.uicontroller.callback.EpisodeFspCallBack;
import tv.fun.orange.playerview.uicontroller.callback.SVideoInfoCallBack;
import tv.fun.orange.playerview.uicontroller.controller.MoreMenuView;
import tv.fun.orange.playerview.uicontroller.controller.PlayerControllerView;
import tv.fun.orange.playerview.uicontroller.relate.PlayerRelativeLayout;
import tv.fun.orange.report.PlayInfo;
import tv.fun.orange.report.PlayerState;
import tv.fun.orange.report.ReportManager;
import tv.fun.orange.report.ReportUtil;

/**
 * Subclasses supply playback, ads, clarity switching and layout changes through the abstract
 * methods; this class keeps the fields and the report and permission logic that do not depend on
 * the player engine.
 */
public abstract class AbsPlayerFrameLayout extends FrameLayout {
    private static final String TAG = "AbsPlayerFrameLayout";

    /**
     * 停止场景
     */
    public enum StopScene {
        /**
         * Stored in mCurrStopScene through setStopScene and also passed directly to
         * showStopLayout.
         */
        PLAYER_COMPLTETE, PLAYER_ERROR, PLAYER_NO_AUTHORITY, PLAYER_4K;
    }

    /**
     * 播放器类型
     */
    public enum CurrentPlayerType{
        /**
         * Held in mCurrentPlayerType; isYouKuPlayer and isOrangePlayer both return false while it
         * is still unset, since equals(null) is false.
         */
        PLAYER_TYPE_ORANGE, PLAYER_TYPE_YOUKU
    }

    /**
     * Holds the layout only weakly, so a pending data callback does not keep the player view
     * reachable after it is discarded.
     */
    public static class PlayerEpisodeFspHandle implements EpisodeFspCallBack.EpisodeFspHandle {
        public WeakReference<AbsPlayerFrameLayout> layoutRef;
        public PlayerEpisodeFspHandle(AbsPlayerFrameLayout layout) {
            layoutRef = new WeakReference<>(layout);
        }

        @Override
        public void handleEpisodeFsp(final String mediaId, final boolean success, final EpisodePlayEntity entity) {

        }
    }

    /**
     * Uses the same weak-reference pattern as PlayerEpisodeFspHandle for short-video info results.
     */
    public static class PlayerSVideoInfoHandle implements SVideoInfoCallBack.SVideoInfoHandle {
        public WeakReference<AbsPlayerFrameLayout> layoutRef;

        public PlayerSVideoInfoHandle(AbsPlayerFrameLayout layout) {
            layoutRef = new WeakReference<>(layout);
        }

        @Override
        public void handleSVideoInfo(final String mediaId, final boolean success,
                                        final VideoPlayEntity entity) {

        }
    }

    /**
     * 播放参数
     */
    public static class PlayEpisodeBuilder {
        /**
         * Fluent parameter holder for playMedia: each setter returns this so calls can be chained,
         * and the getters read the values back.
         */
        private boolean canWatch;
        private String episodesPayMode;
        private int episodesPayNums;
        private String vipType;
        private String guildAdImg;
        private String mType;
        private String qrcodeUrl;
        private String openType;
        private boolean userGuideAd;
        /**
         * The id and name strings default to "" rather than null, unlike the pay, vip, ad and
         * qrcode strings above, which stay null until set.
         */
        private String mediaId = "";
        private String mediaName = "";
        private String videoId = "";
        private int videoType = 0;
        private String episodeId = "";
        private boolean continuePlay = false;
        private boolean freeVideo = false;
        /**
         * Starts true; it is written only through setRefreshAd.
         */
        private boolean autoPlay = true;
        private boolean skipAd = false;
        private AdPosition lastAd = null;
        private int repeatCount = 0;
        private boolean reverse = false;
        private int blockId = 0;
        /**
         * -1 means no start position was given; setStartPosition overwrites it.
         */
        private int position = -1;
        /**
         * Defaults to true, so authorization is assumed to be needed unless setNeedAuth(false) is
         * called.
         */
        private boolean needAuth = true;

        public boolean isNeedAuth() {
            return needAuth;
        }

        public PlayEpisodeBuilder setNeedAuth(boolean needAuth) {
            this.needAuth = needAuth;
            return this;
        }

        public String getVideoId() {
            return videoId;
        }

        public String getMediaName() {
            return mediaName;
        }

        public int getPosition() {
            return position;
        }

        public int getBlockId() {
            return blockId;
        }

        public boolean isReverse() {
            return reverse;
        }

        public PlayEpisodeBuilder setStartPosition(int position) {
            this.position = position;
            return this;
        }

        public PlayEpisodeBuilder setEpisodeId(String episodeId) {
            this.episodeId = episodeId;
            return this;
        }

        /**
         * Despite its name, writes autoPlay, which isAutoPlay reads back.
         */
        public PlayEpisodeBuilder setRefreshAd(boolean autoPlay) {
            this.autoPlay = autoPlay;
            return this;
        }

        public PlayEpisodeBuilder setAdPosition(AdPosition lastAd) {
            this.lastAd = lastAd;
            return this;
        }

        /**
         * Writes canWatch, which isCanWatch reads back.
         */
        public PlayEpisodeBuilder setCanPlay(boolean canWatch) {
            this.canWatch = canWatch;
            return this;
        }

        /**
         * Writes freeVideo.
         */
        public PlayEpisodeBuilder setPreview(boolean freeVideo) {
            this.freeVideo = freeVideo;
            return this;
        }

        public PlayEpisodeBuilder setEpisodesPayMode(String episodesPayMode) {
            this.episodesPayMode = episodesPayMode;
            return this;
        }

        public PlayEpisodeBuilder setEpisodesPayNums(int episodesPayNums) {
            this.episodesPayNums = episodesPayNums;
            return this;
        }

        public PlayEpisodeBuilder setMtype(String mType) {
            this.mType = mType;
            return this;
        }

        public PlayEpisodeBuilder setVideoId(String videoId) {
            this.videoId = videoId;
            return this;
        }

        public PlayEpisodeBuilder setMediaName(String mediaName) {
            this.mediaName = mediaName;
            return this;
        }

        public String getMediaId() {
            return mediaId;
        }

        public PlayEpisodeBuilder setMediaId(String mediaId) {
            this.mediaId = mediaId;
            return this;
        }

        public int getVideoType() {
            return videoType;
        }

        public PlayEpisodeBuilder setVideoType(int videoType) {
            this.videoType = videoType;
            return this;
        }

        public String getMType() {
            return mType;
        }

        public String getEpisodeId() {
            return episodeId;
        }

        public boolean isContinuePlay() {
            return continuePlay;
        }

        public AdPosition getLastAd() {
            return lastAd;
        }

        public String getEpisodesPayMode() {
            return episodesPayMode;
        }

        public boolean isCanWatch() {
            return canWatch;
        }

        public boolean isAutoPlay() {
            return autoPlay;
        }

        public int getEpisodesPayNums() {
            return episodesPayNums;
        }

        public String getVipType() {
            return vipType;
        }

        public PlayEpisodeBuilder setVipType(String vipType) {
            this.vipType = vipType;
            return this;
        }

        public boolean isSkipAd() {
            return skipAd;
        }

        public PlayEpisodeBuilder setQrcodeUrl(String qrcodeUrl) {
            this.qrcodeUrl = qrcodeUrl;
            return this;
        }

        public String getQrcodeUrl() {
            return qrcodeUrl;
        }

        public PlayEpisodeBuilder setOpenType(String openType) {
            this.openType = openType;
            return this;
        }

        public String getOpenType() {
            return openType;
        }

        public PlayEpisodeBuilder setRepeatCount(int repeatCount) {
            this.repeatCount = repeatCount;
            return this;
        }

        public int getRepeatCount() {
            return repeatCount;
        }

        public PlayEpisodeBuilder setGuildAdImg(String guildAdImg) {
            this.guildAdImg = guildAdImg;
            return this;
        }

        public String getGuildAdImg() {
            return guildAdImg;
        }

        public boolean isUserGuideAd() {
            return userGuideAd;
        }

        public PlayEpisodeBuilder setUserGuideAd(boolean userGuideAd) {
            this.userGuideAd = userGuideAd;
            return this;
        }

        @Override
        public String toString() {
            // Log text only; needAuth, mediaName, videoId, freeVideo, autoPlay and skipAd are not
            // printed, and a null lastAd prints as "null" through string concatenation.
            return "PlayEpisodeBuilder{mediaId='" + mediaId + "', videoType=" + videoType + ", episodeId='" + episodeId
                    + "', continuePlay=" + continuePlay + ", canWatch=" + canWatch + ", episodesPayMode='"
                    + episodesPayMode + "', episodesPayMums=" + episodesPayNums + ", vipType='" + vipType
                    + "', guildAdImg='" + guildAdImg + "', lastAd=" + lastAd + ", MType='" + mType + "', qrcodeUrl='"
                    + qrcodeUrl + "', openType='" + openType + "', repeatCount=" + repeatCount + ", isUserGuideAd="
                    + userGuideAd + ", reverse=" + reverse + ", blockId=" + blockId + ", position=" + position + "}";
        }
    }

    /**
     * 播放器承载页面的UI事件
     */
    public interface PlayerStatusListener{
        /**
         * 准备
         */
        void playerOnPrepare();

        void playerToPlay(String mediaId, int index, int type);

        /**
         * 播放器视频时间事件
         * @param mediaId
         * @param fspId
         * @param adPosition
         */
        void playerAdPosition(String mediaId ,String fspId ,AdPosition adPosition);

        /**
         * 播放完成
         */
        boolean playerComplete();
        void playerError();
        void playerNoAuthority(int state, String title);

        /**
         * 支付后去跳过广告
         */
        void playerPayToSkipAd(String mediaId);
        void playerExit();
        /**
         * Called by orangeClarityAuth when the chosen clarity is beyond what the current account
         * may play.
         */
        void playerWantHighClarity(String mediaId);

        /**
         * 首帧
         */
        void onFirstFrame();

        /**
         * 从全屏切换到小窗
         */
        void playerChangeToWindow();

        /**
         * child_bloack黑名单视频退出全屏播放
         */

        void videoInChildBlack(String mediaId, String episodeId);

    }

    /**
     * Registered through setSurfaceCallback and kept only as a weak reference.
     */
    public interface SurfaceCallback {
        void surfaceCreated(final SurfaceHolder holder) ;
        void surfaceChanged(final SurfaceHolder holder, final int format, final int w, final int h) ;
        void surfaceDestroyed(final SurfaceHolder holder) ;
    }

    public static final int AD_TYPE_PR = 1;
    public static final int AD_TYPE_EPR = 3;
    public static final int AD_TYPE_SPOTLIGHT = 4;
    /**
     * Accepted values for setSwitchText's textType; any other value leaves the dialog message
     * unchanged.
     */
    public static final int SWITCH_PAY = 1;
    public static final int SWITCH_DETAIL = 2;

    /**
     * Ad position info
     */
    public static class AdPosition{
        /**
         * Plain mutable holder. initialIndex starts at 1 and index at 0, and toString prints only
         * index and lastAdPosition.
         */
        private int initialIndex = 1;
        private int index = 0;
        private int lastAdPosition = 0;//上次求片头所在位置

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public int getLastAdPosition() {
            return lastAdPosition;
        }

        public void setLastAdPosition(int lastAdPosition) {
            this.lastAdPosition = lastAdPosition;
        }

        public int getInitialIndex() {
            return initialIndex;
        }

        public void setInitialIndex(int initialIndex) {
            this.initialIndex = initialIndex;
        }

        @Override
        public String toString() {
            return "index=" + index + ", lastAdPosition:" + lastAdPosition;
        }
    }

    // 资源ID
    public String mMediaId;
    // 剧集ID
    public String mEpisodeId;
    /**
     * Read back through getmCurrentClarity when setReportValueOnStartPlay runs in window-only
     * mode.
     */
    public String mCurrentClarity = "";
    /**
     * doPlayTimeReport uses this as the end position as-is whenever it is positive, while the
     * getCurrentPosition() fallback is multiplied by 1000 first.
     */
    protected int currentProgress;
    public boolean isFirstBuffer;
    /**
     * When true, setReportValueOnStartPlay takes the clarity from mCurrentClarity instead of the
     * controller's menu.
     */
    public boolean isWindowPlayOnly = false;
    public PlayerControllerView mControllerView;
    // 当前播放器类型，优酷或者橙子
    private CurrentPlayerType mCurrentPlayerType;
    public boolean isPauseAdShowing;
    public int mDuration = 0;

    /**
     * reportAndRelease skips the final play report when this equals 3.
     */
    public int mPlayerStatus = 0;

    /**
     * Both report fields are filled by initReportData and cleared by reportAndRelease. Every
     * report method except setReportValueOnStartPlay null-checks them, and that method creates
     * them first.
     */
    public ReportManager mReportHelper;
    public PlayerState mReportAssistant;
    // 视频类型
    public int mVideoType;
    public MediaTorrents mEpisodeFsp;
    public MediaEpisodesEntity mEpisodesPageInfo;
    // 观看权限
    public boolean canWatch = true;
    // 花絮
    public boolean watchTitbits = false;
    // 是否要弹出试看结束提示
    public boolean hasShowWatchTryEnd = false;
    public boolean mContinuePlay ;
    public String mVipType ;
    public SpecialMediaData mSpecialData;
    // 视频名字
    public String mMediaName ;
    /**
     * Matched against the account's PayLevelBean in orangeClarityAuth for non-vod content.
     */
    public String Mtype ;
    // 当前可播放的最大码率
    public String mAccountCanPlayClarity ;
    /**
     * Threshold in orangeClarityAuth: a parsed clarity index below this value is refused for a
     * limited account.
     */
    public int mAccountCanPlayClarityIndex ;
    public boolean mIsBestvVideo;
    public boolean mIsSingle;

    protected boolean isFullScreen = false;
    /**
     * layoutWidth defaults to MATCH_PARENT, while the other three dynamic values start at 0;
     * setDynamicLayoutParams replaces all four.
     */
    protected int layoutWidth = ViewGroup.LayoutParams.MATCH_PARENT;
    protected int layoutHeight;
    protected int layoutMarginLeft;
    protected int layoutMarginTop;
    protected int layoutScaleWidth = 0;
    protected int layoutScaleHeight = 0;
    protected int layoutScaleMarginLeft = 0;
    protected int layoutScaleMarginTop = 0;
    protected boolean isLayoutScale = false;


    public PlayerRelativeLayout mPlayerRelativeLayout;
    public TextView mTvOrangeWindowProgress;
    public View mScreenOff;
    public int lastPosition = -1;
    /**
     * getOrder reports true only while this equals "asc", ignoring case.
     */
    public String mOrder = "asc";
    public int mLastPlayPosition = 0;

    public StopScene getStopScene() {
        return mCurrStopScene;
    }

    public void setStopScene(StopScene mScene) {
        this.mCurrStopScene = mScene;
    }

    //停播原因
    public StopScene mCurrStopScene;
    /**
     * Delegates to the two-argument constructor, which builds the switch dialog.
     */
    public AbsPlayerFrameLayout(@NonNull Context context) {
        this(context, null);
    }

    // 回调
    public WeakReference<PlayerStatusListener> mPlayerStatusListener = null;
    public WeakReference<SurfaceCallback> mSurfaceCallback = null;

    public boolean isFullScreen() {
        return isFullScreen;
    }

    public HandlerThread mPlayerWorkThread;
    public PlayerWorkHandler mPlayerWorkHandler;
    public PlayerSVideoInfoHandle mPlayerSVideoInfoHandle;
    public PlayerEpisodeFspHandle mPlayerEpisodeFspHandle;
    /**
     * Starts true; setCanScaleToWindow(false) also forces full screen.
     */
    public boolean mCanScaleToWindow = true;

    public boolean isUserDrag = false;
    public boolean isShowBestvLogo = false;
    public VideoTorrents mSvideoData = null;
    public LiveMediaInfo.LiveMediaData mLiveMediaData = null;
    public String mCurrentIndex = "";
    public int mCurrentPos = 0;
    public int mCurrentEpisodePosition = 0;
    public boolean isLooping = false;

    /**
     * Subclass hook called by setReportValueOnStartPlay after the report session exists and the
     * player type is set, but before the start times are written.
     */
    public void setReportVaule() {
    }

    public abstract int getSpecialPosistion();

    private String getmCurrentClarity(){
        return mCurrentClarity;
    }

    /**
     * Each call starts a new session, replacing any earlier one. The stats collector is taken from
     * that same session, so both fields always refer to one session until reportAndRelease clears
     * them.
     */
    public void initReportData() {
        mReportHelper = ReportUtil.createReportSession();
        mReportAssistant = mReportHelper.getStatsCollector();
    }

    public void setVideoTitle(String title, boolean isPlayName) {
    }

    public abstract void setCurrentClarity(String clarity);

    public abstract void refreshBufferStatus();

    /**
     * Maps mVideoType to the reported player type: 1 gives 1, 4 gives 3, and any other value,
     * including 0, gives 2.
     */
    private int getPlayerType() {
        if (mVideoType == 1) {
            return 1;
        } else if (mVideoType == 4) {
            return 3;
        }
        return 2;
    }

    /**
     * Besides isAdverting, this flag also stops doPlayTimeReport from sending a play report.
     */
    public boolean isAdvertise = false;
    public void skipAdvertise() {
    }

    public boolean isYouKuPlayer(){
        return CurrentPlayerType.PLAYER_TYPE_YOUKU.equals(getCurrentPlayerType());
    }

    public boolean isOrangePlayer(){
        return CurrentPlayerType.PLAYER_TYPE_ORANGE.equals(getCurrentPlayerType());
    }

    public CurrentPlayerType getCurrentPlayerType() {
        return mCurrentPlayerType;
    }

    public void setCurrentPlayerType(CurrentPlayerType playerType) {
        mCurrentPlayerType = playerType;
    }

    /**
     * Returns null unless a subclass overrides it.
     */
    public String getFspFromEpisode(EpisodePlayEntity entity, boolean isPlay) {
        return null;
    }
    public void changeYoukuEpisodePlay(String fspId, Episode epData, int index, boolean paySkip) {
    }

    public void changeOrangeEpisodePlay(String path,
                                        boolean clearLastAdPosition, boolean isFreeVideo,
                                        boolean skipAd) {
    }
    public void changeOrangeClarity(String path, String fspId,boolean skipAd) {
    }
    public void changeYoukuClarity(int newClarity) {
    }
    public abstract void playRelateOfMoive(final ArrayList<MediaExtend> medias, int blockId, int position);

    public abstract void playSpecial(final SpecialMediaData specialData, String videoId);
    public abstract void playSpecial(final SpecialMediaData mediaData, String videoId, int duration);
    public abstract void playSpecial(final SpecialMediaData mediaData, String videoId, int duration,
                                     int playIndex);
    public abstract void playSpecial(final SpecialMediaData mediaData, String videoId, int initMove,
                                     int blockId, int position);

    public abstract void playRelativeLayoutIndex(int position);
    public abstract void refreshSpecialData(MediaExtend[] data, int moveTo);
    public abstract void playSpecialNext();

    public abstract void insertSpecialData(SpecialMediaData mediaData);

    public abstract void playSpecialIndexVideo(int index);
    public abstract void playSpecialContinue();
    public abstract void showStopLayout(StopScene stopScene);
    public abstract void showVideoTitle();
    public abstract void hideVideoTitle();

    /**
     * Varargs, so setCanScaleToWindow can call it with no arguments.
     */
    public abstract void setFullScreen(final String... args);

    public abstract void onError(Object errorReason);
    public abstract void playMedia(final PlayEpisodeBuilder builder);
    public abstract boolean pause();
    public abstract boolean start();
    public abstract void seekTo(final int msec);

    public abstract void seekToNoDelay(final int msec);

    public abstract void resetControllerViewStatus();

    public abstract void releasePlayer();
    public abstract void onlyReleasePlay();
    public abstract void hidePayTipDialog();

    public abstract void refreshAdTime(int position);
    public abstract void handleBufferError(String msg);
    public abstract void setShowProgress();
    public abstract void sendTimeOutMessage(int time);

    public void setPlayerLoopingMode(boolean isLooping) {
    }

    public abstract void setPlayerScaleMode(int mode);
    public abstract int getPlayerScaleMode();

    public abstract void setPlayerPage(String page);
    public abstract void setPlayerPage(String page, String from);

    public abstract void addYoukuPlayer();
    public abstract void removeYoukuPlayer();

    public abstract boolean isRelease();
    public abstract void setWindowScreen();
    public abstract void showPauseAd();

    /**
     * Report code in this class multiplies this value by 1000 before storing it as a position.
     */
    public abstract int getCurrentPosition();
    public abstract int getDuration();
    public abstract boolean isPlaying();
    public boolean isAdverting() {
        return isAdvertise;
    }

    public abstract boolean isWatchTry();
    public abstract void resetAuthStatus();

    public abstract String getCurrentEpisodeId();
    public abstract int getCurrentPlayIndex();
    public abstract MediaExtend getCurrentPlayMedia();
    public abstract void saveHistory(int time);

    public abstract void stopPlayback(boolean isAD);
    public abstract void showBufferView();
    /**
     * No-op until mControllerView has been assigned.
     */
    public void hideBufferView() {
        if (mControllerView != null) {
            mControllerView.hideBufferView();
        }
    }

    public abstract boolean isCurrentLongMedia();

    public abstract void resetRelatedMedia();

    public void orangeOnPrepared(IMediaPlayer mediaPlayer) {
    }

    public void orangeOnCompletion(IMediaPlayer mediaPlayer) {
    }

    public PlayerControllerView getControllerView() {
        return mControllerView;
    }

    public abstract boolean checkCurrentAdIsLanding();

    /**
     * A null argument clears the listener. Otherwise only a weak reference is kept, so the caller
     * must hold its own strong reference or callbacks silently stop.
     */
    public void setPlayerStatusListener(final PlayerStatusListener playerStatusListener) {
        if (null == playerStatusListener) {
            mPlayerStatusListener = null;
        } else {
            mPlayerStatusListener = new WeakReference<>(playerStatusListener);
        }
    }

    /**
     * Same weak-holding rule as setPlayerStatusListener.
     */
    public void setSurfaceCallback(final SurfaceCallback surfaceCallback) {
        if (null == surfaceCallback) {
            mSurfaceCallback = null;
        } else {
            mSurfaceCallback = new WeakReference<>(surfaceCallback);
        }
    }

    public PlayerRelativeLayout getPlayerRelativeLayout(){
        return mPlayerRelativeLayout;
    }

    public void setPlayerRelativeLayout(PlayerRelativeLayout layout){
        mPlayerRelativeLayout = layout;
    }

    /**
     * Disallowing window mode immediately switches to full screen through setFullScreen() with no
     * arguments.
     */
    public void setCanScaleToWindow(boolean can) {
        mCanScaleToWindow = can;
        if (!mCanScaleToWindow) {
            setFullScreen();
        }
    }

    /**
     * Created once in the constructor; setSwitchText only replaces its message and does not show
     * it.
     */
    public ToastDialog mSwitchDialog;

    /**
     * Builds the switch dialog here, so it exists for setSwitchText no matter which constructor
     * was used.
     */
    public AbsPlayerFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mSwitchDialog = new ToastDialog(getContext());
        mSwitchDialog.withIconSize(getResources().getDimensionPixelSize(R.dimen.dimen_50px),
                getResources().getDimensionPixelSize(R.dimen.dimen_60px));
        mSwitchDialog.withIcon(getResources().getDrawable(R.drawable.relate_icon));
    }

    /**
     * Posts the work to the main thread, so it can be called from any thread. mVipType is read
     * when the runnable runs, not when this method is called.
     */
    public void setSwitchText(final int textType) {
        Log.i(TAG, "setSwitchText, textType:" + textType);
        GlobalApplication.getInstance().postToMainThread(new Runnable() {
            @Override
            public void run() {
                // For a pay switch, "vod" content gets the try-watch string and all other content
                // gets the configured VIP button text; "vod".equals also handles a null mVipType.
                if (SWITCH_PAY == textType) {
                    SpannableStringBuilder ssb = "vod".equals(mVipType)  ?
                            new SpannableStringBuilder(getResources().getString(R.string.player_watch_try_edu_toast)) :
                            new SpannableStringBuilder(CommonConfig.getVipButtonText());
                    mSwitchDialog.withMessage(ssb);
                } else if (SWITCH_DETAIL == textType){
                    SpannableStringBuilder ssb = new SpannableStringBuilder(getResources()
                            .getString(R.string.player_watch_titbit_toast));
                    // The spans split the titbit string at offsets 9 and 12, giving characters 9
                    // to 11 a colour that differs from the rest. The string therefore needs at
                    // least 12 characters, or setSpan throws IndexOutOfBoundsException.
                    ssb.setSpan(new ForegroundColorSpan(0xCCEEEEEE), 0, 9, Spannable
                            .SPAN_INCLUSIVE_EXCLUSIVE);
                    ssb.setSpan(new ForegroundColorSpan(0xFFFFC600), 9, 12, Spannable
                            .SPAN_INCLUSIVE_EXCLUSIVE);
                    ssb.setSpan(new ForegroundColorSpan(0xCCEEEEEE), 12, ssb.length(), Spannable
                            .SPAN_INCLUSIVE_EXCLUSIVE);
                    mSwitchDialog.withMessage(ssb);
                }
            }
        });
    }

    /**
     * Stores the position scaled by 1000, for example 30 becomes 30000; nothing happens before a
     * report session exists.
     */
    public void setDragStartPosition() {
        if (mReportAssistant != null) {
            mReportAssistant.setDragStartPosition(getCurrentPosition() * 1000);
        }
    }

    /**
     * A null mOrder gives false, since equalsIgnoreCase(null) returns false.
     */
    public boolean getOrder() {
        return "asc".equalsIgnoreCase(mOrder);
    }

    /**
     * The stats collector takes the player type as a string, for example 3 becomes "3".
     */
    public void setPlayerType(int playerType) {
        if (mReportAssistant != null) {
            mReportAssistant.setPlayerType(String.valueOf(playerType));
        }
    }

    public abstract void setActBg(boolean isSet);

    public boolean isPlayerRelateVeiwShowing(){
        return false;
    }

    public abstract boolean hasInitRelative();

    public boolean isPlayerControlViewShowing(){
        return false;
    }

    public int mSuppotClarityInWindow = -1;

    /**
     * 申请上报所需的数据
     */
    public void setReportValueOnStartPlay() {
        // initReportData must run first so that the report fields are non-null for setPlayerType
        // and the calls below.
        initReportData();
        setPlayerType(getPlayerType());
        setReportVaule();

        // The pay and search reporters get monotonic elapsedRealtime values, while the stats
        // collector gets wall-clock currentTimeMillis.
        mReportHelper.getPayReporter().setPrepareTime(SystemClock.elapsedRealtime());
        mReportHelper.getSearchReporter().setStartTime(SystemClock.elapsedRealtime());
        mReportAssistant.setStartTime(System.currentTimeMillis());
        mReportHelper.getPayReporter().setStartTime(SystemClock.elapsedRealtime());

        // Outside window-only mode this reads the controller's menu, so mControllerView and its
        // MoreMenuView must already exist.
        mReportAssistant.setVideoRate(ReportUtil.mapVideoRate(isWindowPlayOnly ? getmCurrentClarity() :
                mControllerView.getMoreMenuView().getCurrentClarity()));

        // TrafficStats.getTotalRxBytes is only available from API level 8 (FROYO), hence the
        // version guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            mReportAssistant.setStartRxBytes(TrafficStats.getTotalRxBytes());
        }
    }

    /**
     * Does nothing for video types 5 and 6, without a report session, for a null reason, or when
     * the session has no search reporter.
     */
    public void setPlayBreakReason(String reason) {
        if (mVideoType != 5 && mVideoType != 6 && mReportHelper != null) {
            if (reason != null) {
                PlayInfo search = mReportHelper.getSearchReporter();
                if (search != null) {
                    search.setBreakReason(reason);
                }
            }
        }
    }

    public void setLian(boolean isLian) {
        if (mVideoType != 5 && mVideoType != 6 && mReportAssistant != null) {
            mReportAssistant.setLian(isLian);
        }
    }

    /**
     * Scales the position by 1000, for example 42 becomes 42000, and is skipped for video types 5
     * and 6 or without a session.
     */
    public void setEndPosition(int position) {
        if (mVideoType != 5 && mVideoType != 6 && mReportAssistant != null) {
            mReportAssistant.setEndPosition(position * 1000);
        }
    }

    public void setHasEncourageAd(boolean hasEncourageAd){

    }

    /**
     * Sends the final play report unless mPlayerStatus is 3, then drops the session. Report
     * setters become no-ops until setReportValueOnStartPlay runs again.
     */
    public void reportAndRelease() {
        Log.d(TAG, "==reportAndRelease==");
        if (mPlayerStatus != 3) {
            doPlayTimeReport(false);
        }
        mReportHelper = null;
        mReportAssistant = null;
    }

    /**
     * Reports only outside ads, for video types other than 5 and 6, and with a live session. End
     * position example: with currentProgress 12000 it stores 12000; with currentProgress 0 and
     * getCurrentPosition() 15 it stores 15000.
     */
    public void doPlayTimeReport(boolean changeCalrity) {
        if (mVideoType != 5
                && mVideoType != 6
                && !isAdvertise && mReportAssistant != null && mReportHelper != null) {
            mReportAssistant.setEndPosition(currentProgress > 0 ?
                    currentProgress : getCurrentPosition() * 1000);
            ReportUtil.reportPlay(mReportHelper, null);
        }
    }

    /**
     * Only stores the values; no layout pass is triggered here.
     */
    public void setDynamicLayoutParams(int width, int height, int left, int top) {

        this.layoutWidth = width;
        this.layoutHeight = height;
        this.layoutMarginLeft = left;
        this.layoutMarginTop = top;
    }

    /**
     * The mScreenOff cover is shown only once a controller view exists.
     */
    public void screenOff() {
        Log.i(TAG, "screenOff");
        if (mControllerView != null) {
            mScreenOff.setVisibility(VISIBLE);
        }
    }

    /**
     * Hiding happens only when AppType.isOrangeChildren() is true; otherwise the cover stays as it
     * is.
     */
    public void hideScreenOff() {
        Log.i(TAG, "hideScreenOff");
        if (AppType.isOrangeChildren()) {
            if (mScreenOff.getVisibility() == VISIBLE) {
                mScreenOff.setVisibility(GONE);
            }
        }
    }

    // 返回 true 表示当前账号不能播放所选清晰度
    public boolean orangeClarityAuth(MoreMenuView.ClarityInfo clarityInfo) {
        // The check applies only to a VIP account (data present and not isNoVip) playing video
        // type 0; every other case falls through to return false.
        UserVipData data = AccountManager.getInstance().getUserVipData();
        Log.d(TAG, "player menu click mUserInfo:" + data);

        if (data != null && !data.isNoVip() && mVideoType == 0) {
            Log.d(TAG, "player menu click Mtype:" + Mtype +
                    ", mVipType:" + mVipType +
                    ", canWatch:" + canWatch);
            boolean limited;
            //剧集点播
            if (MediaConstant.isVod(mVipType)) {
                limited = !canWatch;
            } else {
                //PayLevel
                PayLevelBean bean = AccountManager.getInstance().getPayLevel();
                Log.d(TAG, "player menu click PayLevelBean:" + bean);
                limited = bean == null || !bean.containsType(Mtype);
            }
            if (limited) {
                int clarityInx = PlayerTextUtils.parseDefinition(clarityInfo.clarityName);
                int canPlayClarityIndex = mAccountCanPlayClarityIndex;
                Log.d(TAG, "player menu click clarityInx:" + clarityInx +
                        ", canPlayClarityIndex:" + canPlayClarityIndex);
                // Example: with mAccountCanPlayClarityIndex 2, a parsed index of 1 is refused, the
                // listener is asked for high clarity and true is returned, while an index of 3 is
                // allowed.
                if (clarityInx < canPlayClarityIndex) {
                    if(mPlayerStatusListener != null && mPlayerStatusListener.get() != null){
                        mPlayerStatusListener.get().playerWantHighClarity(mMediaId);
                    }
                    return true;
                }
            }
        }

        // Records break reason "3" only on the path where the clarity is allowed.
        setPlayBreakReason("3");

        return false;
    }

    /**
     * Writes the serial id directly onto the session's stats collector, the same object as
     * mReportAssistant after initReportData. It is skipped for video types 5, 6 and 7, without a
     * session, or for a null id.
     */
    public void setReportSerialId(String serialId) {
        if (mVideoType != 5 && mVideoType != 6 &&
                mVideoType != 7 && mReportHelper != null &&
                serialId != null) {
            PlayerState player = mReportHelper.getStatsCollector();
            if (player != null) {
                player.serialId = serialId;
            }
        }
    }
}
