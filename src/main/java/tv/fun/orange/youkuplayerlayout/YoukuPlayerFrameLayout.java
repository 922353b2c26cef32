/*
 * Hosts the Youku SDK player inside a frame layout and adapts it to the app's shared player
 * contract. It implements the SDK's PlayerMonitor callbacks and turns them into loading, buffer,
 * ad-countdown, trial and stop-screen UI, plus notifications to the status listener. playMedia
 * picks a route by video type. Long videos load the episode list, either from a memory cache or
 * through JsonLoader with the result returned via a weakly held handler; then an episode and
 * resume point are chosen from play history and a PlayItemBuilder is handed over on the main
 * thread. Short videos go to the SDK directly, and topic lists are driven through the
 * relative-list view. Shared flags such as isAdvertise, isFullScreen, mCurrStopScene and the trial
 * state gate most key, UI, report and history decisions.
 */
package tv.fun.orange.youkuplayerlayout;

import tv.fun.orange.common.GlobalApplication;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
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
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.youku.player.PlayerMonitor;
import com.youku.player.VideoAuthInfo;
import com.youku.player.entity.PlayItemBuilder;
import com.youku.player.manager.AdvertShow;
import com.youku.player.manager.AdvertType;
import com.youku.player.manager.VideoPlayType;
import com.youku.player.widget.YoukuScreenView;
import com.yunos.tv.player.PlayerType;
import com.yunos.tv.player.entity.OttVideoInfo;
import com.yunos.tv.player.error.ErrorCodes;
import com.yunos.tv.player.error.IMediaError;
import com.yunos.tv.player.listener.OnVideoInfoListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import tv.fun.orange.common.jsonloader.JsonLoader;
import tv.fun.orange.common.utils.NetworkUtils;
import tv.fun.orange.common.utils.StringUtils;
import tv.fun.orange.media.entity.MediaEpisodesEntity;
import tv.fun.orange.media.entity.Episode;
import tv.fun.orange.media.bean.MediaExtend;
import tv.fun.orange.media.bean.SpecialMediaData;
import tv.fun.orange.media.constants.MediaConstant;
import tv.fun.orange.media.utils.ApiUrls;
import tv.fun.orange.mediavip.login.LoginConfig;
import tv.fun.orange.mediavip.login.LoginManager;
import tv.fun.orange.mediavip.pay.ui.PayEntry;
import tv.fun.orange.playerview.AbsPlayerFrameLayout;
import tv.fun.orange.playerview.PlayerConstants;
import tv.fun.orange.playerview.PlayerViewRegistry;
import tv.fun.orange.playerview.PlayerWorkHandler;
import tv.fun.orange.playerview.uicontroller.cache.EpisodeJsonCache;
import tv.fun.orange.player.utils.PlayUtil;
import tv.fun.orange.playerview.uicontroller.callback.EpisodeJsonCallBack;
import tv.fun.orange.playerview.uicontroller.controller.PlayerControllerViewSupport;
import tv.fun.orange.playerview.uicontroller.controller.PlayerControllerView;
import tv.fun.orange.playerview.uicontroller.controller.PlayerStatusView;
import tv.fun.baseplayer.playpanel.controller.listener.ControllerViewListener;
import tv.fun.orange.playerview.uicontroller.episode.EpisodeDisplayType;
import tv.fun.orange.playerview.uicontroller.relate.PlayerRelativeLayout;
import tv.fun.orange.report.ClickReportInfo;
import tv.fun.orange.report.ReportData;
import tv.fun.orange.report.ReportHelper;
import tv.fun.orange.report.ReportUtil;
import tv.fun.orange.router.TimeLockManager;
import tv.fun.orange.storage.db.HandleDbManager;
import tv.fun.orange.storage.event.FavoriteChangeEvent;
import tv.fun.orange.storage.favoritedb.PlayHistoryDao;

/**
 * Full-screen and window modes reuse this same view and only swap its layout params; the window
 * size and margins come from XML attributes read in the constructor.
 */
public class YoukuPlayerFrameLayout extends AbsPlayerFrameLayout implements PlayerMonitor {

    private static final String TAG = "YoukuPlayerFrameLayout";

    private RelativeLayout mYoukuPlayerContainer;
    private com.youku.player.b mYoukuVideoPlayer;
    private YoukuScreenView mScreenContainer;
    private TextView mYoukuTryTextView;
    private PlayerStatusView mYoukuPlayerStatusView;
    /**
     * Last video info delivered to the OnVideoInfoListener set in the constructor; isWatchTry and
     * showWatchTryText read its VIP and free flags.
     */
    private OttVideoInfo mYoukuOttVideoInfo;
    /**
     * Receives episode-list results for every EpisodeJsonCallBack built in youkuPlayDealEpisode
     * and holds this layout only weakly.
     */
    private WeakEpisodeHandler mYoukuPlayerEpisodeJsonHandle;
    /**
     * Id handed to PlayItemBuilder: the chosen episode's original id for long videos, or the
     * builder's video id for short ones.
     */
    private String mYoukuMediaId;
    /**
     * Set by onPause and cleared by onPlay; buffering updates are ignored and completion handling
     * is skipped while it is set.
     */
    private boolean mIsPause = false;
    /**
     * Play type reported by onVideoType; it stays null until then, and while null isWatchTry
     * reports false.
     */
    private VideoPlayType mYoukuVideoType;
    private int mYouKuScaleMode = 0;
    /**
     * Reused across playMedia calls; a load still in flight is cancelled before the new observer
     * is set.
     */
    private JsonLoader mYoukuEpisodeJsonLoader;
    /**
     * True from onPlay until pause, stop, error, release or a terminal completion; it backs
     * isPlaying and isRelease rather than asking the player.
     */
    private boolean mIsYoukuPlaying = false;
    /**
     * Definition code; -1 means none has been chosen yet, in which case dealYoukuEpisode takes it
     * from history and no clarity is sent before the item.
     */
    private int mYoukuCurrentClarity = -1;
    /**
     * Looked up lazily by hideYoukuAdTip.
     */
    private View mYoukuAdText;
    /**
     * Last value from onBufferingSize; it is only written to the log.
     */
    private int mYoukuBufferSpeed = -1;
    /**
     * Index 0 holds the window-mode height of the ad countdown bar and index 1 the full-screen
     * height; both are filled in the constructor and chosen by changeAdDes.
     */
    private int[] mAdTimeLayoutHeight = new int[]{0, 0};
    /**
     * Same layout as mAdTimeLayoutHeight: index 0 is the window text size, index 1 the full-screen
     * size.
     */
    private int[] mAdTextSize = new int[]{0, 0};
    /**
     * Set once a topic or related list has been loaded into the relative view; resetRelatedMedia
     * clears it.
     */
    private boolean mHasYoukuInitRelative = false;
    private AdvertShow mYoukuAdvertShow;
    private AdvertType mYoukuAdvertType;
    /**
     * Latest position from onProgressUpdated, in milliseconds, as the trial limits compare it;
     * setReportVaule resets it to 0, and doPlayTimeReport uses it as the end position when above
     * 0.
     */
    private int currentProgress;
    /**
     * True while playback was started at a saved position and neither the first frame nor an error
     * has arrived; in full screen the arrow keys are swallowed while it is set.
     */
    private boolean mNeedYoukuInitSeek = false;
    /**
     * First remaining-time value seen after an ad starts; reset to 0 at each ad start.
     */
    private int mAdDuration = 0;
    /**
     * Set when pause() is called during an ad and cleared at the next first frame during an ad;
     * while set, onAdRemainTime leaves the countdown untouched.
     */
    private boolean mIsAdPaused = false;
    private View mAdTimeLayout;
    private TextView mAdTime;
    private TextView mAdText;
    private TextView mAdMarkText;

    public YoukuPlayerFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Window mode blocks descendants from taking focus so this layout keeps receiving the
        // keys; setFullScreen opens focus up and setWindowScreen blocks it again.
        setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // The XML size and margins are kept because setWindowScreen restores them after full
        // screen.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.OrangeLayout);
            layoutWidth = a.getDimensionPixelSize(R.styleable.OrangeLayout_android_layout_width, 0);
            layoutHeight = a.getDimensionPixelSize(R.styleable.OrangeLayout_android_layout_height, 0);
            layoutMarginLeft = a.getDimensionPixelSize(R.styleable.OrangeLayout_android_layout_marginLeft, 0);
            layoutMarginTop = a.getDimensionPixelSize(R.styleable.OrangeLayout_android_layout_marginTop, 0);
            a.recycle();
        }
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.youku_player_frame_layout, this);
        // Built once and reused for every episode-list load, so a load started for an earlier
        // media still reports back here and is filtered by media id in downloadEpisode.
        mYoukuPlayerEpisodeJsonHandle = new WeakEpisodeHandler(this);
        setCurrentPlayerType(CurrentPlayerType.PLAYER_TYPE_YOUKU);

        PlayerLayoutAdapter playerLayoutAdapter = new PlayerLayoutAdapter();
        playerLayoutAdapter.setPlayerLayout(this);
        PlayerViewRegistry.getInstance().register(playerLayoutAdapter);

        mYoukuPlayerContainer = (RelativeLayout) findViewById(R.id.youku_player_container);

        mControllerView = (PlayerControllerView) findViewById(R.id.youku_controller_view);
        mControllerView.initPlayerControllerView(this);
        mControllerView.setControllerViewListener(mControllerViewListener);

        mPlayerRelativeLayout = (PlayerRelativeLayout) findViewById(R.id.youku_player_relative_layout);
        mPlayerRelativeLayout.setPlayerLayout(this);

        mYoukuPlayerStatusView = (PlayerStatusView) findViewById(R.id.youku_player_status_view);
        mYoukuPlayerStatusView.initPlayerStatusView(this);

        mYoukuTryTextView = (TextView) findViewById(R.id.youku_watch_try_text);

        // Resolved once here so changeAdDes only has to pick index 0 (window) or 1 (full screen).
        mAdTimeLayoutHeight[0] = GlobalApplication.getDimensionPixelSize(R.dimen.dimen_60px);
        mAdTimeLayoutHeight[1] = GlobalApplication.getDimensionPixelSize(R.dimen.player_ad_time_height);
        mAdTextSize[0] = GlobalApplication.getDimensionPixelSize(R.dimen.dimen_30px);
        mAdTextSize[1] = GlobalApplication.getDimensionPixelSize(R.dimen.player_ad_time_size);

        mAdTimeLayout = (RelativeLayout) findViewById(R.id.player_ad_time_layout);
        mAdTime = (TextView) findViewById(R.id.player_ad_time);
        mAdText = (TextView) findViewById(R.id.player_ad_time_text);
        mAdMarkText = (TextView) findViewById(R.id.player_ad_text);

        mScreenContainer = (YoukuScreenView) findViewById(R.id.screen_container);

        mYoukuVideoPlayer = new com.youku.player.b(getContext());
        mYoukuVideoPlayer.a(mScreenContainer);
        mScreenContainer.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Log.i(TAG, "mScreenContainer onFocusChange:" + hasFocus);
            }
        });
        mYoukuVideoPlayer.a(PlayerType.SYSTEM);
        mYoukuVideoPlayer.e(3);
        mYoukuVideoPlayer.b(true);
        mYoukuVideoPlayer.a(this);
        mYoukuVideoPlayer.a(true);
        mYoukuVideoPlayer.setOnVideoInfoListener(new OnVideoInfoListener() {
            @Override
            public void onVideoInfoReady(OttVideoInfo ottVideoInfo) {
                Log.d(TAG, "onVideoInfoReady isVip:" + ottVideoInfo.isVip()
                        + ", isfree:" + ottVideoInfo.isFree());
                // Stored for later reads; isWatchTry and showWatchTryText use whatever was last
                // delivered here.
                YoukuPlayerFrameLayout.this.mYoukuOttVideoInfo = ottVideoInfo;
            }
        });
        mYoukuVideoPlayer.a(new VideoAuthInfo() {
            @Override
            public void videoAuthInfo(VideoPlayType videoPlayType, String key, String msg) {
                Log.d(TAG, "videoAuthInfo mMediaId:" + mMediaId
                        + ",mYoukuMediaId:" + mYoukuMediaId
                        + ", VideoPlayType:" + videoPlayType
                        + ", key:" + key
                        + ", msg:" + msg);
                // Only a missing login or an invalid token requests a login for the current media;
                // every other key is only logged.
                if ("NO_LOGIN".equals(key) || "TOKEN_INVALID".equals(key)) {
                    LoginManager.getInstance().requestYoukuLoginFor(mMediaId, mVipType);
                } else if ("NO_VIP".equals(key)) {

                } else if ("SINGLE_VIDEO".equals(key)) {

                }
            }
        });
        TimeLockManager.getInstance().bindTimeLockService();

    }

    public boolean isHasYoukuInitRelative() {
        return mHasYoukuInitRelative;
    }

    public void setHasYoukuInitRelative(boolean hasYoukuInitRelative) {
        this.mHasYoukuInitRelative = hasYoukuInitRelative;
    }

    public PlayerStatusView getYoukuPlayerStatusView() {
        return mYoukuPlayerStatusView;
    }

    public int getYoukuCurrentClarity() {
        return mYoukuCurrentClarity;
    }

    public void setYoukuCurrentClarity(int youkuCurrentClarity) {
        this.mYoukuCurrentClarity = youkuCurrentClarity;
    }

    public PlayerControllerView getControllerView() {
        return mControllerView;
    }

    public void youkuChangePlayerType(PlayerType playerType) {
        mYoukuVideoPlayer.a(playerType);
    }

    private void setUserCookie() {
        // Called from playMedia before the episode list or short video is loaded, so the token is
        // set before playback is requested; without a token a login is requested and playMedia
        // still continues.
        if (LoginManager.getInstance().isYoukuTokenMissing()) {
            //需要优酷登录
            Log.d(TAG, "setUserCookie need youku login mediaId:" + mMediaId);
            LoginManager.getInstance().requestYoukuLoginFor(mMediaId, mVipType);
        } else {
            //不需要优酷登录
            Log.d(TAG, "setUserCookie with token");
            mYoukuVideoPlayer.a(LoginManager.getInstance().getYoukuToken(), LoginConfig.cookieType);
        }
    }

    private ControllerViewListener mControllerViewListener = new ControllerViewListener() {
        @Override
        public void onControllerViewHide() {
            // When the controller hides and no stop screen is shown, focus returns to this layout
            // so onKeyDown keeps getting the keys.
            if (getStopScene() == null) {
                requestFocus();
            }
        }

        @Override
        public void onControllerViewShow() {

        }
    };

    @Override
    public void onPreparing() {
        Log.d(TAG, "onPreparing");
        // Resets the loading bar to a fresh state and shows the loading view with the current
        // title; onPlay or resetControllerViewStatus hides it again.
        mYoukuPlayerStatusView.getPlayerLoadingLayout().makeProgress100percent();
        mYoukuPlayerStatusView.getPlayerLoadingLayout().resetProgressBar();
        mYoukuPlayerStatusView.getPlayerLoadingLayout().setStartTask(false);
        CharSequence videoTitle = mControllerView.getVideoTitle();
        mYoukuPlayerStatusView.getPlayerLoadingLayout().setCacheText(videoTitle.toString(), null);
        mYoukuPlayerStatusView.getPlayerLoadingLayout().update(0, 0);
        mYoukuPlayerStatusView.getPlayerLoadingLayout().setYoukuGuideTips();
        mYoukuPlayerStatusView.showPlayerLoadingView();
    }

    @Override
    public void onPrepared() {
        Log.d(TAG, "onPrepared");
        if (mControllerView != null && mControllerView.getPlayerControlPanelLayout() != null) {
            mDuration = getDuration();
            // getDuration is in seconds, while the report assistant takes milliseconds.
            mReportAssistant.setDurationMs(mDuration * 1000);
            mControllerView.getPlayerControlPanelLayout().initSpeedData(mDuration);
            // The slider maximum is the duration divided by the seek step; e.g. 3600 s with a step
            // of 10 gives 360. A duration shorter than one step gives 0, and the slider is then
            // left as it was.
            int max = (mDuration / (mControllerView.getPlayerControlPanelLayout().getPlayStep()));
            if (max > 0) {
                mControllerView.getPlayerControlPanelLayout().setMax(max);
                mControllerView.getPlayerControlPanelLayout().setSpeed(mControllerView.getPlayerControlPanelLayout().getSlowSpeed());
            }
        }
        if (mControllerView.getBufferView() != null) {
            mControllerView.getBufferView().hideBuffer();
        }
        showWatchTryText();
        showPayTipDialog();
        mLastPlayPosition = 0;
        // isFirstBuffer is only re-armed for the main video, not for ads.
        if (!isAdvertise) {
            isFirstBuffer = true;
        }
        // Status codes set in this class: 1 in playMedia, 2 here, 3 on completion and 0 on error;
        // the report paths skip their work when the status is 3.
        mPlayerStatus = 2;
        TimeLockManager.getInstance().bindTimeLockServiceWithTeenagerMode();
    }

    @Override
    public void onPlay() {
        Log.d(TAG, "onPlay");
        mIsYoukuPlaying = true;
        mIsPause = false;

        if (mPlayerStatusListener != null && mPlayerStatusListener.get() != null) {
            mPlayerStatusListener.get().playerOnPrepare();//开播
        }

        if (mControllerView != null && mControllerView.getMoreMenuView() != null) {
            mYoukuCurrentClarity = mYoukuVideoPlayer.j();
            mControllerView.getMoreMenuView().setCurrentClarity(PlayerControllerViewSupport.getInstance().getDefinitionName(mYoukuCurrentClarity));
            mControllerView.getMoreMenuView().initYoukuClarityUI(mYoukuVideoPlayer.k());
        }

        // 开启打点报数逻辑
        if (mPlayerWorkHandler != null && !isWatchTry() && !isAdvertise && !watchTitbits) {
            // Starts the periodic report (MSG_AUTO_SAVE_HISTORY) 30 s after play, only for full, non-ad,
            // non-trailer content. pause and onComplete remove it.
            mPlayerWorkHandler.scheduleEmpty(PlayerConstants.MSG_AUTO_SAVE_HISTORY, 30 * 1000);
        }

        // The loading view shown in onPreparing is hidden here once playback actually runs.
        mYoukuPlayerStatusView.hidePlayerLoadingView();

    }

    @Override
    public void onPause() {
        mIsYoukuPlaying = false;
        mIsPause = true;
        Log.d(TAG, "onPause");
        // History is saved at the pause point, and the time-lock loop stops until start() resumes
        // it for non-ad playback.
        saveHistory(2);
        TimeLockManager.getInstance().stopLoopTime();
    }

    @Override
    public void onStop() {
        // Only the playing flag is cleared here; no history is saved and no report is sent.
        mIsYoukuPlaying = false;
        Log.d(TAG, "onStop");
    }

    @Override
    public void onError(IMediaError error) {

        mIsYoukuPlaying = false;
        mPlayerStatus = 0;

        // A null error shows the error screen and notifies the listener, but it neither stops
        // playback nor reports.
        if (error == null) {
            showStopLayout(StopScene.PLAYER_ERROR);
            if (mPlayerStatusListener != null && mPlayerStatusListener.get() != null) {
                mPlayerStatusListener.get().playerError(); // 播放出错
            }
            return;
        }

        Log.d(TAG, "onError: code:" + error.getCode());
        Log.d(TAG, "onError: msg:" + error.getErrorMsg());
        Log.d(TAG, "onError: reason:" + error.getErrorReason());

        // Errors during an ad are not reported as play errors.
        if (!isAdvertise) {
            playErrorReport();
        }
        // stopPlayback returns at once when mCurrStopScene is already set, and otherwise reports,
        // saves history and releases the player.
        stopPlayback(true);

        // A trial-resource error is handled as missing rights; the listener gets -1 here, while
        // the trial-limit and trailer endings pass 0.
        if (ErrorCodes.MTOP_NoSupportedTrialResource.getCode() == error.getCode()) {
            showStopLayout(StopScene.PLAYER_NO_AUTHORITY);
            if (mPlayerStatusListener != null && mPlayerStatusListener.get() != null) {
                mPlayerStatusListener.get().playerNoAuthority(-1, mMediaId);
            }
        } else {
            showStopLayout(StopScene.PLAYER_ERROR);
            if (mPlayerStatusListener != null && mPlayerStatusListener.get() != null) {
                mPlayerStatusListener.get().playerError(); // 播放出错
            }
        }

        if (mNeedYoukuInitSeek) {
            mNeedYoukuInitSeek = false;
        }

    }

    @Override
    public void onStartLoading() {
        Log.d(TAG, "onStartLoading");
        int currentEntityIndex = -1;

        if (mPlayerRelativeLayout != null) {
            currentEntityIndex = mPlayerRelativeLayout.getCurrentPlayIndex();
        }

        // Tells the listener which media, episode position and related-list index (-1 without a
        // relative view) is about to load.
        mPlayerStatusListener.get().playerToPlay(mMediaId, mCurrentEpisodePosition, currentEntityIndex);

    }

    @Override
    public void onLoadSuccess() {
        Log.d(TAG, "onLoadSuccess");
    }

    @Override
    public void onBuffering(int type, boolean isSystemPlayer, int progress) {
        // Buffer updates are ignored entirely while paused.
        if (!mIsPause) {
            Log.d(TAG, "onBuffering type:" + type + ", isSystemPlayer:" + isSystemPlayer
                    + ", progress:" + progress + ",mYoukuBufferSpeed:" + mYoukuBufferSpeed);

            // When not playing, the buffer view is hidden whatever the type.
            if (!isPlaying()) {
                mControllerView.hideBufferView();
            } else {
                if (mControllerView == null || mControllerView.getBufferView() == null) {
                    return;
                }
                // Type 0 shows the buffer view, type 1 only updates its text, and any other type
                // updates the text and then hides it; e.g. progress 45 reads as the tip followed
                // by "45%".
                if (type == 0) {
                    mControllerView.getBufferView().setBufferText(GlobalApplication.getApplication().getString(R.string.youku_player_buffer_speed_tip) + progress + "%");
                    mControllerView.showBufferView();
                } else if (type == 1) {
                    mControllerView.getBufferView().setBufferText(GlobalApplication.getApplication().getString(R.string.youku_player_buffer_speed_tip) + progress + "%");
                } else {
                    mControllerView.getBufferView().setBufferText(GlobalApplication.getApplication().getString(R.string.youku_player_buffer_speed_tip) + progress + "%");
                    mControllerView.hideBufferView();
                }
            }

        }
    }

    @Override
    public void onSeekComplete() {
        Log.d(TAG, "onSeekComplete");
    }

    @Override
    public void onBufferingSize(int netSpeed) {
        Log.d(TAG, "onBufferingSize size:" + netSpeed);
        mYoukuBufferSpeed = netSpeed;
    }

    @Override
    public void onComplete() {
        Log.i(TAG, "onComplete");

        // 移除定时任务
        if (mPlayerWorkHandler != null) {
            // The periodic auto-save is stopped so it cannot fire after the end.
            mPlayerWorkHandler.removeMessages(PlayerConstants.MSG_AUTO_SAVE_HISTORY);
        }

        // A completion that arrives while paused is ignored apart from removing the auto-save.
        if (!mIsPause) {
            mPlayerStatus = 3;

            if (!isAdvertise) {
                // Break reason "0" and an end position equal to the full duration record a natural
                // finish before the play-time report.
                setPlayBreakReason("0");
                mReportAssistant.setEndPosition((int) mReportAssistant.getDurationMs());
                doPlayTimeReport(false);
            }

            // Inside a topic, a long video first tries its next episode, then the next topic item;
            // only when neither exists does the stop screen appear.
            if (mSpecialData != null) {
                saveHistory(2);
                if (mVideoType == 0 && mControllerView != null
                        && mControllerView.getEpisodeView().canPlayNext()) {

                    mControllerView.getEpisodeView().playNext(-1);

                } else if (mPlayerRelativeLayout.hasRelative() && mPlayerRelativeLayout.canPlayNext()) {

                    mPlayerRelativeLayout.playNext();

                } else {
                    //专题播放完毕
                    if (mPlayerStatusListener == null || mPlayerStatusListener.get() == null
                            || !mPlayerStatusListener.get().playerComplete()) {
                        // Reached only when there is no listener or its playerComplete returned
                        // false; a true result means the listener took over.
                        showStopLayout(StopScene.PLAYER_COMPLTETE);
                        stopPlayback(true);
                        mIsYoukuPlaying = false;
                    }

                }

            } else {

                // Outside a topic, a long video in trial ends on the no-authority screen with code
                // -1; a full long video moves to the next episode, then to related media if the
                // list is playable, otherwise it stops.
                if (mVideoType == 0) {
                    if (isWatchTry()) {
                        saveHistory(2);
                        stopPlayback(true);
                        showStopLayout(StopScene.PLAYER_NO_AUTHORITY);

                        if (mPlayerStatusListener != null && mPlayerStatusListener.get() != null) {
                            mPlayerStatusListener.get().playerNoAuthority(-1, mMediaId); // 无权访问
                        }

                        mIsYoukuPlaying = false;
                        return;
                    } else {
                        saveHistory(2);
                        if (mControllerView.getEpisodeView().canPlayNext()) {

                            mControllerView.getEpisodeView().playNext(-1);

                        } else if (mEpisodesPageInfo.getData().isCanplay()
                                && mPlayerRelativeLayout.hasRelative()
                                && mPlayerRelativeLayout.canPlayNext()) {

                            mPlayerRelativeLayout.playNext();

                        } else {

                            stopPlayback(true);

                            // A finished trailer (watchTitbits) leads to the no-authority screen
                            // with code 0; a finished feature shows the completion screen.
                            if (watchTitbits) {
                                showStopLayout(StopScene.PLAYER_NO_AUTHORITY);
                                if (mPlayerStatusListener != null && mPlayerStatusListener.get() != null) {
                                    mPlayerStatusListener.get().playerNoAuthority(0, mMediaId); // 试看结束
                                }
                            } else {
                                showStopLayout(StopScene.PLAYER_COMPLTETE);
                                if (mPlayerStatusListener != null && mPlayerStatusListener.get() != null) {
                                    mPlayerStatusListener.get().playerComplete(); // 长视频播放完毕
                                }
                            }

                            mIsYoukuPlaying = false;

                        }
                    }
                } else if (mVideoType == 2) {
                    // Short videos only notify the listener; no next item is chosen here.
                    if (mPlayerStatusListener != null && mPlayerStatusListener.get() != null) {
                        mPlayerStatusListener.get().playerComplete(); //短视频播放完毕
                    }
                    mIsYoukuPlaying = false;

                }
            }
        }
    }

    @Override
    public void onProgressUpdated(int currentPosition, int secondBufferProgress, int duration) {
        Log.d(TAG, "onProgressUpdated currentPosition:" + currentPosition
                + ", secondBufferProgress:" + secondBufferProgress
                + ", duration:" + duration);
        // currentPosition is in milliseconds, which is what the trial thresholds below compare
        // against.
        currentProgress = currentPosition;
        if (isWatchTry()) {
            // Trial limit: 10 * 60 * 1000 = 600000 ms. Inside a topic the next item plays;
            // otherwise playback stops on the no-authority screen with code 0.
            if (currentPosition >= 10 * 60 * 1000) {
                if (mSpecialData != null && mPlayerRelativeLayout != null) {
                    mPlayerRelativeLayout.playNext();
                    return;
                } else {
                    stopPlayback(true);
                    showStopLayout(StopScene.PLAYER_NO_AUTHORITY);
                    if (mPlayerStatusListener != null && mPlayerStatusListener.get() != null) {
                        mPlayerStatusListener.get().playerNoAuthority(0, mMediaId);
                    }
                }
            }
            // A one-time warning at 5 * 60 * 1000 + 45 * 1000 = 345000 ms (5 min 45 s);
            // hasShowWatchTryEnd keeps it to a single toast until the flag is cleared.
            if (!hasShowWatchTryEnd && currentPosition >= 5 * 60 * 1000 + 45 * 1000) {
                hasShowWatchTryEnd = true;
                GlobalApplication.getInstance().showToastById(R.string.player_tip_watch_try_end);
            }
        }
    }

    @Override
    public void onSkipHeader(int i) {
        Log.d(TAG, "onSkipHeader:" + i);
    }

    @Override
    public void onSkipTail(int i) {
        Log.d(TAG, "onSkipTail:" + i);
    }

    @Override
    public void onDefinitionChanged(int i) {
        Log.d(TAG, "onDefinitionChanged:" + i);
    }

    @Override
    public void onLanguageChanged(int i) {
        Log.d(TAG, "onLanguageChanged:" + i);
    }

    @Override
    public void onPlayOver(PlayItemBuilder playItemBuilder) {
        Log.d(TAG, "onPlayOver");
        // The completion screen is shown and history saved; nothing here moves on to another item.
        showStopLayout(StopScene.PLAYER_COMPLTETE);
        saveHistory(2);
    }

    @Override
    public void showPauseAd() {
        Log.i(TAG, "showPauseAd");
    }

    @Override
    public void onShowPauseAdvert() {
        Log.d(TAG, "onShowPauseAdvert");
        isPauseAdShowing = true;
    }

    @Override
    public void onDismissPauseAdvert() {
        Log.d(TAG, "onDismissPauseAdvert");
        isPauseAdShowing = false;
    }

    private void changeAdDes(boolean isFullScreen) {
        // Acts only during an ad. Full screen uses the index-1 sizes, shows the mark and, except
        // for short videos, the skip-ad text; window mode uses the index-0 sizes, hides the mark
        // and shows the plain countdown text.
        if (isAdvertise) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mAdTimeLayout.getLayoutParams();
            if (isFullScreen) {

                layoutParams.height = mAdTimeLayoutHeight[1];
                mAdTimeLayout.setLayoutParams(layoutParams);
                mAdText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mAdTextSize[1]);
                mAdTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, mAdTextSize[1]);
                mAdMarkText.setVisibility(View.VISIBLE);
                if (mVideoType == 2) {
                    mAdText.setText(R.string.player_ad_time_text1);
                } else {
                    mAdText.setText(R.string.player_skip_ad_enter);
                }
            } else {// 非全屏不显示去广告位的提示
                layoutParams.height = mAdTimeLayoutHeight[0];
                mAdTimeLayout.setLayoutParams(layoutParams);
                mAdText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mAdTextSize[0]);
                mAdTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, mAdTextSize[0]);
                mAdMarkText.setVisibility(View.GONE);
                mAdText.setText(R.string.player_ad_time_text1);
            }
        }
    }

    @Override
    public void onAdvertPlay(AdvertType advertType, AdvertShow advertShow) {
        Log.d(TAG, "onAdvertPlay AdvertType:" + advertType + ", AdvertShow:" + advertShow);
        if (mControllerView != null && mControllerView.getBufferView() != null) {
            mControllerView.getBufferView().hideBuffer();
        }
        mYoukuAdvertType = advertType;
        mYoukuAdvertShow = advertShow;
        // Ad start sets isAdvertise, which suppresses reports, history saves and trial UI
        // elsewhere, resets the remembered ad length and stops the time-lock loop; the text chosen
        // matches what changeAdDes would pick.
        if (advertShow.equals(AdvertShow.AD_SHOW_START)) {
            isAdvertise = true;
            mAdDuration = 0;
            mAdTimeLayout.setVisibility(View.VISIBLE);
            hideYoukuAdTip();
            if (mVideoType == 2) {
                mAdMarkText.setVisibility(View.GONE);
                mAdText.setText(R.string.player_ad_time_text1);
            } else {
                if (isFullScreen) {
                    mAdMarkText.setVisibility(View.VISIBLE);
                    mAdText.setText(R.string.player_skip_ad_enter);
                } else {
                    // 非全屏不显示去广告位的提示
                    mAdMarkText.setVisibility(View.GONE);
                    mAdText.setText(R.string.player_ad_time_text1);
                }
            }

            Log.i("TimeLockService", "advertise stop loop");
            TimeLockManager.getInstance().stopLoopTime();

        } else if (advertShow.equals(AdvertShow.AD_SHOW_COMPLETE)) {
            // Ad end clears isAdvertise and hides the whole countdown bar.
            isAdvertise = false;
            hideYoukuAdCount();
        }
    }

    private void hideYoukuAdTip() {

        // The tip view is looked up once and cached; if it is not found the field stays null and
        // the lookup repeats on the next call.
        if (mYoukuAdText == null) {
            mYoukuAdText = findViewById(R.id.xad_video_ad_tip);
        }

        if (mYoukuAdText != null && mYoukuAdText.getVisibility() ==
                View.VISIBLE) {
            mYoukuAdText.setVisibility(View.GONE);
        }
    }

    private void hideYoukuAdCount() {
        // All three pieces are hidden, so refreshAdTime has to make the bar and the number visible
        // again.
        mAdTimeLayout.setVisibility(View.GONE);
        mAdTime.setVisibility(View.GONE);
        mAdMarkText.setVisibility(View.GONE);
    }

    @Override
    public void onVideoType(VideoPlayType videoPlayType) {
        Log.d(TAG, "onVideoType:" + videoPlayType);
        // The play type decides isWatchTry, so the pay tip text is refreshed each time a type
        // arrives.
        mYoukuVideoType = videoPlayType;
        setPayTipText();
    }

    @Override
    public void onMidAdvertWillPlay() {
        Log.d(TAG, "onMidAdvertWillPlay");
        Toast.makeText(GlobalApplication.getApplication(), "即将进入广告", Toast.LENGTH_LONG).show();
        // History is saved just before a mid-roll ad, since saveHistory skips its work once
        // isAdvertise is set.
        saveHistory(2);
    }

    @Override
    public void onAdRemainTime(int time) {
        Log.d(TAG, "onAdRemainTime:" + time);
        // With no ad state received yet, the countdown is hidden.
        if (mYoukuAdvertShow == null) {
            mAdTimeLayout.setVisibility(View.GONE);
        } else {
            // Outside ad start, a negative time hides the bar.
            if (!mYoukuAdvertShow.equals(AdvertShow.AD_SHOW_START) && time < 0) {
                mAdTimeLayout.setVisibility(View.GONE);
            } else if (time == 0 && mYoukuAdvertShow == AdvertShow.AD_SHOW_START
                    && mAdTime.getVisibility() == View.VISIBLE) {
                // At ad start, a 0 while the number is visible means the count ran out, so the bar
                // is hidden.
                mAdTimeLayout.setVisibility(View.GONE);
            } else {
                // While the ad is paused, the count shown stays frozen.
                if (mIsAdPaused) {
                    return;
                }
                // The first value after a reset is kept; e.g. 30, 29, 28 leaves mAdDuration at 30.
                if (mAdDuration <= 0) {
                    mAdDuration = time;
                }
                if (isAdvertise) {
                    refreshAdTime(time);
                }
            }
        }
    }

    public void refreshAdTime(int time) {
        // Both the bar and the number are made visible because hideYoukuAdCount hides them
        // separately; then the seconds are written and the xad_video_ad_tip view hidden.
        if (mAdTimeLayout.getVisibility() != View.VISIBLE) {
            mAdTimeLayout.setVisibility(View.VISIBLE);
        }
        if (mAdTime.getVisibility() != View.VISIBLE) {
            mAdTime.setVisibility(View.VISIBLE);
        }
        mAdTime.setText(time + "");
        hideYoukuAdTip();
    }

    @Override
    public void onPlayItemIndex(int i) {
        Log.d(TAG, "onPlayItemIndex:" + i);
    }

    @Override
    public void onFirstFrame() {
        Log.d(TAG, "onFirstFrame");
        if (isAdvertise) {
            mIsAdPaused = false;
        }

        // The initial seek counts as done once a frame shows, which unlocks the arrow keys in full
        // screen.
        if (mNeedYoukuInitSeek) {
            mNeedYoukuInitSeek = false;
        }

        if (mPlayerStatusListener != null) {
            mPlayerStatusListener.get().onFirstFrame();
        }
        // The worker thread and its handler are created once, on the first frame, and then reused;
        // until they exist onPlay schedules nothing and pause has nothing to remove.
        if (mPlayerWorkThread == null) {
            mPlayerWorkThread = new HandlerThread("playerThread");
            mPlayerWorkThread.start();
            mPlayerWorkHandler = new PlayerWorkHandler(this, mPlayerWorkThread.getLooper());
        }

    }

    @Override
    public boolean start() {
        Log.i(TAG, "start");
        if (mYoukuVideoPlayer != null) {
            Log.i(TAG, "isAdvertise:" + isAdvertise + ",mIsAdPaused:" + mIsAdPaused);
            mYoukuVideoPlayer.a();
            // Report timing leaves out ads: the resume time is stamped and any open pause interval
            // is added, e.g. paused at 10000 ms and resumed at 13000 ms adds 3000 ms; pauseTime is
            // then cleared so the interval is not counted twice.
            if (!isAdvertise) { // 广告阶段不加打点时长
                if (mReportAssistant != null) {
                    mReportAssistant.startTime = System.currentTimeMillis();
                    if (0 != mReportAssistant.pauseTime) {
                        mReportAssistant.pauseDuration += (mReportAssistant.startTime - mReportAssistant.pauseTime);
                        mReportAssistant.pauseTime = 0;
                    }
                }
                TimeLockManager.getInstance().startLoopTime();
            }
            // Returns true whenever the player object exists, whatever the state.
            return true;
        }
        return false;
    }

    @Override
    public boolean pause() {
        if (mYoukuVideoPlayer != null) {
            mYoukuVideoPlayer.b();
            // Pauses outside ads are counted and open a pause interval that start() closes.
            if (!isAdvertise && mReportAssistant != null) {
                mReportAssistant.pauseCount++;
                mReportAssistant.pauseTime = System.currentTimeMillis();
            }
            // Status checks and the periodic auto-save stop during the pause; onPlay schedules the
            // auto-save again.
            if (mPlayerWorkHandler != null) {
                mPlayerWorkHandler.removeMessages(PlayerConstants.MSG_CHECK_PLAYER_STATUS);
                mPlayerWorkHandler.removeMessages(PlayerConstants.MSG_AUTO_SAVE_HISTORY);
            }
            if (isAdvertise) {
                mIsAdPaused = true;
            }
            return true;
        }
        return false;
    }

    @Override
    public void seekTo(int pos) {
        if (mYoukuVideoPlayer != null) {
            mYoukuVideoPlayer.c(pos);
        }
    }

    /** The Youku player seeks at once, so this is seekTo. */
    @Override
    public void seekToNoDelay(int msec) {
        // Both seek entry points pass the position through unchanged.
        seekTo(msec);
    }

    /** The clarity by its name (the menu's); the Youku player keeps it as its definition code. */
    @Override
    public void setCurrentClarity(String clarity) {
        // Stores the code only; nothing is sent to the player until dealYoukuEpisode or
        // changeYoukuClarity runs.
        mYoukuCurrentClarity = PlayerControllerViewSupport.getInstance().getClarityCode(clarity);
    }

    @Override
    public boolean isPlaying() {
        // Reads the callback-driven flag, so it stays false during buffering before onPlay and
        // after pause.
        return mIsYoukuPlaying;
    }

    @Override
    public boolean isRelease() {
        // Any state other than playing, pause included, counts as released here.
        return !isPlaying();
    }

    @Override
    public void releasePlayer() {
        Log.i(TAG, "releasePlayer");
        // Unregisters from EventBus and drops every pending worker message and callback before the
        // player is torn down; canWatch is reset until the next playMedia sets it.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        if (mPlayerWorkHandler != null) {
            mPlayerWorkHandler.removeCallbacksAndMessages(null);
        }

        if (mYoukuVideoPlayer != null) {
            mYoukuVideoPlayer.c();
            mYoukuVideoPlayer.d();
            mYoukuVideoPlayer.e();
        }
        mIsYoukuPlaying = false;
        canWatch = false;
        TimeLockManager.getInstance().stopLoopTime();
    }

    @Override
    public int getCurrentPosition() {
        int currentPosition = 0;

        try {
            if (mYoukuVideoPlayer != null) {
                // The player's value is divided by 1000 with integer truncation, e.g. 95500 gives
                // 95; the result is 0 when the player is missing or the call throws.
                currentPosition = mYoukuVideoPlayer.h() / 1000;//单位：秒
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return currentPosition;
    }

    @Override
    public int getDuration() {
        int youkuTotalime = 0;

        try {
            if (mYoukuVideoPlayer != null) {
                // Same conversion as getCurrentPosition; a 0 result makes onPrepared leave the
                // slider alone and saveHistory save nothing.
                youkuTotalime = mYoukuVideoPlayer.i() / 1000;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return youkuTotalime;
    }

    @Override
    public void stopPlayback(final boolean forceToWindow) {
        Log.i(TAG, "stopPlayback");
        // The play time is reported first, while mIsYoukuPlaying still reflects the playback being
        // stopped.
        onBackDoReport();
        // An existing stop scene is taken as an earlier stop, so the rest is skipped.
        if (mCurrStopScene != null) {
            Log.i(TAG, "stopPlayback, isPlaying == false");
            return;
        } else {
            // The view changes must run on the main thread; from any other thread they are posted,
            // so they may run after the history save and release below.
            if (Looper.getMainLooper() == Looper.myLooper()) {
                if (isFullScreen && forceToWindow && mCanScaleToWindow) {
                    setWindowScreen();
                }
                resetControllerViewStatus();
            } else {
                GlobalApplication.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isFullScreen && forceToWindow && mCanScaleToWindow) {
                            setWindowScreen();
                        }
                        resetControllerViewStatus();
                    }
                });
            }

            // History is saved before release because the position and duration are read from the
            // player.
            saveHistory(2);
            releasePlayer();
        }

    }

    @Override
    public void showBufferView() {
        if (mControllerView != null && mControllerView.getBufferView() != null) {
            mControllerView.getBufferView().showBuffer();
        }
    }

    @Override
    public void showStopLayout(StopScene stopScene) {
        if (mYoukuPlayerStatusView != null) {
            mYoukuPlayerStatusView.showStopLayout(stopScene);
        }
    }

    public void onlyReleasePlay() {
        // Lighter teardown than releasePlayer: canWatch and the time-lock loop are left as they
        // are.
        if (mYoukuVideoPlayer != null) {
            mYoukuVideoPlayer.d();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        if (mPlayerWorkHandler != null) {
            mPlayerWorkHandler.removeCallbacksAndMessages(null);
        }

        mIsYoukuPlaying = false;
    }

    public void removeYoukuPlayer() {
        mYoukuPlayerContainer.removeView(mScreenContainer);
    }

    public void addYoukuPlayer() {
        // removeAllViews first detaches mScreenContainer if it is still there, since adding a view
        // that already has a parent throws.
        mYoukuPlayerContainer.removeAllViews();
        mYoukuPlayerContainer.addView(mScreenContainer);
    }

    @Override
    public void setFullScreen(String... statCenterParamsAd) {
        // Descendants may take focus in full screen, unlike window mode.
        setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        if (mYoukuVideoPlayer != null) {
            isFullScreen = true;

            // The layout fills the screen with zero margins; setWindowScreen later restores the
            // XML size.
            MarginLayoutParams marginLayoutParams = (MarginLayoutParams) getLayoutParams();
            marginLayoutParams.width = GlobalApplication.screenWidth;
            marginLayoutParams.height = GlobalApplication.screenHeight;
            marginLayoutParams.leftMargin = 0;
            marginLayoutParams.topMargin = 0;
            marginLayoutParams.rightMargin = 0;
            marginLayoutParams.bottomMargin = 0;
            setLayoutParams(marginLayoutParams);

            mYoukuVideoPlayer.a(mYoukuPlayerContainer,
                    GlobalApplication.screenWidth,
                    GlobalApplication.screenHeight);

            hideWatchTryText();

            // The pay tip is offered only when no stop screen is shown.
            if (mCurrStopScene == null) {
                showPayTipDialog();
            }

            changeAdDes(true);
            mYoukuPlayerStatusView.getPlayerLoadingLayout().setScreenType(isFullScreen);

            setFocusable(true);
            // Focus is requested from a posted runnable so it runs after the new layout params are
            // applied.
            post(new Runnable() {
                @Override
                public void run() {
                    YoukuPlayerFrameLayout.this.requestFocus();
                }
            });
        }
    }

    @Override
    public void setWindowScreen() {
        setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        if (mYoukuVideoPlayer != null) {
            isFullScreen = false;

            // Restores the width, height and left/top margins read from XML in the constructor.
            MarginLayoutParams marginLayoutParams = (MarginLayoutParams) getLayoutParams();
            marginLayoutParams.width = layoutWidth;
            marginLayoutParams.height = layoutHeight;
            marginLayoutParams.leftMargin = layoutMarginLeft;
            marginLayoutParams.topMargin = layoutMarginTop;
            setLayoutParams(marginLayoutParams);

            mYoukuVideoPlayer.l();

            showWatchTryText();

            hidePayTipDialog();

            changeAdDes(false);

            mYoukuPlayerStatusView.getPlayerLoadingLayout().setScreenType(isFullScreen);

            // The listener hears of every return to window mode, including the one triggered from
            // stopPlayback.
            if (mPlayerStatusListener != null) {
                mPlayerStatusListener.get().playerChangeToWindow();//退出全屏
            }
        }
    }

    @Override
    public void setShowProgress() {

    }

    @Override
    public void setPlayerPage(String page_ad) {

    }

    @Override
    public void setPlayerPage(String page_error, String page_ad) {

    }

    @Override
    public boolean hasInitRelative() {
        return mHasYoukuInitRelative;
    }

    @Override
    public void playSpecialContinue() {
        Log.i(TAG, "playSpecialContinue");
        if (mPlayerRelativeLayout != null) {
            mPlayerRelativeLayout.playContinue();
        }
    }

    @Override
    public void playSpecial(SpecialMediaData specialMediaData, String curPlayingId, int index) {
        // Overloads fill in orientation 3, index 0 and a resume time of 0 where the caller gives
        // none.
        playSpecial(specialMediaData, curPlayingId, 3, index);
    }

    @Override
    public void playSpecial(SpecialMediaData specialMediaData, String curPlayingId) {
        playSpecial(specialMediaData, curPlayingId, 3, 0);
    }

    @Override
    public void playSpecial(SpecialMediaData specialMediaData, String curPlayingId, final int orientation, int index) {
        playSpecial(specialMediaData, curPlayingId, orientation, index, 0);
    }

    @Override
    public void playSpecial(SpecialMediaData specialMediaData, String curPlayingId, final int orientation, int index, int continueTime) {

        // Null data or null items report a player error and leave the current state unchanged.
        if (specialMediaData != null && specialMediaData.getItems() != null) {
            mSpecialData = specialMediaData;

            if ((!TextUtils.isEmpty(curPlayingId)
                    ? HandleDbManager.getInstance().querySpecialRecord(specialMediaData.getTopic_id(), curPlayingId)
                    : null) != null) {

            }

            Log.i(TAG, "==playYoukuSpecial, index:" + index);

            // An index past the end falls back to the first item from its start, e.g. 5 items with
            // index 7 plays item 0 at 0 s; an empty list is an error.
            if (specialMediaData.getItems().length <= index) {
                if (specialMediaData.getItems().length <= 0) {
                    Log.e(TAG, "playYoukuSpecial, invalid data");
                    if (mPlayerStatusListener != null && mPlayerStatusListener.get() != null) {
                        mPlayerStatusListener.get().playerError(); // 播放出错
                    }
                    return;
                } else {
                    index = 0;
                    continueTime = 0;
                }
            }

            // mLastPlayPosition carries the resume time for the item that starts first.
            mLastPlayPosition = continueTime;

            // The relative list is built on the main thread, and playInIndex runs there right
            // after the list is built.
            if (Looper.getMainLooper() == Looper.myLooper()) {
                if (mPlayerRelativeLayout != null) {
                    mPlayerRelativeLayout.initRelateView(new ArrayList<>(Arrays.asList(mSpecialData.getItems())),
                            orientation, index);
                    mPlayerRelativeLayout.playInIndex(index);
                }

            } else {
                final int finalIndex = index;
                GlobalApplication.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mPlayerRelativeLayout != null) {
                            mPlayerRelativeLayout.initRelateView(new ArrayList<>(Arrays.asList(mSpecialData.getItems())),
                                    orientation, finalIndex);
                            mPlayerRelativeLayout.playInIndex(finalIndex);
                        }
                    }
                });
            }

            // Set straight away, even when the list is only built later on the main thread.
            mHasYoukuInitRelative = true;

        } else {
            Log.e(TAG, "playYoukuSpecial, invalid data");
            if (mPlayerStatusListener != null && mPlayerStatusListener.get() != null) {
                mPlayerStatusListener.get().playerError(); // 播放出错
            }
        }
    }

    @Override
    public void playRelativeLayoutIndex(int index) {
        if (mPlayerRelativeLayout != null) {
            mPlayerRelativeLayout.playInIndex(index);
        }
    }

    @Override
    public void refreshSpecialData(MediaExtend[] mediaExtends, int index) {
        Log.i(TAG, "initRelativeAndIndex, index:" + index);
        // mSpecialData must already be set by playSpecial; the items are replaced both in the data
        // and in the relative view.
        mSpecialData.setItems(mediaExtends);
        mPlayerRelativeLayout.refreshData(new ArrayList<MediaExtend>(Arrays.asList(mediaExtends)), index);
    }

    @Override
    public void refreshBufferStatus() {

    }

    @Override
    public void playSpecialNext() {
        playSpecialNext(false);
    }

    public void playSpecialNext(boolean fromClick) {
        Log.i(TAG, "==playSpecialNext" + (mPlayerRelativeLayout == null ? "nodata" : mPlayerRelativeLayout.hasRelative()));

        // Without a network nothing happens, not even the click report.
        if (!NetworkUtils.isNetworkAvailable()) {
            Log.d(TAG, "==playSpecialNext but network is unAviable");
            return;
        }

        if (mPlayerRelativeLayout != null && mPlayerRelativeLayout.hasRelative()) {
            // The target index is the current one plus 1; at the last item this is past the end,
            // and reportSteepClick then reports item 0.
            int currentIndex = getCurrentPlayIndex() + 1;
            if (fromClick) {
                reportSteepClick("13", currentIndex);
            }
            mPlayerRelativeLayout.playNext();
        } else {
            Log.d(TAG, "==playSpecialNext do nothing==");
        }

    }


    private void reportSteepClick(String type, int index) {
        // Reports a click on the topic item at index; an index outside 0..length-1 falls back to
        // item 0, and null or empty items send nothing.
        if (mSpecialData == null || mSpecialData.getItems() == null) {
            return;
        }
        MediaExtend[] items = mSpecialData.getItems();
        if (items == null || items.length == 0) {
            return;
        }
        MediaExtend mediaExtend = items[(index >= 0 && index < items.length) ? index : 0];
        ReportData reportData = new ReportData();
        reportData.setClickEvent(true);
        reportData.setClickType(type);
        reportData.setVideoType("2");
        reportData.setMtype(mediaExtend.getMtype());
        reportData.setMediaId(mediaExtend.getMedia_id());
        ReportHelper.report(reportData);
    }

    public void playSpecialPrevious() {
        Log.i(TAG, "==playSpecialPrevious");
        if (mPlayerRelativeLayout != null && mPlayerRelativeLayout.hasRelative()) {
            // At index 0 only a toast is shown; otherwise the previous item is reported with type
            // "12" before moving, as next uses "13".
            if (getCurrentPlayIndex() != 0) {
                reportSteepClick("12", getCurrentPlayIndex() - 1);
                mPlayerRelativeLayout.playPrevious();
            } else {
                GlobalApplication.getInstance().showToastById(R.string.alerday_first);
            }
        }
    }

    @Override
    public void playSpecialIndexVideo(int index) {
        Log.i(TAG, "playSpecialIndexVideo, index:" + index);

        // A negative index becomes 0, and an index past the end is logged and ignored.
        if (index < 0) {
            index = 0;
        }
        mLastPlayPosition = index;

        if (mSpecialData != null && mSpecialData.getItems() != null) {

            if ((mSpecialData.getItems().length - 1) < index) {
                Log.e(TAG, "playSpecialIndexVideo, indexOutOfBound, length:" + mSpecialData.getItems().length);
                return;
            }

            // History for the current item is saved before switching.
            saveHistory(2);
            if (mPlayerRelativeLayout != null) {
                mPlayerRelativeLayout.playInIndex(index);
            }

        } else {
            Log.e(TAG, "playSpecialIndexVideo, mSpecialData == null");
            return;
        }
    }

    @Override
    public void playRelateOfMoive(final ArrayList<MediaExtend> relativeData, final int type, final int index) {
        Log.i(TAG, "playYoukuRelateOfMoive");

        if (mPlayerRelativeLayout != null) {

            // Always posted to the main thread: the list is built with selection 0, then the
            // requested index plays and the relative flag is set.
            GlobalApplication.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    mPlayerRelativeLayout.initRelateView(relativeData, type, 0);
                    mPlayerRelativeLayout.playInIndex(index);
                    mHasYoukuInitRelative = true;
                }
            });
        }

    }

    @Override
    public void playMedia(AbsPlayerFrameLayout.PlayEpisodeBuilder builder) {
        Log.i(TAG, "playMedia");
        // A missing builder or media id shows the error screen and notifies the listener.
        if (builder == null || TextUtils.isEmpty(builder.getMediaId())) {
            showStopLayout(StopScene.PLAYER_ERROR);
            if (mPlayerStatusListener != null && mPlayerStatusListener.get() != null) {
                mPlayerStatusListener.get().playerError(); // 播放出错
            }
            return;
        }
        // The resume time is dropped when switching to a different media outside a topic while a
        // related list exists.
        if (!builder.getMediaId().equals(mMediaId) && mSpecialData == null && mPlayerRelativeLayout.hasRelative()) {
            mLastPlayPosition = 0;
            Log.i(TAG, "playMedia, mLastPlayPosition:" + mLastPlayPosition);
        }
        // The play-time report and the UI reset run before the fields are overwritten, so the
        // report covers the media that was playing.
        doPlayTimeReport(false);
        resetControllerViewStatus();
        mMediaId = builder.getMediaId();
        mEpisodeId = builder.getEpisodeId();
        canWatch = builder.isCanWatch();
        mVipType = builder.getVipType();
        mVideoType = builder.getVideoType();
        // Trailer mode is cleared here; dealYoukuEpisode may turn it on again.
        watchTitbits = false;
        Log.i(TAG, "playMedia canWatch:" + canWatch + ",mMediaId:" + mMediaId
                + ",mVipType:" + mVipType + ",mEpisodeId:" + mEpisodeId);

        setUserCookie();

        ReportData.getInstance().setMediaId(mMediaId);
        ReportData.getInstance().setPlayFlag("1");
        ReportData.getInstance().setAction("1");
        // Video type -1 skips loading; 0 goes through the episode list, 2 plays directly, and any
        // other type only updates the fields.
        if (mVideoType != -1) {
            mPlayerStatus = 1;
            if (mVideoType == 0) { //长视频
                youkuPlayDealEpisode(builder);
            } else if (mVideoType == 2) { //短视频
                mYoukuMediaId = builder.getVideoId();
                mMediaName = builder.getMediaName();
                playYoukuSVideo();
            }
        }

        // Registration happens only when not already registered; releasePlayer and onlyReleasePlay
        // unregister.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

    }


    private void playYoukuSVideo() {
        if (mControllerView != null) {
            mControllerView.setVideoTitle(mMediaName);
        }
        // Short videos start from the beginning, with no episode list or history lookup.
        PlayItemBuilder youkuPlayItemBuilder = new PlayItemBuilder(mYoukuMediaId);
        youkuPlayItemBuilder.setPlayType(0);
        // Report values are set before the item is handed to the player.
        setReportValueOnStartPlay();
        mYoukuVideoPlayer.a(youkuPlayItemBuilder);
        mYoukuVideoPlayer.a();

        if (mControllerView != null) {
            mControllerView.getMoreMenuView().refreshVideoType();
            mControllerView.getMoreMenuView().refreshCollectedStatus();
        }
    }

    private void youkuPlayDealEpisode(AbsPlayerFrameLayout.PlayEpisodeBuilder builder) {
        MediaEpisodesEntity episodesPageInfo = null;
        // The episode URL doubles as the cache key.
        String memKey = ApiUrls.getYoukuEpisodeUrl(mMediaId);
        String localCache = EpisodeJsonCache.getInstance().getEntry(memKey);
        // With nothing cached the list is fetched, and the result reaches downloadEpisode through
        // the weak handler.
        if (localCache == null) {
            EpisodeJsonCallBack callBack = new EpisodeJsonCallBack(mMediaId, mYoukuPlayerEpisodeJsonHandle, GlobalApplication.getApplication(), builder.isNeedAuth(), "media_youku", builder.getVipType());
            if (mYoukuEpisodeJsonLoader == null) {
                mYoukuEpisodeJsonLoader = new JsonLoader(callBack);
            } else {
                if (mYoukuEpisodeJsonLoader.isLoading()) {
                    mYoukuEpisodeJsonLoader.cancel();
                }
                mYoukuEpisodeJsonLoader.setObserver(callBack);
            }
            mYoukuEpisodeJsonLoader.loadUrl(memKey);
        } else {
            try {
                episodesPageInfo = JSON.parseObject(localCache, MediaEpisodesEntity.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.e(TAG, "==有缓存，判断是否需要重新鉴权==" + builder.isNeedAuth());
            // Cached JSON counts only with retCode 200 and at least one episode; otherwise it is
            // fetched again, and a parse failure counts as invalid.
            if (episodesPageInfo == null || episodesPageInfo.getRetCode() != 200
                    || episodesPageInfo.getData() == null || episodesPageInfo.getData().getEpisodes() == null
                    || episodesPageInfo.getData().getEpisodes().size() == 0) {
                Log.i(TAG, "playMedia, download EpisodeJson, cache invalid");
                EpisodeJsonCallBack callBack = new EpisodeJsonCallBack(mMediaId, mYoukuPlayerEpisodeJsonHandle,
                        GlobalApplication.getApplication(), builder.isNeedAuth(), "media_youku", builder.getVipType());
                if (mYoukuEpisodeJsonLoader == null) {
                    mYoukuEpisodeJsonLoader = new JsonLoader(callBack);
                } else {
                    if (mYoukuEpisodeJsonLoader.isLoading()) {
                        mYoukuEpisodeJsonLoader.cancel();
                    }
                    mYoukuEpisodeJsonLoader.setObserver(callBack);
                }
                mYoukuEpisodeJsonLoader.loadUrl(memKey);
            } else {
                // A valid cache skips the network and goes straight to downloadEpisode as a
                // success.
                downloadEpisode(mMediaId, true, episodesPageInfo, builder.isNeedAuth());
            }
        }

        if (mControllerView != null) {
            mControllerView.getMoreMenuView().refreshVideoType();
            mControllerView.getMoreMenuView().refreshCollectedStatus();
        }

    }


    @Override
    public void insertSpecialData(SpecialMediaData specialMediaData) {
    }

    @Override
    public void resetRelatedMedia() {
        if (mPlayerRelativeLayout != null) {
            mPlayerRelativeLayout.resetRelative();
            // The flag is only cleared when a relative view exists to reset.
            mHasYoukuInitRelative = false;
        }
    }

    @Override
    public void resetAuthStatus() {

    }

    @Override
    public int getCurrentPlayIndex() {
        return mPlayerRelativeLayout != null ? mPlayerRelativeLayout.getCurrentPlayIndex() : 0;
    }

    @Override
    public int getSpecialPosistion() {
        // Reports 0 while a trailer plays, otherwise the current position in seconds.
        return watchTitbits ? 0 : getCurrentPosition();
    }

    @Override
    public String getCurrentEpisodeId() {
        return mEpisodeId;
    }

    @Override
    public void setPlayerScaleMode(int playerMode) {
        if (mYoukuVideoPlayer != null) {
            mYouKuScaleMode = playerMode;
            mYoukuVideoPlayer.a(playerMode);
        }
    }

    @Override
    public int getPlayerScaleMode() {
        return mYouKuScaleMode;
    }

    @Override
    public boolean isWatchTry() {
        // Before onVideoType arrives this returns false. For a VIP, non-free video, trial means
        // canWatch is false; for any other video, trial means the play type is VIDEO_TRY.
        boolean result = true;
        if (mYoukuVideoType != null) {
            if (mYoukuOttVideoInfo.isVip() && !mYoukuOttVideoInfo.isFree()) {
                result = canWatch;
            } else {
                result = !VideoPlayType.VIDEO_TRY.equals(mYoukuVideoType);
            }
        }

        return !result;
    }

    @Override
    public void showVideoTitle() {
        if (mControllerView != null) {
            mControllerView.showTitleLayout();
        }
    }

    @Override
    public void hideVideoTitle() {
        if (mControllerView != null) {
            mControllerView.hideTitleLayout();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FavoriteChangeEvent favoriteChangeEvent) {
        Log.i(TAG, "FavoriteChangeEvent");

        if (mControllerView != null && mControllerView.getMoreMenuView() != null) {
            mControllerView.getMoreMenuView().refreshCollectedStatus();
        }

    }

    @Override
    public void sendTimeOutMessage(int type) {

    }

    @Override
    public void saveHistory(int wrongCode) {

        int position = getCurrentPosition();
        int duration = getDuration();

        Log.i(TAG, " saveHistory tag: " + wrongCode + " duration is " + duration + " position is " + position);

        // Within 3 s of the end counts as finished: e.g. duration 1200 and position 1198 saves
        // 1200.
        if (duration - 3 <= position) {
            position = duration;
        }

        // Nothing is saved at position 0 or during an ad.
        if (position > 0 && !isAdvertise) {
            PlayHistoryDao.getInstance().saveHistory(0, mEpisodesPageInfo, PlayerControllerViewSupport.getInstance().getDefinitionName(mYoukuCurrentClarity), mEpisodeId, position, duration, wrongCode);
        }

    }

    @Override
    public boolean isCurrentLongMedia() {
        // True for every video type except 2.
        return mVideoType == 0 || mVideoType != 2;

    }

    @Override
    public MediaExtend getCurrentPlayMedia() {
        int index = getCurrentPlayIndex();
        if (mPlayerRelativeLayout != null) {
            ArrayList<MediaExtend> mediaList = mPlayerRelativeLayout.getRelatedMedia();
            // Returns null for an index outside the related list.
            if (mediaList != null && index >= 0 && index < mediaList.size()) {
                return mediaList.get(index);
            }
        }
        return null;
    }

    @Override
    public boolean checkCurrentAdIsLanding() {
        return false;
    }

    @Override
    public void setActBg(boolean isActBg) {

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.i(TAG, "==onKeyDown, keyCode:" + keyCode + ", isFullScreen:" + isFullScreen + ",isAdverting():" + isAdverting()
                + ",isBuffing:" + mYoukuPlayerStatusView.getPlayerLoadingLayout().getVisibility() + ",mNeedYoukuInitSeek:" + mNeedYoukuInitSeek + ",mCurrStopScene:" + mCurrStopScene);

        if (isFullScreen) {
            // During an ad or a pending initial seek only Back acts, switching to window mode;
            // arrows are swallowed and other keys go to the superclass.
            if (isAdverting() || mNeedYoukuInitSeek) {
                // 广告播放中或等待初始seek
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    setWindowScreen();
                    return true;
                }

                // 屏蔽方向键
                if (keyCode == KeyEvent.KEYCODE_DPAD_UP
                        || keyCode == KeyEvent.KEYCODE_DPAD_DOWN
                        || keyCode == KeyEvent.KEYCODE_DPAD_LEFT
                        || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    return true;
                }

                return super.onKeyDown(keyCode, event);

            } else if (mYoukuPlayerStatusView.getPlayerLoadingLayout().getVisibility() == View.VISIBLE) {

            /*缓冲时，响应Back键切回窗口*/
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // While the loading view is visible every key is consumed, and only Back acts.
                    setWindowScreen();
                }
                return true;
            } else {

                // Menu opens the long-video top menu unless a stop screen is shown.
                if (keyCode == KeyEvent.KEYCODE_MENU && mCurrStopScene == null) {
                    mControllerView.showLongVideoMenuLayout(true, false, false); // 显示长视频顶部布局
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT
                        || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
                        || keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD
                        || keyCode == KeyEvent.KEYCODE_MEDIA_REWIND) {
                    // Seek keys are ignored on a stop screen; otherwise the progress bar is shown
                    // and the key continues to the superclass.
                    if (mCurrStopScene != null) {
                        return true;
                    }

                    mControllerView.showProgressView(true, true); // 显示控制栏
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER
                        || keyCode == KeyEvent.KEYCODE_ENTER
                        || keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE
                        || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
                    Log.i(TAG, "isWatchTry:" + isWatchTry() + ",watchTitbits:" + watchTitbits);
                    // OK during trial, a trailer or on the no-authority screen opens VIP purchase;
                    // with no stop screen it opens the menu for the media kind, and on the error
                    // screen it replays the same media without re-authorization.
                    if (this.isWatchTry() || this.watchTitbits || mCurrStopScene == StopScene.PLAYER_NO_AUTHORITY) {
                        PayEntry.entryVipBuy(getContext(), Mtype, mMediaId, PayEntry.playTypeOf(true),
                                mVipType);
                        return true;
                    } else {
                        if (mCurrStopScene == null) {
                            if (isCurrentLongMedia()) {
                                mControllerView.showLongVideoMenuLayout(false, false, true); // 显示顶部布局

                            } else {
                                mControllerView.showShortVideoMenuLayout(false, true); // 显示顶部布局
                            }
                        } else if (mCurrStopScene == StopScene.PLAYER_ERROR) {
                            playMedia(new AbsPlayerFrameLayout.PlayEpisodeBuilder().setMediaId(mMediaId).setEpisodeId(mEpisodeId).setCanPlay(canWatch).setNeedAuth(false).setVipType(mVipType));
                        }
                    }
                } else if (keyCode == KeyEvent.KEYCODE_BACK) {
                    setWindowScreen();
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    // Up and Down are always consumed: topic short videos step to the previous or
                    // next item, other topics show the related list, and non-topic media opens the
                    // menu, each only with no stop screen.
                    if (mCurrStopScene == null) {
                        if (mSpecialData != null) {
                            // 短视频专题上下键切换，其余显示相关列表
                            if (mVideoType == 2) {
                                if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                                    playSpecialPrevious();
                                    return true;
                                }
                                playSpecialNext(true);
                                return true;
                            }
                            mPlayerRelativeLayout.setVisibility(View.VISIBLE);
                            mPlayerRelativeLayout.show();
                            return true;
                        }
                        mControllerView.showLongVideoMenuLayout(true, false, false); // 显示长视频顶部布局
                    }
                    return true;
                }

                return super.onKeyDown(keyCode, event);

            }
        }
        // Window mode consumes every key without acting on it.
        return true;

    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (isFullScreen) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_CENTER: // 遥控器或者手机的确定键
                case KeyEvent.KEYCODE_ENTER: // 遥控器或者手机的确定键
                    // OK during a full-screen ad is consumed; for long media the listener is asked
                    // to handle paying to skip the ad.
                    if (isAdvertise) {
                        if (isCurrentLongMedia() && mPlayerStatusListener != null && mPlayerStatusListener.get() != null) {
                            Log.e(TAG, "==长媒体点击广告，跳付费，暂停播放==" + mMediaId);
                            mPlayerStatusListener.get().playerPayToSkipAd(mMediaId);
                        }

                        return true;
                    }

                    break;

                default:
                    break;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    // 切换优酷清晰度
    public void changeYoukuClarity(int clarityCodeFromYoukuSdk) {
        Log.i(TAG, "changeYoukuClarity");
        if (mYoukuVideoPlayer != null) {

            // -1 is rejected and nothing changes.
            if (clarityCodeFromYoukuSdk == -1) {
                Log.i(TAG, "change youku clarity failed clarity=-1");
                return;
            } else {
                requestFocus();
                CharSequence videoTitle = mControllerView.getVideoTitle();
                mYoukuPlayerStatusView.getPlayerLoadingLayout().setCacheText(videoTitle.toString(), PlayerControllerViewSupport.getInstance().getDefinitionName(clarityCodeFromYoukuSdk));
                resetControllerViewStatus();
                // History is saved before the switch so the resume point keeps the position
                // reached at the old clarity.
                saveHistory(2);
                mYoukuVideoPlayer.b(clarityCodeFromYoukuSdk);
                // The episode strip is rebuilt for multi-episode media, because
                // resetControllerViewStatus just cleared it.
                if (!mIsSingle) { // 多集视频
                    mControllerView.getEpisodeView().setUserPlayPosition(mCurrentEpisodePosition);
                    mControllerView.getEpisodeView().init(mEpisodesPageInfo, mCurrentEpisodePosition, EpisodeDisplayType.TAB_UP);
                }
            }

        }
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
    }

    @Override
    public void resetControllerViewStatus() {
        // Returns every overlay to its hidden state: progress, buffer, loading, episode and menu
        // views, shaders, trial text, pay tip, ad count and stop screen; the controller ends
        // INVISIBLE rather than GONE.
        Log.i(TAG, "resetControllerViewStatus");
        if (mControllerView != null) {
            mControllerView.getPlayerControlPanelLayout().resetProgressView();
            mControllerView.getPlayerControlPanelLayout().restoreProgressView();
            mControllerView.getBufferView().hideBuffer();
            mYoukuPlayerStatusView.hidePlayerLoadingView();

            if (mControllerView.getEpisodeView() != null) {
                mControllerView.getEpisodeView().resetEpisodeView();

            }
            if (mControllerView.getMoreMenuView() != null) {
                mControllerView.getMoreMenuView().resetMoreMenuView();
            }

            if (mControllerView.getShortVideoMenuView() != null) {
                mControllerView.getShortVideoMenuView().resetShortVideoMenu();
            }

            mControllerView.getFullShaderBg().setVisibility(GONE);
            mControllerView.getDownShaderBg().setVisibility(GONE);
            mControllerView.setVisibility(INVISIBLE);
        }
        hideWatchTryText();
        hidePayTipDialog();
        hideYoukuAdCount();
        mYoukuPlayerStatusView.hideStopLayout();
    }

    @Override
    public void handleBufferError(String msg) {
    }

    @Override
    public void onError(Object error) {


    }

    public void showWatchTryText() {
        // Shown only in window mode, outside ads, during a trial and with no stop screen.
        if (isFullScreen || isAdvertise || !this.isWatchTry() || mCurrStopScene != null) {
            return;
        }

        // Minutes shown: 6 for a VIP, non-free video without rights; otherwise duration / 60 for a
        // VIDEO_TRY type, e.g. 360 s gives 6; in any other case 0.
        int mins = 0;
        if (!canWatch && mYoukuOttVideoInfo.isVip() && !mYoukuOttVideoInfo.isFree()) {
            mins = 6;
        } else {
            if (VideoPlayType.VIDEO_TRY.equals(mYoukuVideoType)) {
                mins = getDuration() / 60;
            }
        }

        String strTryInfo = String.format(GlobalApplication.getApplication().getResources().getString(R.string.youku_watch_min),
                mins);
        mYoukuTryTextView.setText(strTryInfo);
        mYoukuTryTextView.setVisibility(View.VISIBLE);
    }

    public void hideWatchTryText() {
        mYoukuTryTextView.setVisibility(View.GONE);
    }

    public void showPayTipDialog() {
        // Shown only in full screen, during a trial and outside ads.
        if (!isFullScreen || !this.isWatchTry() || this.isAdverting()) {
            return;
        }
        mSwitchDialog.showTryWatch();
    }

    private void setPayTipText() {
        // Runs through runOnMainThread because it changes views and the dialog.
        GlobalApplication.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (YoukuPlayerFrameLayout.this.isWatchTry()) {
                    SpannableStringBuilder style = new SpannableStringBuilder(getResources().getString(R.string.player_watch_try_toast));
                    // Three color spans split the text at the fixed offsets 7 and 10, so the
                    // string resource must be at least 10 characters long.
                    style.setSpan(new ForegroundColorSpan(0xCCEEEEEE), 0, 7, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    style.setSpan(new ForegroundColorSpan(0xFFFFC600), 7, 10, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    style.setSpan(new ForegroundColorSpan(0xCCEEEEEE), 10, style.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    if (mSwitchDialog != null) {
                        mSwitchDialog.withMessage(style);
                    }
                } else {
                    hideWatchTryText();
                    hidePayTipDialog();
                }
            }
        });
    }

    public void hidePayTipDialog() {
        if (mSwitchDialog.isToastShowing()) {
            mSwitchDialog.dismissToast();
        }
    }

    private void downloadEpisode(String mediaId, boolean isSuc, MediaEpisodesEntity episodesPageInfo, boolean needAuthored) {
        Log.i(TAG, "==downloadYokuEpisode, mMediaId:" + mMediaId + ", mediaId:" + mediaId
                + ", isSuc:" + isSuc + ", needAuth:" + needAuthored + ",isPlaying:" + this.isPlaying());

        // Results for any media other than the current one are dropped, e.g. a slow load for A
        // that arrives after B was chosen.
        if (TextUtils.isEmpty(mMediaId)) {
            return;
        }

        if (!mMediaId.equals(mediaId)) {
            return;
        }

        if (isSuc) {
            mEpisodesPageInfo = episodesPageInfo;
            // canWatch is taken from the list only when authorization was requested; otherwise the
            // builder's value stays.
            if (needAuthored) {
                canWatch = episodesPageInfo.getData().isCanplay();
            }

            dealYoukuEpisode();
        } else {
            // A failed load notifies the listener and shows the error screen.
            if (mPlayerStatusListener != null && mPlayerStatusListener.get() != null) {
                mPlayerStatusListener.get().playerError(); // 播放出错
            }
            showStopLayout(StopScene.PLAYER_ERROR);
        }
    }

    public void changeYoukuEpisodePlay(final String mediaId, Episode episode, final int position, boolean isOpt) {

        if (episode == null) {
            Log.i(TAG, "episodeInfo is null return ");
            return;
        }

        setLian(isOpt);

        // The previous episode's play time is reported only when isOpt is true.
        if (isOpt) {
            doPlayTimeReport(false);
        }

        mMediaId = mediaId;
        mEpisodeId = episode.getEpisode_id();

        Log.i(TAG, "changeYoukuEpisodePlay youkuMediaId:" + episode.getOriginal_id());

        // VIP or paid episodes are not played here: playback stops, the no-authority screen shows,
        // and the listener hears both the refusal and the chosen position.
        if (episode.isShowVip() || episode.isShowPay()) {
            stopPlayback(true);
            showStopLayout(StopScene.PLAYER_NO_AUTHORITY);
            mPlayerStatusListener.get().playerNoAuthority(-1, mMediaId);
            int currentEntityIndex = -1;
            if (mPlayerRelativeLayout != null) {
                currentEntityIndex = mPlayerRelativeLayout.getCurrentPlayIndex();
            }
            mPlayerStatusListener.get().playerToPlay(mMediaId, position, currentEntityIndex);

            return;
        } else {
            resetControllerViewStatus();

            CharSequence videoTitle = mControllerView.getVideoTitle();
            // The loading text shows the 1-based episode number, e.g. position 0 as "1".
            mYoukuPlayerStatusView.getPlayerLoadingLayout().setCacheText(videoTitle.toString(), String.valueOf(position + 1));
            // dealYoukuEpisode reads the mEpisodeId just set to locate the episode in the list.
            dealYoukuEpisode();
        }

    }

    private void dealYoukuEpisode() {
        Log.i(TAG, "dealYoukuEpisode");

        // Needs a loaded list; without one nothing happens.
        if (mEpisodesPageInfo == null || mEpisodesPageInfo.getData() == null) {
            return;
        }

        mIsSingle = mEpisodesPageInfo.getData().isIs_singleset();
        mOrder = mEpisodesPageInfo.getData().getOrder();

        // A list without play rights is removed from the cache, so the next load for this media
        // goes to the network.
        if (!mEpisodesPageInfo.getData().isCanplay()) {
            Log.e(TAG, "==无观看权限==");
            String key = ApiUrls.getYoukuEpisodeUrl(mMediaId);
            EpisodeJsonCache.getInstance().removeEntry(key);
        }

        // Short media inside a topic starts at episode 0 and keeps the resume time set by
        // playSpecial.
        if (mSpecialData != null && !isCurrentLongMedia()) {
            Log.e(TAG, "==专题播放，不取单个影片的播放历史==");
            mCurrentEpisodePosition = 0;
        } else {
            mLastPlayPosition = 0;
            mCurrentEpisodePosition = 0;
            String historyString = HandleDbManager.getInstance().getPlayHistory(mEpisodesPageInfo.getData().getMedia_id(), "17172");
            // Without history: the requested episode if an id is set, otherwise the first, or for
            // a "desc" order the index returned by getPreLength.
            if (historyString == null) {
                Log.d(TAG, "==无优酷播放历史==");
                if (!TextUtils.isEmpty(mEpisodeId)) {
                    mCurrentEpisodePosition = PlayUtil.findEpisodeIndex(mEpisodeId, mEpisodesPageInfo);
                } else {
                    if (mEpisodesPageInfo.getData().getOrder().equalsIgnoreCase("desc")) {
                        mCurrentEpisodePosition = mEpisodesPageInfo.getData().getPreLength();
                    }
                }
            } else {
                Log.d(TAG, "==有优酷播放历史==");
                try {
                    JSONObject jsonObject = new JSONObject(historyString);
                    // With history: a requested episode id wins over the one in history, and the
                    // clarity comes from history only if none is set yet.
                    String historyYuokuSceneId = jsonObject.getString("episode_id");
                    if (mYoukuCurrentClarity == -1) {
                        mYoukuCurrentClarity = PlayerControllerViewSupport.getInstance().getClarityCode(jsonObject.getString("episode_clarity"));
                    }
                    int playtime = jsonObject.getInt("play_time_in_seconds");
                    int duration = jsonObject.getInt("play_duration");
                    Log.i(TAG, "historyEpisodeId:" + historyYuokuSceneId + ",mYoukuCurrentClarity:" + mYoukuCurrentClarity);
                    Log.i(TAG, "playtime:" + playtime + ",duration:" + duration);
                    int historyPosition = PlayUtil.findEpisodeIndex(historyYuokuSceneId, mEpisodesPageInfo);
                    if (TextUtils.isEmpty(mEpisodeId)) {
                        mCurrentEpisodePosition = historyPosition;
                    } else {
                        mCurrentEpisodePosition = PlayUtil.findEpisodeIndex(mEpisodeId, mEpisodesPageInfo);
                    }
                    // A play_time_in_seconds of -1 moves to the next index, chosen by order and
                    // end state.
                    if (playtime == -1) {
                        mCurrentEpisodePosition = PlayUtil.nextIndex(getOrder(), mEpisodesPageInfo.getData().isIs_end(), mCurrentEpisodePosition, mEpisodesPageInfo.getData().getEpisodes().size());
                    }

                    //如果是当前列表中有历史记录，就用历史播放时间，否则就是刷新列表播放第一个，从头播放
                    if (historyPosition == mCurrentEpisodePosition) {
                        mLastPlayPosition = playtime;
                        if (mReportAssistant != null) {
                            mReportAssistant.setLastPlayPositionMs(mLastPlayPosition * 1000);
                        }
                    }

                    // A fully watched episode resumes 10 s before its end: e.g. 1200 of 1200 gives
                    // 1190, while 8 of 8 gives 0.
                    if (mLastPlayPosition == duration) { // 播放完毕
                        if (mLastPlayPosition > 10) {
                            mLastPlayPosition -= 10;
                        } else {
                            mLastPlayPosition = 0;
                        }
                    }

                    Log.d(TAG, "history position:" + mLastPlayPosition);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // 跳过不可播放的剧集
        while (mCurrentEpisodePosition < mEpisodesPageInfo.getData().getEpisodes().size()
                && mEpisodesPageInfo.getData().getEpisodes().get(mCurrentEpisodePosition).getDisable() == 1) {
            mCurrentEpisodePosition++;
        }

        // Running past the end clamps to the last episode from 0 s.
        if (mCurrentEpisodePosition >= mEpisodesPageInfo.getData().getEpisodes().size()) {
            mCurrentEpisodePosition = mEpisodesPageInfo.getData().getEpisodes().size() - 1;
            mLastPlayPosition = 0;
            Log.d(TAG, "==当前播放位置是最后一个==");
        }

        mEpisodeId = mEpisodesPageInfo.getData().getEpisodes().get(mCurrentEpisodePosition).getEpisode_id();
        mYoukuMediaId = mEpisodesPageInfo.getData().getEpisodes().get(mCurrentEpisodePosition).getOriginal_id();

        // The list's canplay flag is overwritten with the resolved canWatch, so later reads such
        // as onComplete see the same rights.
        mEpisodesPageInfo.getData().setCanplay(canWatch);
        GlobalApplication.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Single-set media without rights but with a trailer id switches to trailer mode
                // and starts from 0.
                if (!mEpisodesPageInfo.getData().isCanplay() &&
                        mEpisodesPageInfo.getData().isIs_singleset() && !TextUtils.isEmpty(mEpisodesPageInfo.getData().getTitbit_video_id())) {
                    Log.d(TAG, "==付费电影，无权限观看，且有预告片，播放预告片==");
                    watchTitbits = true;
                    setSwitchText(1);
                    mLastPlayPosition = 0;
                } else {
                    Log.d(TAG, "==非付费媒体==");
                    watchTitbits = false;
                }

                mControllerView.getMoreMenuView().refreshEpisodeShowStatus();

                if (!mIsSingle) { //多集视频
                    mControllerView.getEpisodeView().setUserPlayPosition(mCurrentEpisodePosition);
                    mControllerView.getEpisodeView().init(mEpisodesPageInfo, mCurrentEpisodePosition, EpisodeDisplayType.TAB_UP);
                }

                Episode currentEpisode = mEpisodesPageInfo.getData().getEpisodes().get(mCurrentEpisodePosition);
                String name = currentEpisode.getName();
                mControllerView.setVideoTitle(TextUtils.isEmpty(name) ? mEpisodesPageInfo.getData().getName() : name);

                if (mYoukuMediaId != null) {
                    final PlayItemBuilder youkuPlayItemBuilder = new PlayItemBuilder(mYoukuMediaId);
                    youkuPlayItemBuilder.setPlayType(0);
                    // A clarity of -1 is not sent, so the player keeps its own choice.
                    if (mYoukuCurrentClarity != -1) {
                        mYoukuVideoPlayer.e(mYoukuCurrentClarity);
                    }

                    // Resume seconds become a start position in milliseconds, e.g. 125 s gives
                    // 125000, and mNeedYoukuInitSeek stays raised until the first frame or an
                    // error.
                    if (mLastPlayPosition > 0) { // 优酷seek
                        Log.i(TAG, "从记录开始播放 lastPosition:" + mLastPlayPosition);
                        mNeedYoukuInitSeek = true;
                        youkuPlayItemBuilder.setStartPosition(mLastPlayPosition * 1000);
                    } else {
                        mNeedYoukuInitSeek = false;
                    }

                    setReportValueOnStartPlay();
                    mYoukuVideoPlayer.a(youkuPlayItemBuilder);
                    mYoukuVideoPlayer.a();
                }

            }
        });

    }

    private String getmCurrentClarity() {
        return String.valueOf(mYoukuCurrentClarity);
    }

    /**
     * 播放时长上报
     */
    public void doPlayTimeReport(boolean isChangeClrity) {
        // Video types 5 and 6 and ads are never reported, and once reportAndRelease has nulled the
        // report objects nothing is sent either.
        if (mVideoType == 5 || mVideoType == 6) {
            return;
        }

        if (isAdvertise) {
            return;
        }

        if (mReportAssistant == null || mReportHelper == null) {
            return;
        }

        // End position in milliseconds: the last onProgressUpdated value, or current seconds *
        // 1000 when none has arrived since setReportVaule, e.g. 42 s gives 42000.
        if (currentProgress <= 0) {
            mReportAssistant.setEndPosition(getCurrentPosition() * 1000);
        } else {
            mReportAssistant.setEndPosition(currentProgress);
        }

        mReportAssistant.setReportType("1");
        ReportUtil.reportPlay(mReportHelper, ClickReportInfo.getInstance());
    }


    public void onBackDoReport() {
        Log.e(TAG, "onBackDoReport()");
        if (mVideoType == 5 || mVideoType == 6) {
            return;
        }

        // Reports with break reason "1" only for playing, unfinished, non-ad playback;
        // stopPlayback calls this first.
        if (!mIsYoukuPlaying || mReportHelper == null || mPlayerStatus == 3 || isAdvertise) {
            return;
        }

        if (mReportAssistant == null) {
            return;
        }

        setPlayBreakReason("1");
        doPlayTimeReport(false);
    }

    @Override
    public void setReportVaule() {

        // Clears the progress from the previous video so doPlayTimeReport cannot use it for the
        // new one.
        currentProgress=0;

        // Both flags default to "1"; long videos switch the VIP flag to "2" for a VIP pay type and
        // the auth flag to "2" without rights.
        ReportData.getInstance().setAuthFlag("1");
        ReportData.getInstance().setVipFlag("1");

        if (mVideoType == 0) {
            ReportData.getInstance().setVideoType("1");
            if (mEpisodesPageInfo != null && mEpisodesPageInfo.getData() != null) {
                String vipFlag = (StringUtils.isEmptyOrNull(mEpisodesPageInfo.getData().getVip_type())
                        || !MediaConstant.isVipPayType(mEpisodesPageInfo.getData().getVip_type())) ? "1" : "2";
                ReportData.getInstance().setVipFlag(vipFlag);
                // The episode id is reported only when mCurrentEpisodePosition lies inside the
                // list.
                if (mEpisodesPageInfo.getData().getEpisodes() != null && mEpisodesPageInfo.getData().getEpisodes().size() > mCurrentEpisodePosition) {
                    String episodeId = mEpisodesPageInfo.getData().getEpisodes().get(mCurrentEpisodePosition).getEpisode_id();
                    mReportAssistant.setEpisodeId(episodeId);
                    ReportData.getInstance().setEpisodeId(episodeId);
                    Mtype = mEpisodesPageInfo.getData().getMtype();
                }
            } else if (mSpecialData != null) { // 专题或单个长媒体
                String vipFlag = (StringUtils.isEmptyOrNull(mSpecialData.getVip_type())
                        || !MediaConstant.isVipPayType(mSpecialData.getVip_type())) ? "1" : "2";
                ReportData.getInstance().setVipFlag(vipFlag);
                Mtype = mSpecialData.getMtype();
            }

            if (!canWatch) {
                ReportData.getInstance().setAuthFlag("2");
            }

        } else if (mVideoType == 2) {
            // Short videos report video type "2" and content type "vfilm", with Mtype from the
            // topic when there is one.
            ReportData.getInstance().setVideoType("2");
            mReportAssistant.setContentType("vfilm");
            if (mSpecialData != null) { // 专题或单个短视频
                Mtype = mSpecialData.getMtype();
            }
        }

        mReportAssistant.setVideoName(mMediaName);
        mReportAssistant.setMediaId(mMediaId);
        mReportAssistant.setReportType("1");
        mReportAssistant.setMtype(Mtype);

    }

    public void playErrorReport() {
        ReportHelper.reportPlayError(mReportAssistant);
    }

    /**
     * 需要在此方法中执行释放操作
     * 1.播放时长上报
     */
    public void reportAndRelease() {
        Log.d(TAG, "==reportAndRelease==");

        // Skipped after completion because onComplete has already reported.
        if (mPlayerStatus != 3) {
            doPlayTimeReport(false);
        }

        // Nulling the report objects makes later doPlayTimeReport and onBackDoReport calls return
        // at once.
        mReportHelper = null;
        mReportAssistant = null;
    }


    /**
     * Forwards loader results to downloadEpisode through a WeakReference, so a pending load does
     * not keep the layout alive; results that arrive after the layout is collected are dropped.
     */
    private static class WeakEpisodeHandler implements EpisodeJsonCallBack.EpisodeJsonHandle {
        private WeakReference<YoukuPlayerFrameLayout> layoutWeakReference;

        public WeakEpisodeHandler(YoukuPlayerFrameLayout layout) {
            layoutWeakReference = new WeakReference<>(layout);
        }

        @Override
        public void handleEpisodeJson(String mediaId, boolean isSuc, MediaEpisodesEntity episodesPageInfo, boolean needAuthored) {
            YoukuPlayerFrameLayout layout = layoutWeakReference.get();
            if (layout != null) {
                layout.downloadEpisode(mediaId, isSuc, episodesPageInfo, needAuthored);
            }
        }
    }

}
