/*
 * Hosts a swappable player view, an advert player and a set of key-driven panels in one frame
 * layout, and routes playback, key, touch, focus and window-size changes among them. Callers add
 * panels, call init once with a PlayerConfig, then start playback through playMedia, playList or
 * playIndex. setPlayer picks or reuses one BasePlayerView per source, and addPlayerView wires it
 * to the inner listeners. The inner listener and callback turn player callbacks into events for
 * panels and registered receivers through dispatchEvent, update overlays such as the logo, mini
 * progress bar and pay tip, and then forward to any outer listener. A UI handler drives periodic
 * status checks and history saves, a work thread runs database work, and a LifeCycleFragment
 * forwards activity resume, stop and destroy.
 */
package tv.fun.baseplayer;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.media.session.MediaSession;
import android.os.Build;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Pair;
import android.util.TypedValue;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.fun.advert.bean.AdItemBean;
import tv.fun.advert.bean.UrlBean;
import tv.fun.baseplayer.advertise.AdPlayer;
import tv.fun.baseplayer.advertise.AdUtils;
import tv.fun.baseplayer.advertise.IAdPlayerStateListener;
import tv.fun.baseplayer.mediasession.MediaSessionCallback;
import tv.fun.baseplayer.core.FunDataSource;
import tv.fun.baseplayer.core.IPlayerCallback;
import tv.fun.baseplayer.event.EventBundles;
import tv.fun.baseplayer.event.EventDispatcher;
import tv.fun.baseplayer.event.EventSender;
import tv.fun.baseplayer.event.IEventReceiver;
import tv.fun.baseplayer.event.IEventSender;
import tv.fun.baseplayer.lifecycle.ILifeCycle;
import tv.fun.baseplayer.lifecycle.LifeCycleFragment;
import tv.fun.baseplayer.mediadata.MediaDataProvider;
import tv.fun.baseplayer.playerview.BasePlayerView;
import tv.fun.baseplayer.playerview.IPlayerStateListener;
import tv.fun.baseplayer.playerview.ISurfaceStateListener;
import tv.fun.baseplayer.playerview.PlayDataBuilder;
import tv.fun.baseplayer.playerview.PlayInfo;
import tv.fun.baseplayer.playpanel.BasePanel;
import tv.fun.baseplayer.playpanel.BasePanelManager;
import tv.fun.baseplayer.report.PlayReporter;
import tv.fun.baseplayer.utils.KeyCodeGroups;
import tv.fun.baseplayer.utils.PlayConstants;
import tv.fun.baseplayer.utils.PlayLogger;
import tv.fun.baseplayer.utils.PlayUtils;
import tv.fun.orange.commonres.dialog.ToastDialog;
import tv.fun.orange.commonres.utils.FocusUtils;
import tv.fun.orange.common.AppConfig;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.common.prefs.PrefsHelper;
import tv.fun.orange.common.imageloader.ImageLoader;
import tv.fun.orange.common.utils.NetworkUtils;
import tv.fun.orange.config.CommonConfig;
import tv.fun.orange.config.PlayConfig;
import tv.fun.orange.config.bean.OrangeConfig;
import tv.fun.orange.customize.AppType;
import tv.fun.orange.event.AdH5ClickEvent;
import tv.fun.orange.media.bean.MediaExtend;
import tv.fun.orange.media.constants.MediaConstant;
import tv.fun.orange.media.entity.Episode;
import tv.fun.orange.media.entity.MediaList;
import tv.fun.orange.p2p.PlayModeHelper;
import tv.fun.orange.router.AppRouter;
import tv.fun.orange.router.presenter.GrowthPresenter;
import tv.fun.orange.router.presenter.PresenterFactory;
import tv.fun.orange.storage.db.HandleDbManager;

public class PlayerViewContainer extends FrameLayout implements IPlayerViewContainer, IEventSender.OnEventDispatchListener {
    private static final String TAG = "PlayerViewContainer";
    /**
     * Last media accepted by playMedia; it is set only after the init, validity and same-media
     * checks have passed.
     */
    private MediaExtend mCurMedia;
    /**
     * Created in init and reset in place on each playMedia rather than replaced, so the listeners,
     * panels and outer callers that read it always see the current media's data.
     */
    private PlayInfo mCurPlayInfo;
    /**
     * View attached to mPlayerContainer; it stays null until the first playMedia calls setPlayer,
     * which is why most queries below fall back to 0 or false.
     */
    private BasePlayerView mCurPlayer;
    /**
     * Position of the current item in mMediaList; playNext and playPrevious step from it, and
     * playList and playIndex overwrite it before starting playback.
     */
    private int mCurPlayIndex = 0;

    private MediaList mMediaList;
    private MediaDataProvider mDataProvider;

    private ImageView mPlayerLogo;
    private TextView mWatchTryText;
    /**
     * Overlay that screenOff shows and screenOn hides; screenOn hides it only for the children app
     * type.
     */
    public View mScreenOff;

    private OrangeConfig.ClarityConfig mLogoConfig;
    /**
     * Taken from the player view each time addPlayerView runs and forced true by disableAdvertise;
     * it gates pause-screen, corner-ad and window-size calls on the ad player.
     */
    private boolean mFunAdDisabled;

    private ViewGroup mPlayerContainer;
    private ViewGroup mPanelsContainer;
    private AdPlayer mAdPlayer;
    /**
     * Asked to preload the next media at the end of onPrepared, after the outer listener has run.
     */
    private PlayPreloader mPreloader;

    private EventDispatcher mEventDispatcher;
    private IEventSender mEventSender;
    private PlayerViewUIHandler mUIHandler;
    /**
     * Handler on mWorkThread, which init starts and destroy quits; runOnWorkThread posts database
     * updates here so they stay off the UI thread.
     */
    private WorkHandler mWorkHandler;
    private HandlerThread mWorkThread;
    private BasePanelManager mPanelManager;
    /**
     * Panels keyed by getKey, filled by addPanel and handed to the panel manager in init; a
     * duplicate key throws rather than replacing the earlier panel.
     */
    private Map<String, BasePanel> mPanelMap;
    /**
     * Player views parked by source when setPlayer switches away from them, so switching back to a
     * source reuses that view instead of creating a new one.
     */
    private HashMap<String, BasePlayerView> mPlayerCache;
    private LifeCycleFragment mLifeCycleFragment;

    /**
     * Activity content view, set on attach and cleared on detach; fullScreen searches it for the
     * view that held focus so unFullScreen can return focus there.
     */
    private ViewGroup mRootView;
    /**
     * Only set in testMode, where onTouchEvent uses it to tell a tap from a swipe.
     */
    private int mTouchSlop;

    //当前播放状态
    private int mStopState = 0;
    /**
     * Both flags are cleared by reset, so each tip shows at most once per media; mHasShowEndingTip
     * is also cleared when the position moves back out of the ending window.
     */
    private boolean mHasShowWatchTryEndTip;
    private boolean mHasShowEndingTip;
    /**
     * Set by enableMiniProgress; without it the bar is never shown or advanced.
     */
    private boolean mShowMiniProgress;
    private ProgressBar mMiniProgressBar;
    /**
     * Pay tip toast, created lazily by initPayTipDialog and reused for every later tip.
     */
    private ToastDialog mSwitchDialog;

    //播放配置数据
    private PlayerConfig mPlayerConfig;
    /**
     * Outer listeners are supplied by the host and called after the inner handling is done; each
     * may be null and every call site checks for that.
     */
    private IPlayerStateListener mOuterPlayerListener;
    /**
     * Built in the constructor and handed to every player view in addPlayerView; the container
     * also calls it directly to raise window-mode and no-authority callbacks.
     */
    private IPlayerStateListener mInnerPlayerListener;
    private IPlayerCallback mInnerPlayerCallback;
    private IAdPlayerStateListener mOuterAdListener;
    private IAdPlayerStateListener mInnerAdListener;
    private ISurfaceStateListener mOuterSurfaceListener;
    private IPreloadConfigCallback mPreloadConfigCallback;

    private IPlayerInteractionCallback mInteractionCallback;
    /**
     * When set, showPayTipDialog uses this text in place of the built-in trial and VIP messages.
     */
    private SpannableStringBuilder mCustomVipTipText;
    /**
     * Copy of the size and margins held before the first fullScreen; unFullScreen restores the
     * margins from it, and also its size when given a non-positive width or height.
     */
    private ViewGroup.MarginLayoutParams mInitLayoutParams;

    private MediaSession mSession;
    /**
     * Directions, as View FOCUS_ constants, in which focusSearch keeps focus inside this
     * container; fullScreen sets all four and unFullScreen clears them.
     */
    private int[] mBlockFocusOutDirection;
    /**
     * While the container lacks focus, addFocusables leaves it out of searches in these directions
     * so focus cannot enter it from that side.
     */
    private int[] mForbidFocusInDirection;
    /**
     * View that held focus when fullScreen made a non-focusable container focusable; unFullScreen
     * gives focus back to it.
     */
    private View mLastFocusView;
    /**
     * Focusable state before full screen, restored by unFullScreen; init and each fullScreen call
     * record it.
     */
    private boolean mLastFocusable = false;
    /**
     * Set last in init; playMedia, playList, playIndex, playNext, playPrevious and
     * dispatchKeyEvent all refuse to act until it is true.
     */
    private volatile boolean mHasInit;
    /**
     * Start at -1 so the first onSizeChanged always differs and triggers changeWindowSize.
     */
    private volatile int mPlayerWidth = -1;
    private volatile int mPlayerHeight = -1;
    private boolean mIsFullScreen;       //全屏、小窗口标志
    private boolean mOnlyFullScreen;    //设置播放器只全屏播放，不响应小窗口
    //遥控按下事件是否被面板拦截的标志
    private boolean mKeyDownInterceptByPanel = false;
    private boolean isDrag = false;
    /**
     * Position in milliseconds at the previous checkPlayerStatus; reset sets -1 to mean no sample
     * has been taken yet.
     */
    private int lastPosition = -1;
    /**
     * True from a detected stall until the position moves again, so buffering start and buffering
     * end are each reported once per stall.
     */
    private boolean stuckHappen = false;
    private float mMotionDownX;
    private float mMotionDownY;
    /**
     * Fetched at the end of the constructor; the inner listeners use it for the watch timer,
     * growth and point requests when they are called later.
     */
    private GrowthPresenter orangeGrowthPresenter;

    /**
     * Receives activity lifecycle calls through the LifeCycleFragment that onAttachedToWindow
     * installs; only resume, stop and destroy change anything, the rest only log.
     */
    private ILifeCycle mLifeCycle = new ILifeCycle() {

        @Override
        public void onCreate(Bundle bundle) {
            PlayLogger.logDebug(TAG, "LifeCycle onCreate");
        }

        @Override
        public void onStart() {
            PlayLogger.logDebug(TAG, "LifeCycle onStart");
        }

        @Override
        public void onResume() {
            PlayLogger.logDebug(TAG, "LifeCycle onResume");
            // Restarts an advert that onStop paused; setInBackground ignores the call when no
            // advert is running.
            setInBackground(false);
        }

        @Override
        public void onPause() {
            PlayLogger.logDebug(TAG, "LifeCycle onPause");
        }

        @Override
        public void onStop() {
            PlayLogger.logDebug(TAG, "LifeCycle onStop");
            setInBackground(true);
        }

        @Override
        public void onDestroy() {
            PlayLogger.logDebug(TAG, "LifeCycle onDestroy");
            // Releases players, panels, data loads and the work thread, so the container cannot
            // play again after its activity is destroyed.
            destroy();
        }
    };

    public PlayerViewContainer(@NonNull Context context) {
        this(context, null, 0);
    }

    public PlayerViewContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates the layout into this frame, finds the child views, and builds the inner player
     * listener, player callback and ad listener before wiring the ad player; init must still be
     * called before any playback.
     */
    public PlayerViewContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        PlayLogger.logWarningIfDebug(TAG, "new instance");
        View root = LayoutInflater.from(context).inflate(R.layout.player_view_container_layout, this);
        PlayLogger.logWarningIfDebug(TAG, "inflate layout");
        // Opaque black, so the area behind the video and around a letterboxed picture stays black.
        setBackgroundColor(0xFF000000);

        mPlayerContainer = (ViewGroup) findViewById(R.id.player_contanier);
        mPanelsContainer = (ViewGroup) findViewById(R.id.panels_contanier);
        mAdPlayer = (AdPlayer) findViewById(R.id.ad_player);
        mPreloader = new PlayPreloader(this);

        mPlayerLogo = (ImageView) findViewById(R.id.orange_player_logo);
        mWatchTryText = (TextView)findViewById(R.id.watch_try_text);
        tvCardNum = (TextView)findViewById(R.id.tv_card_num);
        mScreenOff = findViewById(R.id.view_screen_off);
        // Touch slop is only used by the testMode touch handling; a zero slop from the system
        // falls back to 8 dp, e.g. 16 px at density 2.0.
        if (AppConfig.testMode) {
            mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            if (mTouchSlop == 0) {
                PlayLogger.logDebug(TAG, "mTouchSlop:" + mTouchSlop);
                mTouchSlop = (int) (8 * getResources().getDisplayMetrics().density);
            }
        }
        // Logs every focus move in the window; it changes no state.
        root.getViewTreeObserver().addOnGlobalFocusChangeListener(new ViewTreeObserver.OnGlobalFocusChangeListener() {
            @Override
            public void onGlobalFocusChanged(View oldFocus, View newFocus) {
                if (newFocus != null) {
                    PlayLogger.logDebug(TAG, "onGlobalFocusChanged oldFocus=" + oldFocus + ", newFocus=" + newFocus + "" + newFocus.getId());
                } else {
                    PlayLogger.logDebug(TAG, "onGlobalFocusChanged oldFocus=" + oldFocus + ", newFocus=" + newFocus);
                }
            }
        });

        // Inner player listener: most callbacks first send an event through mEventSender, which
        // lands in dispatchEvent for panels and receivers, then do the container's own work, then
        // call the outer listener.
        mInnerPlayerListener = new IPlayerStateListener() {

            @Override
            public void onLoadStart(PlayInfo playInfo) {
                PlayLogger.logDebug(TAG, "onLoadStart");
                mEventSender.sendEvent(EventBundles.EVENT_PLAYER_ON_LOAD_START, null);
                // View changes are posted to the UI handler rather than run inline, so they run
                // after this callback returns.
                runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        hidePlayerLogo();
                        hidePayTipDialog();
                        hideWatchTryText();
                        hideMiniProgress(true);
                        resetPanels();
                    }
                });
                orangeGrowthPresenter.resetAdvertEvent();

                if (mOuterPlayerListener != null) {
                    // Passes mCurPlayInfo rather than the argument, as do most forwards here, so
                    // the outer listener always sees the container's own play info.
                    mOuterPlayerListener.onLoadStart(mCurPlayInfo);
                }
            }

            @Override
            public void onSetPlayDataSource(FunDataSource dataSource) {
                PlayLogger.logDebug(TAG, "onSetPlayDataSource:" + dataSource);
                // The event bundle carries the media name and current clarity, read from
                // mCurPlayInfo.
                mEventSender.sendEvent(EventBundles.EVENT_PLAYER_ON_DATA_SOURCE_SET, EventBundles.ofStrings(new String[]{mCurPlayInfo.getMediaName(), mCurPlayInfo.getCurClarity()}));
                if (mOuterPlayerListener != null) {
                    mOuterPlayerListener.onSetPlayDataSource(dataSource);
                }
            }

            @Override
            public boolean onInfo(PlayInfo playInfo, int what, Object extra) {
                mEventSender.sendEvent(EventBundles.EVENT_PLAYER_ON_PLAY_INFO, EventBundles.ofInts(new int[]{what}));
                if (mOuterPlayerListener != null) {
                    mOuterPlayerListener.onInfo(mCurPlayInfo, what, extra);
                }
                // Returning false leaves the info for the player to handle as well.
                return false;
            }

            @Override
            public void onFirstFrame() {
                PlayLogger.logDebug(TAG, "onFirstFrame");
                // Shows the episode record number and schedules it to hide after 5 s.
                showTvCardNum(true);
                getReporter().setMediaExtend(getPlayInfo());
                mEventSender.sendEvent(EventBundles.EVENT_PLAYER_ON_FIRST_FRAME, null);
                // Shows a trial or related-media tip if the full-screen and state checks in
                // showPayTipDialog pass.
                showPayTipDialog();
                if (mOuterPlayerListener != null) {
                    mOuterPlayerListener.onFirstFrame();
                }
            }

            @Override
            public void onPrepared(PlayInfo playInfo) {
                PlayLogger.logDebug(TAG, "onPrepared");
                mEventSender.sendEvent(EventBundles.EVENT_PLAYER_ON_PREPARED, null);
                // On Lollipop and later in child mode, a session cleared by onPlayerRelease is
                // recreated and then activated so media buttons reach MediaSessionCallback.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && AppConfig.childMode){
                    if (mSession == null) {
                        initMediaSession();
                    }
                    PlayLogger.logErrorNoThrowable("MediaSession", "media session set active");
                    mSession.setActive(true);
                }
                // Clearing the error count lets onComplete advance again after earlier failures;
                // the auto-play setting is switched off once something has prepared.
                PlayConfig.resetPlayErrorCount();
                PlayerSettings.setAutoPlay(false);
                showPlayerLogo();
                showWatchTryText();
                showMiniProgress();
                // Full-screen formal playback hides the trial text that showWatchTryText may have
                // just shown.
                if (isFullScreen() && isPlayingFormal()) {
                    hideWatchTryText();
                }
                AppRouter.getTimeLockService().bindTimeLockServiceWithTeenagerMode();
                // Outside testMode the growth watch timer starts; in testMode only the jsyd_orange
                // flavor resumes growth. onPlayerRelease undoes whichever branch ran here.
                if(!AppConfig.testMode)
                    orangeGrowthPresenter.startWatchTimer();
                else{
                    if("jsyd_orange".equals(AppConfig.flavor)){
                        orangeGrowthPresenter.resumeGrowth();
                    }
                }
                if (mOuterPlayerListener != null) {
                    mOuterPlayerListener.onPrepared(mCurPlayInfo);
                }
                // Preloading starts only after the outer listener has had its turn with the
                // prepared media.
                mPreloader.preloadNextMedia();
            }

            @Override
            public void onPlaying(PlayInfo playInfo) {
                PlayLogger.logDebug(TAG, "onPlaying");
                mEventSender.sendEvent(EventBundles.EVENT_PLAYER_ON_PLAYING, null);
                // Status polling and history saving run only for content, not adverts; removing
                // each message before sending keeps at most one of each kind pending.
                if (!isAdvertising()) {
                    mUIHandler.removeMessages(PlayerViewUIHandler.MSG_CHECK_PLAYER_STATUS);
                    mUIHandler.sendEmptyMessage(PlayerViewUIHandler.MSG_CHECK_PLAYER_STATUS);
                    // History is auto-saved only for formal content, never for titbits or trial
                    // viewing.
                    if (isPlayingFormal()
                            && !isWatchTitbits()
                            && !isWatchTry()) {
                        mUIHandler.removeMessages(PlayerViewUIHandler.MSG_AUTO_SAVE_HISTORY);
                        mUIHandler.sendEmptyMessage(PlayerViewUIHandler.MSG_AUTO_SAVE_HISTORY);
                    }
                }
                // The time lock loop starts only when a time lock is set and has not already timed
                // out.
                if (!isAdvertising()) { //开始播放内容后是否需要开启时间锁的循环查询
                    if (PrefsHelper.getInstance().getBoolean("key_set_time_lock") &&
                            !PrefsHelper.getInstance().getBoolean("key_time_out")) {
                        AppRouter.getTimeLockService().startLoopTime();
                    }
                }
                // Any pause-screen advert goes away once content plays.
                if (!mFunAdDisabled && mAdPlayer != null) {
                    mAdPlayer.hidePsAd();
                }
                if (mOuterPlayerListener != null) {
                    mOuterPlayerListener.onPlaying(mCurPlayInfo);
                }
            }

            @Override
            public void onPaused(PlayInfo playInfo) {
                PlayLogger.logDebug(TAG, "onPaused");
                mEventSender.sendEvent(EventBundles.EVENT_PLAYER_ON_PAUSE, null);
                // Pausing stops polling, history saving and the time lock loop; onPlaying starts
                // polling again.
                mUIHandler.removeMessages(PlayerViewUIHandler.MSG_CHECK_PLAYER_STATUS);
                mUIHandler.removeMessages(PlayerViewUIHandler.MSG_AUTO_SAVE_HISTORY);
                AppRouter.getTimeLockService().stopLoopTime();
                // A pause-screen advert is shown only in full screen, with adverts enabled and
                // while a panel is visible.
                if (!mFunAdDisabled && isFullScreen()) {
                    if (mAdPlayer != null) {
                        if (hasPanelShow()) {
                            mAdPlayer.showPsAd(getPlayInfo().getPlayMediaType());
                        }
                    }
                }
                if (mOuterPlayerListener != null) {
                    mOuterPlayerListener.onPaused(mCurPlayInfo);
                }
            }

            @Override
            public CompleteAction onComplete() {
                PlayLogger.logDebug(TAG, "onComplete");
                mEventSender.sendEvent(EventBundles.EVENT_PLAYER_ON_PLAY_COMPLETE, null);
                mUIHandler.removeMessages(PlayerViewUIHandler.MSG_CHECK_PLAYER_STATUS);
                mUIHandler.removeMessages(PlayerViewUIHandler.MSG_AUTO_SAVE_HISTORY);
                hidePlayerLogo();
                setMiniProgressMax();
                if (mOuterPlayerListener != null) {
                    CompleteAction action = mOuterPlayerListener.onComplete();
                    if (action == CompleteAction.CONTINUE
                            || action == null) {
                        //继续完成onComplete后其他操作
                    } else {
                        return action;
                    }
                }
                // Stays 0 when there is neither a list nor a player, which maps to CONTINUE.
                int result = 0;
                if (!PlayConfig.hasPlayErrorsLeft()) {
                    PlayLogger.logDebug(TAG, "can't play next!");
                    result = -1;
                } else if (hasValidPlayList()) {
                    PlayLogger.logDebug(TAG, "hasValidPlayList");
                    // playNext returns -1 at the end of a list unless list loop mode wraps it to
                    // 0, so the end of a non-looping list terminates.
                    result = playNext();
                } else if (mCurPlayer != null) {
                    result = mCurPlayer.playNext();

                }
                // Any negative result becomes TERMINATE; onCompletion in the player callback reads
                // that as false.
                if (result < 0) {
                    return CompleteAction.TERMINATE;
                } else {
                    return CompleteAction.CONTINUE;
                }
            }

            @Override
            public void onPlayEnd(PlayInfo playInfo) {
                PlayLogger.logDebug(TAG, "onPlayEnd");
                mEventSender.sendEvent(EventBundles.EVENT_PLAYER_ON_PLAY_END, null);
                // Stop state 2 marks a finished play; showWatchTryText only acts at stop state 0.
                mStopState = 2;
                if (mOuterPlayerListener != null) {
                    mOuterPlayerListener.onPlayEnd(null);
                }
            }

            @Override
            public void onPlayError(final PlayInfo playInfo, final int code, final int what, final String msg) {
                PlayLogger.logDebug(TAG, "onPlayError code:" + code + ", what:" + what + ", msg:" + msg);
                mEventSender.sendEvent(EventBundles.EVENT_PLAYER_ON_PLAY_ERROR, EventBundles.ofIntsAndString(code, what, msg));
                // Stop state 1 marks an error; the count added here is what onComplete checks
                // through hasPlayErrorsLeft, and onPrepared clears it.
                mStopState = 1;
                PlayConfig.increasePlayErrorCount();
                mUIHandler.removeMessages(PlayerViewUIHandler.MSG_CHECK_PLAYER_STATUS);
                mUIHandler.removeMessages(PlayerViewUIHandler.MSG_AUTO_SAVE_HISTORY);

                // Unlike the other callbacks, the outer onPlayError runs inside the posted
                // runnable, after the overlays are hidden.
                runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        hideWatchTryText();
                        hidePayTipDialog();
                        hideMiniProgress(true);
                        if (mOuterPlayerListener != null) {
                            mOuterPlayerListener.onPlayError(playInfo, code, what, msg);
                        }
                    }
                });
            }

            @Override
            public void onPlayerRelease() {
                PlayLogger.logDebug(TAG, "onPlayerRelease");
                mEventSender.sendEvent(EventBundles.EVENT_PLAYER_ON_PLAYER_RELEASE, null);
                // The session is released and nulled, so the next onPrepared creates a fresh one.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && AppConfig.childMode){
                    if (mSession != null) {
                        mSession.setActive(false);
                        mSession.release();
                    }
                    mSession = null;
                }
                mUIHandler.removeMessages(PlayerViewUIHandler.MSG_CHECK_PLAYER_STATUS);
                mUIHandler.removeMessages(PlayerViewUIHandler.MSG_AUTO_SAVE_HISTORY);
                hidePlayerLogo();
                // Hides the screen-off overlay, which screenOn does only for the children app
                // type.
                screenOn();
                //releasePlayer时，关闭时间
                AppRouter.getTimeLockService().stopLoopTime();
                // Released players also unbind the time lock service that onPrepared bound.
                AppRouter.getTimeLockService().unbindTimeLockService();

                // Undoes the growth step started in onPrepared, using the same testMode and flavor
                // split.
                if(!AppConfig.testMode)
                    orangeGrowthPresenter.stopWatchTimer();
                else{
                    if("jsyd_orange".equals(AppConfig.flavor)){
                        orangeGrowthPresenter.pauseGrowth();
                    }
                }
                if (mOuterPlayerListener != null) {
                    mOuterPlayerListener.onPlayerRelease();
                }
            }

            @Override
            public void onTrialPlayEnd(PlayInfo playInfo) {
                // Only logs; no event is sent and the outer listener is not told.
                PlayLogger.logDebug(TAG, "onTrialPlayEnd");
            }

            @Override
            public boolean onNoAuthority(PlayInfo playInfo) {
                PlayLogger.logDebug(TAG, "onNoAuthority");
                mEventSender.sendEvent(EventBundles.EVENT_PLAYER_ON_NO_AUTHORITY, null);
                mStopState = 3;
                hideWatchTryText();
                hidePayTipDialog();
                hideMiniProgress(true);
                boolean handled = false;
                if (mOuterPlayerListener != null) {
                    handled = mOuterPlayerListener.onNoAuthority(playInfo);
                }
                if (!handled) {
                    stopPlayback();
                }
                return handled;
            }

            @Override
            public void onSwitchClarity(PlayInfo playInfo, boolean authOK, String clarityCode, boolean success) {
                PlayLogger.logDebug(TAG, "onSwitchClarity");
                mEventSender.sendEvent(EventBundles.EVENT_PLAYER_ON_SWITCH_CLARITY, EventBundles.ofStrings(new String[]{playInfo.getMediaName(), clarityCode}));
                if(mOuterPlayerListener != null){
                    mOuterPlayerListener.onSwitchClarity(playInfo, authOK, clarityCode, success);
                }
                hidePayTipDialog();
                if(!authOK){
                    if (mInteractionCallback != null) {
                        mInteractionCallback.userJumpVipBuy(mCurPlayInfo, 2);
                    }
                }else {
                    Toast.makeText(getContext(), String.format(getResources().getString(R.string.player_switching_clarity_tip), clarityCode), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onSwitchEpisode(PlayInfo playInfo, int oldIndex, int newIndex, Episode episode, boolean done) {
                PlayLogger.logDebug(TAG, "onSwitchEpisode oldEpisodeIndex:" + oldIndex + ", newEpisodeIndex:" + newIndex + ", noAuthority:" + done);
                mEventSender.sendEvent(EventBundles.EVENT_PLAYER_ON_SWITCH_EPISODE, EventBundles.ofInts(new int[]{oldIndex, newIndex}));
                if (mOuterPlayerListener != null) {
                    mOuterPlayerListener.onSwitchEpisode(playInfo, oldIndex, newIndex, episode, done);
                }
            }

            @Override
            public void onSwitchWindowMode(PlayInfo playInfo, boolean fullscreen) {
                PlayLogger.logDebug(TAG, "onSwitchWindowMode isFullscreen:" + fullscreen);
                // Sent synchronously, so on the main thread panels and receivers apply the window
                // change before the outer listener runs.
                mEventSender.sendEventSync(EventBundles.EVENT_PLAYER_ON_SWITCH_WINDOW, EventBundles.ofBooleans(new boolean[]{fullscreen}));
                if (mOuterPlayerListener != null) {
                    mOuterPlayerListener.onSwitchWindowMode(playInfo, fullscreen);
                }
            }

            @Override
            public void onMediaPlayForbid(PlayInfo playInfo) {
                if (mOuterPlayerListener != null) {
                    mOuterPlayerListener.onMediaPlayForbid(playInfo);
                }
            }

            @Override
            public void onEpisodePage(int oldPosition, int newPosition) {
                // Also synchronous, so panels learn the page change before the outer listener.
                mEventSender.sendEventSync(EventBundles.EVENT_EPISODE_PAGE_FINISH, EventBundles.ofInts(new int[]{oldPosition, newPosition}));
                if (mOuterPlayerListener != null) {
                    mOuterPlayerListener.onEpisodePage(oldPosition, newPosition);
                }
            }

            @Override
            public void onEpisodeLoaded() {
                if (mOuterPlayerListener != null) {
                    mOuterPlayerListener.onEpisodeLoaded();
                }
            }
        };

        // Adapts raw media player callbacks onto the inner listener, so both paths share the same
        // event and overlay handling.
        mInnerPlayerCallback = new IPlayerCallback() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                mInnerPlayerListener.onPrepared(mCurPlayInfo);
            }

            @Override
            public boolean onCompletion(IMediaPlayer mp) {
                // Tells the player to carry on unless onComplete chose TERMINATE.
                return mInnerPlayerListener.onComplete() != IPlayerStateListener.CompleteAction.TERMINATE;
            }

            @Override
            public void onBufferingUpdate(IMediaPlayer mp, int percent) {
            }

            @Override
            public boolean onError(IMediaPlayer mp, int code, int what) {
                // Media player errors reach onPlayError with code -9001, the player's own code as
                // what, and an empty message.
                mInnerPlayerListener.onPlayError(mCurPlayInfo, -9001, code, "");
                return false;
            }

            @Override
            public boolean onInfo(IMediaPlayer mp, int code, Object msg) {
                mInnerPlayerListener.onInfo(mCurPlayInfo, code, msg);
                return false;
            }

            @Override
            public void onSeekToComplete(IMediaPlayer mp) {
                mEventSender.sendEvent(EventBundles.EVENT_PLAYER_ON_SEEK_COMPLETE, null);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, SurfaceTexture surfaceTexture, int width, int height) {
                // Surface changes become events with the new width and height and are then passed
                // to the outer surface listener.
                mEventSender.sendEvent(EventBundles.EVENT_PLAYER_ON_SURFACE_CHANGE, EventBundles.ofInts(new int[]{width, height}));
                if (mOuterSurfaceListener != null) {
                    mOuterSurfaceListener.onSurfaceChanged(width, height);
                }
            }

            @Override
            public void surfaceCreated(SurfaceHolder holder, SurfaceTexture surfaceTexture, int width, int height) {
                mEventSender.sendEvent(EventBundles.EVENT_PLAYER_ON_SURFACE_CREATE, EventBundles.ofInts(new int[]{width, height}));
                if (mOuterSurfaceListener != null) {
                    mOuterSurfaceListener.onSurfaceCreated(width, height);
                }
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder, SurfaceTexture surfaceTexture) {
                mEventSender.sendEvent(EventBundles.EVENT_PLAYER_ON_SURFACE_DESTROY, null);
                if (mOuterSurfaceListener != null) {
                    mOuterSurfaceListener.onSurfaceDestroyed();
                }
            }
        };

        // Inner ad listener: hides the content view while an advert plays and shows it again at
        // the end, sends advert events, and may request growth points.
        mInnerAdListener = new IAdPlayerStateListener() {
            @Override
            public void onAdLoadStart(int adType, int adId) {
                PlayLogger.logDebug(TAG, "onAdLoadStart");
                runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        // Posted, so the content view is hidden on the UI thread; onAdPlayEnd
                        // posts the matching VISIBLE.
                        mCurPlayer.setVisibility(GONE);
                    }
                });
                // EPR adverts hide the mini progress bar without resetting its progress.
                if (adType == AdUtils.AD_TYPE_EPR) {
                    hideMiniProgress(false);
                }
                if (mOuterAdListener != null) {
                    mOuterAdListener.onAdLoadStart(adType, adId);
                }
            }

            @Override
            public void onAdPrepared(int adType, int adId, int duration) {
                mEventSender.sendEvent(EventBundles.EVENT_PLAYER_ON_AD_PREPARED, null);
                if (mOuterAdListener != null) {
                    mOuterAdListener.onAdPrepared(adType, adId, duration);
                }
               // The time lock loop does not run while an advert is prepared; onPlaying starts it
               // again for content.
               AppRouter.getTimeLockService().stopLoopTime();
            }

            @Override
            public boolean onAdComplete(int adType, int adId, int duration) {
                mEventSender.sendEvent(EventBundles.EVENT_PLAYER_ON_AD_PLAY_COMPLETE, null);
                if (mOuterAdListener != null) {
                    mOuterAdListener.onAdComplete(adType, adId, duration);
                }
                // Returning false leaves completion handling to the ad player.
                return false;
            }

            @Override
            public void onAdPlayEnd(int adType, int adId) {
                PlayLogger.logDebug(TAG, "onAdPlayEnd");
                mEventSender.sendEvent(EventBundles.EVENT_PLAYER_ON_AD_PLAY_END, null);
                runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        mCurPlayer.setVisibility(VISIBLE);
                    }
                });
                if (mOuterAdListener != null) {
                    mOuterAdListener.onAdPlayEnd(adType, adId);
                }
                // Points are requested only while today's maximum is not reached and none has been
                // requested yet; only the feed and focus types map to a non-empty code, so the
                // other types never request.
                if(!orangeGrowthPresenter.isTodayMax() && !orangeGrowthPresenter.hasRequestOrangePoint()) {
                    String adCode = "";
                    switch (adType) {
                        case AdUtils.AD_TYPE_PR:
                            adCode = "";
                            break;
                        case AdUtils.AD_TYPE_EPR:
                            adCode = "";
                            break;
                        case AdUtils.AD_TYPE_FEED:
                            adCode = "ftv_orange_feed";
                            break;
                        case AdUtils.AD_TYPE_FOCUS:
                            adCode= "ftv_orange_f";
                            break;
                        default:
                            break;
                    }
                    PlayLogger.logDebug(TAG, "==\u5e7f\u544a\u64ad\u653e\u5b8c\uff0c\u67e5\u770b\u662f\u5426\u53ef\u4ee5\u8bf7\u6c42\u9001\u6a59\u8c46==" + adType);
                    if (!TextUtils.isEmpty(adCode)) {
                        orangeGrowthPresenter.requestOrangePoint(adCode);
                        // The advert event is reset once a request has gone out.
                        orangeGrowthPresenter.resetAdvertEvent();
                    }
                }
            }
        };

        // The ad player is bound before any playback so player views can be given it in
        // addPlayerView.
        mAdPlayer.bindPlayerContainer(this);
        mAdPlayer.setAdPlayerStateListener(mInnerAdListener);
        initMediaSession();
        // The time lock service is bound up front only when a time lock is already set in
        // preferences.
        if (PrefsHelper.getInstance().getBoolean("key_set_time_lock")) {
            PlayLogger.logInfo(TAG, "TimeLockService bind service");
            AppRouter.getTimeLockService().bindTimeLockService();
        }
        orangeGrowthPresenter = PresenterFactory.getGrowthPresenter();
        PlayLogger.logWarningIfDebug(TAG, "new instance end");
    }

    /**
     * Passing no arguments gives an empty array, and passing null stores null; focusSearch then
     * falls back to normal search.
     */
    public void setBlockFocusOutDirections(int ...blockFoucsOutDirection)
    {
        mBlockFocusOutDirection = blockFoucsOutDirection;
    }

    public void setForbidFocusInDirection(int ...forbidFocusInDirection)
    {
        mForbidFocusInDirection = forbidFocusInDirection;
    }

    @Override
    public void enableMiniProgress() {
        mShowMiniProgress = true;
        initMiniProgress();
        if(!isFullScreen())
            mMiniProgressBar.setVisibility(VISIBLE);
    }

    /**
     * Shows the bar only when enabled, windowed and with the player in state 2 or 3.
     */
    private void showMiniProgress() {
        if(mShowMiniProgress && !isFullScreen()
                && (getPlayerState() == 2 || getPlayerState() == 3)){
            mMiniProgressBar.setVisibility(VISIBLE);
        }
    }

    /**
     * reset true zeroes the progress as well; false keeps it for when the bar is shown again.
     */
    private void hideMiniProgress(boolean reset) {
        if (mMiniProgressBar != null) {
            if(reset)
                mMiniProgressBar.setProgress(0);
            mMiniProgressBar.setVisibility(GONE);
        }
    }

    /**
     * A maximum of 1000 makes progress a per-mille of the duration.
     */
    private void initMiniProgress() {
        mMiniProgressBar = (ProgressBar) findViewById(R.id.player_progress);
        mMiniProgressBar.setMax(1000);
        mMiniProgressBar.setProgress(0);
    }

    /**
     * e.g. position 30000 of duration 120000 gives 1000 * 30000 / 120000 = 250; the long cast
     * keeps 1000 * position from overflowing int past about 2147483 ms.
     */
    public void refreshMiniProgress(int position, int duration) {
        if (duration > 0 && mShowMiniProgress && mMiniProgressBar != null && !isAdvertising()) {
            int progress = (int) ((long) mMiniProgressBar.getMax() * position / duration);
            mMiniProgressBar.setProgress(progress);
        }
    }

    /**
     * Fills the bar at completion, but only when it is enabled and currently visible.
     */
    public void setMiniProgressMax() {
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (mShowMiniProgress && mMiniProgressBar != null
                        && mMiniProgressBar.getVisibility() == VISIBLE) {
                    mMiniProgressBar.setProgress(1000);
                }
            }
        });
    }
    public void resetMiniProgress(){
        if(null != mMiniProgressBar){
            mMiniProgressBar.setProgress(0);
        }
    }

    @Override
    public View focusSearch(View focused, int direction) {
        // A blocked direction searches this container only: a search that climbs to the page
        // lets its groups act on focus leaving them (the detail header stops this player)
        if (FocusUtils.containsDirection(direction, mBlockFocusOutDirection)) {
            View next = FocusFinder.getInstance().findNextFocus(this, focused, direction);
            // At the container's edge FocusFinder returns null and the currently focused view
            // keeps focus.
            return next != null ? next : focused;
        }
        return super.focusSearch(focused, direction);
    }

    @Override
    public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
        if(!isFocusable())
        {
            super.addFocusables(views, direction, focusableMode);
        }
        else if(!hasFocus() && FocusUtils.containsDirection(direction, mForbidFocusInDirection))
        {
            //Do not addFocus for forbid direction
        }
        else
        {
            if(!hasFocus())
                views.add(this);
            else
                super.addFocusables(views, direction, focusableMode);
        }
    }


    @Override
    public void setPlayerStateListener(IPlayerStateListener playerStateListener) {
        mOuterPlayerListener = playerStateListener;
    }

    @Override
    public void setSurfaceStateListener(ISurfaceStateListener surfaceStateListener) {
        mOuterSurfaceListener = surfaceStateListener;
    }


    @Override
    public void setPlayerInteractionCallback(IPlayerInteractionCallback callback) {
        mInteractionCallback = callback;
    }

    @Override
    public void setAdStateListener(IAdPlayerStateListener listener) {
        mOuterAdListener = listener;
    }

    @Override
    public void setPreloadConfigCallback(IPreloadConfigCallback callback) {
        mPreloadConfigCallback = callback;
    }

    public IPreloadConfigCallback getPreloadConfigCallback() {
        return mPreloadConfigCallback;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        PlayLogger.logDebug(TAG, "onAttachedToWindow");
        Activity activity = getActivity();
        if (null != activity) {
            mLifeCycleFragment = getLifeCycleFragment(activity.getFragmentManager());
            mLifeCycleFragment.setLifeCycle(mLifeCycle);
            // Root content view, used by fullScreen to find which view held focus.
            mRootView = (ViewGroup)activity.findViewById(android.R.id.content);
        }

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        PlayLogger.logDebug(TAG, "onDetachedFromWindow");
        if (null != mLifeCycleFragment) {
            mLifeCycleFragment.setLifeCycle(null);
        }
        mRootView = null;
    }

    /**
     * Walks up the parent chain until a view's context is itself an Activity and returns null if
     * none is; a wrapped context is not unwrapped.
     */
    private Activity getActivity() {
        Activity activity = null;
        View view = this;
        do {
            Context context = view.getContext();
            if (null != context && context instanceof Activity) {
                activity = (Activity) context;
                break;
            }

            view = (View) view.getParent();
        } while (null == activity && null != view);

        return activity;
    }

    private LifeCycleFragment getLifeCycleFragment(FragmentManager fragmentManager) {
        final String FRAGMENT_TAG = TAG;
        LifeCycleFragment fragment = (LifeCycleFragment) fragmentManager.findFragmentByTag(FRAGMENT_TAG);
        if (fragment == null) {
            fragment = new LifeCycleFragment();
            // The add is committed allowing state loss, so it goes through even after the activity
            // has saved its state; later attaches find the fragment by tag.
            fragmentManager.beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
        }
        return fragment;
    }

    /**
     * Only child mode on Lollipop and later has a session; onPrepared and onPlayerRelease use the
     * same condition.
     */
    private void initMediaSession(){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && AppConfig.childMode) {
            mSession = new MediaSession(getContext(), "FunPlayer");
            mSession.setCallback(new MediaSessionCallback(this));
        }
    }

    @Override
    public PlayInfo getPlayInfo() {
        return mCurPlayInfo;
    }

    public String getCurPlayerSource() {
        return mCurPlayer != null ? mCurPlayer.getSource() : null;
    }

    /**
     * Must run before init, which hands mPanelMap's panels to the panel manager; later additions
     * are stored and registered for events but not passed to the manager. A null panel, an empty
     * key or a duplicate key throws InvalidParameterException.
     */
    public void addPanel(BasePanel panel) {
        if (panel == null || TextUtils.isEmpty(panel.getKey())) {
            throw new InvalidParameterException("addPanel panel is null or key invalid!");
        }
        if (mPanelMap == null) {
            mPanelMap = new HashMap<>();
        }
        if (mPanelMap.containsKey(panel.getKey())) {
            throw new InvalidParameterException("addPanel panel key[" + panel.getKey() + "] is exist!");
        }
        mPanelMap.put(panel.getKey(), panel);
        // Events the panel sends arrive in dispatchEvent with the panel as sender, so it does not
        // receive its own event back.
        panel.registerEventDispatchListener(this);
    }

    /**
     * One-time setup: a second call or a null config throws IllegalStateException. It creates the
     * play info, player cache, event plumbing, UI handler and work thread and builds panels from
     * mPanelMap.
     */
    public void init(PlayerConfig config) {
        PlayLogger.logDebug(TAG, "init config:" + config);
        if (mHasInit) {
            throw new IllegalStateException("PlayerViewContainer: has init!");
        }
        if (config == null) {
            throw new IllegalStateException("PlayerViewContainer: init config empty!");
        }
        mPlayerConfig = config;
        mCurPlayInfo = new PlayInfo();
        mCurPlayer = null;
        mPlayerCache = new HashMap<>();
        // Uses the config's data provider when it gives one, otherwise a default
        // MediaDataProvider.
        if (config.getDataProvider() != null) {
            mDataProvider = config.getDataProvider();
        } else {
            mDataProvider = new MediaDataProvider();
        }

        mEventDispatcher = new EventDispatcher();
        mEventSender = new EventSender();
        // Events sent by the container's own sender loop back into dispatchEvent.
        mEventSender.registerEventDispatchListener(this);

        mUIHandler = new PlayerViewUIHandler(this);
        mWorkThread = new HandlerThread("Player-Work-Thread");
        mWorkThread.start();
        mWorkHandler = new WorkHandler(mWorkThread.getLooper());

        mPanelManager = new BasePanelManager(getContext(), mPanelsContainer);
        if (mPanelMap != null && mPanelMap.size() != 0) {
            mPanelManager.initPanels(new ArrayList(mPanelMap.values()));
        } else {
            PlayLogger.logWarningNoThrowable(TAG, "init: you may need add panels first!");
        }
        if (config.isEnableMiniProgress()) {
            enableMiniProgress();
        }

        // Records the focusable state before any full-screen switch changes it.
        mLastFocusable = isFocusable();
        mHasInit = true;
        PlayLogger.logDebug(TAG, "init end");
    }

    public MediaDataProvider getDataProvider() {
        return mDataProvider;
    }

    public PlayerViewUIHandler getUIHandler() {
        return mUIHandler;
    }

    public WorkHandler getWorkHandler() {
        return mWorkHandler;
    }

    public BasePanel getPanel(String panelKey) {
        return !TextUtils.isEmpty(panelKey) && mPanelManager != null ? mPanelManager.getPanel(panelKey) : null;
    }

    public boolean hasPanelShow() {
        return mPanelManager != null ? mPanelManager.hasVisibleInteractivePanel() : false;
    }

    /**
     * Always posts, even on the main thread, so the runnable runs after the current call returns.
     */
    public void runOnUIThread(Runnable runnable) {
        mUIHandler.post(runnable);
    }

    public void runOnWorkThread(Runnable runnable) {
        mWorkHandler.post(runnable);
    }

    public PlayerConfig getPlayerConfig() {
        return mPlayerConfig;
    }

    @Override
    public void registerReceiver(IEventReceiver receiver) {
        mEventDispatcher.registerReceiver(receiver);
    }

    public void unregisterReceiver(String key) {
        mEventDispatcher.unregisterReceiver(key);
    }

    /**
     * Keeps one player view per source. The first call creates a view; a different source clears
     * the current view, parks it in mPlayerCache and takes the cached view for the new source or
     * creates one. The same source keeps the current view untouched, e.g. sources A, B, A reuse
     * the first A view.
     */
    private void setPlayer(String source) {
        PlayLogger.logDebug(TAG, "setPlayer source:" + source);
        if (mCurPlayer == null) {
            mCurPlayer = PlayerViewFactory.createPlayerView(getContext(), source);
            addPlayerView();
        } else if (!TextUtils.equals(mCurPlayer.getSource(), source)) {
            mCurPlayer.clear();
            mPlayerCache.put(mCurPlayer.getSource(), mCurPlayer);
            BasePlayerView cache = mPlayerCache.remove(source);
            mCurPlayer = cache == null ? PlayerViewFactory.createPlayerView(getContext(), source) : cache;
            addPlayerView();
        }
    }

    public BasePlayerView getCurPlayer() {
        return mCurPlayer;
    }

    /**
     * The cache holds only parked views, so the current player is not found here.
     */
    public BasePlayerView findPlayerBySource(String source) {
        return mPlayerCache != null ? mPlayerCache.get(source) : null;
    }

    /**
     * Replaces whatever is in mPlayerContainer with the current view and rewires it to this
     * container, so a view taken from the cache gets the same wiring as a new one.
     */
    private void addPlayerView() {
        PlayLogger.logDebug(TAG, "addPlayerView source:" + mCurPlayer.getSource());
        mPlayerContainer.removeAllViews();
        mPlayerContainer.addView(mCurPlayer, 0, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        //KeyEvent交由Container来处理
        mCurPlayer.setFocusable(false);
        // Keys then go to the container's dispatchKeyEvent rather than into the player view's
        // children.
        mCurPlayer.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);

        // Overwrites mFunAdDisabled with the new view's own setting, including any earlier
        // disableAdvertise value.
        mFunAdDisabled = mCurPlayer.isFunAdDisabled();
        mCurPlayer.bindPlayerContainer(this, mDataProvider, mUIHandler, mWorkHandler);
        mCurPlayer.setAdPlayer(mAdPlayer);
        mCurPlayer.setPlayerStateListener(mInnerPlayerListener);
        mCurPlayer.setPlayerCallback(mInnerPlayerCallback);
        mCurPlayer.registerEventDispatchListener(this);
        // A view added while in full screen is switched to full screen too, so it matches the
        // container's window mode.
        if (isFullScreen()) {
            mCurPlayer.fullScreen(0, 0);
        }
        mCurPlayer.setOnlyFullScreen(mOnlyFullScreen);

        // Panels are unbound from the old view and bound to the new one.
        mPanelManager.unbindPlayer();
        mPanelManager.bindPlayer(mCurPlayer);
    }

    @Override
    public void destroy() {
        //销毁播放器
        PlayLogger.logDebug(TAG, "destroy");
        try{
            if (mCurPlayer != null) {
                mCurPlayer.destroy();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        try {
            if (mPlayerCache != null) {
                Collection<BasePlayerView> setPlay = mPlayerCache.values();
                for (BasePlayerView player : setPlay) {
                    player.destroy();
                }
                mPlayerCache.clear();
                mPlayerCache = null;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        if (mPanelManager != null) {
            mPanelManager.clear();
        }
        if (mPanelMap != null) {
            mPanelMap.clear();
            mPanelMap = null;
        }

        if (mDataProvider != null) {
            mDataProvider.cancelLoads(true);
        }

        if (mWorkThread != null) {
            // Quitting the work thread drops any updates still queued on mWorkHandler.
            mWorkThread.quit();
        }
    }

    public PlayReporter getReporter() {
        return mCurPlayer != null ? mCurPlayer.getReporter() : null;
    }

    /**
     * Polling step driven by MSG_CHECK_PLAYER_STATUS, for adverts and non-live content. When not
     * playing it only posts a buffer error if the network is down. When playing, a moved position
     * counts as progress and ends any stall; an unchanged position short of the duration starts
     * one.
     */
    public void checkPlayerStatus() {
        PlayLogger.logDebug(TAG, "checkPlayerStatus");
        if (isAdvertising() || !isPlayingLive()) {
            if (!isPlaying()) {
                if (!NetworkUtils.isNetworkAvailable()) {
                    PlayLogger.logDebug(TAG, "network not available!");
                    mUIHandler.sendEmptyMessage(PlayerViewUIHandler.MSG_BUFFER_ERROR);
                }
            } else {
                int curPos = mCurPlayer.getCurrentPositionMs();
                int duration = mCurPlayer.getDurationMs();
                // e.g. samples 5000 then 5000 give false and 5000 then 6000 give true; position 0
                // and the first sample always count as progress.
                boolean flag = (lastPosition == -1 || curPos != lastPosition || curPos == 0);
                PlayLogger.logInfo(TAG, "checkPlayerStatus, curPos:" + curPos +", lastPosition:" + lastPosition + ", duration:" + duration);
                PlayLogger.logDebug(TAG, "checkPlayerStatus flag:" + flag + ", stuckHappen:" + stuckHappen);
                // A zero duration skips the check and leaves lastPosition as it was.
                if (duration > 0) {
                    if (flag) {
                        if (stuckHappen) {
                            mCurPlayer.getReporter().reportBufferingEnd();
                            PlayLogger.logInfo(TAG, "onInfo MEDIA_INFO_BUFFERING_END curPos: " + curPos);
                            stuckHappen = false;
                            mUIHandler.hideBuffer();
                        }
                        if (!mFunAdDisabled && mAdPlayer != null) {
                            // Corner adverts are scheduled by whole seconds of content position.
                            int curSecond = curPos / 1000;
                            mAdPlayer.checkAndPlayCornerAd(curSecond);
                        }
                        refreshWatchTryState();
                        int curSecond = curPos / 1000;
                        int durationSecond = duration / 1000;
                        refreshEndingState(curSecond, durationSecond);
                        // Progress uses lastPosition, the previous sample, because lastPosition is
                        // only updated after this block.
                        refreshMiniProgress(lastPosition, duration);
                    } else {
                        // A position equal to the duration means playback sits at the end, which
                        // is not treated as a stall.
                        if (!stuckHappen && curPos != duration) {
                            // Players that track buffering themselves do not get the delayed
                            // buffer view here.
                            if (!mCurPlayer.isBufferStateCheckInner()) {
                                mUIHandler.removeMessages(PlayerViewUIHandler.MSG_HIDE_BUFFER);
                                mUIHandler.sendEmptyMessageDelayed(PlayerViewUIHandler.MSG_SHOW_BUFFER, 2000);
                            }
                            stuckHappen = true;
                            mCurPlayer.getReporter().reportBufferingStart(curPos / 1000);
                            PlayLogger.logInfo(TAG, "onInfo MEDIA_INFO_BUFFERING_START curPos: " + curPos + " lastPosition: " + lastPosition);
                        }
                        // Asks the UI handler for its default time-out on each stalled sample
                        // while no MSG_BUFFER_ERROR is queued.
                        if (stuckHappen && !mCurPlayer.isBufferStateCheckInner() && !mUIHandler.hasMessages(PlayerViewUIHandler.MSG_BUFFER_ERROR)) {
                            mUIHandler.sendDefaultTimeOut();
                        }
                    }
                    lastPosition = curPos;
                }
            }
        }
    }
    /**
     * Compares the current position times 1000 with the pair from getWatchTryDuration: at or past
     * first the trial ends through onNoAuthority; at or past second a toast shows once per media.
     * e.g. position 290 with pair (300000, 280000) shows the toast, and 300 ends the trial.
     */
    public void refreshWatchTryState()
    {
        if (isWatchTry()) {
            Pair<Integer, Integer> showEnd = mCurPlayer.getWatchTryDuration();
            if(showEnd != null)
            {
                if(getCurrentPosition() * 1000  >= showEnd.first) {
                    if(mInnerPlayerListener != null) {

                       mInnerPlayerListener.onNoAuthority(mCurPlayInfo);
                    }
                } else if (!mHasShowWatchTryEndTip && getCurrentPosition() * 1000  >= showEnd.second) {
                    mHasShowWatchTryEndTip = true;
                    GlobalApplication.getInstance().showToastById(R.string.player_tip_watch_try_end);
                }
            }
        }

    }
    /**
     * Shows the next-item toast once as formal content nears its end in full screen. Media under
     * 60 s are skipped; the window is the last 150 s, or 10 s for media under 900 s. e.g. duration
     * 1200 at 1080 leaves 120, so the tip shows; seeking back to 1000 leaves 200 and re-arms it.
     */
    public void refreshEndingState(int curSec, int durationSec) {
        if (durationSec < 60)
            return;
        if (isFullScreen() && isPlayingFormal() && !mHasShowEndingTip) {
            PlayLogger.logInfo(TAG, "refreshEnding position:" + curSec + ", duration:" + durationSec);
            int endingSeconds = durationSec - curSec;
            long endingTipSeconds = 150L;
            if (durationSec < 900L) {
                endingTipSeconds = 10L;
            }
            if (endingSeconds > 0 && endingSeconds <= endingTipSeconds) {
                mHasShowEndingTip = true;
                String matchResult = "";

                String nextVideoTitle = null;
                if (isPlayingFormal()) {
                    // A looping player announces the same media with the single-episode format;
                    // otherwise PlayUtils finds the next episode title, and its boolean picks the
                    // lacking-episode format or the normal one.
                    if (mCurPlayer.isLooping()) {
                        nextVideoTitle = mCurPlayInfo.getMediaName();
                        matchResult = GlobalApplication.getApplication().getResources().getString(R.string.player_single_episode_indicator);
                    } else {
                        Pair<Boolean, String> result = PlayUtils.getNextEpisodeTitle(mCurPlayInfo.getMediaEpisodes(),
                                PlayUtils.getNextEpisodeIndex(mCurPlayInfo.getMediaEpisodes(), mCurPlayInfo.getCurEpisodeIndex()));
                        if (result != null) {
                            matchResult = result.first ?
                                    GlobalApplication.getApplication().getResources().getString(R.string.episode_lack_indicator) :
                                    GlobalApplication.getApplication().getResources().getString(R.string.episode_indicator);
                            nextVideoTitle = result.second;
                        }
                    }

                } else if (hasValidPlayList()) {
                    if (mCurPlayer.isLooping()) {
                        nextVideoTitle = mCurPlayInfo.getMediaName();
                        matchResult = GlobalApplication.getApplication().getResources().getString(R.string.player_single_episode_indicator);
                    } else {
                        int nextPos = mCurPlayIndex + 1;
                        if (nextPos < mMediaList.size()) {
                            nextVideoTitle = mMediaList.get(nextPos).getName();
                        }
                        matchResult = GlobalApplication.getApplication().getResources().getString(R.string.episode_indicator);
                    }
                }
                PlayLogger.logInfo(TAG, "refreshEnding, NextVideoTitle:" + nextVideoTitle);
                if (!TextUtils.isEmpty(nextVideoTitle)) {
                    // matchResult is a format string that takes the title; no toast shows when no
                    // title was found.
                    nextVideoTitle = String.format(matchResult, nextVideoTitle);
                    GlobalApplication.getInstance().showToast(nextVideoTitle);
                }
            } else if (endingSeconds > 0 && endingSeconds > endingTipSeconds) {
                mHasShowEndingTip = false;
            }
        }
    }

    public void saveHistory(int time) {
        if (mCurPlayer != null) {
            mCurPlayer.saveHistory(time);
        }
    }

    public void showBufferView() {
        showBufferView(null);
    }

    /**
     * An empty speed sends the buffering event without a payload; otherwise the speed text is the
     * single string in the bundle.
     */
    public void showBufferView(String speed) {
        PlayLogger.logDebug(TAG, "showBufferView text:" + speed);
        if (TextUtils.isEmpty(speed)) {
            mEventSender.sendEvent(EventBundles.EVENT_PLAYER_ON_BUFFERING_START, null);
        } else {
            mEventSender.sendEvent(EventBundles.EVENT_PLAYER_ON_BUFFERING_START, EventBundles.ofStrings(new String[]{speed}));
        }
    }

    public void hideBufferView() {
        mEventSender.sendEvent(EventBundles.EVENT_PLAYER_ON_BUFFERING_END, null);
    }

    @Override
    public void dispatchEvent(final IEventSender sender, final String receiverKey, final int eventCode, final Bundle b, boolean sync) {
        Runnable innerRunnable = new Runnable() {
            @Override
            public void run() {
                if (mPanelManager != null) {
                    mPanelManager.runOnPanels(new BasePanelManager.PanelRunnable() {
                        @Override
                        public boolean run(BasePanel panel) {
                            boolean result = false;
                            if (sender != panel) {
                                if (receiverKey == null) {
                                    panel.onEvent(eventCode, b);
                                } else if (receiverKey.equals(panel.getKey())) {
                                    panel.onEvent(eventCode, b);
                                    // Only a keyed match returns true; broadcasts and the sender
                                    // itself return false.
                                    result = true;
                                }
                            }
                            return result;
                        }
                    }, sync);
                }

                if (eventCode == EventBundles.EVENT_PLAYER_ON_PANEL_VISIBILITY_CHANGE) {
                    // When a panel hides in full screen and no interactive panel is left, the
                    // container takes focus back so keys reach dispatchKeyEvent again.
                    if (b != null && !b.getBoolean("common_bool") && isFullScreen() && !mPanelManager.hasVisibleInteractivePanel()) {
                        PlayLogger.logDebug(TAG, "panels hide, player requestFocus");
                        requestFocus();
                    }
                } else if (eventCode == EventBundles.EVENT_PLAYER_ON_PANEL_MORE_MENU_SHOW) {
                    if (mAdPlayer != null) {
                        mAdPlayer.hidePsAd();
                    }
                }else if(eventCode == EventBundles.EVENT_EPISODE_REQUEST_PAGE_DATA){
                    if (b != null) {
                        // The requested page index arrives as common_int and is loaded by the
                        // current player.
                        int pos = b.getInt("common_int");
                        PlayerViewContainer.this.getCurPlayer().pageLoadEpisode(pos);
                    }
                }

                if (mCurPlayer != null) {
                    mCurPlayer.onEvent(eventCode, b);
                }
                if (mEventDispatcher != null) {
                    mEventDispatcher.dispatchToReceivers(new EventDispatcher.ReceiverRunnable() {
                        @Override
                        public boolean run(IEventReceiver receiver) {
                            boolean result = false;
                            if (sender != receiver) {
                                if (receiverKey == null) {
                                    receiver.onEvent(eventCode, b);
                                } else if (receiverKey.equals(receiver.getKey())) {
                                    receiver.onEvent(eventCode, b);
                                    result = true;
                                }
                            }
                            return result;
                        }
                    });
                }
            }
        };

        if (sync && Looper.myLooper() == Looper.getMainLooper()) {
            innerRunnable.run();
        } else {
            mUIHandler.post(innerRunnable);
        }
    }

    /**
     * The logo needs a non-testMode build, a player that allows it, a config that does not hide
     * it, no advert and a play state.
     */
    private boolean needShowPlayerLogo(){
        return !AppConfig.testMode && mCurPlayer != null && !mCurPlayer.isFunLogoDisabled()
                && !mPlayerConfig.isHidePlayerLogo() && !isAdvertising() && isPlayState();
    }
    /**
     * The checks run on the calling thread; the posted runnable then reads the logo config. With
     * order n > 0 the logo shows only when the play start count is divisible by n + 1, e.g. order
     * 2 shows at counts 0, 3 and 6.
     */
    public void showPlayerLogo() {
        PlayLogger.logDebug(TAG, "showPlayerLogo");
        if (!needShowPlayerLogo()) {
            mPlayerLogo.setVisibility(GONE);
            return;
        }
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                mLogoConfig = PlayInitDataManager.getInstance().getLogoConfig();
                int playCount = PlayConfig.playStartCount.get();
                if(mLogoConfig != null && mLogoConfig.isReady()){
                    int order = mLogoConfig.getOrder();
                    if (order > 0) {
                        order++;
                        if (playCount %  order > 0)
                            return;
                    }
                    String logoUrl = mLogoConfig.getUrl();
                    mPlayerLogo.setVisibility(VISIBLE);
                    adjustPlayerLogoSize(mLogoConfig, getMeasuredWidth(), getMeasuredHeight());
                    // Rank 1 loads a sized image with the config's width and height; other ranks
                    // go through loadGifDefault.
                    if (mLogoConfig.getRank() == 1) {
                        ImageLoader.loadImageSized3(getContext(), mPlayerLogo, logoUrl, -1, mLogoConfig.width, mLogoConfig.height);
                    } else {
                        ImageLoader.loadGifDefault(getContext(), mPlayerLogo, logoUrl);
                    }
                }else {
                    mPlayerLogo.setVisibility(GONE);
                }
            }
        });
    }

    public void hidePlayerLogo(){
        PlayLogger.logDebug(TAG, "hidePlayerLogo");
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                mPlayerLogo.setVisibility(GONE);
            }
        });
    }

    /**
     * Scales logo size and margins from a 1920-wide design to the screen, then divides by ratio,
     * the larger of screen over player per axis with each at least 1. e.g. screen 1920x1080 and
     * player 960x540 give ratio 2, so a 200x80 logo becomes 100x40.
     */
    private void adjustPlayerLogoSize(OrangeConfig.ClarityConfig config, int playerWidth, int playerHeight){
        if(mPlayerLogo.getVisibility() == VISIBLE && config != null && playerWidth > 0 && playerHeight > 0){
            PlayLogger.logDebug(TAG, "adjustPlayerLogoSize player width:" + playerWidth + ", height:" + playerHeight);
            float widthRatio = 1.0f * GlobalApplication.screenWidth / playerWidth;
            float heightRatio = 1.0f * GlobalApplication.screenHeight / playerHeight;
            if (widthRatio < 1f) {
                widthRatio = 1f;
            }
            if (heightRatio < 1f) {
                heightRatio = 1f;
            }
            float rawRatio = heightRatio;
            if (widthRatio > heightRatio) {
                rawRatio = widthRatio;
            }
            float perPixRatio = 1f * GlobalApplication.screenWidth / 1920f;
            int logoWidth = (int) (config.width * perPixRatio);
            int logoHeight = (int) (config.height * perPixRatio);
            PlayLogger.logDebug(TAG, "adjustPlayerLogoSize logo actual width:" + logoWidth +", height:" + logoHeight);
            logoWidth = (int) (logoWidth / rawRatio);
            logoHeight = (int) (logoHeight / rawRatio);
            PlayLogger.logDebug(TAG, "adjustPlayerLogoSize logo scaled width:" + logoWidth +", height:" + logoHeight);
            // config.id serves as the horizontal margin and config.type as the top margin, both
            // scaled like the size.
            int leftMargin = (int) (config.id * perPixRatio);
            int rightMargin = (int) (config.type * perPixRatio);
            leftMargin = (int) (leftMargin/rawRatio);
            rightMargin = (int) (rightMargin/rawRatio);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mPlayerLogo.getLayoutParams();
            params.width = logoWidth;
            params.height = logoHeight;
            // A count of 0 measures the horizontal margin from the right edge, e.g. player 960,
            // logo 100 and margin 20 give leftMargin 840.
            if(config.getCount() == 0){
                params.leftMargin = playerWidth - logoWidth - leftMargin;
            }else{
                params.leftMargin = leftMargin;
            }
            params.topMargin = rightMargin;
            mPlayerLogo.setLayoutParams(params);
            mPlayerLogo.requestLayout();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        PlayLogger.logDebug(TAG, "onSizeChanged w:" + w + ""+h+""+oldw+""+oldh);
        if (mPlayerWidth != w || mPlayerHeight != h) {
            mPlayerWidth = w;
            mPlayerHeight = h;
            changeWindowSize(w, h);
        }
    }

    @Override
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
     * A size at least 20 px short of the screen in either direction counts as a window; e.g. on
     * 1920x1080 a 1910x1075 container stays full screen, while 1900x1080 is windowed.
     */
    private void doChangeWindowSize(int width, int height){
        mPlayerWidth = width;
        mPlayerHeight = height;
        if (height <= GlobalApplication.screenHeight - 20 || width <= GlobalApplication.screenWidth - 20) {
            unFullScreen(width, height);
        } else {
            fullScreen(0, 0);
        }
    }

    @Override
    public void setOnlyFullScreen(boolean flag) {
        mOnlyFullScreen = flag;
        if(flag){
            fullScreen(0,0);
        }
        if(mCurPlayer != null){
            mCurPlayer.setOnlyFullScreen(flag);
        }
    }

    @Override
    public boolean isOnlyFullScreen() {
        return mOnlyFullScreen;
    }

    @Override
    public void fullScreen(int width, int height) {
        PlayLogger.logInfo(TAG, "fullScreen width:" + width + ""+height);
        mIsFullScreen = true;
        setTvCardNumSize();
        setBlockFocusOutDirections(FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT);
        mLastFocusable = isFocusable();
        if(!mLastFocusable && mRootView != null) {
            mLastFocusView = mRootView.findFocus();
        } else {
            mLastFocusView = null;
        }
        // Posted, so focus is taken after the current event and layout pass; requestFocus refuses
        // in low-latency mode.
        post(new Runnable() {
            @Override
            public void run() {
                setFocusable(true);
                requestFocus();
            }
        });

        int widthPixels;
        int heightPixels;
        // Only both values at or below 0 mean screen size; otherwise both are used as passed.
        if (width <= 0 && height <= 0) {
            if (AppConfig.testMode) {
                widthPixels = getResources().getDisplayMetrics().widthPixels;
                heightPixels = getResources().getDisplayMetrics().heightPixels;
            } else {
                widthPixels = GlobalApplication.screenWidth;
                heightPixels = GlobalApplication.screenHeight;
            }
        } else {
            heightPixels = height;
            widthPixels = width;
        }

        mPlayerWidth = widthPixels;
        mPlayerHeight = heightPixels;

        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getLayoutParams();
        if (mInitLayoutParams == null) {
            mInitLayoutParams = new ViewGroup.MarginLayoutParams(params.width, params.height);
            mInitLayoutParams.setMargins(params.leftMargin, params.topMargin, params.rightMargin, params.bottomMargin);
        }

        // In testMode the container fills its parent instead of taking an explicit pixel size.
        if (AppConfig.testMode) {
            params.width = LayoutParams.MATCH_PARENT;
            params.height = LayoutParams.MATCH_PARENT;
        } else {
            params.width = widthPixels;
            params.height = heightPixels;
        }
        params.setMargins(0, 0, 0, 0);
        setLayoutParams(params);
        // The player and ad player get the width and height as passed, not the resolved screen
        // size.
        if (mCurPlayer != null) {
            mCurPlayer.fullScreen(width, height);
        }
        if (!mFunAdDisabled && mAdPlayer != null) {
            mAdPlayer.fullScreen(width, height);
        }
        hideWatchTryText();//全屏是否显示试看tip
        showPayTipDialog();
        hideMiniProgress(false);
        adjustPlayerLogoSize(mLogoConfig, widthPixels, heightPixels);
        if (mInnerPlayerListener != null) {
            mInnerPlayerListener.onSwitchWindowMode(null, true);
        }
    }

    @Override
    public void unFullScreen(int width, int height) {
        PlayLogger.logDebug(TAG, "unFullScreen width:" + width + ""+height);
        mIsFullScreen = false;
        setTvCardNumSize();
        mEventSender.sendEventSync(EventBundles.EVENT_PLAYER_ON_HIDE_CONTROL_PANEL, null);
        setBlockFocusOutDirections(null);
        if (!mLastFocusable && hasFocus() && mLastFocusView != null) {
            mLastFocusView.requestFocus();
        }
        setFocusable(mLastFocusable);

        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getLayoutParams();
        params.width = width;
        params.height = height;
        if (mInitLayoutParams != null) {
            params.setMargins(mInitLayoutParams.leftMargin, mInitLayoutParams.topMargin, mInitLayoutParams.rightMargin, mInitLayoutParams.bottomMargin);
            if (width <= 0 || height <= 0) {
                params.width = mInitLayoutParams.width;
                params.height = mInitLayoutParams.height;
            }
        }
        setLayoutParams(params);

        mPlayerWidth = params.width;
        mPlayerHeight = params.height;

        if (mCurPlayer != null) {
            mCurPlayer.unFullScreen(params.width, params.height);
        }
        if (!mFunAdDisabled && mAdPlayer != null) {
            mAdPlayer.unFullScreen(params.width, params.height);
        }
        showWatchTryText();
        hidePayTipDialog(); //不全屏不需要显示付费tip
        showMiniProgress();
        adjustPlayerLogoSize(mLogoConfig, params.width, params.height);
        if (mInnerPlayerListener != null) {
            mInnerPlayerListener.onSwitchWindowMode(null, false);
        }
    }

    @Override
    public boolean isFullScreen() {
        return mIsFullScreen;
    }

    @Override
    public void setFocusable(boolean focusable) {
        if(mPlayerConfig == null || !mPlayerConfig.isLowLatencyMode())
            super.setFocusable(focusable);
    }

    @Override
    public void setFocusable(int focusable) {
        if(mPlayerConfig == null || !mPlayerConfig.isLowLatencyMode())
            super.setFocusable(focusable);
    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        if(mPlayerConfig != null && mPlayerConfig.isLowLatencyMode())
            return false;

        return super.requestFocus(direction, previouslyFocusedRect);
    }

    /**
     * Rejects a builder with an empty media id, an empty source or a negative media type.
     */
    private boolean checkPlayData(PlayDataBuilder data) {
        if (TextUtils.isEmpty(data.getMediaId())
                || TextUtils.isEmpty(data.getMediaSource())
                || data.getMediaType() < 0) {
            PlayLogger.logErrorNoThrowable(TAG, "play data invalid!!!");
            return false;
        }
        return true;
    }

    @Override
    public void playMedia(PlayDataBuilder builder) {
        if (checkPlayData(builder)) {
            playMedia(builder, builder.toMediaExtend(), 0);
        }
    }

    @Override
    public void playMedia(MediaExtend media) {
        playMedia(media, 0);
    }

    @Override
    public void playMedia(MediaExtend media, final int  playTime) {
        playMedia(null, media, playTime);
    }

    /**
     * Shared path for all playMedia overloads. It does nothing before init, for a null media or
     * media id, or when the current player reports the same media; otherwise it reports stop for
     * the old media, switches to the view for the media's source, and starts the new playback.
     */
    private void playMedia(PlayDataBuilder builder, MediaExtend media, final int playTime) {
        PlayLogger.logDebug(TAG, "playMedia builder:" + builder + ", mediaId:" + (media != null ? media.getMedia_id() : ""));

        if (!mHasInit) {
            PlayLogger.logErrorNoThrowable(TAG, "has not init!");
            return;
        }
        if (media == null || media.getMedia_id() == null) {
            PlayLogger.logErrorNoThrowable(TAG, "media invalid!");
            return;
        }
        PlayLogger.logDebug(TAG, "playMedia id:" + media.getMedia_id() + ", original id:" + media.getOriginal_id() + ", source:" + media.getSource());
        if (mCurPlayer != null) {
            if (builder != null) {
                if (mCurPlayer.isPlaySameMedia(builder)) {
                    PlayLogger.logWarningNoThrowable(TAG, "isPlaySameMedia");
                    return;
                }
            } else {
                if (mCurPlayer.isPlaySameMedia(media)) {
                    PlayLogger.logWarningNoThrowable(TAG, "isPlaySameMedia");
                    return;
                }
            }
        }
        // reset runs before mCurPlayInfo.reset, so the stop report still uses the outgoing media's
        // duration.
        reset();
        mCurPlayInfo.reset();
        if (mCurPlayer != null) {
            mCurPlayer.resetCurMediaPlayState();
        }
        mCurMedia = media;
        String source;
        source = MediaExtend.convertSource(media.getSource());
        setPlayer(source);
        if (builder != null) {
            // A builder with an episode id and a non-negative index turns on auto play and records
            // that episode in the play info.
            if (!TextUtils.isEmpty(builder.getEpisodeId()) && builder.getEpisodeIndex() >= 0) {
                builder.setAutoPlay(true);
                getPlayInfo().setCurEpisodeId(builder.getEpisodeId());
                getPlayInfo().setCurEpisodeIndex(builder.getEpisodeIndex());
            }
        } else {
            // Without a builder one is made from the media, with playTime as the resume position.
            builder = new PlayDataBuilder()
                    .setMediaId(media.getMedia_id())
                    .setOriginalId(media.getOriginal_id())
                    .setMediaSource(source)
                    .setSessionId(media.getCommodity_id())
                    .setMediaName(media.getName())
                    .setMediaChannel(media.getMtype())
                    .setVipType(media.getVip_type())
                    .setLastPlayPosition(playTime)
                    .setMediaType(PlayConstants.parsePlayType(media.getAction_template()));
        }
        // The page type always comes from the player config, overriding any value in the builder.
        builder.setPageType(mPlayerConfig.getPageType());
        // The previous playback is released before the new media starts on the same view.
        mCurPlayer.releasePlayer();
        mCurPlayer.setVisibility(VISIBLE);
        mCurPlayInfo.setMediaId(media.getMedia_id());
        mCurPlayInfo.setPlayMedia(media);
        mCurPlayInfo.setMediaName(media.getName());
        mCurPlayInfo.setPlayData(builder);
        mCurPlayer.playMedia(builder);
        // Media type 2 updates the anchor timestamp on the work thread.
        if (builder.getMediaType() == 2 && media != null) {
            updateAnchorTimeStamp(String.valueOf(media.getAnchor_id()));
        }
    }

    /**
     * 更新主播频道时间戳
     */
    private void updateAnchorTimeStamp(final String anchorId) {
        runOnWorkThread(new Runnable() {
            @Override
            public void run() {
                HandleDbManager.getInstance().updateAnchorTime(anchorId);
            }
        });
    }

    @Override
    public void initPlayList(MediaList mediaList) {
        PlayLogger.logDebug(TAG, "initPlayList");
        mMediaList = mediaList;
    }

    @Override
    public boolean hasValidPlayList() {
        return mMediaList != null && mMediaList.isValid();
    }
    @Override
    public MediaList getPlayList()
    {
        return mMediaList;
    }

    @Override
    public void playList(MediaList list, int index) {
        PlayLogger.logDebug(TAG, "playList");
        if (!mHasInit) {
            PlayLogger.logErrorNoThrowable(TAG, "has not init!");
            return;
        }
        if (list == null || !list.isValid() || index < 0) {
            PlayLogger.logErrorNoThrowable(TAG, "params invalid!");
            return;
        }
        if (index >= list.size()) {
            index = list.size() - 1;
        }

        initPlayList(list);
        mCurPlayIndex = index;

        int startTime = 0;

        if (!TextUtils.isEmpty(list.getTopicId()) && list.isMediaTopic()) { //如果是专辑列表，则去找历史记录
            String history = null;
            if (!TextUtils.isEmpty(list.getTopicType())) {
                history = HandleDbManager.getInstance().getPlayHistory(list.getTopicId(), list.getTopicType());
            }
            PlayLogger.logDebug(TAG, "play list topic history:" + history);
            if (history != null) {
                try {
                    JSONObject obj = new JSONObject(history);
                    String mediaId = obj.getString("carousel_id");
                    // The value is not kept, but getString throws when the key is missing, which
                    // sends control to the catch and leaves the start time at 0.
                    obj.getString("episode_id");
                    int calcIndex = getIndexInTopic(mediaId, list.getList());
                    if (calcIndex >= 0 && mCurPlayIndex == calcIndex) {
                        startTime = obj.getInt("play_time_in_seconds");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        MediaExtend curMedia = list.get(index);
        playMedia(curMedia, startTime);
        // For sources that pass the MediaConstant source check and whose action template parses to
        // play type 2, the provider batch-loads the list around the index.
        if(curMedia != null){
            String source = MediaExtend.convertSource(curMedia.getSource());
            if(MediaConstant.isNotYoukuOrDouyuSource(source)){
                String actionTemplate = curMedia.getAction_template();
                if(PlayConstants.parsePlayType(actionTemplate) == 2){
                    mDataProvider.tryBatchLoad(index, list.getList());
                }
            }

        }
    }

    /**
     * Returns the first item whose media id matches, or -1 for an empty id or no match.
     */
    private int getIndexInTopic(String mediaId, List<MediaExtend> list) {
        if (TextUtils.isEmpty(mediaId))
            return -1;
        for (int i = 0; i < list.size(); i++) {
            if (mediaId.equals(list.get(i).getMedia_id())) {
                return i;
            }
        }
        return -1;
    }

    @Override
    //返回最终播放的index，负数表示异常
    public int playIndex(int index) {
        // Returns -2 before init or without a valid list and -1 for an index past the end.
        PlayLogger.logDebug(TAG, "playIndex:" + index);
        if (!mHasInit) {
            PlayLogger.logErrorNoThrowable(TAG, "has not init!");
            return -2;
        }
        if (!hasValidPlayList()) {
            PlayLogger.logErrorNoThrowable(TAG, "play list invalid!");
            return -2;
        }
        if (index >= mMediaList.size()) {
            PlayLogger.logErrorNoThrowable(TAG, "index over list size:" + mMediaList.size());
            return -1;
        }
        mCurPlayIndex = index;
        MediaExtend curMedia = mMediaList.get(index);
        playMedia(curMedia);
        if(curMedia != null){
            String source = MediaExtend.convertSource(curMedia.getSource());
            if(MediaConstant.isNotYoukuOrDouyuSource(source)){
                String actionTemplate = curMedia.getAction_template();
                if(PlayConstants.parsePlayType(actionTemplate) == 2){
                    mDataProvider.tryBatchLoad(index, mMediaList.getList());
                }
            }

        }
        return index;
    }

    @Override
    public int getPlayIndex() {
        return mCurPlayIndex;
    }

    public void setPlayIndex(int index) {
        mCurPlayIndex = index;
    }

    @Override
    public int playNext() {
        return playNext(false);
    }

    /**
     * Without loop-play mode it advances by one; past the end a manual call shows a toast and
     * returns -1, while an automatic call wraps to 0 only in list loop mode. Loop-play mode
     * replays the current index. e.g. 5 items at index 4: automatic with list loop gives 0, manual
     * gives -1.
     */
    public int playNext(boolean isManual) {
        PlayLogger.logDebug(TAG, "playNext manual:" + isManual);
        if (!mHasInit) {
            PlayLogger.logErrorNoThrowable(TAG, "has not init!");
            return -2;
        }

        if (!hasValidPlayList()) {
            PlayLogger.logErrorNoThrowable(TAG, "play list invalid!");
            return -2;
        }

        int nextIndex = mCurPlayIndex;
        if (!PlayModeHelper.isLoopPlay()) {
            nextIndex = mCurPlayIndex + 1;
            if (nextIndex >= mMediaList.size()) {
                PlayLogger.logErrorNoThrowable(TAG, "is last media!");
                if (isManual || !mPlayerConfig.isListLoopMode()) {
                    PlayLogger.logDebug(TAG, "exit list play");
                    if (isManual) {
                        GlobalApplication.getInstance().showToastById(R.string.player_is_last_tip);
                    }
                    return -1;
                }
                nextIndex = 0;
                PlayLogger.logDebug(TAG, "list loop play");
            }
        } else {
            PlayLogger.logDebug(TAG, "loop play mode!");
        }
        playIndex(nextIndex);
        return nextIndex;
    }

    @Override
    public int playPrevious() {
        return playPrevious(false);
    }

    /**
     * Mirrors playNext: before the first item a manual call toasts and returns -1, and an
     * automatic call in list loop mode wraps to the last index, e.g. 4 of 5.
     */
    public int playPrevious(boolean isManual) {
        PlayLogger.logDebug(TAG, "playPrevious manual:" + isManual);
        if (!mHasInit) {
            PlayLogger.logErrorNoThrowable(TAG, "has not init!");
            return -2;
        }

        if (!hasValidPlayList()) {
            PlayLogger.logErrorNoThrowable(TAG, "play list invalid!");
            return -2;
        }
        int previousIndex = mCurPlayIndex - 1;
        if (previousIndex < 0) {
            PlayLogger.logErrorNoThrowable(TAG, "is first media!");
            if (isManual || !mPlayerConfig.isListLoopMode()) {
                PlayLogger.logDebug(TAG, "exit list play");
                if (isManual) {
                    GlobalApplication.getInstance().showToastById(R.string.player_is_first_tip);
                }
                return -1;
            }
            previousIndex = mMediaList.size() - 1;
            PlayLogger.logDebug(TAG, "list loop play");
        }
        playIndex(previousIndex);
        return previousIndex;
    }

    @Override
    public void start() {
        if (mCurPlayer != null) {
            mCurPlayer.start();
            hideTvCardNum(false);
        }
    }

    @Override
    public void pause() {
        if (mCurPlayer != null) {
            mCurPlayer.pause();
            showTvCardNum(false);
        }
    }

    @Override
    public void seekTo(int position) {
        if (mCurPlayer != null) {
            mCurPlayer.seekTo(position);
        }
    }

    @Override
    public void stopPlayback() {
        stopPlayback(true);
    }

    @Override
    public void stopPlayback(boolean clear) {
        if (mCurPlayer != null) {
            mCurPlayer.stopPlayback(clear);
        }
    }

    @Override
    public boolean isPlaying() {
        if (isAdvertising()) {
            return true;
        } else {
            return mCurPlayer != null ? mCurPlayer.isPlaying() : false;
        }
    }

    @Override
    public int getCurrentPosition() {
        return mCurPlayer != null ? mCurPlayer.getCurrentPosition() : 0;
    }

    @Override
    public int getDuration() {
        return mCurPlayer != null ? mCurPlayer.getDuration() : 0;
    }

    @Override
    public int getPlayerState() {
        return mCurPlayer != null ? mCurPlayer.getCurrentState() : 0;
    }

    @Override
    public boolean isPlayState(){
        return mCurPlayer != null ? mCurPlayer.isPlayState() : false;
    }

    @Override
    public void disableAdvertise() {
        mFunAdDisabled = true;
        if (mAdPlayer != null) {
            mAdPlayer.disableAdvertise();
        }
    }

    @Override
    public boolean isAdvertising() {
        return mCurPlayer != null ? mCurPlayer.isAdvertising() : false;
    }

    @Override
    public boolean isPlayingVideo() {
        return mCurPlayer != null ? mCurPlayer.isPlayingVideo() : false;
    }

    @Override
    public boolean isPlayingFormal() {
        return mCurPlayer != null ? mCurPlayer.isPlayingFormal() : false;
    }

    @Override
    public boolean isPlayingLive() {
        return mCurPlayer != null ? mCurPlayer.isPlayingLive() : false;
    }

    @Override
    public boolean isSingleEpisode() {
        return mCurPlayer != null ? mCurPlayer.isSingleEpisode() : false;
    }

    @Override
    public boolean canWatch() {
        return mCurPlayer != null ? mCurPlayer.canWatch() : false;
    }

    @Override
    public boolean isWatchTry() {
        return mCurPlayer != null ? mCurPlayer.isWatchTry() : false;
    }

    @Override
    public boolean isWatchTitbits() {
        return mCurPlayer != null ? mCurPlayer.isWatchTitbits() : false;
    }

    @Override
    public boolean hasRelatePositive() {
        return mCurPlayer != null ? mCurPlayer.hasRelatePositive() : false;
    }

    @Override
    public boolean switchEpisode(int oldEpisodeIndex, int newEpisodeIndex, Episode newEpisode, boolean noAuthority, boolean isAutoPlay, boolean loadEpisode) {
        boolean result = false;
        if (mCurPlayer != null) {
            result = mCurPlayer.switchEpisode(oldEpisodeIndex, newEpisodeIndex, newEpisode, isAutoPlay, loadEpisode);
        } else if (noAuthority && mInnerPlayerListener != null) {
            mInnerPlayerListener.onNoAuthority(getPlayInfo());
        }
        return result;
    }
    
    /**
     * A buffer time-out skips a running advert; for content it raises a player error with code
     * -1007.
     */
    public void handleBufferError(){
        PlayLogger.logErrorNoThrowable(TAG, "handleBufferError isAdvertising:" + isAdvertising());
        if(isPlayState()) {
            if (isAdvertising()) {
                if (mAdPlayer != null) {
                    mAdPlayer.skipAdvertise();
                }
            }else{
                mCurPlayer.handlePlayError(-1007, "play buffer timeout", null);
            }
        }
    }
    /**
     * Created once; the buy-click listener is attached only in testMode, opening the purchase flow
     * with code 3 for trial or titbits media.
     */
    private void initPayTipDialog(){
        if(mSwitchDialog == null){
            mSwitchDialog = new ToastDialog(getContext());
            mSwitchDialog.withIconSize(getResources().getDimensionPixelSize(R.dimen.dimen_50px), getResources().getDimensionPixelSize(R.dimen.dimen_60px));
            mSwitchDialog.withIcon(getResources().getDrawable(R.drawable.relate_icon));
            if(AppConfig.testMode) {
                mSwitchDialog.setClickListener(new ToastDialog.ToastClickListener() {
                    @Override
                    public void onBuyClick() {
                        if (mCurPlayer.isPlayMedia()) {
                            if (mCurPlayer.isWatchTry() || mCurPlayer.isWatchTitbits()) {
                                if (mInteractionCallback != null) {
                                    mInteractionCallback.userJumpVipBuy(mCurPlayInfo, 3);
                                }
                            }
                        }
                    }
                });
            }
        }
    }
    /**
     * Shows only in full screen, without an advert, in player state 2, and for trial, titbits or
     * related-positive media. Custom text wins, then the related default, then an empty VIP type
     * selects the VIP video tip, and anything else the try-watch tip.
     */
    public void showPayTipDialog(){
        PlayLogger.logInfo(TAG, "showPayTipDialog, PlayerStatus:" + getPlayerState());
        if(isFullScreen() && !isAdvertising() && getPlayerState() == 2){
            if(isWatchTry() || isWatchTitbits() || hasRelatePositive()){
                initPayTipDialog();
                if(mCustomVipTipText != null){
                    changePayTipText(3);
                    mSwitchDialog.showCommon();
                }else{
                    if(hasRelatePositive()){
                        mSwitchDialog.showCommonDefault();
                    }else{
                        if(mCurPlayer != null && "".equals(mCurPlayer.getVipType())){
                            mSwitchDialog.showVipVod();
                        }else{
                            mSwitchDialog.showTryWatch();
                        }
                    }
                }
            }
        }
    }

    /**
     * Posted to the main thread. Type 1 picks trial text by VIP type, type 2 colours the titbit
     * text in three spans, so that string must have at least 12 characters, and type 3 uses the
     * custom text if set.
     */
    public void changePayTipText(final int type){
        PlayLogger.logInfo(TAG, "changePayTipText, textType:" + type);
        GlobalApplication.getInstance().postToMainThread(new Runnable() {
            @Override
            public void run() {
                initPayTipDialog();
                if(1 == type){
                    SpannableStringBuilder ssb;
                    if (mCurPlayer != null && "".equals(mCurPlayer.getVipType())) {
                        ssb = new SpannableStringBuilder(getResources().getString(R.string.player_watch_try_edu_toast));
                    } else {
                        ssb = new SpannableStringBuilder(CommonConfig.getVipButtonText());
                    }
                    mSwitchDialog.withMessage(ssb);
                }else if(2 == type){
                    SpannableStringBuilder ssb= new SpannableStringBuilder(getResources().getString(R.string.player_watch_titbit_toast));
                    ssb.setSpan(new ForegroundColorSpan(0xCCEEEEEE), 0, 9, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    ssb.setSpan(new ForegroundColorSpan(0xFFFFC600), 9, 12, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    ssb.setSpan(new ForegroundColorSpan(0xCCEEEEEE), 12, ssb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                    mSwitchDialog.withMessage(ssb);
                }else if(3 == type){
                    if(mCustomVipTipText != null){
                        mSwitchDialog.withMessage(mCustomVipTipText);
                    }
                }
            }
        });
    }

    @Override
    public void setCustomVipTipText(SpannableStringBuilder vipTipText) {
        mCustomVipTipText = vipTipText;
    }

    /**
     * Dismisses only a toast that is currently showing.
     */
    public void hidePayTipDialog(){
        if(mSwitchDialog != null){
            if(mSwitchDialog.isToastShowing()) {
                mSwitchDialog.dismissToast();
            }
        }
    }

    /**
     * Trial text shows only at stop state 0, after no error, end or authority failure.
     */
    public void showWatchTryText(){
        if (getStopState() == 0 && mCurPlayer != null) {
            mCurPlayer.showWatchTryText(mWatchTryText);
        }
    }

    public void hideWatchTryText() {
        mWatchTryText.setVisibility(GONE);
    }

    @Override
    public void screenOff(){
        PlayLogger.logInfo(TAG,"screenOff");
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                mScreenOff.setVisibility(View.VISIBLE);
                hidePayTipDialog();
            }
        });
    }
    @Override
    public void screenOn(){
        PlayLogger.logInfo(TAG,"screenOn");
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if(AppType.isOrangeChildren() && mScreenOff.getVisibility() == View.VISIBLE){
                    mScreenOff.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void setInBackground(boolean flag) {
        PlayLogger.logDebug(TAG, "setInBackground:"+ flag);
        if (mAdPlayer != null && mAdPlayer.isAdvertising()) {
            if (flag) {
                mAdPlayer.pause();
            } else {
                mAdPlayer.start();
            }
        }
    }

    /**
     * 0 after reset, 1 after a play error, 2 after the play end and 3 after no authority.
     */
    public int getStopState() {
        return mStopState;
    }

    /**
     * Clears per-media flags, the stall sample and progress, hides corner adverts and stops any
     * advert, then reports stop to the outgoing player's reporter unless it is advertising.
     */
    private void reset() {
        PlayLogger.logDebug(TAG, "reset");
        mStopState = 0;
        mHasShowWatchTryEndTip = false;
        mHasShowEndingTip = false;
        lastPosition = -1;
        resetMiniProgress();
        if (mAdPlayer != null) {
            mAdPlayer.hideCornorAd();
            mAdPlayer.hideCornorFullAd();
            mAdPlayer.stopAdvertise();

        }
        //上报播放停止
        if (mCurPlayer != null && mCurPlayer.getReporter() != null && !mCurPlayer.isAdvertising()) {
            mCurPlayer.getReporter().reportPlayStop(mCurPlayInfo.getPlayDataDuration());
        }
    }

    private void resetPanels() {

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        int action = event.getAction();
        PlayLogger.logDebug(TAG, "dispatchKeyEvent code:" + keyCode + ", action:" + action + ", isFullScreen:" + isFullScreen());
        if (!mHasInit) {
            return true;
        }
        if(action == KeyEvent.ACTION_DOWN){
            mKeyDownInterceptByPanel = false;
        }
        if (isFullScreen()) {
            // While muted any key exits screen-off mode and is consumed.
            if(PlayerSettings.isMuted()){
                mEventSender.sendEvent(EventBundles.EVENT_PLAYER_ON_EXIT_SCREEN_OFF_MODE, null);
                showPayTipDialog();
                return true;
            }else if (mAdPlayer != null && mAdPlayer.isCornerAdFullScreen()) { //角标广告全屏播放时能响应键值
                // The down is consumed; on the up, back closes the full corner advert and restarts
                // playback, and other keys dispatch normally.
                if(action != KeyEvent.ACTION_DOWN){
                    if (KeyCodeGroups.isBackKey(keyCode)) {
                        mAdPlayer.hideCornorFullAd();
                        start();
                        return true;
                    }
                    return super.dispatchKeyEvent(event);
                }
                return true;
            } else if (mAdPlayer != null && mAdPlayer.isPsAdShowing() && KeyCodeGroups.isBackKey(keyCode)) {
                //碎片广告控制
                if(action == KeyEvent.ACTION_UP) {
                    mAdPlayer.hidePsAd();
                    return true;
                }else{
                    return true;
                }
            }
            // An open H5 landing view gets the key first and its time-out is refreshed on every
            // key.
            if (mAdPlayer != null && mAdPlayer.isShowH5WebView()) {
                mAdPlayer.refreshFeedTimeOut();
                if(mAdPlayer.getLandWebView().dispatchKeyEvent(event))
                    return true;
            }
            // When the panel manager intercepts, the key goes to the panels through normal
            // dispatch.
            boolean interceptResult = mPanelManager.onInterceptKeyEvent(event);
            PlayLogger.logDebug(TAG, "PanelManager intercept key result:" + interceptResult);
            if (interceptResult) { //交给Panel处理，Panel不拦截该事件，则交给Container处理
                boolean panelHandleResult = super.dispatchKeyEvent(event);
                PlayLogger.logDebug(TAG, "super key result:" + panelHandleResult);
                // A menu key while media plays also triggers its panel and is always consumed,
                // whatever the panels returned.
                if(KeyCodeGroups.isMenuKey(keyCode) && mCurPlayer.isPlayMedia()) {
                    mPanelManager.triggerPanelByKeyCode(keyCode, true);
                    return true;
                }else{
                    if (action == KeyEvent.ACTION_DOWN) {
                        mKeyDownInterceptByPanel = true;
                    }
                }
                // Back is always consumed while the panels intercept, so it never exits full
                // screen in that case.
                if(KeyCodeGroups.isBackKey(keyCode)){
                    return true;
                }
                return panelHandleResult;
            } else {
                // Swallows the up of a down the panels took, so the container does not act on half
                // a key press.
                if (action == KeyEvent.ACTION_UP && mKeyDownInterceptByPanel){
                    mKeyDownInterceptByPanel = false;
                    return true;
                }
                // Back exits full screen on the up unless the player is full-screen only, in which
                // case it dispatches normally; both down and up are consumed otherwise.
                if(KeyCodeGroups.isBackKey(keyCode)){
                    PlayLogger.logDebug(TAG, "back keyevent isOnlyFullScreen:" + mCurPlayer.isOnlyFullScreen());
                    if(!mCurPlayer.isOnlyFullScreen()){
                        if(action == KeyEvent.ACTION_UP){
                            unFullScreen(0, 0);
                        }
                    }else {
                        return super.dispatchKeyEvent(event);
                    }
                    return true;
                }else if(!KeyCodeGroups.isControlKey(keyCode)){
                    return super.dispatchKeyEvent(event);
                }else if(action == KeyEvent.ACTION_DOWN){
                    return true;
                }
                if(checkAdJumpH5(keyCode, action))
                    return true;
                // During an advert, center opens the VIP flow with code 1 for a VIP user when the
                // player allows it and otherwise reports an ad click; right skips a skippable
                // advert. Every control key is consumed.
                if (isAdvertising()) {
                    PlayLogger.logDebug(TAG, "isAdvertising");
                    if (KeyCodeGroups.isCenterKey(keyCode)) {
                        if(PlayUtils.isVipUser() && mCurPlayer.canJumpVipByEnterKey()){
                            PlayLogger.logDebug(TAG, "userJumpVipBuy");
                            if (mInteractionCallback != null) {
                                mInteractionCallback.userJumpVipBuy(mCurPlayInfo, 1);
                            }
                        }else {
                            PlayLogger.logDebug(TAG, "userClickAd");
                            if (mInteractionCallback != null) {
                                mInteractionCallback.userClickAd(mAdPlayer.getCurAdType());
                            }
                        }
                    } else if (KeyCodeGroups.isRightKey(keyCode)) {
                        if (mAdPlayer != null && mAdPlayer.isAdCanSkip()) {
                            PlayLogger.logDebug(TAG, "userSkipAd");
                            mAdPlayer.skipAdvertise();
                            if (mInteractionCallback != null) {
                                mInteractionCallback.userSkipAd(mAdPlayer.getCurAdType());
                            }
                        }
                    }
                    return true;

                } else {
                    PlayLogger.logDebug(TAG, "current player state:" + mCurPlayer.getCurrentState());
                    // In player state 2, center follows a fixed priority: trial or titbits open
                    // purchase with code 3, related media opens it, a corner advert expands with
                    // playback paused, otherwise the panel opens.
                    if (mCurPlayer.getCurrentState() == 2) {
                        if (KeyCodeGroups.isCenterKey(keyCode)) {
                            if (mCurPlayer.isPlayMedia()) {
                                if (mCurPlayer.isWatchTry() || mCurPlayer.isWatchTitbits()) {
                                    if (mInteractionCallback != null) {
                                        mInteractionCallback.userJumpVipBuy(mCurPlayInfo, 3);
                                    }
                                } else if (mCurPlayer.hasRelatePositive()) {
                                    if (mInteractionCallback != null) {
                                        mInteractionCallback.userJumpRelateMedia(mCurPlayInfo);
                                    }
                                } else if (mAdPlayer != null && mAdPlayer.isCornerAdShowing()) {
                                    pause();
                                    mAdPlayer.showCornorFullAd();
                                    if (mInteractionCallback != null) {
                                        mInteractionCallback.userClickAd(5);
                                    }
                                } else {
                                    mPanelManager.triggerPanelByKeyCode(keyCode, true);
                                }
                            }
                        } else if(KeyCodeGroups.isMenuKey(keyCode)){
                            if (mCurPlayer.isPlayMedia()) {
                                mPanelManager.triggerPanelByKeyCode(keyCode, true);
                            }
                        }else if (KeyCodeGroups.isLeftKey(keyCode)
                                || KeyCodeGroups.isRightKey(keyCode)) {
                            // A play-data duration of exactly 1 shows the living tip instead of
                            // opening the seek panel.
                            if (mCurPlayInfo.getPlayDataDuration() == 1) {
                                GlobalApplication.getInstance().showToastById(R.string.player_living_tip);
                            }else {
                                mPanelManager.triggerPanelByKeyCode(keyCode, true);
                            }
                        } else if (KeyCodeGroups.isUpKey(keyCode) || KeyCodeGroups.isDownKey(keyCode)) {
                            // In a short-video list up and down switch items as manual calls, so
                            // the ends toast instead of wrapping.
                            if (hasValidPlayList() && mMediaList.isVideoList()) {
                                PlayLogger.logDebug(TAG, "短视频列表,上下切换视频");
                                if (KeyCodeGroups.isUpKey(keyCode))
                                    playPrevious(true);
                                else
                                    playNext(true);
                            } else if (mCurPlayer.isPlayingFormal()) {
                                PlayLogger.logDebug(TAG, "triggerPanelByKeyCode");
                                mPanelManager.triggerPanelByKeyCode(keyCode, true);
                            }
                        }
                    } else {
                        // Outside state 2, up and down switch list items as automatic calls, and
                        // center at stop state 3 opens purchase with code 4.
                        if (KeyCodeGroups.isUpKey(keyCode) || KeyCodeGroups.isDownKey(keyCode)) {
                            if (hasValidPlayList() && mMediaList.isVideoList()) {
                                if (KeyCodeGroups.isUpKey(keyCode)) {
                                    playPrevious();
                                } else {
                                    playNext();
                                }
                            }
                        } else if (KeyCodeGroups.isCenterKey(keyCode) && getStopState() == 3) {
                            if (mInteractionCallback != null) {
                                mInteractionCallback.userJumpVipBuy(mCurPlayInfo, 4);
                            }
                        }
                    }
                    return true;
                }
            }
        }else{
            if(checkAdJumpH5(keyCode, action)){
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * 点击广告拼接web页面
     */
    public boolean dealWithAdapterPlayerClick(){
        boolean isCanJump = false;
        if(mAdPlayer != null && isAdvertising() && mAdPlayer.checkCurrentAdIsLanding()){
            AdItemBean adBean = mAdPlayer.getCurrentAdItem();
            String link = adBean.getLink();
            Log.d(TAG, "==dealWithAdapterPlayerClick==跳转落地页:" + link);
            if(!TextUtils.isEmpty(link)){
                isCanJump = true;
                AppRouter.openActWebviewWithMonitor(GlobalApplication.getApplication(), link, adBean.getMonitor(), "" + mAdPlayer.getCurAdType());
            }
        }

        return isCanJump;
    }
    /* 跳转到H5页面的逻辑，返回值表示是否有落地页 */
    private boolean checkAdJumpH5(int keyCode, int action){
        boolean isCanJumpWeb = false;
        Log.d(TAG, "==checkAdJumpH5==keyCode:" + keyCode + " ,action:" + action);
        if(KeyCodeGroups.isCenterKey(keyCode)){
          PlayDataBuilder playDataBuilder = getPlayInfo().getPlayData();
            Log.d(TAG, "==checkAdJumpH5==playData:" + playDataBuilder);
            if(playDataBuilder != null) {
                if("home".equals(mPlayerConfig.getPageType())){
                    if(playDataBuilder.getMediaType() == 6 && UrlBean.isLandAdvertMedia(getPlayInfo().getPlayMedia())){
                        isCanJumpWeb = true;
                        if(action == KeyEvent.ACTION_UP){
                            PlayLogger.logDebug(TAG, "checkAdJumpH5 entry webview by focus ad!");
                            AppRouter.openActWebviewWithMonitor(GlobalApplication.getApplication(), getPlayInfo().getPlayMedia().getUrl(), null, null);
                            EventBus.getDefault().post(new AdH5ClickEvent(getPlayInfo().getPlayMedia().getAd_id(), "ftv_orange_f"));
                            setInBackground(true);
                        }
                    }
                }else if( playDataBuilder.getMediaType() != 5 && isAdvertising() && mAdPlayer != null){
                    AdItemBean adBean = mAdPlayer.getCurrentAdItem();
                    Log.d(TAG, "==checkAdJumpH5==adItemBean:" + adBean);
                    if(adBean != null && UrlBean.isLandAdverts(adBean.getFs_material_type(), adBean.getLink())){
                        isCanJumpWeb = true;
                        if(action == KeyEvent.ACTION_UP) {
                            PlayLogger.logDebug(TAG, "checkAdJumpH5 entry webview by player ad!");
                            AppRouter.openActWebviewWithMonitor(GlobalApplication.getApplication(), adBean.getLink(), adBean.getMonitor(),
                                    mAdPlayer.getCurAdType() == AdUtils.AD_TYPE_PR ? "" : "");
                            setInBackground(true);
                        }
                    }
                }
            }
        }

        return isCanJumpWeb;
    }

    /**
     * True when any level of the episode data is missing or the episode list is empty.
     */
    private boolean isEpisodeInfoNull(){
        return mCurPlayInfo == null || mCurPlayInfo.getMediaEpisodes() == null || mCurPlayInfo.getMediaEpisodes().getData() == null ||
                mCurPlayInfo.getMediaEpisodes().getData().getEpisodes() == null || mCurPlayInfo.getMediaEpisodes().getData().getEpisodes().size() == 0;
    }

    private TextView tvCardNum;

    /**
     * Shows the current episode's record number, and with hide true schedules it to go away after
     * 5 s. An index outside the episode list throws inside the try, leaving episode null, so the
     * view is hidden.
     */
    public void showTvCardNum(boolean hide){
        if(isEpisodeInfoNull()) {
            PlayLogger.logErrorNoThrowable(TAG, "==剧集信息不全，不显示证号==");
            tvCardNum.setVisibility(View.GONE);
            return;
        }
        Episode episode = null;
        try {
            PlayLogger.logErrorNoThrowable(TAG, "==showTvCardNum==mCurPlayInfo:" + mCurPlayInfo);
            episode = mCurPlayInfo.getMediaEpisodes().getData().getEpisodes().get(mCurPlayInfo.getCurEpisodeIndex());
        }catch (Exception e){
            e.printStackTrace();
        }
        if(episode != null && !TextUtils.isEmpty(episode.getRecord_num())) {
            PlayLogger.logErrorNoThrowable(TAG, "" + episode);
            setTvCardNumSize();
            tvCardNum.setVisibility(View.VISIBLE);
            tvCardNum.setText(episode.getRecord_num());
            if(hide) {
                hideTvCardNum(true);
            }
        }else{
            PlayLogger.logErrorNoThrowable(TAG, "==剧集没有配置证号，不显示证号==episode:" + episode);
            tvCardNum.setVisibility(View.GONE);
        }

    }

    /**
     * true hides after 5000 ms; false still posts, with no delay.
     */
    private void hideTvCardNum(boolean gone){
        mUIHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                tvCardNum.setVisibility(View.GONE);
            }
        }, gone ? 5000 : 0);

    }

    /**
     * Picks the full-screen or windowed text size, height, margins and padding from mIsFullScreen,
     * so it must run after that flag changes.
     */
    private void setTvCardNumSize(){
        int textSize = ResourceCache.getDimensionPixelSize(mIsFullScreen ?  R.dimen.dimen_32px : R.dimen.dimen_24px);
        int height = ResourceCache.getDimensionPixelSize(mIsFullScreen ?  R.dimen.dimen_80px : R.dimen.dimen_56px);
        int rightMargin = ResourceCache.getDimensionPixelSize(mIsFullScreen ?  R.dimen.dimen_84px : R.dimen.dimen_52px);
        int topMargin = ResourceCache.getDimensionPixelSize(mIsFullScreen ?  R.dimen.dimen_156px : R.dimen.dimen_80px);
        int padding = ResourceCache.getDimensionPixelSize(mIsFullScreen ?  R.dimen.dimen_32px : R.dimen.dimen_16px);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) tvCardNum.getLayoutParams();
        layoutParams.height = height;
        layoutParams.rightMargin = rightMargin;
        layoutParams.topMargin = topMargin;
        tvCardNum.setLayoutParams(layoutParams);
        tvCardNum.setPadding(padding,0,padding, 0);
        tvCardNum.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean result = false;
        if(!AppConfig.testMode) {
            result = super.onInterceptTouchEvent(ev);
        }else{
            getParent().requestDisallowInterceptTouchEvent(false);
        }
        return result;
    }

    private float motionDownX;
    private float motionDownY;
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = true;
        Log.i(TAG, "onTouchEvent");
        if(!AppConfig.testMode) {
            result = super.onTouchEvent(event);
        }else {
            if(isFullScreen()) {
                if(!isAdvertising()) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            motionDownX = event.getRawX();
                            motionDownY = event.getRawY();
                            PlayLogger.logInfo(TAG, "touch down motionDownX:" + motionDownX);
                            break;
                        case MotionEvent.ACTION_MOVE:
                            float moveX = event.getRawX();
                            float moveY = event.getRawY();
                            if (Math.abs( moveX - motionDownX) >= mTouchSlop) {
                                PlayLogger.logDebug(TAG, "touch move :distanceX " +(moveX-motionDownX));
                                mPanelManager.triggerPanelByTouch(event);
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                            float upX = event.getRawX();
                            float upY = event.getRawY();

                            float distanceX = upX - motionDownX;
                            // A tap stays within the slop on both axes, e.g. a 5 px move with a 16
                            // px slop; in state 2 it goes to a visible key-handling panel or
                            // otherwise opens the panel as the ENTER key would.
                            if (Math.abs(distanceX) < mTouchSlop && Math.abs(upY - motionDownY) < mTouchSlop) {
                                PlayLogger.logDebug(TAG, "onTouchEvent: inject dpadcenter");

                                if (mCurPlayer.getCurrentState() == 2) {
                                    if(mPanelManager.hasVisibleKeyHandlingPanel()){
                                        result = super.onTouchEvent(event);
                                    }else
                                        mPanelManager.triggerPanelByKeyCode(KeyEvent.KEYCODE_ENTER, true);
                                }
                            }else{
                                // A swipe reports 1 when it ended to the right of where it started
                                // and 0 otherwise.
                                if(distanceX > 0){
                                    mPanelManager.onKeyCodeIgnored(1);
                                }else{
                                    mPanelManager.onKeyCodeIgnored(0);
                                }
                            }
                            break;
                    }
                }else{
                    if(event.getAction() == MotionEvent.ACTION_DOWN){
                        if(PlayUtils.isVipUser() && mCurPlayer.canJumpVipByEnterKey()){
                            PlayLogger.logDebug(TAG, "userJumpVipBuy");
                            if (mInteractionCallback != null) {
                                mInteractionCallback.userJumpVipBuy(mCurPlayInfo, 1);
                            }
                        }else {
                            PlayLogger.logDebug(TAG, "userClickAd");
                            if (mInteractionCallback != null) {
                                mInteractionCallback.userClickAd(mAdPlayer.getCurAdType());
                            }
                        }
                    }
                }
            }else{
                result = super.onTouchEvent(event);
            }
        }

        return result;
    }
}
