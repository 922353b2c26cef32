/*
 * Embeds a native player view in a frame layout and drives it through a play. It picks a stream
 * address from the torrent lists by clarity and sends that address either to a P2P download task
 * or straight to the player. The data source can be held back while a pre-roll ad plays or while
 * the P2P buffer fills. Player and P2P callbacks come back through mInnerCallback, onP2PResponse
 * and onAdPlayEnd. On error it retries once on a backup address or in the other play mode, and it
 * saves watch history at stop, pause, clarity switch and completion.
 */
package tv.fun.baseplayer.playerview;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Pair;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.fun.baseplayer.PlayStrategy;
import tv.fun.baseplayer.PlayerConfig;
import tv.fun.baseplayer.PlayerSettings;
import tv.fun.baseplayer.PlayerViewContainer;
import tv.fun.baseplayer.PlayerViewUIHandler;
import tv.fun.baseplayer.R;
import tv.fun.baseplayer.WorkHandler;
import tv.fun.baseplayer.log.LogCaptureManager;
import tv.fun.baseplayer.advertise.IAdPlayCallback;
import tv.fun.baseplayer.advertise.AdUtils;
import tv.fun.baseplayer.core.FunDataSource;
import tv.fun.baseplayer.core.IPlayer;
import tv.fun.baseplayer.core.IPlayerCallback;
import tv.fun.baseplayer.event.EventBundles;
import tv.fun.baseplayer.funplayer.FunPlayer;
import tv.fun.baseplayer.mediadata.MediaDataProvider;
import tv.fun.baseplayer.utils.ClarityUtils;
import tv.fun.baseplayer.utils.PlayErrorCodes;
import tv.fun.baseplayer.utils.PlayLogger;
import tv.fun.baseplayer.utils.PlayTimePrinter;
import tv.fun.baseplayer.utils.PlayUtils;
import tv.fun.baseplayer.utils.PlayConstants;
import tv.fun.orange.common.AppConfig;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.prefs.PrefsHelper;
import tv.fun.orange.common.customize.CustomizeConfig;
import tv.fun.orange.common.utils.Md5Util;
import tv.fun.orange.common.utils.NetworkUtils;
import tv.fun.orange.common.utils.StringUtils;
import tv.fun.orange.common.utils.UrlUtils;
import tv.fun.orange.config.PlayConfig;
import tv.fun.orange.customize.AppType;
import tv.fun.orange.db.UserDao;
import tv.fun.orange.media.bean.MediaExtend;
import tv.fun.orange.media.constants.MediaConstant;
import tv.fun.orange.media.entity.Episode;
import tv.fun.orange.media.entity.FspCode;
import tv.fun.orange.media.entity.MediaTorrents;
import tv.fun.orange.media.entity.Torrent;
import tv.fun.orange.media.entity.Torrents;
import tv.fun.orange.media.entity.VideoTorrents;
import tv.fun.orange.mediavip.AccountManager;
import tv.fun.orange.mediavip.bean.PayLevelBean;
import tv.fun.orange.mediavip.bean.UserVipData;
import tv.fun.orange.p2p.PlayModeHelper;
import tv.fun.orange.p2p.helper.P2pUrlUtils;
import tv.fun.orange.router.AppRouter;
import tv.fun.orange.storage.db.DbManager;
import tv.fun.orange.storage.db.HistoryDao;
import tv.fun.orange.storage.favoritedb.PlayHistoryDao;
import tv.fun.p2p.P2P;
import tv.fun.p2p.P2pHashUtils;

/**
 * Implements the ad and P2P callback interfaces, so both ad endings and P2P task responses come
 * back to this view. setFspUrl, deleteP2PTask and onP2PQueryTask call the shared P2P object in
 * mP2P directly.
 */
public class FunPlayerView extends AbsFunPlayerView implements IAdPlayCallback, P2P.P2PCallback {

    private static final String TAG = "FunPlayerView";

    /**
     * Shared by every instance. This class only increments it, in handlePlayError, when a pending
     * play that had fallen back to CDN fails. onP2PQueryTask stops offering the CDN fallback once
     * it reaches 5.
     */
    public static int sPendingPlayUseCDNTimeOutCnt = 0;
    /**
     * Set in playEpisode for VIP users when the pay level does not cover the media. It is null
     * when no clarity limit applies.
     */
    public String canPlayClarity;
    /**
     * Clarity index floor used by orangeClarityAuth. It is 0 when no limit applies, so every
     * clarity index passes.
     */
    public int canPlayClarityIndex;

    private boolean mUseTexture = false;
    private IPlayer mPlayer;
    private View mPlayerView;
    /**
     * Clarity index ceiling used in window mode by getClarityByTorrents. It is 3 with high clarity
     * in window, 1 for any channel id other than "938", and otherwise -1. At -1 the window raise
     * needs a negative clarity index, so it only applies to indices that map below 0.
     */
    public int mSuppotClarityInWindow = -1;
    /**
     * A negative value means no volume has been requested. setPlayerVolume applies a non-negative
     * value after each prepare, because the player is then newly loaded.
     */
    public float mVolume = -1.0f;
    /**
     * A pending reset request. When it is consumed, volume goes back to 1.0 and the stored mVolume
     * is cleared to -1.
     */
    public boolean mResetVolume = false;
    /**
     * Last known view width. onSizeChanged compares it to skip repeat resizes, and the fullScreen
     * and unFullScreen layout checks overwrite it with the measured size.
     */
    private volatile int mPlayerWidth = -1;
    private volatile int mPlayerHeight = -1;

    /**
     * mFileName and mInfohash name the current P2P task. Both come from the add-task result and
     * are sent with every sendTaskCommands call. deleteP2PTask clears them.
     */
    private String mFileName;
    private String mInfohash;
    /**
     * Data source parked by setPlayDataSource while waiting for the P2P buffer. While it is
     * non-null and suspend is enabled, isPlayPending is true and progress polls may start it.
     */
    private FunDataSource mPendingPlayData;
    /**
     * Play mode captured from PlayModeHelper at the start of each play. It can change for this
     * play only: a cached code forces P2P, and a fatal P2P error swaps P2P and CDN.
     */
    private PlayModeHelper.PlayMode mPlayMode;
    /**
     * Last playable URL. The setPlayData runnable reads it at run time, and onAdPlayEnd replays it
     * after a pre-roll ad that suspended playback.
     */
    private String mToPlayUrl;
    /**
     * Info hash of the task this play expects. onP2PAddTask drops and deletes any task whose hash
     * does not match, so late results from an earlier address cannot start playback.
     */
    private String mToPlayingHash;
    /**
     * Set when setPlayData runs during an ad. onAdPlayEnd for a pre-roll ad clears it and calls
     * setPlayData again.
     */
    private AtomicBoolean mPlaySuspendByAd = new AtomicBoolean(false);
    /**
     * Current primary and backup addresses. handlePlayError may move the backup into mToPlayFspUrl
     * once per play; mUseBackUrl records that so the backup is not tried twice.
     */
    private FspCode mToPlayFspUrl;
    private FspCode mFspBackUrl;
    private boolean mUseBackUrl;
    private boolean mEndingTipShow;
    private IPlayerCallback mInnerCallback;
    private PlayTimePrinter mPlayTimePrinter;
    /**
     * Wall-clock time of the last onPrepared. It is zero when reset. saveHistory uses it to skip
     * window-mode formal plays shorter than one minute.
     */
    private long mPreparedTime;
    /**
     * Guards mOnFirstFrameCallback so onFirstFrame fires once per prepare. Whichever comes first,
     * the render-start info or the 600 ms delayed post, runs it.
     */
    private boolean mHasHandleOnFirstFrameCallback = false;
    private Runnable mOnFirstFrameCallback = new Runnable() {
        @Override
        public void run() {
            mHasHandleOnFirstFrameCallback = true;
            PlayLogger.logDebug(TAG, "mOnFirstFrameCallback run");
            if (mPlayerStateListener != null) {
                mPlayerStateListener.onFirstFrame();
            }
        }
    };
    /**
     * Counters for a P2P-suspended play. mPendingPlayTimeoutCnt counts failures while suspend is
     * enabled, mPendingPlayPollCount counts fast polls, mPendingPlayStartTime is the
     * elapsedRealtime at suspend, and mPendingPlayUseCDN marks a CDN fallback start.
     */
    private int mPendingPlayTimeoutCnt = 0;
    private int mPendingPlayPollCount = 0;
    private long mPendingPlayStartTime = 0;
    private boolean mPendingPlayUseCDN = false;
    /**
     * Returned unchanged by getWatchTryDuration. This class never writes it.
     */
    private Pair<Integer, Integer> mWatchTryDuration = new Pair<>(300000, 285000);
    private P2P mP2P;
    public PlayStrategy mPlayStrategy;

    public FunPlayerView(@NonNull Context context) {
        this(context, null);
    }

    public FunPlayerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Builds the internal player callback, the timing printer and the window clarity limit, and
     * takes the shared P2P instance. The player itself is created later, in bindPlayerContainer.
     */
    public FunPlayerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            mUseTexture = context.obtainStyledAttributes(attrs, R.styleable.PlayerView).getBoolean(R.styleable.PlayerView_useTexture, false);
        }
        // Receives every event from the player created in initPlayer. Most handlers first check
        // isPlayState, so callbacks that arrive after stopPlayback are ignored.
        mInnerCallback = new IPlayerCallback() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                PlayLogger.logDebug(TAG, "onPrepared");
                // Ignores a prepare that completes after the view has left play state, for example
                // after a stop issued during loading.
                if (isPlayState()) {
                    mDuration = getDuration();
                    // In the children app type, media on the user's block list is stopped at
                    // prepare and reported as forbidden instead of started.
                    if (AppType.isOrangeChildren() && UserDao.getInstance().isChildBlack(mPlayData.getMediaId())) {
                        stopPlayback();
                        if (mPlayerStateListener != null) {
                            mPlayerStateListener.onMediaPlayForbid(getPlayInfo());
                        }
                    } else {
                        boolean shouldPause = false;
                        // Status 2 is what saveHistory and switchClarity require before they read
                        // the player position.
                        setPlayerStatus(2);
                        mPlayTimePrinter.setPlayerPreparedTime();
                        mPreparedTime = System.currentTimeMillis();
                        mPlayTimePrinter.setPlayerOnprepareTime(true);
                        mPlayTimePrinter.logSummary(mPlayMode);
                        // Arms the 600 ms fallback so onFirstFrame fires even if the player never
                        // reports render start.
                        checkFirstFrameCallback();
                        // The resume offset was already handed over in the data source, so the
                        // player now owns the position and the stored offset is cleared.
                        mLastPlayPosition = 0;
                        if (mUIHandler != null) {
                            mUIHandler.hideBuffer();
                        }
                        // When this play switched mode away from the global one, notifies the
                        // helper through onIdle.
                        if (mPlayMode != PlayModeHelper.getInstance().getPlayMode()) {
                            PlayModeHelper.getInstance().onIdle();
                        }
                        // The play lock timer can demand a pause right at prepare. In that case
                        // start is skipped and the stream waits paused.
                        if (AppType.isOrangeChildren()) {
                            shouldPause = AppRouter.getPlayLockService().startTimer(true);
                            if (shouldPause) {
                                pause();
                            }
                        }
                        if(!shouldPause){
                            start();
                        }
                        if (mOuterPlayerCallback != null) {
                            mOuterPlayerCallback.onPrepared(mp);
                        }
                        // Volume and looping are reapplied on each prepare because settings made
                        // before the load may not have reached this player instance.
                        setPlayerVolume();
                        try {
                            mp.setLooping(mIsLooping);
                        } catch (Exception e) {
                            PlayLogger.logErrorNoThrowable(TAG, "setLooping error:" + e);
                        }
                        PlayConfig.playStartCount.incrementAndGet();
                        // Counts prepared videos while pre-loop play is active;
                        // onP2PProgressChange can then switch loop play on.
                        if (isPlayingVideo() && PlayModeHelper.isPreLoopPlay()) {
                            PlayModeHelper.loopProgress++;
                        }
                        if (isPlayMedia()) {
                            mReporter.reportPlayStart(mPlayData);
                        }
                        // Loads the corner, ps and epr ads for the current media type, so they are
                        // ready for playback and for the ad that onCompletion plays.
                        if (mAdPlayer != null) {
                            mAdPlayer.loadCornerAndPsAd(getPlayInfo().getPlayMediaType());
                            mAdPlayer.loadEprAd(getPlayInfo().getPlayMediaType());
                        }
                        LogCaptureManager.cancelLaunchCapture();
                    }
                }
            }

            @Override
            public boolean onCompletion(IMediaPlayer mp) {
                boolean ret = false;
                PlayLogger.logDebug(TAG, "onCompletion");
                if (isPlayState()) {
                    if (mAdPlayer != null) {
                        mAdPlayer.hideCornorAd();
                    }
                    releasePlayer(false);
                    if (isPlayMedia()) {
                        mReporter.reportPlayEnd(mPlayData);
                    }
                    // play ps advertise after the player is released
                    if (mAdPlayer != null) {
                        mAdPlayer.playAdvertise(AdUtils.AD_TYPE_EPR, FunPlayerView.this);
                    }
                    if (!isAdvertising()) {
                        ret = handleWhenCompletion();
                    }
                }
                return ret;
            }

            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                PlayLogger.logDebug(TAG, "onError what:" + what);
                if (!isPlayState()) {
                    return true;
                }
                handlePlayError(-9001, "media player error, what:" + what, null);
                return false;
            }

            @Override
            public boolean onInfo(IMediaPlayer mp, int what, Object extra) {
                PlayLogger.logDebug(TAG, "onInfo, what:" + what);
                if (!isPlayState()) {
                    return true;
                }
                // rendering start
                if(what == 3){
                    // Cancels the 600 ms fallback. If the fallback has not run yet, onFirstFrame
                    // fires now. For example, render start at 200 ms fires it at 200 ms, and the
                    // delayed post never runs.
                    mUIHandler.removeCallbacks(mOnFirstFrameCallback);
                    if(!mHasHandleOnFirstFrameCallback){
                        mOnFirstFrameCallback.run();
                    }
                }
                if (mOuterPlayerCallback != null) {
                    return mOuterPlayerCallback.onInfo(mp, what, extra);
                }
                return false;
            }

            @Override
            public void onSeekToComplete(IMediaPlayer mp) {
                if (mOuterPlayerCallback != null) {
                    mOuterPlayerCallback.onSeekToComplete(mp);
                }
                PlayLogger.logDebug(TAG, "onSeekToComplete");
                // A completed seek clears any pending buffer-error message posted while the seek
                // was buffering.
                mUIHandler.removeMessages(PlayerViewUIHandler.MSG_BUFFER_ERROR);
            }

            @Override
            public void onBufferingUpdate(IMediaPlayer mp, int percent) {
                if (mOuterPlayerCallback != null) {
                    mOuterPlayerCallback.onBufferingUpdate(mp, percent);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, SurfaceTexture surface, int width, int height) {
                PlayLogger.logDebug(TAG, "surfaceChanged width:" + width + ", height:" + height);
                if (mOuterPlayerCallback != null) {
                    mOuterPlayerCallback.surfaceChanged(holder, surface, width, height);
                }
            }

            @Override
            public void surfaceCreated(SurfaceHolder holder, SurfaceTexture surface, int width, int height) {
                PlayLogger.logDebug(TAG, "surfaceCreated width:" + width + ", height:" + height);
                if (mOuterPlayerCallback != null) {
                    mOuterPlayerCallback.surfaceCreated(holder, surface, width, height);
                }
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder, SurfaceTexture surface) {
                PlayLogger.logDebug(tagWrapper(TAG), "surfaceDestroyed");
                if (mOuterPlayerCallback != null) {
                    mOuterPlayerCallback.surfaceDestroyed(holder, surface);
                }
                // Losing the surface ends playback. Passing false for exitFullScreen leaves the
                // screen mode as is.
                stopPlayback(false);
            }
        };
        mPlayTimePrinter = new PlayTimePrinter();
        // Sets the window-mode clarity ceiling once. In window mode getClarityByTorrents raises
        // the target clarity above this index.
        if (CustomizeConfig.isHighClarityInWindow()) {
            mSuppotClarityInWindow = 3;
        } else if(!"938".equals(NetworkUtils.getChannelId())) {
            mSuppotClarityInWindow = 1;
        }
        mP2P = PlayModeHelper.getInstance().getP2P();
        mScreenOff =  mRoot.findViewById(R.id.view_screen_off);
        mPlayStrategy = new PlayStrategy();
    }

    /**
     * Clears the handled flag and posts the first-frame runnable 600 ms ahead. Render start in
     * onInfo removes the post and runs it at once. Called on every prepare, so each play gets
     * exactly one onFirstFrame.
     */
    private void checkFirstFrameCallback(){
        PlayLogger.logDebug(TAG, "checkFirstFrameCallback");
        mHasHandleOnFirstFrameCallback = false;
        //always wait 600ms to handle rendering start event
        final long WAIT_RENDERING_START_EVENT_MS = 600;
        mUIHandler.postDelayed(mOnFirstFrameCallback, WAIT_RENDERING_START_EVENT_MS);
    }

    @Override
    public int getSupportClarityInWindowMode() {
        return mSuppotClarityInWindow;
    }

    public P2P getP2P() {
        return mP2P;
    }

    @Override
    public void bindPlayerContainer(PlayerViewContainer container, MediaDataProvider dataProvider, PlayerViewUIHandler uiHandler, WorkHandler workHandler) {
        super.bindPlayerContainer(container, dataProvider, uiHandler, workHandler);
        // The player needs mPlayerConfig, which is available only once the parent bind has run, so
        // it is created here and not in the constructor.
        initPlayer(mPlayerConfig);
    }

    /**
     * Creates the player only on the first call, so rebinding reuses it. Render type 2 selects the
     * boolean option of FunPlayer. The player view goes in at child index 0, so it draws below the
     * other children of mRoot.
     */
    private void initPlayer(PlayerConfig config) {
        if (mPlayer == null) {
            mPlayer = new FunPlayer(getContext(), config.getDecodeType(), config.getRenderType() == 2);
            mPlayerView = ((FunPlayer) mPlayer).getView();
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            lp.gravity = Gravity.CENTER;
            mRoot.addView(mPlayerView, 0, lp);
            mPlayer.setPlayerCallback(mInnerCallback);
        }
    }

    /**
     * Sets status 3, then either restarts the same primary address when looping, with an ad check,
     * or finishes the play. Finishing saves history and lets the outer callback claim completion.
     * If nothing claims it, playback stops and onPlayEnd fires. Returns the outer callback's
     * answer, which is false when looping restarts or when not in play state.
     */
    private boolean handleWhenCompletion() {
        boolean ret = false;
        PlayLogger.logDebug(TAG, "handleWhenCompletion player status:" + mPlayerStatus);
        if (isPlayState()) {
            setPlayerStatus(3);
            if (mIsLooping && mToPlayFspUrl != null && mToPlayFspUrl.isValid()) {
                PlayLogger.logWarningNoThrowable(TAG, "handleWhenCompletion, isLooping:" + mIsLooping);
                setFspUrl(mToPlayFspUrl, mFspBackUrl, true);
            } else {
                saveHistory(2);
                ret = mOuterPlayerCallback != null ? mOuterPlayerCallback.onCompletion(null) : false;
                if (!ret) {
                    stopPlayback();
                    if (mPlayerStateListener != null) {
                        mPlayerStateListener.onPlayEnd(null);
                    }
                }
            }
        }
        return ret;
    }

    @Override
    public boolean isAdvertising() {
        // Asks the ad player when one exists; otherwise the parent class decides.
        if (mAdPlayer != null) {
            return mAdPlayer.isAdvertising();
        }
        return super.isAdvertising();
    }

    @Override
    public String getSource() {
        return "0";
    }

    @Override
    protected int layoutResId() {
        return R.layout.fun_player_view_layout;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        PlayLogger.logDebug(TAG, "onSizeChanged w:" + w + "" + h + "" + oldw + "" + oldh);
        if (mPlayerWidth != w || mPlayerHeight != h) {
            mPlayerWidth = w;
            mPlayerHeight = h;
            changeWindowSize(w, h);
        }
   }

    /**
     * Resizes directly on the main thread. From any other thread it posts the work to the UI
     * thread.
     */
    public void changeWindowSize(final int width, final int height) {
        PlayLogger.logDebug(TAG, "changeWindowSize, width:" + width + ", height:" + height);
        if (Looper.getMainLooper() == Looper.myLooper()) {
            doChangeWindowSize(width, height);
        } else {
            runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    doChangeWindowSize(width, height);
                }
            });
        }
    }

    /**
     * Treats a size within 20 px of the screen in both dimensions as full screen. On a 1920x1080
     * screen, 1910x1070 passes (1070 > 1060 and 1910 > 1900) and goes full screen at screen size;
     * 1280x720 becomes a window of that size.
     */
    private void doChangeWindowSize(int width, int height) {
        mPlayerWidth = width;
        mPlayerHeight = height;
        if (height > GlobalApplication.screenHeight - 20 && width > GlobalApplication.screenWidth - 20) {
            fullScreen(0, 0);
        } else {
            unFullScreen(width, height);
        }
    }

    @Override
    public void resetCurPlayState(boolean isStop) {
        PlayLogger.logDebug(TAG, "resetCurPlayState isStop:" + isStop);
        super.resetCurPlayState(isStop);
        if (isStop) {
            mDuration = 0;
            mLastPlayPosition = 0;
            mToPlayMediaId = null;
            mIsWatchTitbits = false;
            mIsPreview = false;
        }
        mPlaySuspendByAd.set(false);
        mToPlayUrl = null;
        mPreparedTime = 0;
    }

    @Override
    protected void handleWhenPlayMedia() {
        super.handleWhenPlayMedia();
        PlayLogger.logDebug(tagWrapper(TAG), "playMedia");
        resetPendingPlayInfo();
        if (mPlayData != null) {
            mPlayTimePrinter.reset(mPlayData.getMediaId());
            mPlayTimePrinter.setPlayStartTime();
        }
        mPlayMode = PlayModeHelper.getInstance().getPlayMode();
        mToPlayFspUrl = null;
        mFspBackUrl = null;
        mUseBackUrl = false;
        deleteP2PTask(false);
    }

    @Override
    protected void handleFormalPlay() {
        super.handleFormalPlay();
    }

    @Override
    protected void loadVideoTorrent(String videoId) {
        if(PlayStrategy.isBeshubeiOrange()) {
            PlayLogger.logDebug(TAG, "loadVideoTorrent isAcmetel");
            mToPlayMediaId = videoId;
            mPlayStrategy.cancelHbPlay();
            mPlayStrategy.requestHbPlay(mPlayData.getMediaId(), mPlayData.getMediaName(), mVideoPlayDataCallback);
        }else {
            super.loadVideoTorrent(videoId);
        }

    }

    @Override
    public boolean hasRelatePositive() {
        boolean ret = false;
        if (mPositiveInfo != null && !TextUtils.isEmpty(mPositiveInfo.getMedia_id())) {
            Log.d(TAG, "" + mPositiveInfo.getMedia_id());
            ret = true;
        }
        return ret;
    }

    @Override
    public void playVideo() {
        PlayLogger.logDebug(TAG, "playVideo");
        mPlayTimePrinter.setLoadPlayinfoEndTime();
        mPlayTimePrinter.setPlayAuthEndTime();
        getPlayInfo().setMediaName(mVideoTorrents.getName());
        getPlayInfo().setPlayMediaType(PlayConstants.MEDIA_TYPE_SVIDEO);
        getPlayInfo().setVideoTorrents(mVideoTorrents);
        mPositiveInfo = mVideoTorrents.getPositive_info();
        if (isWatchTry() || isWatchTitbits()) {
            mPositiveInfo = null;
        }
        if (hasRelatePositive()) {
            mPlayerContainer.changePayTipText(2);
        }
        if (mAdPlayer != null) {
            mAdPlayer.loadPrAd(PlayConstants.MEDIA_TYPE_SVIDEO);
        }
        mPlayTimePrinter.setLoadPreAdEndTime();
        int watchTime = HistoryDao.getInstance().getWatchTime(mVideoTorrents.getMedia_id());
        mLastPlayPosition = watchTime == -1 ? 0 : watchTime;
        if (PlayStrategy.isBeshubeiOrange() && mPlayStrategy.isUseHbMobilePlay()) {
            String fspUrl = mVideoTorrents.getHbyd_fsp_url();
            PlayLogger.logDebug(TAG, "playVideo acmetel fspUrl:" + fspUrl);
            if (TextUtils.isEmpty(fspUrl)) {
                handlePlayError(-1008, "acmetel fsp url is empty!", null);
            } else {
                setFspUrl(fspUrl);
            }
        } else {
            // An unset clarity comes from the saved preference for one build flavor and from the
            // torrents' default clarity otherwise. A clarity set earlier, for example by a manual
            // switch, is kept.
            if (TextUtils.isEmpty(mCurrentClarity)) {
                if ("ffalcon_orange".equals(AppConfig.flavor)) {
                    mCurrentClarity = PrefsHelper.getInstance().getString("clarity", PlayConfig.getDefaultQuality());
                } else {
                    mCurrentClarity = ClarityUtils.resolveClarity(mVideoTorrents.getDefault_clarity());
                }
            }
            Log.d(TAG, "" + mCurrentClarity);
            getPlayInfo().setCanPlayClarityIndex(0);
            getPlayInfo().setCurClarity(mCurrentClarity);
            String fspUrl = getFspFromVideoTorrents(mVideoTorrents, false);
            if (TextUtils.isEmpty(fspUrl)) {
                handlePlayError(-1008, "fsp url is empty!", null);
            } else {
                setFspUrl(fspUrl);
            }
        }
    }

    /**
     * get fsp url in video torrents
     *
     * @param videoTorrents
     * @param isPreload
     * @return
     */
    public String getFspFromVideoTorrents(VideoTorrents videoTorrents, boolean isPreload) {
        int index = getClarityByTorrents(videoTorrents, isPreload);
        if (index < 0) {
            return null;
        }
        Torrent torrent = videoTorrents.getTorrents().get(index);
        String fspUrl = torrent.getVideoFsp();
        PlayLogger.logDebug(TAG, "getFspFromVideoTorrents isPreload:" + isPreload + "" + fspUrl);
        return convertFspUrl(fspUrl);
    }

    /**
     * Plays a single address with no backup and with the pre-roll ad check.
     */
    public void setFspUrl(String fspUrl) {
        setFspUrl(new FspCode(fspUrl), null, true);
    }

    /**
     * set fsp url
     *
     * @param fspCode
     * @param backFspCode
     */
    public void setFspUrl(FspCode fspCode, FspCode backFspCode, boolean needCheckAd) {
        PlayLogger.logDebug(TAG, "setFspUrl fspCode:" + fspCode + ", withAd:" + needCheckAd);
        String httpUrl = null;
        if (fspCode != null) {
            httpUrl = fspCode.getFsp();
        }
        mToPlayFspUrl = fspCode;
        mFspBackUrl = backFspCode;
        // The backup flag resets only when a new pair arrives. The retry paths pass a null backup,
        // so after one backup attempt mUseBackUrl stays true.
        if (mToPlayFspUrl != null && mFspBackUrl != null) {
            mUseBackUrl = false;
        }
        if (needCheckAd && mAdPlayer != null) {
            mAdPlayer.playAdvertise(AdUtils.AD_TYPE_PR, this);
        }
        mPlayTimePrinter.setP2pUrlStartTime();
        mReporter.setMediaPlayData(mLastPlayPosition);
        // A cached code forces P2P mode for this play, even when the global mode is CDN.
        if (mPlayMode == PlayModeHelper.PlayMode.CDN) {
            if (MediaConstant.isCachedCode(fspCode.getCode())) {
                mPlayMode = PlayModeHelper.PlayMode.P2P;
            }
        }
        if (mPlayMode == PlayModeHelper.PlayMode.CDN) {
            String target = "";
            if (CustomizeConfig.useDynamicP2p()) {
                if (httpUrl.contains("")) {
                    target = "";
                }
            }
            // In CDN mode the address is rebuilt as a CDN URL keyed by the info hash of the
            // original address.
            httpUrl = UrlUtils.buildCdnUrl(P2pHashUtils.getInfoHash(httpUrl), target);
            PlayLogger.logDebug(TAG, "first play get cdn url:" + httpUrl);
        }
        if (httpUrl.startsWith("")) {
            final String p2pUrl = P2pUrlUtils.toP2pUrl(httpUrl);
            String mediaName = P2pUrlUtils.getMediaName(p2pUrl);
            mToPlayingHash = P2pHashUtils.getInfoHash(p2pUrl);
            PlayLogger.logDebug(TAG, "setFspUrl mediaName:" + mediaName + ", infohash:" + mToPlayingHash);
            mReporter.setInfoHash(mToPlayingHash);

            // Deletes the previous task but keeps preloads before adding the new one, so two tasks
            // never run for one play.
            deleteP2PTask(false);
            String mediaTypeStr = "";
            if (CustomizeConfig.useDynamicP2p()) {
                if (httpUrl.contains("")) {
                    mediaTypeStr = "";
                }
            }
            if (MediaConstant.isCachedCode(fspCode.getCode())) {
                mediaTypeStr = "";
            }

            // Only P2P mode adds a real task. Any other mode reaches playUseP2PLite.
            if (mPlayMode == PlayModeHelper.PlayMode.P2P) {
                if (mP2P != null) {
                    mP2P.addTask(p2pUrl, mediaName, mediaTypeStr, false, this);
                    PlayLogger.logDebug(TAG, "setFspUrl: play use p2p");
                    // Reports the bitrate estimated from the address along with the new task. The
                    // estimate is 0 when the address lacks either segment.
                    sendEvent(EventBundles.EVENT_PLAYER_ON_ADD_P2P_TASK, EventBundles.ofLongs(new long[]{getBitRateFromFsp(p2pUrl)}));
                } else {
                    PlayLogger.logErrorNoThrowable(TAG, "setFspUrl: play use p2p p2p is null!");
                }
            } else {
                mReporter.p2pLiteStartTime = System.currentTimeMillis();
                PlayLogger.logDebug(TAG, "setFspUrl: play use p2p_lite");
                playUseP2PLite(mToPlayingHash, mediaTypeStr);
            }
        } else {
            // Playing a plain URL needs no P2P task, so the current one is deleted along with its
            // preloads. The player gets the URL without waiting for a P2P buffer.
            deleteP2PTask(true);
            if(PlayStrategy.isBeshubeiOrange() && mPlayStrategy.isUseHbMobilePlay()) {
                mReporter.setCdnTypeReport(3, true);
            }else {
                mReporter.setCdnType(1);
            }

            mPlayTimePrinter.setP2pReturnPlayUrlTime(httpUrl);
            setPlayData(httpUrl, false);
        }
    }

    /**
     * Reads two numeric segments from the address and returns size divided by time in integer
     * division. A missing, unparseable or non-positive value gives 0. For example, 600000000 and
     * 3000 give 200000.
     */
    private long getBitRateFromFsp(String uriPath) {
        long playTime = 0;
        long fileSize = 0;
        long bitrate = 0;

        try {
            String size = PlayUtils.extractSegment(uriPath, "");
            PlayLogger.logInfo(TAG, "size:" + size);
            if (size != null) {
                fileSize = Long.parseLong(size);
            }
        } catch (Exception e) {
            PlayLogger.logErrorNoThrowable(TAG, "get video size by url error");
            fileSize = 0;
        }

        try {
            String time = PlayUtils.extractSegment(uriPath, "");
            PlayLogger.logInfo(TAG, "time:" + time);
            if (time != null) {
                playTime = Long.parseLong(time);
            }
        } catch (Exception e) {
            PlayLogger.logErrorNoThrowable(TAG, "get video duration by url error");
            playTime = 0;
        }

        PlayLogger.logInfo(TAG, "fileSize:" + fileSize + ",playTime:" + playTime);
        if (fileSize > 0 && playTime > 0) {
            bitrate = fileSize / playTime;
        }
        PlayLogger.logInfo(TAG, "uriPath:" + uriPath + ",bitRate:" + bitrate);
        return bitrate;
    }

    private void playUseP2PLite(String infoHash, String mediaTypeStr) {
        Log.d(TAG, "getPlayUrl new p2p version not support p2plite!");
    }

    @Override
    public void onAdPlayEnd(boolean noAdvertise, int adType) {
        PlayLogger.logDebug(TAG, "onAdPlayEnd noAdvertise:" + noAdvertise + ", type:" + adType + ", mToPlayUrl:" + mToPlayUrl);
        if (adType == AdUtils.AD_TYPE_PR) {
            if (mPlaySuspendByAd.get()) {
                mPlaySuspendByAd.set(false);
                if (!TextUtils.isEmpty(mToPlayUrl)) {
                    setPlayData(mToPlayUrl, CustomizeConfig.isPlaySuspendEnabled());
                }
            }
        } else if (adType == AdUtils.AD_TYPE_EPR || adType == AdUtils.AD_TYPE_FEED || adType == AdUtils.AD_TYPE_FOCUS) {
            if (!noAdvertise) {
                handleWhenCompletion();
            }
        }
    }

    /**
     * Queues the URL and, unless an ad is playing, arms the load timeout for the current mode. It
     * then posts the data source at the front of the UI queue. The runnable reads mToPlayUrl when
     * it runs, so a later URL wins, and it rechecks play state in case a stop came first.
     */
    private void setPlayData(final String playUrl, final boolean waitP2pBuffer) {
        PlayLogger.logDebug(TAG, "setPlayData playUrl:" + playUrl + ""  + waitP2pBuffer);
        mToPlayUrl = playUrl;
        if (isAdvertising()) {
            PlayLogger.logWarningNoThrowable(TAG, "setPlayData but is playing advertise!");
            mPlaySuspendByAd.set(true);
        } else {
            mReporter.playDataStartTime = System.currentTimeMillis();
            mUIHandler.sendTimeOutMessage(mPlayMode);
            mUIHandler.postAtFrontOfQueue(new Runnable() {
                @Override
                public void run() {
                    if (!isPlayState()) {
                        PlayLogger.logWarningNoThrowable(TAG, "setPlayData but is not playing!");
                        return;
                    }
                    PlayLogger.logDebug(TAG, "setPlayData run");
                    mReporter.setBufferStartPlayTime(mLastPlayPosition);
                    mPlayTimePrinter.setPlayerSetUrlStartTime();
                    setPlayerStatus(1);
                    FunDataSource ds = new FunDataSource();
                    ds.setPlayUrl(mToPlayUrl);
                    // The stored position is in seconds and the data source takes milliseconds;
                    // 125 becomes 125000.
                    ds.setPlayPosition(mLastPlayPosition * 1000);
                    setPlayDataSource(ds, waitP2pBuffer);
                    if(mPlayerStateListener != null){
                        mPlayerStateListener.onSetPlayDataSource(ds);
                    }
                }
            });
        }
    }

    @Override
    public void playEpisode() {
        PlayLogger.logDebug(TAG, "playEpisode==mCurrentClarity\uff1a"+mCurrentClarity);

        getPlayInfo().setMediaName(PlayUtils.buildVideoTitle(mMediaEpisodes.getData().getName(), mMediaTorrents.getName()));
        getPlayInfo().setPlayMediaType(PlayConstants.MEDIA_TYPE_FORMAL);
        getPlayInfo().setMediaTorrents(mMediaTorrents);
        mPlayTimePrinter.setLoadPlayinfoEndTime();
        mPlayTimePrinter.setPlayAuthEndTime();
        if (isWatchTitbits() || isWatchTry()) {
            mPlayerContainer.changePayTipText(1);
        }
        if (mAdPlayer != null) {
            mAdPlayer.loadPrAd(PlayConstants.MEDIA_TYPE_FORMAL);
        }
        if (TextUtils.isEmpty(mCurrentClarity)) {
            mCurrentClarity = ClarityUtils.resolveClarity(mMediaTorrents.getDefault_clarity());
        }
        // For VIP users whose pay level does not cover this album or media type, the pay level's
        // clarity becomes a floor. If the current clarity maps to index 1 and the floor to 2, the
        // current clarity is raised to the floor. Non-VIP users get floor 0.
        if(PlayUtils.isVipUser()) {
            canPlayClarityIndex = 0;
            canPlayClarity = null;
            PayLevelBean mPayLevel = AccountManager.getInstance().getPayLevel();
            //1.该用户是否vip用户，2.该资源是否vip资源，3.该码流是否能被播放
            if(mPayLevel != null) {
                if(MediaConstant.isAlbum(mPlayData.getMediaType())) {
                    if (!mMediaEpisodes.getData().isCanplay()) {
                        canPlayClarity = mPayLevel.getData().getClarity();
                    }
                } else {
                    if (!mPayLevel.containsType(mMediaEpisodes.getData().getMtype())) {
                        canPlayClarity = mPayLevel.getData().getClarity();
                    }
                }
            }

            if(canPlayClarity != null) {
                canPlayClarityIndex = ClarityUtils.clarityToIndex(canPlayClarity);
            }

            if (ClarityUtils.clarityToIndex(mCurrentClarity) < canPlayClarityIndex) {
                mCurrentClarity = canPlayClarity;
            }
            getPlayInfo().setCanPlayClarityIndex(canPlayClarityIndex);
        } else {
            getPlayInfo().setCanPlayClarityIndex(0);
        }
        Log.d(TAG,""+mCurrentClarity);
        getPlayInfo().setCurClarity(mCurrentClarity);
        Pair<FspCode, FspCode> fsp = getFspFromMediaTorrents(mMediaTorrents, false);
        if (fsp == null || fsp.first == null || !fsp.first.isValid()) {
            handlePlayError(-1008, "fsp url is empty!", null);
        } else {
            setFspUrl(fsp.first, fsp.second, true);
        }
    }

    /**
     * get fsp url in MediaTorrents by current clarity
     *
     * @param torrents
     * @param isPreload
     * @return
     * @see #mCurrentClarity
     */
    public Pair<FspCode, FspCode> getFspFromMediaTorrents(MediaTorrents torrents, boolean isPreload) {
        int index = getClarityByTorrents(torrents, isPreload);
        if (index < 0) return null;
        Pair<FspCode, FspCode> fsp = torrents.getTorrents().get(index).getFormalFsp();
        PlayLogger.logDebug(TAG, "getFspFromMediaTorrents isPreload:" + isPreload + "" + fsp);
        return fsp;
    }

    /**
     * Rewrites addresses that take the prefix branch: it trims them, drops the first six
     * characters, collapses double slashes and prepends a fixed prefix. Null or empty input comes
     * back unchanged.
     */
    private String convertFspUrl(String fspUrl) {
        if (!TextUtils.isEmpty(fspUrl) && fspUrl.startsWith("")) {
            fspUrl = fspUrl.trim();
            fspUrl = fspUrl.substring(6);
            fspUrl = fspUrl.replace("//", "/");
            fspUrl = "" + fspUrl;
        }
        return fspUrl;
    }

    /**
     * Returns the position of the first torrent whose clarity index reaches the target, or the
     * last torrent when none does, or -1 for an empty list. Torrents are checked in list order,
     * and the first entry is treated as maxClarity.
     */
    private int getClarityByTorrents(Torrents torrents, boolean isPreload) {
        Log.d(TAG, "==getClarityByTorrents 1==mCurrentClarity:"+mCurrentClarity);
        int index = -1;
        int size = torrents.getTorrents().size();
        if (size > 0) {
            int clarityIndex = ClarityUtils.clarityToIndex(mCurrentClarity);
            Torrent maxClarity = torrents.getTorrents().get(0);
            int maxClarityIndex = ClarityUtils.clarityToIndex(maxClarity.getClarity());
            boolean isClarityInWindow = false;
            // in window mode, raise the clarity above the window limit
            if (!isFullScreen()) {
                if (clarityIndex <= mSuppotClarityInWindow && maxClarityIndex <= mSuppotClarityInWindow) {
                    isClarityInWindow = true;
                    clarityIndex = mSuppotClarityInWindow + 1;
                    PlayLogger.logDebug(TAG, "getClarityByTorrents: change clarity by window mode, new clarity index:" + clarityIndex);
                }
            }
            index = 0;
            while (index < size) {
                Torrent torrent = torrents.getTorrents().get(index);
                int itemClarity = ClarityUtils.clarityToIndex(torrent.getClarity());
                if (itemClarity >= clarityIndex) {
                    break;
                }
                ++index;
            }
            if (index >= size) {
                index = size - 1;
            }
            // On a real play, the window case may sync the current clarity to the first torrent's,
            // for formal plays where one index is 0 and the other 1. The event then carries that
            // clarity; outside the window case it carries an empty string.
            if (!isPreload) {
                String newClarity = torrents.getTorrents().get(index).getClarity();
                //判断是否是小窗模式，保证码流值不会被修改为小于维持最低小窗播放的码流值
                if(isClarityInWindow) {
                    if (isPlayingFormal()) {
                        if (maxClarityIndex == 1) {
                            if (ClarityUtils.clarityToIndex(mCurrentClarity) == 0) {
                                mCurrentClarity = maxClarity.getClarity();
                            }
                        } else if(maxClarityIndex == 0 ) {
                            if(ClarityUtils.clarityToIndex(mCurrentClarity) == 1) {
                                mCurrentClarity = maxClarity.getClarity();
                            }
                        }
                    }
                    newClarity = mCurrentClarity;
                } else{
                    newClarity = "";
                }
                sendEvent(EventBundles.EVENT_PLAYER_ON_UPDATE_CLARITY, EventBundles.ofStrings(new String[]{newClarity, mCurrentClarity}));
            }
            Log.d(TAG, "==getClarityByTorrents 2==mCurrentClarity:"+mCurrentClarity);
        }
        return index;
    }

    @Override
    protected void handleLivePlay() {

    }

    @Override
    protected void handleFeedAdPlay() {
        PlayLogger.logDebug(TAG, "handleFeedAdPlay");
        if (mPlayData != null) {
            MediaExtend extend = getPlayInfo().getPlayMedia();
            sendEvent(EventBundles.EVENT_PLAYER_ON_REFRESH_PANEL_TITLE, EventBundles.ofStrings(new String[]{extend.getName(), mCurrentClarity}));
            if (mAdPlayer != null) {
                mAdPlayer.playFeedAd(extend, this);
            }
        }
    }

    @Override
    protected void handleFocusAdPlay() {
        PlayLogger.logDebug(TAG, "handleFocusAdPlay");
        if (mPlayData != null) {
            MediaExtend extend = getPlayInfo().getPlayMedia();
            sendEvent(EventBundles.EVENT_PLAYER_ON_REFRESH_PANEL_TITLE, EventBundles.ofStrings(new String[]{extend.getName(), mCurrentClarity}));
            if (mAdPlayer != null) {
                mAdPlayer.playFocusAd(extend, this);
            }
        }
    }

    @Override
    public void handlePlayError(int errorCode, String msg, Object errorData) {
        PlayLogger.logErrorNoThrowable(TAG, "handlePlayError, errorCode:" + errorCode + ", msg:" + msg);
        boolean sendCallBack = false;

        if (mPlayMode == PlayModeHelper.PlayMode.P2P) {
            // try back url
            PlayLogger.logDebug(TAG, "try back fsp url, mUseBackUrl:" + mUseBackUrl + ", mFspBackUrl:" + mFspBackUrl);
            sendCallBack = errorCode == -9001 && !mUseBackUrl && mFspBackUrl != null && mFspBackUrl.isValid();
            if (sendCallBack){
                mUseBackUrl = true;
                mToPlayFspUrl = mFspBackUrl;
                mFspBackUrl = null;
            }
        }
        if (sendCallBack) {
            PlayLogger.logDebug(TAG, "use back fsp url, mFspUrl:" + mToPlayFspUrl);
            try {
                releasePlayer();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            setFspUrl(mToPlayFspUrl, null, false);
        } else {
            if (CustomizeConfig.isPlaySuspendEnabled()) {
                // With suspend enabled every unrecovered error counts as a pending timeout. An
                // error right after a CDN fallback also raises the shared CDN counter and clears
                // the flag, so each fallback is counted once.
                ++mPendingPlayTimeoutCnt;
                if (mPendingPlayUseCDN) {
                    mPendingPlayUseCDN = false;
                    ++sPendingPlayUseCDNTimeOutCnt;
                }
            }
            // The mode swap needs a known URL, an unlocked mode, no bypass, a non-cached code, and
            // the global mode still equal to this play's. After one swap the modes differ, so a
            // second fatal error on the same play stops it.
            if (!TextUtils.isEmpty(mToPlayUrl)
                    && PlayErrorCodes.isP2pFatalError(errorCode)
                    && !CustomizeConfig.isPlayModeLocked()
                    && !CustomizeConfig.isP2pSwitchBypassed()
                    && !MediaConstant.isCachedCode(mToPlayFspUrl.getCode())
                    && PlayModeHelper.getInstance().getPlayMode() == mPlayMode) {
                PlayModeHelper.PlayMode preMode = mPlayMode;
                if (mPlayMode == PlayModeHelper.PlayMode.P2P) {
                    mPlayMode = PlayModeHelper.PlayMode.CDN;
                } else {
                    mPlayMode = PlayModeHelper.PlayMode.P2P;
                }
                PlayLogger.logWarningNoThrowable(TAG, "switch play mode(" + preMode + "-->" + mPlayMode + ") and retry!");
                releasePlayer(false);
                setFspUrl(mToPlayFspUrl, null, false);
            } else {
                mPlayTimePrinter.setPlayerOnprepareTime(false);
                mPlayTimePrinter.logSummary(mPlayMode);
                stopPlayback();
                if (mPlayerStateListener != null) {
                    mPlayerStateListener.onPlayError(null, errorCode, 0, msg);
                }
            }
        }
    }

    /**
     * Checks play state before the parent stop changes it, and saves history while position and
     * status are still readable. Reporting, hiding ads, deleting the task and releasing the player
     * happen only if the view was playing.
     */
    @Override
    public void stopPlayback(boolean exitFullScreen) {
        PlayLogger.logDebug(TAG, "stopPlayback");
        boolean notInPlayState = !isPlayState();
        saveHistory(2);
        super.stopPlayback(exitFullScreen);
        resetPendingPlayInfo();
        if (PlayStrategy.isBeshubeiOrange()) {
            mPlayStrategy.cancelHbPlay();
        }
        if (notInPlayState) {
            PlayLogger.logDebug(TAG, "stopPlayback not in play state");
        } else {
            mReporter.reportPlayStop(mPlayData.getMediaType());
            mUIHandler.hideBuffer();
            if (mAdPlayer != null) {
                mAdPlayer.hideCornorAd();
                mAdPlayer.hideCornorFullAd();
                mAdPlayer.stopAdvertise();
            }
            deleteP2PTask(false);
            releasePlayer();
            mToPlayingHash = null;
            // Drops every pending task on the work handler so no queued work from this play runs
            // after the stop.
            mWorkHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void destroy() {
        PlayLogger.logDebug(TAG, "destroy");
        stopPlayback();
    }

    private void resetPlayer() {
        sendEvent(EventBundles.EVENT_PLAYER_ON_RESET, null);
        //hide corner logo
        if (mAdPlayer != null) {
            mAdPlayer.hideCornorAd();
            mAdPlayer.hideCornorFullAd();
            mAdPlayer.stopAdvertise();
        }
        releasePlayer();
    }

    @Override
    public void releasePlayer() {
        releasePlayer(isPlayState());
    }

    private void releasePlayer(boolean releaseAd) {
        try {
            mPlayer.stopPlayback();
            mPlayer.setDataSource(null);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        if (mPlayerStateListener != null) {
            mPlayerStateListener.onPlayerRelease();
        }
    }

    @Override
    public void onP2PResponse(int command, int status, int mode, JSONObject resultObj) {
        PlayLogger.logDebug(TAG, "onP2PResponse, command:" + command + ", status:" + status);
        if (status != 0) {
            handlePlayError(-2003, "p2p response status:" + status, null);
            deleteP2PTask(true);
        } else {
            switch (command) {
                case 1:
                    onP2PAddTask(resultObj);
                    break;
                case 2:
                    onP2PQueryTask(mode, resultObj);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Accepts error codes 0 and 1. A result for any hash other than mToPlayingHash is deleted
     * unused. The URL-decoded play URL is queued, with suspend when enabled, and the buffer size
     * set to 100. Task commands are then sent with this view as the callback.
     */
    private void onP2PAddTask(JSONObject obj) {
        PlayLogger.logDebug(TAG, "p2p onAddTask, result:" + obj);
        if (obj == null) {
            handlePlayError(-2003, "p2p add task result is null!", null);
        } else {
            int errorCode = obj.optInt("error_code", -1);
            if (errorCode != 0 && errorCode != 1) {
                handlePlayError(-2003, "p2p add task errorcode:" + errorCode, null);
            } else {
                mInfohash = obj.optString("infohash", "");
                mFileName = obj.optString("file_name", "");
                PlayLogger.logDebug(TAG, "onAddTask, mToPlayingHash:" + mToPlayingHash + ",mInfohash:" + mInfohash + ", mFileName:" + mFileName);
                if (TextUtils.isEmpty(mToPlayingHash) || !mToPlayingHash.equalsIgnoreCase(mInfohash)) {
                    PlayLogger.logDebug(TAG, "onAddTask, is not want to playing hashid");
                    deleteP2PTask(true);
                    return;
                }
                final String playUrl = obj.optString("play_url", "");
                if (StringUtils.isEmptyOrNull(playUrl)) {
                    handlePlayError(-2002, "p2p get play url is empty", null);
                    return;
                }
                try {
                    mToPlayUrl = URLDecoder.decode(playUrl, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    handlePlayError(-2002, "p2p get play url decode error", null);
                    return;
                }
                mReporter.setCdnType(2);
                mPlayTimePrinter.setP2pReturnPlayUrlTime(mToPlayUrl);
                // with play suspend enabled, playing waits until the p2p buffer is large enough
                setPlayData(mToPlayUrl, CustomizeConfig.isPlaySuspendEnabled());
                if (CustomizeConfig.isPlaySuspendEnabled()) {
                    mP2P.setBufferSize(100);
                }
                mP2P.sendTaskCommands(mFileName, mInfohash, new int[]{1, 6}, FunPlayerView.this);
            }
        }

    }

    /**
     * For mode 1155 it logs the download statistics and may start a suspended play. It then
     * forwards the statistics as a progress event. A null result is an error, and other modes are
     * ignored.
     */
    private void onP2PQueryTask(int progress, JSONObject obj) {
        PlayLogger.logDebug(TAG, "onP2PQueryTask mode:" + progress);
        if (obj == null) {
            handlePlayError(-2003, "p2p query task result is null!", null);
        } else {
            switch (progress) {
                case 1155: {
                    int downloadSpeed = obj.optInt("download_speed", 0);
                    int downloadProgress = obj.optInt("download_progress", 0);
                    int playerspeed = obj.optInt("play_rate", 0);
                    PlayLogger.logDebug(TAG, "onProgressChange, download_speed:" + downloadSpeed + ",download_progress:" + downloadProgress + ",player_speed:" + playerspeed);

                    // A suspended play starts after two polls with download speed above 204800 or
                    // after progress above 10. Speeds of 300000 and then 250000 start it on the
                    // second poll. Once started, mPendingPlayData is null, so later polls skip
                    // this block.
                    if (isPlayPending() && !isAdvertising()) {
                        if (downloadSpeed > 204800) {
                            ++mPendingPlayPollCount;
                        }
                        PlayLogger.logDebug(TAG, "rkemp poll pending play count:" + mPendingPlayPollCount);
                        // start play after two fast polls or download progress > 10%
                        if (mPendingPlayPollCount >= 2 || downloadProgress > 10) {
                            PlayLogger.logDebug(TAG, "rkemp restart pending play");
                            mP2P.setBufferSize(PlayModeHelper.p2pBufferSize);
                            mPlayTimePrinter.setResumePlaySetUrlStartTime();
                            setPlayDataSource(mPendingPlayData, false);
                        } else if (SystemClock.elapsedRealtime() - mPendingPlayStartTime >= 5000) {
                            // 5s timeout 3 times exit player
                            PlayLogger.logDebug(TAG, "rkemp pending play timeout, count:" + mPendingPlayTimeoutCnt);
                            if (mPendingPlayTimeoutCnt >= 3) {
                                handlePlayError(-1011, "list pending play timeout 3 times!", null);
                            } else {
                                PlayLogger.logDebug(TAG, "rkemp pending play timeout, use cdn count:" + sPendingPlayUseCDNTimeOutCnt);
                                /** 当因p2p悬停累计超过5次，标记为失败 */
                                if (sPendingPlayUseCDNTimeOutCnt >= 5) {
                                    ++mPendingPlayTimeoutCnt;
                                    if (mPendingPlayTimeoutCnt >= 3) {
                                        stopPlayback(true);
                                    } else {
                                        handlePlayError(-1011,
                                                "list pending play timeout and cdn timeout 5 times!", null);
                                    }
                                } else {
                                    PlayLogger.logDebug(TAG, "rkemp restart pending play use cdn");
                                    mP2P.setBufferSize(PlayModeHelper.p2pBufferSize);
                                    mPlayTimePrinter.setResumePlaySetUrlStartTime();
                                    // The CDN URL is built before deleteP2PTask, because that call
                                    // clears mInfohash. The flag is set after setPlayDataSource,
                                    // because that call resets it.
                                    mPendingPlayData.setPlayUrl(UrlUtils.buildDefaultCdnUrl(mInfohash));
                                    deleteP2PTask(false);
                                    setPlayDataSource(mPendingPlayData, false);
                                    mPendingPlayUseCDN = true;
                                }
                            }
                        }
                    }
                    onP2PProgressChange(0, downloadSpeed, downloadProgress, playerspeed);
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Reports zero download speed while the network is down. Progress of at least 900 during
     * pre-loop video play switches loop play on.
     */
    private void onP2PProgressChange(long totolCount, long downloadSpeed, long progress, long playerspeed) {
        if (!NetworkUtils.isNetworkAvailable()) {
            PlayLogger.logDebug(TAG, "onChange, NetWork is invalid, set downloadSpeed = 0");
            downloadSpeed = 0;
        }
        if (isPlayingVideo() && PlayModeHelper.isPreLoopPlay() && progress >= 900) {
            PlayModeHelper.setLoopPlay(true);
        }
        sendEvent(EventBundles.EVENT_PLAYER_ON_PLAY_PROGRESS_CHANGE,
                EventBundles.ofLongs(new long[]{totolCount, downloadSpeed, progress, playerspeed}));
    }

    /**
     * delete or stop hashId download task
     *
     * @param deletePreload also delete the preload tasks
     */
    private void deleteP2PTask(boolean deletePreload) {
        // skip while loop-playing a video
        if (PlayModeHelper.isLoopPlay()
                && mPlayData != null && mPlayData.getMediaType() == PlayConstants.MEDIA_TYPE_SVIDEO) {
            return;
        }
        PlayLogger.logDebug(TAG, ""
                + mFileName + ", mInfohash:" + mInfohash + ", mToPlayingHash:" + mToPlayingHash);
        if (!StringUtils.isEmptyOrNull(mInfohash)) {
            mP2P.sendTaskCommands(mFileName, mInfohash, new int[]{7, 2, 5}, null);
            if (deletePreload) {
                mP2P.deletePreloadTasks();
            }
            // Clearing the identifiers and the queued URL makes later calls a no-op and keeps an
            // old URL from being replayed.
            mInfohash = null;
            mFileName = null;
            mToPlayUrl = null;
        }
    }

    @Override
    public void fullScreen(int width, int height) {
        PlayLogger.logDebug(TAG, "fullScreen");
        if (isFullScreen()) {
            return;
        }
        super.fullScreen(width, height);
        if (width <= 0 && height <= 0) {
            if(AppConfig.testMode) {
                width = getResources().getDisplayMetrics().widthPixels;
                height = getResources().getDisplayMetrics().heightPixels;
            } else {
                width = GlobalApplication.screenWidth;
                height = GlobalApplication.screenHeight;
            }
        }
        mPlayerWidth = width;
        mPlayerHeight = height;
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) getLayoutParams();
        if(AppConfig.testMode) {
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            lp.width = width;
            lp.height = height;
        }
        setLayoutParams(lp);
        // check the measured size after layout
        post(new Runnable() {
            @Override
            public void run() {
                int w = getMeasuredWidth();
                int h = getMeasuredHeight();
                PlayLogger.logDebug(TAG, "check size width:" + w + ", height:" + h);
                if (w != mPlayerWidth && h != mPlayerHeight) {
                    mPlayerWidth = w;
                    mPlayerHeight = h;
                    FunPlayerView.super.unFullScreen(0, 0);
                }
            }
        });
        if (isVisible()) {
            mPlayer.setPreferSize(width, height);
            mPlayer.setScreenMode(mScreenMode);
        }
    }

    @Override
    public void unFullScreen(int width, int height) {
        PlayLogger.logDebug(TAG, "unFullScreen");
        super.unFullScreen(width, height);
        if (width <= 0 || height <= 0) {
            PlayLogger.logWarningNoThrowable(TAG, "size invalid, return!");
            return;
        }
        mPlayerWidth = width;
        mPlayerHeight = height;
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) getLayoutParams();
        lp.width = width;
        lp.height = height;
        setLayoutParams(lp);
        // check the measured size after layout
        post(new Runnable() {
            @Override
            public void run() {
                mPlayerWidth = getMeasuredWidth();
                mPlayerHeight = getMeasuredHeight();
                PlayLogger.logDebug(TAG, "check size width:" + mPlayerWidth + ", height:" + mPlayerHeight);
            }
        });
        if (isVisible()) {
            mPlayer.setPreferSize(width, height);
            mPlayer.setScreenMode(mScreenMode);
        }
    }

    @Override
    public boolean switchClarity(String clarity, Object clarityTorrent, boolean skipAdvertise, boolean bySwitchWindow) {
        Log.i(TAG, "==switchClarity clarity:"+clarity+", clarityTorrent:"+clarityTorrent+", skipAdvertise:"+skipAdvertise+", bySwitchWindow:"+bySwitchWindow);
        boolean ret = false;
        super.switchClarity(clarity, clarityTorrent, skipAdvertise, bySwitchWindow);
        saveHistory(2);

        if (skipAdvertise) {
            if (mPlayerStatus.get() == 2) {
                mLastPlayPosition = getCurrentPosition();
            }
            PlayLogger.logInfo(TAG, "changeClarityPlay, mLastPlayPosition:" + mLastPlayPosition);
        }
        if (bySwitchWindow && clarityTorrent != null) {
            if (mPlayerStatus.get() == 2) {
                mLastPlayPosition = getCurrentPosition();
            }
            mCurrentClarity = clarity;
            getPlayInfo().setCurClarity(mCurrentClarity);
            // During an ad only the clarity is recorded; the new address is not requested.
            if (!isAdvertising()) {
                if (isPlayingFormal()) {
                    Pair<FspCode, FspCode> torrent = (Pair<FspCode, FspCode>) clarityTorrent;
                    setFspUrl(torrent.first, torrent.second, true);
                } else if (isPlayingVideo()) {
                    setFspUrl((String) clarityTorrent);
                }
            }
            PlayLogger.logDebug(TAG, "switchClarity isAdvertising:" + isAdvertising());
            ret = true;
        } else {
            if (!orangeClarityAuth(clarity)) {
                if (mPlayerStateListener != null) {
                    mPlayerStateListener.onSwitchClarity(getPlayInfo(), false, clarity, skipAdvertise);
                }
            } else {
                if (mPlayerStateListener != null) {
                    mPlayerStateListener.onSwitchClarity(getPlayInfo(), true, clarity, skipAdvertise);
                }
                mCurrentClarity = clarity;
                getPlayInfo().setCurClarity(mCurrentClarity);
                if (isPlayingFormal()) {
                    Pair<FspCode, FspCode> fspCode = getFspFromMediaTorrents(mMediaTorrents, false);
                    PlayLogger.logInfo(TAG, "isPlayingFormal switchClarity fspUrl:" + fspCode);
                    setFspUrl(fspCode.first, fspCode.second, true);
                } else if (isPlayingVideo()) {
                    String fspUrl = getFspFromVideoTorrents(mVideoTorrents, false);
                    PlayLogger.logInfo(TAG, "isPlayingVideo switchClarity fspUrl:" + fspUrl);
                    setFspUrl(fspUrl);
                }
                ret = true;
            }
        }
        return ret;
    }

    /**
     * Returns false only when a VIP user with pay status 0 may watch and asks for a clarity index
     * below canPlayClarityIndex. With the floor at 2, index 1 is refused and index 2 allowed;
     * every other case passes.
     */
    public boolean orangeClarityAuth(String clarity) {
        UserVipData userInfo = AccountManager.getInstance().getUserVipData();
        boolean isVip = userInfo != null ? !userInfo.isNoVip() : false;
        Log.d(TAG, "player menu click mUserInfo:" + userInfo);
        if (isVip && getPlayInfo().getPayStatus() == 0) {
            boolean canWatch = false;
            if (MediaConstant.isVod(getVipType())) {
                canWatch = !canWatch();
            } else {
                PayLevelBean mPayLevel = AccountManager.getInstance().getPayLevel();
                Log.d(TAG, "player menu click PayLevelBean:" + mPayLevel);
                canWatch = mPayLevel != null && !mPayLevel.containsType(mMediaEpisodes.getData().getMtype());
            }
            if (canWatch) {
                int clarityInx = ClarityUtils.clarityToIndex(clarity);
                Log.d(TAG, "player menu click clarityInx:" + clarityInx + ", canPlayClarityIndex:" + canPlayClarityIndex);
                if (clarityInx < canPlayClarityIndex)
                    return false;
            }
        }
        return true;
    }

    @Override
    public boolean switchEpisode(int oldEpisodeIndex, int newEpisodeIndex, Episode episode, boolean isAutoNext, boolean notPlayEpisode) {
        boolean ret = super.switchEpisode(oldEpisodeIndex, newEpisodeIndex, episode, isAutoNext, notPlayEpisode);
        if (ret) {
            playIndex(newEpisodeIndex);
            ret = false;
        }
        return ret;
    }

    @Override
    public void setScreenMode(int screenMode) {
        if (mScreenMode != screenMode) {
            mScreenMode = screenMode;
            mPlayer.setScreenMode(mScreenMode);
        }
    }

    @Override
    public void setPreferSize(int width, int height) {
        Log.i(TAG, "setPreferSize width:" + width + ",height:" + height);
        mPlayer.setPreferSize(width, height);
    }

    private void resetPendingPlayInfo() {
        mPendingPlayData = null;
        mPendingPlayPollCount = 0;
        mPendingPlayStartTime = 0;
        mPendingPlayUseCDN = false;
    }

    /**
     * A play counts as pending only while suspend is enabled and a data source is parked.
     */
    private boolean isPlayPending() {
        return CustomizeConfig.isPlaySuspendEnabled() && mPendingPlayData != null;
    }

    /**
     * Clears any previous pending state, then parks the source with a start time when waiting is
     * asked for and suspend is enabled. onP2PQueryTask later starts it, or sets it now.
     */
    private void setPlayDataSource(FunDataSource dataSource, boolean waitP2pBuffer) {
        // suspend listplay
        PlayLogger.logDebug(TAG, "rkemp setPlayDataSource waitP2pBuffer:" + waitP2pBuffer);
        resetPendingPlayInfo();
        if (waitP2pBuffer && CustomizeConfig.isPlaySuspendEnabled()) {
            mPendingPlayData = dataSource;
            mPendingPlayStartTime = SystemClock.elapsedRealtime();
            PlayLogger.logDebug(TAG, "rkemp setPlayDataSource suspend play");
        } else {
            setDataSource(dataSource);
        }
    }

    @Override
    public void setDataSource(FunDataSource dataSource) {
        PlayLogger.logDebug(TAG, "setDataSource:" + dataSource);
        mPlayer.setDataSource(dataSource);
    }

    @Override
    public void start() {
        PlayLogger.logDebug(TAG, "start");
        if (isPlayState()) {
            if(AppType.isOrangeChildren() && AppRouter.getPlayLockService().startTimer(false)) {
                pause();
                return;
            }
            mPlayer.start();
            if (!isAdvertising()) {
                if(mPlayerStateListener != null) {
                    mPlayerStateListener.onPlaying(null);
                }
                super.start();
            }
        }
    }

    @Override
    public void pause() {
        PlayLogger.logDebug(TAG, "pause");
        if (isPlayState()) {
            super.pause();
            mPlayer.pause();
            if (!isAdvertising()) {
                if(mPlayerStateListener != null) {
                    mPlayerStateListener.onPaused(null);
                }
                saveHistory(2);
            }
        }
    }

    @Override
    public void seekTo(int msec) {
        PlayLogger.logDebug(TAG, "seekTo:" + msec);
        if (isPlayState() && !isAdvertising()) {
            mPlayer.seekTo(msec);
        }
    }

    @Override
    public int getCurrentPosition() {
        return getCurrentPositionMs() / 1000;
    }

    @Override
    public int getCurrentPositionMs() {
        return mPlayer.getCurrentPosition();
    }

    @Override
    public int getDuration() {
        return getDurationMs() / 1000;
    }

    @Override
    public int getDurationMs() {
        return mPlayer.getDuration();
    }

    @Override
    public int getVideoHeight() {
        return mPlayer.getVideoHeight();
    }

    @Override
    public int getVideoWidth() {
        return mPlayer.getVideoWidth();
    }

    @Override
    public boolean isPlaying() {
        return mPlayer.isPlaying();
    }

    @Override
    public void setLooping(boolean looping) {
        super.setLooping(looping);
        try {
            if(mPlayer != null)
                mPlayer.setLooping(looping);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A reset request takes priority: volume goes to 1.0 and the stored value is cleared.
     * Otherwise a stored non-negative volume is applied.
     */
    private void setPlayerVolume() {
        if(mPlayer != null) {
            if(mResetVolume) {
                mResetVolume = false;
                mVolume = -1;
                mPlayer.setVolume(1.0f);
            } else if(mVolume >= 0f) {
                mPlayer.setVolume(mVolume);
            }
        }
    }

    @Override
    public void setVolume(float v) {
        if(v >= 0f) {
            mVolume = v;
            if(mPlayer != null && mPlayer.isPlaying()) {
                PlayLogger.logDebug(TAG, "setVolume:" + v);
                mPlayer.setVolume(mVolume);
            }
        }
    }

    public float getVolume() {
        return mVolume;
    }

    /**
     * Applies the reset now only while playing. Otherwise the flag waits for the next prepare.
     */
    public void resetVolume() {
        mResetVolume = true;
        if(mPlayer != null && mPlayer.isPlaying()) {
            setPlayerVolume();
        }
    }

    @Override
    public void setPlayerSpeed(float speed) {
    }

    private View mScreenOff;

    @Override
    public boolean onEvent(int eventCode, Bundle event) {
        if(eventCode == EventBundles.EVENT_PLAYER_ON_ENTER_SCREEN_OFF_MODE) {
            mScreenOff.setVisibility(View.VISIBLE);
            PlayerSettings.setMuted(true);
        } else if(eventCode == EventBundles.EVENT_PLAYER_ON_EXIT_SCREEN_OFF_MODE) {
            mScreenOff.setVisibility(View.GONE);
            PlayerSettings.setMuted(false);
        }
        return super.onEvent(eventCode, event);
    }

    /**
     * save history
     */
    @Override
    public void saveHistory(int state) {
        PlayLogger.logInfo(TAG, "saveHistory, tag:" + state + ", mPlayerStatus:" + mPlayerStatus.get());
        if ((isPlayingFormal() || isPlayingVideo()) && !isAdvertising()) {
            if (mPlayerStatus.get() != 2 && mPlayerStatus.get() != 3) {
                PlayLogger.logWarningNoThrowable(TAG, "saveHistory current state:" + mPlayerStatus.get());
                return;
            }

            if (isPlayingFormal() && !isFullScreen()) {
                if (mPreparedTime <= 0 || System.currentTimeMillis() - mPreparedTime < 1 * 60 * 1000) {
                    return;   //半屏下播放时长小于1分钟不记录播放历史
                }
            }

            if (isPlayingVideo() && mVideoTorrents != null) {
                int duration = getDuration();
                if (duration <= 0) {
                    if (mPlayerStatus.get() != 3) {
                        return;
                    }
                    duration = mDuration;
                }
                // A video's end position is the current second while playing. At completion it is
                // -1.
                int end = mPlayerStatus.get() == 2 ? getCurrentPosition() : -1;
                HistoryDao.getInstance().saveVideoHistory(mVideoTorrents, end, duration, mCurrentClarity, mPlayData.getMediaSource());

                // With a token, a record is stored with the raw token and a second form. That
                // second form is a salted md5 when an app key is set, and the raw token otherwise.
                if (PlayerSettings.getToken() != null) {
                    String token = PlayerSettings.getToken();
                    if (!TextUtils.isEmpty(PlayerSettings.getAppKey())) {
                        token = Md5Util.md5Salted(token, 5);
                    }
                    DbManager.getInstance().insertRecord(PlayerSettings.getToken(), token, mVideoTorrents.getMedia_id(), mVideoTorrents.getCreate_time());
                }

                PlayLogger.logInfo(TAG, "save video history, end:" + end + ", duration:" + duration);
            }else if (isPlayingFormal()) {
                int current = getCurrentPosition();
                int duration = getDuration();
                PlayLogger.logDebug(TAG, "saveHistory end:" + current + ", duration:" + duration);
                if (duration <= 0) {
                    if (mPlayerStatus.get() != 3) {
                        return;
                    }
                    duration = mDuration;
                }
                if (isWatchTitbits()) {
                    PlayLogger.logDebug(TAG, "saveHistory isWatchTitbits");
                    PlayHistoryDao.getInstance().saveHistory(0, mMediaEpisodes, mCurrentClarity, mPlayData.getEpisodeId(), 0, duration, state);
                } else if (isPreview()) {
                    PlayLogger.logDebug(TAG, "saveHistory isPreview return");
                } else {
                    // At completion, a media the user cannot fully watch saves duration minus 10,
                    // and one they can saves -1. A watch-try play at 300 seconds or more is saved
                    // as 285; for example 320 becomes 285.
                    if (mPlayerStatus.get() == 3) {
                        if (!canWatch()) {
                            current = duration - 10;
                        } else {
                            current = -1;
                        }
                    } else if (isWatchTry()) {
                        if (current >= 5 * 60) {
                            current = 5 * 60 - 15;
                        }
                    }
                    PlayLogger.logInfo(TAG, "save formal history, end:" + current + ", duration:" + duration);
                    PlayHistoryDao.getInstance().saveHistory(0, mMediaEpisodes, mCurrentClarity, mPlayData.getEpisodeId(), current, duration, state);
                }
            }
        }
    }

    @Override
    public void setReportVaule() {
        mReporter.reportMediaInfo(mPlayData, mVideoTorrents, mMediaEpisodes, mMediaTorrents);
    }

    @Override
    public void showWatchTryText(TextView tv) {
        if (!isFullScreen() && !isAdvertising() && (!canWatch() || isWatchTitbits()) && isSingleEpisode()) {
            tv.setText(isWatchTitbits() ? GlobalApplication.getApplication().getResources().getString(R.string.watch_titbits) :
                    String.format(GlobalApplication.getApplication().getResources().getString(R.string.watch_try_text), GlobalApplication.getApplication().getResources().getString(R.string.watch_10_min)));
            tv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public Pair<Integer, Integer> getWatchTryDuration() {
        return mWatchTryDuration;
    }

    @Override
    public boolean canJumpVipByEnterKey() {
        return isPlayingFormal() && !TextUtils.isEmpty(mAdPlayer.getLongMediaDes());
    }

    @Override
    public void preloadPlay(final String mediaId, int mediaType, Object data) {
        PlayLogger.logDebug(TAG, "preloadPlay mediaId:" + mediaId + ", mediaType:" + mediaType);
        String fspUrl = null;
        if (mediaType == PlayConstants.MEDIA_TYPE_FORMAL) {
            if (data != null && data instanceof MediaTorrents) {
                Pair<FspCode, FspCode> fsp = getFspFromMediaTorrents((MediaTorrents) data, true);
                PlayLogger.logInfo(TAG, "preload episode fsp url" + fsp);
                fspUrl = fsp == null || fsp.first == null ? null : fsp.first.getFsp();
                PlayModeHelper.getInstance().preLoadTask(fspUrl);
            }
        } else if (mediaType == PlayConstants.MEDIA_TYPE_SVIDEO) {
            if (data != null && data instanceof VideoTorrents) {
                fspUrl = getFspFromVideoTorrents((VideoTorrents) data, true);
                PlayLogger.logInfo(TAG, "preload video fsp url" + fspUrl);
                PlayModeHelper.getInstance().preLoadTask(fspUrl);
            }
        }
    }
}
