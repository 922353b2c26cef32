/*
 * Plays a single video on a SurfaceView through an AbstractPlayer and sizes the view and its
 * surface for a chosen screen mode. Playback opens only once both a URI and a surface holder
 * exist, so setVideoURI and surfaceCreated each call openVideo and whichever comes second opens
 * the player. Player events arrive as messages on VideoViewHandler, which calls the matching on*
 * method; these update mCurrentState and forward the event to the listener. mCurrentState records
 * what the player is, and mTargetState records what the caller last asked for. Requests made
 * before preparation, such as start or seekTo, are stored and carried out in onPrepared or
 * surfaceChanged.
 */
package com.milavia.player.play.funshionplayer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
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
import tv.fun.orange.funbaseplayer.R;

/**
 * Serves both as the receiver of decoder events (IPlayerListener) and as the control object
 * callers use (IPlayerInterface), so one instance holds all playback state.
 */
public class VideoViewPlayer extends SurfaceView implements IPlayerListener,IPlayerInterface {
    protected static final String TAG = VideoViewPlayer.class.getSimpleName();

    // all possible internal states
    public static final int STATE_ERROR = -1;
    /**
     * The values are ordered, so comparisons such as mCurrentState > STATE_PREPARED (playing,
     * paused, completed) and >= STATE_PREPARED hold.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_PLAYBACK_COMPLETED = 5;

    /**
     * mCurrentState changes only when the player actually reaches a state; mTargetState is written
     * even when a request can't be carried out yet, e.g. start() during preparation leaves current
     * PREPARING but target PLAYING.
     */
    private int mCurrentState = STATE_IDLE;
    private int mTargetState = STATE_IDLE;

    // Settable by the client
    private Uri mUri;

    /**
     * Null until setPlayerListener is called, so each forwarding site checks it first.
     */
    protected IplayerCallback listener;

    // Preferred width of the view.
    private int mPreferWidth;
    // Preferred height of the view.
    private int mPreferHeight;

    // All the stuff we need for playing and showing a video
    private SurfaceHolder mSurfaceHolder = null;
    /**
     * Non-null only between openVideo and release/stopPlayback; isInPlaybackState and most
     * controls test it before use.
     */
    private AbstractPlayer mMediaPlayer = null;
    /**
     * -1 means unknown; getDuration caches the first positive value the player reports.
     */
    private int mDuration;
    /**
     * Zero means no pending seek; a nonzero value is applied by onPrepared or surfaceChanged and
     * cleared once seekTo reaches the player.
     */
    private int mSeekWhenPrepared;  // recording the seek position while preparing
    private int mCurrentBufferPercentage;

    private boolean mCanPause;
    private boolean mCanSeekBack;
    private boolean mCanSeekForward;
    /**
     * Passed to the AbstractPlayer constructor: 1 by default, 2 when the customize config enables
     * hardware decoding.
     */
    private int mDecodeType = 1;

    /**
     * Cached size; getVideoWidth/getVideoHeight fall back to these when the player reports 0.
     */
    private int mVideoWidth;                // Video's width
    private int mVideoHeight;               // Video's height

    /**
     * Created with the no-argument Handler constructor, so it is bound to the Looper of the thread
     * that builds the view, and every player event is handled on that thread.
     */
    private VideoViewHandler mainHandler;

    private Context mContext;

    /**
     * Last requested screen mode; onPrepared reapplies it while isScreenModeSet is false, and
     * getScreenMode returns it.
     */
    private int delayedScreenMode;

    private PlayerData mPlayerData;
    private int screenMode;

    public VideoViewPlayer(Context context) {
        super(context);
        initVideoView(context);
    }

    public VideoViewPlayer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initVideoView(context);
    }

    public VideoViewPlayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        initVideoView(context);
    }

    @SuppressLint("NewApi")
    @Override
    public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(event);
        event.setClassName(VideoViewPlayer.class.getName());
    }

    @SuppressLint("NewApi")
    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        info.setClassName(VideoViewPlayer.class.getName());
    }

    /**
     * Applies a MeasureSpec to a desired size, e.g. desired 1920: AT_MOST 1280 gives 1280, EXACTLY
     * 720 gives 720, UNSPECIFIED gives 1920.
     */
    public int resolveAdjustedSize(int desiredSize, int measureSpec) {
        int result = desiredSize;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize =  MeasureSpec.getSize(measureSpec);
        switch (specMode) {
            case MeasureSpec.UNSPECIFIED:
                result = desiredSize;
                break;
            case MeasureSpec.AT_MOST:
                result = Math.min(desiredSize, specSize);
                break;
            case MeasureSpec.EXACTLY:
                result = specSize;
                break;
        }

        return result;
    }

    private void initVideoView(Context context) {
        if (CustomizeConfig.isHardwareDecodeEnabled()) {
            mDecodeType = 2;
        }
        mContext = context;
        mVideoWidth = 0;
        mVideoHeight = 0;
        // Without this callback mSurfaceHolder stays null and openVideo never gets past its guard.
        getHolder().addCallback(mSHCallback);
        getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        mCurrentState = STATE_IDLE;
        mTargetState  = STATE_IDLE;
        mainHandler = new VideoViewHandler(this);
    }

    public void setVideoPath(String path) {
        setVideoURI(Uri.parse(path));
    }

    public void setVideoURI(Uri uri) {
        setVideoURI(uri, null);
    }

    /**
     * Clears any pending seek before opening, so a caller that wants a start offset must set it
     * afterwards, as setMediaData does.
     */
    public void setVideoURI(Uri uri, Map<String, String> headers) {
        mUri = uri;
        mSeekWhenPrepared = 0;
        openVideo();
        requestLayout();
        invalidate();
    }

    /**
     * Unlike release(false), this skips reset(), always clears the target state, and can wipe the
     * last frame. stop() is called only for playing, paused or completed players.
     */
    @Override
    public void stopPlayback() {
        LogHelper.debug(TAG, "stopPlayback");
        if (mMediaPlayer != null) {
            if (mCurrentState > STATE_PREPARED ) {
                mMediaPlayer.stop();
            }
            mMediaPlayer.release();
            mMediaPlayer = null;
            mCurrentState = STATE_IDLE;
            mTargetState  = STATE_IDLE;

            // clear the last frame left on the surface
            if (CustomizeConfig.isClearCanvasOnStop()) {
                // clearCanvas is posted to the view's message queue, so it runs after stopPlayback
                // has returned.
                post(new Runnable() {
                    @Override
                    public void run() {
                        clearCanvas();
                    }
                });
            }

            // Gives up the audio focus that openVideo requested; a failure here is logged and
            // ignored.
            try {
                AudioManager mAudioManager = (AudioManager)GlobalApplication.getApplication().getSystemService(Context.AUDIO_SERVICE);
                mAudioManager.abandonAudioFocus(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Releases any previous player while keeping mTargetState, requests audio focus, then builds a
     * new player that reports through mainHandler. The state stays PREPARING until MSG_PREPARED
     * reaches onPrepared.
     */
    private void openVideo() {
        if (mUri == null || mSurfaceHolder == null) {
            // not ready for playback just yet, will try again later
            return;
        }

        release(false);
        try {
            AudioManager mAudioManager = (AudioManager)GlobalApplication.getApplication().getSystemService(Context.AUDIO_SERVICE);
            mAudioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {

            // Passing mainHandler routes every player event back through VideoViewHandler on the
            // view's thread.
            mMediaPlayer = new AbstractPlayer(mContext, getHolder(), null, mainHandler, mDecodeType);
            // secondly set video's address
            mMediaPlayer.create(mUri.toString());

            // Resets per-video values so figures from the previous video are not reported for the
            // new one.
            mDuration = -1;
            mCurrentBufferPercentage = 0;

            mCurrentState = STATE_PREPARING;
        } catch (IllegalArgumentException ex) {
            LogHelper.warn(TAG, "Unable to open content: " + mUri, ex);
            // Only IllegalArgumentException is handled here. onError receives null as the player
            // when construction itself failed.
            mCurrentState = STATE_ERROR;
            mTargetState = STATE_ERROR;
            onError(mMediaPlayer != null ? mMediaPlayer.getMediaPlayer() : null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    @Override
    public void onVideoSizeChanged(IMediaPlayer mp, int width, int height,
                                    int sar_num, int sar_den) {
        LogHelper.debug(TAG, "onVideoSizeChanged, width:" + width + ", height:" + height);
        // The size arguments are not used. The values come back through getVideoWidth/Height,
        // which return 0 until the player is prepared and fall back to the cached value.
        mVideoWidth = getVideoWidth();
        mVideoHeight = getVideoHeight();
        // With a known size, the surface buffer is fixed to the video size, layout is redone and
        // the on-screen rect is pushed. A zero size, as before preparation, clears isScreenModeSet
        // so onPrepared applies the screen mode again.
        if (mVideoWidth != 0 && mVideoHeight != 0) {
            Log.i(TAG,"setFixedSize, mVideoWidth:" + mVideoWidth + ", mVideoHeight:" + mVideoHeight);
            getHolder().setFixedSize(mVideoWidth, mVideoHeight);
            requestLayout();
            setVideoRect();
        } else {
            isScreenModeSet = false;
        }
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        // The state is set first so that setScreenMode sees the real video size and seekTo/start
        // pass isInPlaybackState.
        mCurrentState = STATE_PREPARED;
        LogHelper.debug(TAG, "onPrepared");
        // this player can always pause and seek
        mCanSeekForward = true;
        mCanSeekBack = true;
        mCanPause = true;

        mVideoWidth = getVideoWidth();
        mVideoHeight = getVideoHeight();
        // apply the pending screen mode if it has not been applied yet
        if (!isScreenModeSet) {
            LogHelper.debug(TAG, "calling setScreenMode in onPrepared");
            setScreenMode(delayedScreenMode);
        }

        // seekTo now reaches the player and clears mSeekWhenPrepared.
        int seekToPosition = mSeekWhenPrepared;
        if (seekToPosition != 0) {
            seekTo(seekToPosition);
        }
        // Called in every case, so preparation always leads to playback and sets mTargetState to
        // PLAYING.
        start();

        if (listener != null)
            listener.onPrepared(mp);
    }

    @Override
    public void onCompletion(IMediaPlayer mp) {
        // COMPLETED is excluded from isInPlaybackState, so after this start, seekTo and
        // getCurrentPosition do nothing or return 0 until the video is opened again.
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
        // Always reports the event as handled, whether or not a listener exists.
        return true;
    }

    @Override
    public void onSeekComplete(IMediaPlayer mp) {
        if (listener != null) {
            listener.onSeekToComplete(mp);
        }
    }

    @Override
    public boolean onError(IMediaPlayer mp, int framework_err, int impl_err) {
        // The ERROR state makes isInPlaybackState false, so later controls are ignored until
        // openVideo runs again.
        mCurrentState = STATE_ERROR;
        mTargetState = STATE_ERROR;

        if (listener != null) {
            listener.onError(mp, framework_err, impl_err);
        }
        return true;
    }

    @Override
    public void onBufferingUpdate(IMediaPlayer mp, int percent) {
        // Stored for getBufferPercentage.
        mCurrentBufferPercentage = percent;
        if (listener != null) {
        }
    }

    /**
     * Ties the surface lifecycle to the player: creating the surface opens the video, and
     * destroying it releases the player and clears the target state.
     */
    SurfaceHolder.Callback mSHCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
            LogHelper.debug(TAG, "surfaceChanged,w:" + w + ",h:" + h);
            boolean isValidState = (mTargetState == STATE_PLAYING);
            boolean hasValidSize = (mVideoWidth == w && mVideoHeight == h);
            // Resumes only if playback was requested and the surface already matches the video
            // size, e.g. after onVideoSizeChanged calls setFixedSize(1280, 720), the following
            // surfaceChanged with w=1280, h=720 starts playback.
            if (mMediaPlayer != null && isValidState && hasValidSize) {
                if (mSeekWhenPrepared != 0) {
                    seekTo(mSeekWhenPrepared);
                }
                start();
            }
            if (listener != null)
                listener.surfaceChanged(holder, format, w, h);
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            LogHelper.debug(TAG, "surfaceCreated");
            // Must be set before openVideo, whose guard checks mSurfaceHolder.
            mSurfaceHolder = holder;
            openVideo();
            if (listener != null)
                listener.surfaceCreated(holder);
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            LogHelper.debug(TAG, "surfaceDestroyed");
            mSurfaceHolder = null;
            if (listener != null)
                listener.surfaceDestroyed(holder);
            // The listener is told about the destroyed surface while the player still exists;
            // release(true) then also resets the target state.
            release(true);
        }
    };

    /**
     * Holds the view weakly so queued messages do not keep it alive; a message that arrives after
     * the view is collected is dropped.
     */
    private static class VideoViewHandler extends Handler {
        private WeakReference<VideoViewPlayer> mPlayer;

        public VideoViewHandler(VideoViewPlayer player) {
            mPlayer = new WeakReference<VideoViewPlayer>(player);
        }

        @Override
        public void handleMessage(Message msg) {
            VideoViewPlayer player = mPlayer.get();
            if (player != null) {
                switch (msg.what) {
                    case PlayerThread.MSG_ERROR: // error
                        player.onError((IMediaPlayer)msg.obj, msg.arg1, msg.arg2);
                        break;
                    case PlayerThread.MSG_COMPLETION: // completion
                        player.onCompletion((IMediaPlayer)msg.obj);
                        break;
                    case PlayerThread.MSG_BUFFER_UPDATE: // buffering update
                        player.onBufferingUpdate((IMediaPlayer)msg.obj, msg.arg1);
                        break;
                    case PlayerThread.MSG_PREPARED: // prepared
                        player.onPrepared((IMediaPlayer)msg.obj);
                        break;
                    case PlayerThread.MSG_INFO: // info
                        player.onInfo((IMediaPlayer)msg.obj, msg.arg1, msg.arg2);
                        break;
                    case PlayerThread.MSG_VIDEO_SIZE_CHANGED: // video size changed
                        // The message carries only width and height in arg1/arg2, so the sample
                        // aspect ratio is passed as 1/1.
                        player.onVideoSizeChanged((IMediaPlayer)msg.obj, msg.arg1, msg.arg2, 1 ,1);
                        break;
                    case PlayerThread.MSG_SEEK_COMPLETE: // seek complete
                        player.onSeekComplete((IMediaPlayer)msg.obj);
                        break;
                }
            }
        }
    }

    /**
     * cleartargetstate=false keeps the caller's request, so a later openVideo still ends in
     * playback through onPrepared. Audio focus is abandoned only when a player existed.
     */
    private void release(boolean cleartargetstate) {
        LogHelper.debug(TAG, "release");
        if (mMediaPlayer != null) {
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
            mCurrentState = STATE_IDLE;
            if (cleartargetstate) {
                mTargetState  = STATE_IDLE;
            }
            try {
                AudioManager mAudioManager = (AudioManager)GlobalApplication.getApplication().getSystemService(Context.AUDIO_SERVICE);
                mAudioManager.abandonAudioFocus(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void start() {
        LogHelper.debug(TAG, "start");
        // Before preparation only the target is recorded; onPrepared or surfaceChanged starts the
        // player later.
        if (isInPlaybackState()) {
            mMediaPlayer.start();
            mCurrentState = STATE_PLAYING;
        }
        mTargetState = STATE_PLAYING;
    }

    @Override
    public void pause() {
        LogHelper.debug(TAG, "pause");
        // Like start, outside a playback state this only records the target.
        if (isInPlaybackState()) {
            mMediaPlayer.pause();
            mCurrentState = STATE_PAUSED;
        }
        mTargetState = STATE_PAUSED;
    }

    /**
     * Frees the player but keeps mUri and the target state; resume reopens the same URI, and that
     * needs the surface holder to still exist.
     */
    public void suspend() {
        release(false);
    }

    public void resume() {
        openVideo();
    }

    @Override
    public int getDuration() {
        // e.g. the first call after preparation reads 5400000 from the player and caches it, and
        // later calls return the cache. A non-positive value is not cached and is read again on
        // the next call.
        if (isInPlaybackState()) {
            if (mDuration > 0) {
                return mDuration;
            }
            mDuration = mMediaPlayer.getDuration();
            return mDuration;
        }
        // Outside playback states the cache is cleared, so the next video's duration is read
        // fresh.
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
        // Before preparation the position is stored and applied once the player is prepared.
        if (isInPlaybackState()) {
            mMediaPlayer.seekTo(msec);
            mSeekWhenPrepared = 0;
        } else {
            mSeekWhenPrepared = msec;
        }
    }

    @Override
    public boolean isPlaying() {
        // Exceptions from the player are caught and reported as not playing.
        try {
            return isInPlaybackState() && mMediaPlayer.isPlaying();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public int getBufferPercentage() {
        // Returns the last value from onBufferingUpdate, but only while a player exists.
        if (mMediaPlayer != null)
            return mCurrentBufferPercentage;
        return 0;
    }

    /**
     * True only for PREPARED, PLAYING and PAUSED with a live player.
     */
    private boolean isInPlaybackState() {
        return (mMediaPlayer != null &&
                mCurrentState != STATE_ERROR &&
                mCurrentState != STATE_IDLE &&
                mCurrentState != STATE_PREPARING &&
                mCurrentState != STATE_PLAYBACK_COMPLETED);
    }

    @Override
    public int getCurrentState() {
        return mCurrentState;
    }

    /**
     * These flags are false until the first onPrepared and are never set back to false.
     */
    public boolean canPause() {
        return mCanPause;
    }

    public boolean canSeekBackward() {
        return mCanSeekBack;
    }

    public boolean canSeekForward() {
        return mCanSeekForward;
    }

    /**
     * Sets the callback listener. Only the first call takes effect.
     */
    @Override
    public final void setPlayerListener(IplayerCallback callback) {
        // The callback is wrapped in ReportProxyCallbackListener, and the on* methods forward to
        // that wrapper; a later callback is ignored.
        if (listener == null)
            listener = new ReportProxyCallbackListener(callback);
    }

    private String getOnlinePlayUrl() {
        return mPlayerData == null ? null : mPlayerData.getmPlayUrl();
    }

    @Override
    public void setMediaData(PlayerData playerData) {
        mPlayerData = playerData;
        // A null argument clears the URI but leaves any current player running.
        if (playerData == null) {
            mUri = null;
            return;
        }

        String url = getOnlinePlayUrl();
        if (url != null) {
            mUri = Uri.parse(url);
            setVideoURI(mUri);
            // Assigned after setVideoURI, which resets the pending seek; preparation completes
            // later through the handler, so onPrepared sees this value. The value is cast to int.
            mSeekWhenPrepared = (int)mPlayerData.getmHistoryPosition();
        }

    }

    public final int getScreenMode() {
        return delayedScreenMode;
    }

    /**
     * True once setScreenMode has sized the view from a real video size; onVideoSizeChanged clears
     * it when the size is unknown.
     */
    private boolean isScreenModeSet = false;

    @Override
    public final void setScreenMode(int screenMode) {
        // The mode is stored before the Activity check, so it can be applied again later even when
        // nothing is resized now.
        this.screenMode = screenMode;
        this.delayedScreenMode = screenMode;
        if (!(mContext instanceof Activity))
            return;
        int videoWidth, videoHeight;
        videoHeight = getVideoHeight();
        videoWidth = getVideoWidth();

        // With no video size yet, the view falls back to the preferred size, if positive, and
        // returns without setting isScreenModeSet, so onPrepared retries.
        if (videoWidth == 0 || videoHeight == 0) {
            LogHelper.debug(TAG, "setScreenMode videoWidth = " + videoWidth + " videoHeight = " + videoHeight
                    + ", mPreferWidth:" + mPreferWidth + ", mPreferHeight:" + mPreferHeight);

            if (mPreferWidth > 0 && mPreferHeight > 0) {
                ViewGroup.LayoutParams vp = getLayoutParams();
                vp.width = mPreferWidth;
                vp.height = mPreferHeight;
                setLayoutParams(vp);

                Log.i(TAG,"setFixedSize, mPreferWidth:" + mPreferWidth + ", mPreferHeight:" + mPreferHeight);
                getHolder().setFixedSize(mPreferWidth, mPreferHeight);
                setVideoRect();
            }

            return;
        }

        // Every case starts from the preferred size; modes not listed below (e.g. 2 or 7) keep it
        // unchanged.
        int scaleWidth = mPreferWidth, scaleHeight = mPreferHeight;
        LogHelper.debug(TAG, "setScreenMode" + ", screenMode:" + screenMode +
                " ,mPreferWidth = " + mPreferWidth + " mPreferHeight = " + mPreferHeight);
        LogHelper.debug(TAG, "setScreenMode, videoHeight:" + videoHeight +
                " ,videoWidth:" + videoWidth);

        //视频宽高比
        float videoScaleRatio = ((float)videoWidth) / videoHeight;
        //窗口分辨率比例
        float windowScaleRatio = ((float)mPreferWidth) / mPreferHeight;

        try {
            switch(screenMode) {
                // Fits the video inside the preferred box while keeping its aspect ratio, e.g. box
                // 1920x1080 (1.78) and video 1280x544 (2.35): the video is wider, so height =
                // 1920*544/1280 = 816, giving 1920x816.
                case 0:
                case 1:{
                    //全屏
                    if (videoScaleRatio > windowScaleRatio) {
                        //铺满窗口宽，按视频比例设置窗口高
                        scaleHeight = scaleWidth * videoHeight / videoWidth;
                    } else {
                        //铺满窗口高，按视频比例设置窗口宽
                        scaleWidth = scaleHeight * videoWidth / videoHeight;
                    }
                    break;
                }
                // Takes the opposite branch to modes 0/1, so the video covers the box and
                // overflows one side. Same example: width = 1080*1280/544 = 2541, giving
                // 2541x1080.
                case 3: {
                    //避边
                    if (videoScaleRatio > windowScaleRatio) {
                        //铺满窗口高，按视频比例设置窗口宽
                        scaleWidth = scaleHeight * videoWidth / videoHeight;
                    } else {
                        //铺满窗口宽，按视频比例设置窗口高
                        scaleHeight = scaleWidth * videoHeight / videoWidth;
                    }
                    break;
                }
                // Makes the largest 4:3 area inside the box, ignoring the video's ratio, e.g. box
                // 1920x1080 (1.78 > 1.33) gives width floor(1080*4/3) = 1440, so 1440x1080.
                case 8: {
                    float _4_to_3 = 4.0F / 3.0F;
                    if (windowScaleRatio > _4_to_3) {
                        scaleWidth = (int)Math.floor(scaleHeight * 4.0F / 3.0F);
                    } else {
                        scaleHeight = (int)Math.floor(scaleWidth * 3.0F / 4.0F);
                    }
                    break;
                }
                // Shows the video at its native pixel size.
                case 4: {
                    scaleWidth = videoWidth;
                    scaleHeight = videoHeight;
                    break;
                }
                case 5:
                case 6: {
                    //视频宽或高超出窗口，按比例缩小
                    if ((videoWidth > scaleWidth) || (videoHeight > scaleHeight)) {
                        float scale = Math.max(((float)videoWidth / (float)scaleWidth), ((float)videoHeight / (float)scaleHeight));
                        scaleWidth = (int)Math.floor((float)videoWidth / scale);
                        scaleHeight = (int)Math.floor((float)videoHeight / scale);
                    } else {
                        //窗口分辨率<面板分辨率，居中显示，但当前窗口分辨率比例>面板分辨率比例，窗口宽度铺满
                        if (videoScaleRatio > windowScaleRatio) {
                            //铺满窗口宽，按视频比例设置窗口高
                            scaleHeight = (int)Math.floor((float)scaleWidth * videoHeight / videoWidth);
                        } else {
                            //铺满窗口高，按视频比例设置窗口宽
                            scaleWidth = (int)Math.floor((float)scaleHeight * videoWidth / videoHeight);
                        }
                    }
                    break;
                }
            }

            LogHelper.debug(TAG, "setScreenMode scaleWidth=" + scaleWidth + " scaleHeight=" + scaleHeight);
            // Set before the layout change, so a later onPrepared does not apply the mode a second
            // time.
            isScreenModeSet = true;

            // If the view has no layout params yet, the resulting exception is caught by the
            // surrounding try and logged.
            ViewGroup.LayoutParams vp = getLayoutParams();
            vp.width = scaleWidth;
            vp.height = scaleHeight;
            setLayoutParams(vp);

            Log.i(TAG,"setFixedSize, newScreenWidth:" + scaleWidth + ", newScreenHeight:" + scaleHeight);
            getHolder().setFixedSize(scaleWidth, scaleHeight);
            setVideoRect();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isPrepared() {
        // Also true after completion, because COMPLETED is above PREPARED; ERROR (-1) is excluded.
        return mMediaPlayer != null && mCurrentState >= STATE_PREPARED;
    }

    @Override
    public int getVideoWidth() {
        if (!isPrepared()) {
            Log.i(TAG,"getVideoWidth is not Prepared,return 0");
            return 0;
        }
        // A positive size from the player wins; otherwise the cached field is used.
        return mMediaPlayer.getVideoWidth() > 0 ? mMediaPlayer.getVideoWidth() : mVideoWidth;
    }

    @Override
    public int getVideoHeight() {
        if (!isPrepared()) {
            return 0;
        }
        return mMediaPlayer.getVideoHeight() > 0 ? mMediaPlayer.getVideoHeight() : mVideoHeight;
    }

    @Override
    public final void setPreferSize(int width, int height) {
        mPreferWidth = width;
        mPreferHeight = height;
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
    public void setLooping(boolean isLooping){
        // Applies only to the current player and is not stored for the next one.
        if (mMediaPlayer != null) {
            mMediaPlayer.setLooping(isLooping);
        }
    }

    @Override
    public int getUiVisibility() {
        return getSystemUiVisibility();
    }

    private void setVideoRect() {
        if (CustomizeConfig.isVideoRectSupported() && mMediaPlayer != null) {
            // The 50 ms delay leaves time for the layout pass started by
            // setLayoutParams/setFixedSize before the global visible rect is read. mMediaPlayer is
            // read when the runnable runs, not when it is posted, and any exception is logged.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        Rect rect = new Rect();
                        getGlobalVisibleRect(rect);
                        boolean result = mMediaPlayer.setVideoRec(rect);
                        Log.i(TAG, "setVideoRect, result:" + result + ", rect:" + rect);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 50);
        }
    }

    @Override
    public void setNextVideo(PlayerData nextVideo) {
    }

    @Override
    public boolean hasNextPlayer() {
        return false;
    }

    @Override
    public int getNextPlayerState() {
        return STATE_IDLE;
    }

    @Override
    public void setVolume(float value) {
        // Ignored outside playback states and not remembered for later.
        if (isInPlaybackState()) {
            mMediaPlayer.setVolume(value);
        }
    }

    @Override
    public void setPlayerSpeed(float speed) {
        Log.d(TAG, "setPlayerSpeed, speed:" + speed);
        // Like setVolume, applied only in a playback state and not stored.
        if (isInPlaybackState()) {
            mMediaPlayer.setPlayerSpeed(speed);
        }
    }

    public void clearCanvas() {
        // Without a holder there is no surface to draw on, so nothing happens.
        if (mSurfaceHolder != null) {
            try {
                Canvas canvas = mSurfaceHolder.lockCanvas(null);

                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.clear_back_icon);

                Paint paint = new Paint();
                // CLEAR wipes every pixel, then SRC draws the drawable at the top-left corner
                // without blending before the canvas is posted.
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                canvas.drawPaint(paint);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
                canvas.drawBitmap(bitmap, 0f, 0f, paint);

                mSurfaceHolder.unlockCanvasAndPost(canvas);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
