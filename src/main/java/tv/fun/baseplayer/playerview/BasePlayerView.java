/*
 * Abstract player view that inflates its subclass's layout into itself, tracks play status (0
 * initial, 1 loading, 2 prepared) and routes playMedia to a subclass handler by media type.
 * bindPlayerContainer must run before playback to supply the container, data provider and UI and
 * work handlers. setPlayerStateListener must also be called first, because playMedia and
 * runOnUIThread use these without null checks. Outgoing events pass through the single registered
 * dispatch listener and are dropped when none is set. stopPlayback reports the position, resets
 * status, releases the wake lock, cancels loads, announces the stop and may leave full screen;
 * clear runs it and then drops the references.
 */
package tv.fun.baseplayer.playerview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.concurrent.atomic.AtomicInteger;

import tv.fun.baseplayer.PlayerConfig;
import tv.fun.baseplayer.PlayerViewContainer;
import tv.fun.baseplayer.PlayerViewUIHandler;
import tv.fun.baseplayer.WorkHandler;
import tv.fun.baseplayer.advertise.AdPlayer;
import tv.fun.baseplayer.core.IPlayerCallback;
import tv.fun.baseplayer.event.IEventReceiver;
import tv.fun.baseplayer.event.IEventSender;
import tv.fun.baseplayer.mediadata.MediaDataProvider;
import tv.fun.baseplayer.report.IPlayerReport;
import tv.fun.baseplayer.report.PlayReporter;
import tv.fun.baseplayer.utils.PlayLogger;
import tv.fun.baseplayer.utils.PlayConstants;
import tv.fun.baseplayer.event.EventBundles;
import tv.fun.orange.common.AppConfig;
import tv.fun.orange.common.focus.FocusDrawable;
import tv.fun.orange.commonres.utils.FocusUtils;
import tv.fun.orange.media.bean.MediaExtend;

public abstract class BasePlayerView extends FrameLayout implements IEventReceiver,
        IEventSender, IPlayerView, IPlayerReport {

    private static final String TAG = "BasePlayerView";

    protected PlayerViewContainer mPlayerContainer;
    protected AdPlayer mAdPlayer;

    protected IPlayerCallback mOuterPlayerCallback;
    protected IPlayerStateListener mPlayerStateListener;
    private OnEventDispatchListener mOnEventDispatchListener;

    protected PlayerConfig mPlayerConfig;

    protected PlayDataBuilder mPlayData;

    protected MediaDataProvider mDataProvider;

    // 播放状态：0 初始，1 加载中，2 已准备
    protected volatile AtomicInteger mPlayerStatus = new AtomicInteger(0);
    
    protected ViewGroup mRoot;

    protected PlayerViewUIHandler mUIHandler;
    protected WorkHandler mWorkHandler;

    /**
     * Stored and returned as is; nothing in this class interprets the value.
     */
    protected int mScreenMode = 5;

    /**
     * playMedia resets this to false whenever the new media type differs from the previous one.
     */
    protected boolean mIsLooping = false;

    /**
     * Changed only by fullScreen and unFullScreen here; draw and stopPlayback read it.
     */
    private boolean mIsFullScreen;
    /**
     * When true, stopPlayback keeps the container in full screen even if asked to leave it.
     */
    private boolean mOnlyFullScreen;

    private FocusDrawable mFocusDrawable = null;

    /**
     * Created on the first acquire for one build flavor and reused afterwards.
     */
    private PowerManager.WakeLock mWakeLock = null;

    /**
     * Suffix appended by tagWrapper: tagWrapper("Player") gives "Player-" plus this view's
     * identity, so logs from several views can be told apart.
     */
    private String mViewIdentity;

    protected PlayReporter mReporter;

    public boolean isPauseAdShowing;

    public BasePlayerView(@NonNull Context context) {
        this(context, null);
    }

    public BasePlayerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BasePlayerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mViewIdentity = "-"+ FocusUtils.getIdentity(this);
        // layoutResId is called from the constructor, before subclass fields are set, so overrides
        // must not depend on them. With a non-null root, inflate attaches the layout and returns
        // that root, so mRoot is this view.
        mRoot = (ViewGroup) LayoutInflater.from(context).inflate(layoutResId(), this);
        mReporter = new PlayReporter(this);
    }
    
    public PlayReporter getReporter() {
        return mReporter;
    }

    public String tagWrapper(String tag) {
        return tag+mViewIdentity;
    }

    public abstract boolean canJumpVipByEnterKey();

    protected abstract int layoutResId();

    @Override
    public void gainFocus() {
        PlayLogger.logDebug(TAG, "gainFocus");
        if (mPlayerContainer != null) {
            mPlayerContainer.requestFocus();
        } else {
            requestFocus();
        }
    }

    /**
     * The container must be non-null, and its config is read only once here, so a changed config
     * needs another bind to take effect.
     */
    public void bindPlayerContainer(PlayerViewContainer container, MediaDataProvider provider,
                                    PlayerViewUIHandler uiHandler, WorkHandler workHandler) {
        mPlayerContainer = container;
        mPlayerConfig = container.getPlayerConfig();
        mDataProvider = provider;
        mUIHandler = uiHandler;
        mWorkHandler = workHandler;
    }

    public void setAdPlayer(AdPlayer player) {
        mAdPlayer = player;
    }

    public void setPlayerStateListener(IPlayerStateListener listener) {
        mPlayerStateListener = listener;
    }

    @Override
    public void setPlayerCallback(IPlayerCallback callback) {
        mOuterPlayerCallback = callback;
    }

    @Override
    public void registerEventDispatchListener(OnEventDispatchListener listener) {
        mOnEventDispatchListener = listener;
    }

    /**
     * The final false asks the dispatcher for asynchronous delivery; the sync variants pass true.
     * The key-less forms send a null key.
     */
    @Override
    public void sendEvent(int code, Bundle bundle) {
        if (mOnEventDispatchListener != null) {
            mOnEventDispatchListener.dispatchEvent(this, null, code, bundle, false);
        }
    }

    @Override
    public void sendEventSync(int code, Bundle bundle) {
        if (mOnEventDispatchListener != null) {
            mOnEventDispatchListener.dispatchEvent(this, null, code, bundle, true);
        }
    }

    @Override
    public void sendEvent(String key, int code, Bundle bundle) {
        if (mOnEventDispatchListener != null) {
            mOnEventDispatchListener.dispatchEvent(this, key, code, bundle, false);
        }
    }

    @Override
    public void sendEventSync(String key, int code, Bundle bundle) {
        if (mOnEventDispatchListener != null) {
            mOnEventDispatchListener.dispatchEvent(this, key, code, bundle, true);
        }
    }

    @Override
    public String getKey() {
        return TAG;
    }

    /**
     * The default handles no event and returns false; subclasses override it to react.
     */
    @Override
    public boolean onEvent(int code, Bundle bundle) {
        return false;
    }

    public void runOnUIThread(Runnable action) {
        // Posts to the handler from bindPlayerContainer; calling this before binding throws.
        mUIHandler.post(action);
    }

    public void runOnWorkThread(Runnable action) {
        mWorkHandler.post(action);
    }

    public void setFocusDrawable(FocusDrawable focusDrawable) {
        mFocusDrawable = focusDrawable;
    }

    @Override
    public void draw(Canvas canvas) {
        // The focus frame is drawn after super.draw so it lies over the children, and it is
        // skipped in full screen.
        super.draw(canvas);
        PlayLogger.logDebug(TAG, "draw, isFullScreen:"+ isFullScreen()+", mFocusDrawable:"+ mFocusDrawable);
        if (mFocusDrawable != null && !isFullScreen()) {
            mFocusDrawable.drawFocus(canvas, this);
        }
    }

    @Override
    public void clear() {
        PlayLogger.logDebug(TAG, "clear");
        // Runs while the container and provider are still set, since stopPlayback uses them.
        // Passing false means this call never leaves full screen. The data provider, handlers and
        // reporter are kept.
        stopPlayback(false);

        mAdPlayer = null;
        mPlayerContainer = null;
        mOuterPlayerCallback = null;
        mPlayerStateListener = null;
        mOnEventDispatchListener = null;
        mPlayData = null;
    }

    @Override
    public PlayInfo getPlayInfo() {
        // Null before binding and after clear.
        return mPlayerContainer != null ? mPlayerContainer.getPlayInfo() : null;
    }

    protected void setPlayerStatus(int status) {
        mPlayerStatus.set(status);
        PlayLogger.logDebug(TAG, "setPlayerStatus state:"+ status +", get state:"+ mPlayerStatus.get());
    }

    /**
     * 播放状态机回到初始状态
     *
     * @param pausePlay    true:停止当前播放; false:不停当前播放
     */
    @Override
    public void resetCurPlayState(boolean pausePlay) {
        // The base ignores pausePlay and only sets status back to 0; subclasses can also halt the
        // actual player.
        setPlayerStatus(0);
    }

    @Override
    public boolean playMedia(PlayDataBuilder playData) {
        // Order matters: validate, reset status, take the wake lock, settle looping, store the
        // data, set loading, notify, update the ad player, start the report, then dispatch. For
        // example, a live builder following a formal one clears looping, ends at status 1 and
        // calls handleLivePlay.
        PlayLogger.logDebug(TAG, "playMedia playData:" + playData);
        if (playData == null || TextUtils.isEmpty(playData.getMediaId())) {
            // Rejected before any state changes: status, wake lock and the previous mPlayData stay
            // as they were.
            mPlayerStateListener.onPlayError(null, -1001 ,0 ,"media id empty");
            return false;
        }

        resetCurPlayState(false);

        acquireWakeLock();

        // 媒体类型变化时取消循环播放
        if (mPlayData != null && mPlayData.getMediaType() != playData.getMediaType()) {
            mIsLooping = false;
        }

        mPlayData = playData;

        // Status becomes 1 before onLoadStart, so a listener that queries getCurrentState sees
        // loading.
        setPlayerStatus(1);
        mPlayerStateListener.onLoadStart(null);

        //每次播放前更新广告播放器的播放数据
        if (mAdPlayer != null) {
            mAdPlayer.updatePlayData(playData);
        }
        // Must follow the mPlayData assignment, since the report reads mPlayData.
        handleWhenPlayMedia();

        switch(playData.getMediaType()) {
            case PlayConstants.MEDIA_TYPE_FORMAL:
                // Each handled type returns true once its handler is called, even if the handler
                // does nothing.
                handleFormalPlay();
                return true;
            case PlayConstants.MEDIA_TYPE_LIVE:
                handleLivePlay();
                return true;
            case PlayConstants.MEDIA_TYPE_SVIDEO:
                handleSVideoPlay();
                return true;
            case PlayConstants.MEDIA_TYPE_FEED_AD:
                handleFeedAdPlay();
                return true;
            case PlayConstants.MEDIA_TYPE_FOCUS_AD:
                handleFocusAdPlay();
                return true;
            default:
                // Unknown types, including the builder default of -1, undo the loading status and
                // wake lock. mPlayData keeps the rejected builder and the play report has already
                // started.
                setPlayerStatus(0);
                mPlayerStateListener.onPlayError(null, -1001 ,0 ,"media type invalid!");
                releaseWakeLock();
                return false;
        }
    }

    protected void handleWhenPlayMedia(){
        // Starts the report for the new data. The buffering start time is recorded only when
        // isAdvertising is false, which it always is in this base class.
        mReporter.startPlayReport(mPlayData);

        //播放广告时不记录缓冲起始时间
        if (!isAdvertising())
            mReporter.bufferTime = System.currentTimeMillis();
    }

    /**
     * Feed and focus ad types are accepted by playMedia but do nothing unless a subclass overrides
     * these.
     */
    protected void handleFeedAdPlay() {
        return;
    }
    protected void handleFocusAdPlay() {
        return;
    }

    protected abstract void handleFormalPlay();
    protected abstract void handleLivePlay();
    protected abstract void handleSVideoPlay();

    public boolean isPlayMedia() {
        // Checks only the media type, not the play status, so this stays true after a stop until
        // new data or clear.
        return mPlayData != null && mPlayData.isPlayable();
    }

    @Override
    public boolean isPlayingFormal() {
        return mPlayData != null && mPlayData.getMediaType() == PlayConstants.MEDIA_TYPE_FORMAL;
    }

    @Override
    public boolean isPlayingVideo() {
        return mPlayData != null && mPlayData.getMediaType() == PlayConstants.MEDIA_TYPE_SVIDEO;
    }

    @Override
    public boolean isPlayingLive() {
        return mPlayData != null && mPlayData.getMediaType() == PlayConstants.MEDIA_TYPE_LIVE;
    }

    @Override
    public boolean isBufferStateCheckInner() {
        return false;
    }

    @Override
    public boolean isFunLogoDisabled() {
        return false;
    }

    @Override
    public boolean isFunAdDisabled() {
        return false;
    }

    public abstract void showWatchTryText(TextView textView);

    @Override
    public boolean isAdvertising() {
        return false;
    }

    @Override
    public int getCurrentState() {
        return mPlayerStatus.get();
    }

    @Override
    public boolean isPlayState() {
        // True while loading or prepared. Status 3 also counts as not playing, and a null
        // mPlayData always gives false.
        return mPlayData != null &&
                mPlayerStatus.get() != 0 &&
                mPlayerStatus.get() != 3;
    }

    @Override
    public boolean isPrepared() {
        return mPlayerStatus.get() == 2;
    }

    @Override
    public void setLooping(boolean looping) {
        mIsLooping = looping;
    }

    @Override
    public boolean isLooping() {
        return mIsLooping;
    }

    @Override
    public void setScreenMode(int screenMode) {
        mScreenMode = screenMode;
    }

    @Override
    public int getScreenMode() {
        return mScreenMode;
    }

    public abstract Pair<Integer, Integer> getWatchTryDuration();

    public abstract boolean isPlaySameMedia(PlayDataBuilder playData);
    public abstract boolean isPlaySameMedia(MediaExtend extend);

    @Override
    public void stopPlayback() {
        stopPlayback(true);
    }

    @Override
    public void stopPlayback(boolean bFullScreentoWindow) {
        // Reports the position before resetCurPlayState, because resetting to 0 makes isPlayState
        // false and the report would be skipped.
        PlayLogger.logDebug(TAG, "stopPlayback exit fullscreen:" + bFullScreentoWindow
                + " ,isAdvertising:" + isAdvertising()
                + " ,isPlayMedia:" + isPlayMedia()
                +",isPlayState:" + isPlayState());
        if(isPlayState() && !isAdvertising()) {
            mReporter.onBackDoReport(mPlayData.getMediaType(), getCurrentPosition());
        }
        // 更新播放器状态
        resetCurPlayState(true);

        releaseWakeLock();

        // 取消当前数据请求
        if (mDataProvider != null) {
            mDataProvider.cancelAllLoads();
        }

        // Sent even when nothing was playing, as long as a dispatch listener is set.
        sendEvent(EventBundles.EVENT_PLAYER_ON_STOP, null);

        // 退出全屏
        if (isFullScreen() && bFullScreentoWindow && !isOnlyFullScreen()) {
            mPlayerContainer.unFullScreen(0, 0);
        }

    }

    @SuppressLint("InvalidWakeLockTag")
    private void acquireWakeLock() {
        try {
            // 特定渠道播放时保持屏幕常亮
            if ("huantvchanghong_orange".equals(AppConfig.flavor)) {
                if (mWakeLock == null) {
                    PowerManager pm = (PowerManager) getContext().getSystemService(Context.POWER_SERVICE);
                    mWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, TAG);
                    mWakeLock.acquire();
                } else if (mWakeLock != null && !mWakeLock.isHeld()) {
                    mWakeLock.acquire();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Releases only a held lock, so repeated stops release once and do not throw.
     */
    private void releaseWakeLock() {
        try {
            if ("huantvchanghong_orange".equals(AppConfig.flavor)) {
                if (mWakeLock != null && mWakeLock.isHeld()) {
                    mWakeLock.release();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getSupportClarityInWindowMode() {
        // The base class returns 0; subclasses override it.
        return 0;
    }

    @Override
    public void setOnlyFullScreen(boolean isOnlyFullScreen) {
        mOnlyFullScreen = isOnlyFullScreen;
    }

    public boolean isOnlyFullScreen() {
        return mOnlyFullScreen;
    }

    @Override
    public void fullScreen(int currentPlayPosition, int duration) {
        PlayLogger.logDebug(TAG, "fullScreen width:"+ currentPlayPosition+", height:"+duration);
        mIsFullScreen = true;
    }

    @Override
    public void unFullScreen(int currentPlayPosition, int duration) {
        PlayLogger.logDebug(TAG, "unFullScreen width:"+ currentPlayPosition+", height:"+duration);
        mIsFullScreen = false;
    }

    @Override
    public void screenOff() {
        // Delegates to the container; calling it before binding or after clear throws.
        mPlayerContainer.screenOff();
    }

    @Override
    public void screenOn() {
        mPlayerContainer.screenOn();
    }

    @Override
    public boolean isFullScreen() {
        return mIsFullScreen;
    }

    public boolean isVisible() {
        return getVisibility() == View.VISIBLE;
    }

    public String getVipType(){
        // Returns "" when no data is set, but may return null when the builder's vipType was never
        // set.
        return mPlayData != null ? mPlayData.getVipType() : "";
    }

    /**
     * Empty hooks that subclasses can override.
     */
    public void preloadPlay(String mediaId, int mediaType, Object extra) {
    }

    public void pageLoadEpisode(int position) {
    }
}
