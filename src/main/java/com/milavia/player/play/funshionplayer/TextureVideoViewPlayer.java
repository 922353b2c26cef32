/*
 * Plays a URI on a TextureView by handing a Surface built from its SurfaceTexture to an
 * AbstractPlayer. Playback opens only when both a URI (from setVideoURI or setMediaData) and the
 * surface exist, so whichever of the two arrives second triggers openVideo. Player events come
 * back as messages to a handler that holds this view weakly and routes them to the matching
 * callback, which updates state and forwards to the listener. mCurrentState tracks what the player
 * has reached, while mTargetState records what callers asked for. start, pause and seekTo act on
 * the player only in a playback state; otherwise they only record the request, and a pending seek
 * is replayed in onPrepared. setScreenMode sizes the view from the video and preferred sizes, and
 * setVideoRect passes the view's on-screen rectangle to the player.
 */
package com.milavia.player.play.funshionplayer;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.milavia.play.handlerThread.AbstractPlayer;
import com.milavia.play.handlerThread.PlayerThread;
import tv.fun.baseplayer.funplayer.mediaplayer.IPlayerListener;
import com.milavia.play.interfaces.IPlayerInterface;
import com.milavia.play.interfaces.IplayerCallback;
import com.milavia.player.play.domain.PlayerData;

import java.lang.ref.WeakReference;
import java.util.Map;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.customize.CustomizeConfig;
import tv.fun.orange.common.utils.LogHelper;

public class TextureVideoViewPlayer extends TextureView implements
        IPlayerListener, IPlayerInterface {
    /**
     * The numeric order is relied on: isPrepared tests >= STATE_PREPARED and stopPlayback tests >
     * STATE_PREPARED, so PLAYING, PAUSED and PLAYBACK_COMPLETED must stay above PREPARED.
     */
    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_PLAYBACK_COMPLETED = 5;

    /**
     * The view is held through a WeakReference, so a queued message does not keep a discarded view
     * alive; messages that arrive after the view is collected are dropped.
     */
    private static class TextureVideoViewHandler extends Handler {
        private WeakReference<TextureVideoViewPlayer> mPlayer;

        public TextureVideoViewHandler(TextureVideoViewPlayer player) {
            mPlayer = new WeakReference<TextureVideoViewPlayer>(player);
        }

        @Override
        public void handleMessage(Message msg) {
            TextureVideoViewPlayer player = mPlayer.get();
            if (player != null) {
                switch (msg.what) {
                    case PlayerThread.MSG_BUFFER_UPDATE:
                        player.onBufferingUpdate((IMediaPlayer) msg.obj, msg.arg1);
                        break;
                    case PlayerThread.MSG_ERROR:
                        player.onError((IMediaPlayer) msg.obj, msg.arg1, msg.arg2);
                        break;
                    case PlayerThread.MSG_COMPLETION:
                        player.onCompletion((IMediaPlayer) msg.obj);
                        break;
                    case PlayerThread.MSG_PREPARED:
                        player.onPrepared((IMediaPlayer) msg.obj);
                        break;
                    case PlayerThread.MSG_INFO:
                        player.onInfo((IMediaPlayer) msg.obj, msg.arg1, msg.arg2);
                        break;
                    case PlayerThread.MSG_SEEK_COMPLETE:
                        player.onSeekComplete((IMediaPlayer) msg.obj);
                        break;
                    case PlayerThread.MSG_VIDEO_SIZE_CHANGED:
                        // The message carries only width and height in arg1 and arg2, so the
                        // sample aspect ratio is passed as 1:1.
                        player.onVideoSizeChanged((IMediaPlayer) msg.obj, msg.arg1, msg.arg2, 1, 1);
                        break;
                    default:
                }
            }
        }
    }

    protected static final String TAG = TextureVideoViewPlayer.class.getSimpleName();
    private Uri mUri; // 视频地址

    /**
     * -1 means the duration is unknown; getDuration fills it lazily.
     */
    private int mDuration;
    private int mDecodeType; // 解码类型
    // 视频尺寸，根据播放器回调进行赋值，通过onVideoSizeChanged回调再做具体操作
    private int mVideoWidth;
    private int mVideoHeight;
    private int mCurrentBufferPercentage;
    private int mPreferWidth; // 设置的显示宽度
    private int mPreferHeight; // 设置的显示高度
    /**
     * When false, onPrepared recomputes the layout using delayedScreenMode, the last mode
     * requested through setScreenMode.
     */
    private boolean isScreenModeSet; // 是否完成了尺寸计算
    private int delayedScreenMode;
    private PlayerData mPlayerData;
    private TextureVideoViewHandler callbackHandler;

    private boolean mCanPause;
    private boolean mCanSeekBack;
    private boolean mCanSeekForward;
    protected IplayerCallback listener;
    private int screenMode; // 全屏 正常 原始大小 等
    private Surface mSurface = null;
    private AbstractPlayer mMediaPlayer = null;
    private Context mContext;

    /**
     * 当前播放状态 -1 错误状态 0 初始化状态 1 准备中状态 2 准备完成状态 3 播放状态 4 暂停播放状态 5 播放完成状态
     */
    private int mCurrentState = STATE_IDLE;
    /**
     * 目标状态，了定最终的状态是什么
     */
    private int mTargetState = STATE_IDLE;

    /**
     * 0 means no seek is pending, so a request to seek to 0 while preparing is not replayed.
     */
    private int mSeekWhenPrepared;  // recording the seek position while preparing

    public TextureVideoViewPlayer(Context context) {
        super(context);
        initVideoView(context);// 播放界面初始化
    }

    public TextureVideoViewPlayer(Context context, AttributeSet attrs,
                                  int defStyle) {
        super(context, attrs, defStyle);
        initVideoView(context);
    }

    @Override
    public void onInitializeAccessibilityEvent(
            AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(event);
        event.setClassName(TextureVideoViewPlayer.class.getName());
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(
            AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        info.setClassName(TextureVideoViewPlayer.class.getName());
    }

    public int resolveAdjustedSize(int desiredSize, int measureSpec) {
        return getDefaultSize(desiredSize, measureSpec);
    }

    /**
     * this(...) already runs initVideoView, so on this path it runs a second time, which resets
     * the state fields and creates a new callback handler.
     */
    public TextureVideoViewPlayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        initVideoView(context);
    }

    /**
     * 初始化
     */
    private void initVideoView(Context context) {
        // 如果是软解码
        if (CustomizeConfig.useSoftDecode()) {
            mDecodeType = 2;
        } else {
            // 硬解码
            mDecodeType = 1;
        }

        mContext = context;
        mVideoWidth = 0;
        mVideoHeight = 0;
        setSurfaceTextureListener(mSurfaceTextureListener);

        mCurrentState = STATE_IDLE;
        mTargetState = STATE_IDLE;

        callbackHandler = new TextureVideoViewHandler(this);
    }

    TextureView.SurfaceTextureListener mSurfaceTextureListener = new SurfaceTextureListener() {

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {

        }


        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            Log.i(TAG, "onSurfaceTextureSizeChanged, width:" + width + ", height:" + height);
            // Playback resumes only if a player exists, the caller wanted it playing, and the new
            // texture size equals the video size. For example, with a 1280x720 video and the
            // texture resized to 1280x720, any pending seek is applied and then start is called.
            boolean isTargetPlaying = (mTargetState == STATE_PLAYING);
            boolean sizeMatched = (mVideoWidth == width) && (mVideoHeight == height);
            if (mMediaPlayer != null && isTargetPlaying && sizeMatched) {
                if (mSeekWhenPrepared != 0) {
                    seekTo(mSeekWhenPrepared);
                }
                start();
            }
            if (listener != null) {
                listener.onSurfaceTextureSizeChanged(surface, width, height);
            }
        }

        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            Log.i(TAG, "onSurfaceTextureAvailable, width:" + width + ", height:" + height);
            // openVideo needs both this Surface and mUri, so if a URI was set earlier, playback
            // begins here.
            mSurface = new Surface(surface);
            openVideo();
            if (listener != null) {
                listener.onSurfaceTextureAvailable(surface, width, height);
            }
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            Log.i(TAG, "onSurfaceTextureDestroyed");
            // The Surface is released before the player is torn down. Returning true tells the
            // TextureView that the SurfaceTexture may be released and must not be drawn into
            // afterwards.
            if (mSurface != null) {
                mSurface.release();
                mSurface = null;
            }
            if (listener != null) {
                listener.onSurfaceTextureDestroyed(surface);
            }
            // Passing true also resets mTargetState to IDLE, so a later size change does not
            // restart playback by itself.
            release(true);
            return true;
        }
    };

    public void setVideoPath(String path) {
        setVideoURI(Uri.parse(path));
    }

    public void setVideoURI(Uri uri) {
        setVideoURI(uri, null);
    }

    public void setVideoURI(Uri uri, Map<String, String> headers) {
        // Any pending seek is cleared; openVideo returns at once if no surface exists yet.
        mUri = uri;
        mSeekWhenPrepared = 0;
        openVideo();
        requestLayout();
        invalidate();
    }

    @Override
    public void stopPlayback() {
        LogHelper.debug(TAG, "stopPlayback");
        if (mMediaPlayer != null) {
            // The player is stopped only once it is past PREPARED (playing, paused or completed),
            // but it is always released and both states return to IDLE.
            if (mCurrentState > STATE_PREPARED) {
                mMediaPlayer.stop();
            }
            mMediaPlayer.release();
            mMediaPlayer = null;
            mCurrentState = STATE_IDLE;
            mTargetState = STATE_IDLE;
            try {
                AudioManager am = (AudioManager) GlobalApplication
                        .getApplication().getSystemService(Context.AUDIO_SERVICE);
                am.abandonAudioFocus(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void openVideo() {
        // openVideo is a no-op until both inputs exist. Otherwise it drops the old player while
        // keeping mTargetState, takes audio focus, and builds a new AbstractPlayer that reports
        // through callbackHandler.
        if (mUri == null || mSurface == null) {
            return;
        } else {
            // 释放播放
            release(false);

            try {
                AudioManager am = (AudioManager) GlobalApplication
                        .getApplication().getSystemService(Context.AUDIO_SERVICE);
                am.requestAudioFocus(null, AudioManager.STREAM_MUSIC,
                        AudioManager.AUDIOFOCUS_GAIN);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // 初始化化底层播放器
                mMediaPlayer = new AbstractPlayer(mContext, null, mSurface, callbackHandler, mDecodeType);
                mMediaPlayer.create(mUri.toString());
                // Duration and buffer level are reset for the new source; the state stays
                // PREPARING until the onPrepared message arrives.
                mDuration = -1;
                mCurrentBufferPercentage = 0;
                mCurrentState = STATE_PREPARING;
            } catch (IllegalArgumentException ex) {
                LogHelper.warn(TAG, "Unable to open content: " + mUri, ex);
                // A failure while opening puts both states into ERROR and reports it through
                // onError with what set to 1 and extra set to 0.
                mCurrentState = STATE_ERROR;
                mTargetState = STATE_ERROR;
                onError(mMediaPlayer.getMediaPlayer(),
                        1, 0);
            }
        }
    }

    @Override
    public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sar_num,
                                   int sar_den) {
        LogHelper.debug(TAG, "onVideoSizeChanged, width:" + width + ", height:" + height);
        // 播放视频大小改变
        mVideoWidth = width;
        mVideoHeight = height;
        // 调整播放界面显示大小
        if (mVideoWidth != 0 && mVideoHeight != 0) {
            Log.i(TAG, "setFixedSize, mVideoWidth:" + mVideoWidth + ", mVideoHeight:" + mVideoHeight);
            setVideoRect();
        } else {
            isScreenModeSet = false;
        }
    }

    // 准备好监听
    @Override
    public void onPrepared(IMediaPlayer mp) {
        // The state must be PREPARED before the sizes are read, because getVideoWidth and
        // getVideoHeight return 0 until isPrepared is true.
        mCurrentState = STATE_PREPARED;
        LogHelper.debug(TAG, "onPrepared");
        mCanPause = mCanSeekBack = mCanSeekForward = true;
        // 播放视频大小
        mVideoWidth = getVideoWidth();
        mVideoHeight = getVideoHeight();
        if (!isScreenModeSet) {
            LogHelper.debug(TAG, "calling setScreenMode in onPrepared");
            setScreenMode(delayedScreenMode);
        }
        // seek
        if (mSeekWhenPrepared != 0) {
            seekTo(mSeekWhenPrepared);
        }
        // PREPARED counts as a playback state, so the player starts on every prepare, whatever
        // mTargetState holds.
        start();
        if (listener != null) {
            listener.onPrepared(mp);
        }
    }

    @Override
    public void onCompletion(IMediaPlayer mp) {
        // COMPLETED is outside the playback states, so start, pause and seekTo only record
        // requests until the video is opened again.
        mCurrentState = STATE_PLAYBACK_COMPLETED;
        mTargetState = STATE_PLAYBACK_COMPLETED;
        Log.d(TAG, "onCompletion,mCurrentState:" + mCurrentState);
        if (listener != null) {
            listener.onCompletion(mp);
        }
    }

    @Override
    public boolean onInfo(IMediaPlayer mp, int what, int extra) {
        if (listener != null) {
            listener.onInfo(mp, what, extra);
        }
        return true;
    }

    @Override
    public void onSeekComplete(IMediaPlayer mp) {
        if (listener != null) {
            listener.onSeekToComplete(mp);
        }
    }

    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        mCurrentState = STATE_ERROR;
        mTargetState = STATE_ERROR;
        if (listener != null) {
            listener.onError(mp, what, extra);
        }
        return true;
    }

    @Override
    public void onBufferingUpdate(IMediaPlayer mp, int percent) {
        mCurrentBufferPercentage = percent;
        if (listener != null) {
        }
    }

    /*
     * release the media player in any state
     */
    private void release(boolean cleartargetstate) {
        LogHelper.debug(TAG, "release");
        if (mMediaPlayer != null) {
            // reset then release frees the native player. Only the current state is always reset;
            // the target state is kept when called from openVideo or suspend.
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
            mCurrentState = STATE_IDLE;
            if (cleartargetstate) {
                mTargetState = STATE_IDLE;
            }
            try {
                AudioManager am = (AudioManager) GlobalApplication
                        .getApplication().getSystemService(Context.AUDIO_SERVICE);
                am.abandonAudioFocus(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void start() {
        LogHelper.debug(TAG, "start");
        // Outside a playback state only the target is recorded; onPrepared calls start again once
        // the player is ready.
        if (isInPlaybackState()) {
            mMediaPlayer.start();
            mCurrentState = STATE_PLAYING;
        }
        mTargetState = STATE_PLAYING;
    }

    @Override
    public void pause() {
        LogHelper.debug(TAG, "pause");
        if (isInPlaybackState()) {
            mMediaPlayer.pause();
            mCurrentState = STATE_PAUSED;
        }
        mTargetState = STATE_PAUSED;
    }

    public void suspend() {
        release(false);
    }

    public void resume() {
        openVideo();
    }

    @Override
    public int getDuration() {
        // Caches the first positive duration read in a playback state. A zero or negative reading
        // is read again on each call, and any call outside a playback state resets the value to
        // -1.
        if (isInPlaybackState()) {
            if (mDuration > 0) {
                return mDuration;
            }
            mDuration = mMediaPlayer.getDuration();
            return mDuration;
        }
        mDuration = -1;
        return mDuration;
    }

    @Override
    public int getCurrentPosition() {
        if (isInPlaybackState()) {
            return mMediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    @Override
    public void seekTo(int msec) {
        LogHelper.debug(TAG, "seekTo:" + msec);
        // In a playback state the seek happens at once and any pending seek is cleared. Otherwise
        // the position is stored; for example, seekTo(30000) while preparing is applied in
        // onPrepared.
        if (isInPlaybackState()) {
            mMediaPlayer.seekTo(msec);
            mSeekWhenPrepared = 0;
        } else {
            mSeekWhenPrepared = msec;
        }
    }

    @Override
    public boolean isPlaying() {
        try {
            return isInPlaybackState() && mMediaPlayer.isPlaying();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public int getBufferPercentage() {
        // The stored percentage counts only while a player exists; without one the result is 0.
        if (mMediaPlayer != null) {
            return mCurrentBufferPercentage;
        }
        return 0;
    }

    /**
     * True only for PREPARED, PLAYING and PAUSED with a live player.
     */
    private boolean isInPlaybackState() {
        return (mMediaPlayer != null && mCurrentState != STATE_ERROR
                && mCurrentState != STATE_IDLE && mCurrentState != STATE_PREPARING && mCurrentState != STATE_PLAYBACK_COMPLETED);
    }

    @Override
    public int getCurrentState() {
        return mCurrentState;
    }

    public boolean canPause() {
        return mCanPause;
    }

    public boolean canSeekBackward() {
        return mCanSeekBack;
    }

    public boolean canSeekForward() {
        return mCanSeekForward;
    }

    // 播放回调封装，进行本地埋点行为监听，记录打点数据
    @Override
    public final void setPlayerListener(IplayerCallback lis) {
        // Only the first callback is wrapped and kept; later calls are ignored, even with a
        // different callback.
        if (listener == null) {
            listener = new ReportProxyCallbackListener(lis);
        }
    }

    private String getOnlinePlayUrl() {
        return mPlayerData == null ? null : mPlayerData.getmPlayUrl();
    }

    @Override
    public void setMediaData(PlayerData playData) {
        this.mPlayerData = playData;
        // Null data clears mUri but leaves any current player running.
        if (mPlayerData == null) {
            mUri = null;
        } else {
            String videoPath = getOnlinePlayUrl();
            if (videoPath != null) {
                mUri = Uri.parse(videoPath);
                setVideoURI(mUri);
                // This must come after setVideoURI, which zeroes mSeekWhenPrepared. openVideo has
                // already started preparing, so the history position is applied in onPrepared.
                mSeekWhenPrepared = (int) mPlayerData.getmHistoryPosition();
            }
        }
    }

    /**
     * Returns the last requested mode, even if no layout was computed for it.
     */
    public final int getScreenMode() {
        return delayedScreenMode;
    }

    /**
     * 设置播放窗口显示大小
     */
    @Override
    public final void setScreenMode(int mode) {
        screenMode = mode;
        delayedScreenMode = screenMode;
        // Outside an Activity context the mode is only stored and no layout is changed.
        if (mContext instanceof Activity) {
            int videoheight = getVideoHeight();
            int videowidth = getVideoWidth();
            // 防止出现初始化时尺寸计算无效
            if (videowidth == 0 || videoheight == 0) {
                LogHelper.debug(TAG, "setScreenMode videoWidth = "
                        + videowidth + " videoHeight = " + videoheight
                        + ", mPreferWidth:" + mPreferWidth + ", mPreferHeight:" + mPreferHeight);
                if (mPreferWidth > 0 && mPreferHeight > 0) {
                    ViewGroup.LayoutParams params = getLayoutParams();
                    params.width = mPreferWidth;
                    params.height = mPreferHeight;
                    setLayoutParams(params);
                    Log.i(TAG, "setFixedSize, mPreferWidth:" + mPreferWidth
                            + ", mPreferHeight:" + mPreferHeight);
                    requestLayout();
                    setVideoRect();
                }
                return;
            }

            int newScreenWidth = mPreferWidth;
            int newScreenHeight = mPreferHeight;
            LogHelper.debug(TAG,
                    "setScreenMode, screenMode:" + mode + " ,mPreferWidth = "
                            + mPreferWidth + " mPreferHeight = "
                            + mPreferHeight);
            LogHelper.debug(TAG, "setScreenMode, videoHeight:"
                    + videoheight + " ,videoWidth:" + videowidth);
            float desiredAspectRatio = (float) videowidth / videoheight;
            float preferedAspectRatio = (float) mPreferWidth / mPreferHeight;
            try {
                switch (mode) {
                    // Fit: for a 1920x1080 preferred size (ratio 1.78) and a 1280x960 video (ratio
                    // 1.33), the video ratio is smaller, so the width becomes 1080*1280/960 =
                    // 1440, giving 1440x1080.
                    case 0:
                    case 1:
                        // 等比缩放,先将高或宽方向等比缩放,直至一方与view边缘重合,居中显示
                        if (desiredAspectRatio > preferedAspectRatio) {
                            newScreenHeight = newScreenWidth
                                    * videoheight
                                    / videowidth;
                        } else {
                            newScreenWidth = newScreenHeight
                                    * videowidth / videoheight;
                        }
                        break;
                    // Fill: with the same numbers the height becomes 1920*960/1280 = 1440, giving
                    // 1920x1440, which is larger than the preferred area.
                    case 3:
                        // 裁剪，充满整个屏幕
                        if (desiredAspectRatio > preferedAspectRatio) {
                            newScreenWidth = newScreenHeight
                                    * videowidth / videoheight;
                        } else {
                            newScreenHeight = newScreenWidth
                                    * videoheight
                                    / videowidth;
                        }
                        break;
                    case 4:
                        // 原始尺寸居中显示
                        newScreenWidth = videowidth;
                        newScreenHeight = videoheight;
                        break;
                    case 5:
                    case 6:
                        // A 3840x1600 video in a 1920x1080 area has scale max(2.0, 1.48) = 2.0,
                        // giving 1920x800. A 640x480 video in the same area has ratio 1.33 < 1.78,
                        // so the width becomes floor(1080*640/480) = 1440 and the height stays
                        // 1080.
                        if (videowidth > mPreferWidth
                                || videoheight > mPreferHeight) {
                            // 视频大于显示区域,先计算视频
                            // 应该放大或缩小的倍数然后除以该倍数，居中显示
                            float scaleRatio = Math.max(
                                    videowidth / (float) mPreferWidth,
                                    videoheight / (float) mPreferHeight);
                            newScreenWidth = (int) Math.floor(videowidth
                                    / scaleRatio);
                            newScreenHeight = (int) Math.floor(videoheight
                                    / scaleRatio);
                        } else {// 视频小于显示区域
                            if (((float) videowidth / videoheight) > ((float) mPreferWidth / mPreferHeight)) {
                                newScreenHeight = (int) Math
                                        .floor((float) mPreferWidth * videoheight / videowidth);
                            } else {
                                newScreenWidth = (int) Math
                                        .floor((float) mPreferHeight * videowidth / videoheight);
                            }
                        }
                        break;
                    case 8:// 4:3
                        // For a 1920x1080 area the ratio 1.78 > 1.33, so the width becomes
                        // floor(1080*4/3) = 1440 and the height stays 1080.
                        if ((float) mPreferWidth / mPreferHeight > 4f / 3) {
                            newScreenWidth = (int) Math.floor(mPreferHeight * 4f / 3);
                        } else {
                            newScreenHeight = (int) Math.floor(mPreferWidth * 3f / 4);
                        }
                        break;
                    // Unlisted modes keep the preferred size unchanged.
                    default:
                        break;
                }

                LogHelper.debug(TAG, "setScreenMode scaleWidth=" + newScreenWidth
                        + " scaleHeight=" + newScreenHeight);
                // Marking the layout as done keeps onPrepared from applying delayedScreenMode
                // again.
                isScreenModeSet = true;
                ViewGroup.LayoutParams params = getLayoutParams();
                params.width = newScreenWidth;
                params.height = newScreenHeight;
                setLayoutParams(params);
                Log.i(TAG, "setFixedSize, newScreenWidth:" + newScreenWidth
                        + ", newScreenHeight:" + newScreenHeight);
                requestLayout();
                setVideoRect();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    // 是否可以准备好开始播放
    @Override
    public boolean isPrepared() {
        // Also true for PLAYING, PAUSED and PLAYBACK_COMPLETED, so sizes can still be read after
        // completion.
        return mMediaPlayer != null && mCurrentState >= STATE_PREPARED;
    }

    // 播放视频宽度
    @Override
    public int getVideoWidth() {
        if (!isPrepared()) {
            Log.i(TAG, "getVideoWidth is not Prepared,return 0");
            return 0;
        }
        // Falls back to the size from onVideoSizeChanged when the player reports 0.
        return mMediaPlayer.getVideoWidth() > 0 ? mMediaPlayer.getVideoWidth() : mVideoWidth;
    }

    // 播放视频高度
    @Override
    public int getVideoHeight() {
        return !isPrepared() ? 0 : (mMediaPlayer.getVideoHeight() > 0 ? mMediaPlayer.getVideoHeight() : mVideoHeight);
    }

    @Override
    public final void setPreferSize(int desiredWidth, int desiredHeight) {
        this.mPreferWidth = desiredWidth;
        this.mPreferHeight = desiredHeight;
    }

    @Override
    public boolean hasNextPlayer() {
        return false;
    }

    @Override
    public int getNextPlayerState() {
        return 0;
    }

    @Override
    public void setNextVideo(PlayerData nextData) {

    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public boolean isAdPlaying() {
        return false;
    }

    @Override
    public void setLooping(boolean looping) {
        // Unlike setVolume and setPlayerSpeed, looping is applied to any existing player, even one
        // still preparing.
        if (mMediaPlayer != null) {
            mMediaPlayer.setLooping(looping);
        }
    }

    @Override
    public int getUiVisibility() {
        return getSystemUiVisibility();
    }

    @Override
    public void setVolume(float vol) {
        if (isInPlaybackState()) {
            mMediaPlayer.setVolume(vol);
        }
    }

    @Override
    public void setPlayerSpeed(float speed) {
        Log.d(TAG, "setPlayerSpeed, speed:" + speed);
        if (isInPlaybackState()) {
            mMediaPlayer.setPlayerSpeed(speed);
        }
    }

    /**
     * 设置视频窗口大小
     */
    private void setVideoRect() {
        // Does nothing when the config disables it. The player is read again when the runnable
        // runs 50 ms later, so a player released in between is skipped. The rect is the view's
        // visible area in global coordinates.
        if (!CustomizeConfig.isVideoRectEnabled()) {
            return;
        }
        if (mMediaPlayer != null) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    AbstractPlayer player = mMediaPlayer;
                    if (player == null) {
                        return;
                    }
                    Rect rect = new Rect();
                    TextureVideoViewPlayer.this.getGlobalVisibleRect(rect);
                    boolean result = player.setVideoRec(rect);
                    Log.i(TAG, "setVideoRect, result:" + result + ", rect:" + rect);
                }
            }, 50);
        }
    }
}
