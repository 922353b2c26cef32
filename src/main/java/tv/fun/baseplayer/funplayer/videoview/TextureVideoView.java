/*
 * Plays a video URI through an AbstractPlayer2 that renders into this TextureView's surface, and
 * sizes the view to match the video. setDataSource or setVideoUriWithHeaders records the URI, and
 * the surface listener supplies the Surface; openVideo builds the player only once both are
 * present, so whichever arrives second starts playback. Player events come back as Messages on
 * VideoHandler, which dispatches them to the IPlayerListener methods; these update currentState
 * and targetState and forward each event to playerCallback. On prepare, setScreenMode turns the
 * video size and preferred size into layout params, and updateVideoRect later passes the view's
 * visible rect to the player.
 */
package tv.fun.baseplayer.funplayer.videoview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import java.lang.ref.WeakReference;
import java.util.Map;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.fun.baseplayer.core.FunDataSource;
import tv.fun.baseplayer.core.IPlayerCallback;
import tv.fun.baseplayer.funplayer.mediaplayer.AbstractPlayer2;
import tv.fun.baseplayer.funplayer.mediaplayer.PlayerThread;
import tv.fun.baseplayer.funplayer.mediaplayer.IPlayerListener;
import tv.fun.baseplayer.utils.PlayLogger;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.customize.CustomizeConfig;
import tv.fun.orange.common.utils.LogHelper;

public class TextureVideoView extends TextureView implements IPlayerListener, IVideoView {

    /**
     * Holds the view only weakly, so a message still queued here does not keep a dropped view
     * reachable.
     */
    private static class VideoHandler extends Handler {

        private WeakReference<TextureVideoView> viewRef;

        public VideoHandler(TextureVideoView target) {
            viewRef = new WeakReference<TextureVideoView>(target);
        }

        @Override
        public void handleMessage(final Message msg) {
            // If the view has already been collected, the message is dropped.
            final TextureVideoView videoView = viewRef.get();
            if (videoView == null) {
                return;
            }

            switch (msg.what) {
                case PlayerThread.MSG_ERROR:
                    // msg.obj carries the IMediaPlayer; arg1 and arg2 carry the event's two
                    // integer codes.
                    videoView.onError((IMediaPlayer)msg.obj, msg.arg1, msg.arg2);
                    break;
                case PlayerThread.MSG_COMPLETION:
                    videoView.onCompletion((IMediaPlayer)msg.obj);
                    break;
                case PlayerThread.MSG_BUFFER_UPDATE:
                    videoView.onBufferingUpdate((IMediaPlayer) msg.obj, msg.arg1);
                    break;
                case PlayerThread.MSG_PREPARED:
                    videoView.onPrepared((IMediaPlayer) msg.obj);
                    break;
                case PlayerThread.MSG_INFO:
                    videoView.onInfo((IMediaPlayer) msg.obj, msg.arg1, msg.arg2);
                    break;
                case PlayerThread.MSG_VIDEO_SIZE_CHANGED:
                    // The sample aspect ratio is always passed as 1/1; onVideoSizeChanged ignores
                    // those two arguments anyway.
                    videoView.onVideoSizeChanged((IMediaPlayer)msg.obj, msg.arg1, msg.arg2, 1, 1);
                    break;
                case PlayerThread.MSG_SEEK_COMPLETE:
                    videoView.onSeekComplete((IMediaPlayer)msg.obj);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Created in init and handed to each AbstractPlayer2 in openVideo; that routes the player's
     * events through VideoHandler.
     */
    private VideoHandler handler;

    protected static final String logTag = TextureVideoView.class.getSimpleName();

    private Uri videoUri;

    /**
     * Wraps the current SurfaceTexture. It is non-null only between onSurfaceTextureAvailable and
     * onSurfaceTextureDestroyed, and openVideo does nothing while it is null.
     */
    private Surface surface = null;
    protected IPlayerCallback playerCallback;

    private String logTagSuffix;
    private Context context;
    /**
     * Read only when openVideo constructs a player, so a change through config or init affects the
     * next open, not the running player.
     */
    private int decodeType = 1;

    private AbstractPlayer2 mediaPlayer = null;
    /**
     * Cached duration in ms; -1 means not yet known. openVideo resets it, and getDuration resets
     * it whenever playback state is left.
     */
    private int duration;
    /**
     * currentState is what the player has reached; targetState is what was last requested through
     * start, pause or an event.
     */
    private int currentState = STATE_IDLE;
    private int targetState = STATE_IDLE;

    /**
     * The values are ordered so range checks work: ERROR (-1) is below everything, and isPrepared
     * treats PREPARED, PLAYING, PAUSED and PLAYBACK_COMPLETED (2 to 5) as prepared.
     */
    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_PLAYBACK_COMPLETED = 5;

    // All the stuff we need for playing and showing a video
    private int seekWhenPrepared; // recording the seek position while
                                  // preparing
    private int bufferPercentage;
    private boolean canPause;
    private boolean canSeekBackward;
    private boolean canSeekForward;

    /**
     * Last size reported by onVideoSizeChanged; getVideoWidth and getVideoHeight prefer these
     * cached values over the player's when they are positive.
     */
    private int videoWidth;
    private int videoHeight;
    private int screenMode;
    private int lastScreenMode;
    private FunDataSource dataSource;
    /**
     * Target box from setPreferSize. Both stay 0 until it is called, and then setScreenMode
     * changes no layout while the video size is unknown.
     */
    private int preferWidth;
    private int preferHeight;

    /**
     * Set once setScreenMode has computed a layout; onPrepared reapplies the mode only while it is
     * false, and a zero video size clears it.
     */
    private boolean screenModeApplied = false;

    public TextureVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public TextureVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        // The three-argument constructor has already run init, so init runs a second time here and
        // replaces the handler before any player exists.
        init(context);
    }

    public TextureVideoView(Context context) {
        super(context);
        init(context);
    }

    @Override
    public void onInitializeAccessibilityEvent(final AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(event);
        event.setClassName(TextureVideoView.class.getName());
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(final AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        info.setClassName(TextureVideoView.class.getName());
    }

    private void init(Context context) {
        if(CustomizeConfig.useAlternateDecodeType()) {
            decodeType = 2;
        }
        this.context = context;
        videoWidth = 0;
        videoHeight = 0;

        // Nothing can play until this listener receives onSurfaceTextureAvailable and supplies the
        // Surface.
        setSurfaceTextureListener(surfaceListener);

        currentState = STATE_IDLE;
        targetState = STATE_IDLE;

        // A Handler built this way uses the looper of the constructing thread, so player events
        // are handled on that thread.
        handler = new VideoHandler(this);
    }

    @Override
    public void config(int decodeType) {
        this.decodeType = decodeType;
    }

    @Override
    public void setLogTagSuffix(String logTagSuffix) {
        this.logTagSuffix = logTagSuffix;
    }

    @Override
    public String getLogTagSuffix() {
        // Returns an empty string instead of null, so log tags never end in "null".
        return logTagSuffix == null ? "" : logTagSuffix;
    }

    public void setVideoPath(String path) {
        setVideoURI(Uri.parse(path));
    }

    public void setVideoURI(Uri uri) {
        setVideoUriWithHeaders(uri, null);
    }

    /**
     * Clears any pending seek before opening. Without a surface, openVideo returns early and the
     * surface callback opens the URI later.
     */
    public void setVideoUriWithHeaders(Uri uri, Map<String, String> headers) {
        videoUri = uri;
        seekWhenPrepared = 0;
        openVideo();
        requestLayout();
        invalidate();
    }

    /**
     * Stops only when past PREPARED (PLAYING, PAUSED or PLAYBACK_COMPLETED), then releases the
     * player and resets both states. Unlike release(), it does not call reset first. Audio focus
     * errors are printed and not rethrown.
     */
    @Override
    public void stopPlayback() {
        LogHelper.debug(logTag + getLogTagSuffix(), "stopPlayback");
        if (mediaPlayer != null) {
            if (currentState > STATE_PREPARED) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
            currentState = STATE_IDLE;
            targetState = STATE_IDLE;
            try {
                AudioManager am = (AudioManager) GlobalApplication.getApplication()
                        .getSystemService(Context.AUDIO_SERVICE);
                am.abandonAudioFocus(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void openVideo() {
        // Whichever of setVideoUriWithHeaders or onSurfaceTextureAvailable runs second passes this
        // check and performs the open.
        if (videoUri == null || surface == null) {
            // not ready for playback just yet, will try again later
            return;
        }

        // we shouldn't clear the target state, because somebody might have
        // called start() previously
        release(false);

        try {
            AudioManager am = (AudioManager) GlobalApplication.getApplication()
                    .getSystemService(Context.AUDIO_SERVICE);
            // Focus is requested with no listener, so focus changes from other apps are not
            // observed here.
            am.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Passing the handler makes the player report prepare, error and size events as
            // messages instead of direct calls.
            mediaPlayer = new AbstractPlayer2(context, null, surface, handler, decodeType);

            mediaPlayer.create(videoUri.toString());

            // The state stays PREPARING until MSG_PREPARED arrives; control calls in the meantime
            // are only recorded in targetState and seekWhenPrepared.
            duration = -1;
            bufferPercentage = 0;
            currentState = STATE_PREPARING;
        } catch (IllegalArgumentException ex) {
            // Only IllegalArgumentException is handled here; other exceptions from the constructor
            // or create reach the caller.
            LogHelper.warn(logTag + getLogTagSuffix(), "Unable to open content: " + videoUri, ex);
            currentState = STATE_ERROR;
            targetState = STATE_ERROR;
            // mediaPlayer may still be null here if the AbstractPlayer2 constructor threw; the
            // error is then reported without a player. currentState and targetState are already
            // STATE_ERROR either way.
            onError(mediaPlayer != null ? mediaPlayer.getMediaPlayer() : null, 1, 0);
        }
    }

    @Override
    public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sar_num, int sar_den) {
        LogHelper.debug(logTag + getLogTagSuffix(), "onVideoSizeChanged, width:" + width + ", height:" + height);
        // The width and height arguments reported by the player become the cached video size.
        videoWidth = width;
        videoHeight = height;

        // A zero width or height clears screenModeApplied, so the next onPrepared recomputes the
        // layout.
        if (videoWidth != 0 && videoHeight != 0) {
            PlayLogger.logInfo(logTag + getLogTagSuffix(),
                    "setFixedSize, mVideoWidth:" + videoWidth + ", mVideoHeight:" + videoHeight);

            updateVideoRect();
        } else
        {
            screenModeApplied = false;
        }
    }


    @Override
    public void onPrepared(IMediaPlayer mp) {
        // Setting PREPARED first makes isPrepared true, so the getVideoWidth and getVideoHeight
        // calls below return real values instead of 0.
        currentState = STATE_PREPARED;
        LogHelper.debug(logTag + getLogTagSuffix(), "onPrepared");
        canPause = true;
        canSeekForward = true;
        canSeekBackward = true;

        videoWidth = getVideoWidth();
        videoHeight = getVideoHeight();

        if (!screenModeApplied)
        {
            LogHelper.debug(logTag + getLogTagSuffix(), "calling setScreenMode in onPrepared");
            setScreenMode(screenMode);
        }

        // The value is copied first because seekTo now reaches the player and sets
        // seekWhenPrepared to 0.
        int seekToPosition = seekWhenPrepared; // seekWhenPrepared may be
        // changed after seekTo() call
        if (seekToPosition != 0) {
            seekTo(seekToPosition);
        }

        // Playback starts on every prepare, whatever targetState holds; the callback is notified
        // only after start.
        start();

        if (playerCallback != null) {
            playerCallback.onPrepared(mp);
        }
    }

    @Override
    public void onCompletion(IMediaPlayer mp) {
        // PLAYBACK_COMPLETED is excluded from canControlPlayback, so later start, pause, seekTo,
        // setVolume and setPlayerSpeed calls no longer reach the player until it is reopened.
        currentState = STATE_PLAYBACK_COMPLETED;
        targetState = STATE_PLAYBACK_COMPLETED;

        PlayLogger.logDebug(logTag + getLogTagSuffix(), "onCompletion,mCurrentState:"
                + currentState);
        if (playerCallback != null) {
            playerCallback.onCompletion(mp);
        }
    }

    @Override
    public boolean onInfo(IMediaPlayer mp, int what, int extra) {
        if (playerCallback != null) {
            playerCallback.onInfo(mp, what, extra);
        }
        return true;
    }

    @Override
    public void onSeekComplete(IMediaPlayer mp) {
        if (playerCallback != null) {
            playerCallback.onSeekToComplete(mp);
        }
    }

    @Override
    public boolean onError(IMediaPlayer mp, int framework_err, int impl_err) {
        // Both states become ERROR, which blocks every control call until openVideo builds a new
        // player.
        currentState = STATE_ERROR;
        targetState = STATE_ERROR;
        if (playerCallback != null) {
            playerCallback.onError(mp, framework_err, impl_err);
        }
        return true;
    }

    @Override
    public void onBufferingUpdate(IMediaPlayer mp, int percent) {
        bufferPercentage = percent;
        if (playerCallback != null) {
            playerCallback.onBufferingUpdate(mp, percent);
        }
    }

    TextureView.SurfaceTextureListener surfaceListener = new SurfaceTextureListener() {

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            // The wrapper Surface is released before release(true), so any later openVideo waits
            // for a new surface. Returning true tells TextureView to release the SurfaceTexture
            // itself.
            PlayLogger.logInfo(logTag + getLogTagSuffix(), "onSurfaceTextureDestroyed");
            // after we return from this we can't use the surface any more

            if (TextureVideoView.this.surface != null) {
                TextureVideoView.this.surface.release();
                TextureVideoView.this.surface = null;
            }
            if (playerCallback != null) {
                playerCallback.surfaceDestroyed(null, surface);
            }
            release(true);
            return true;
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            PlayLogger.logInfo(logTag + getLogTagSuffix(), "onSurfaceTextureSizeChanged, width:"
                    + width + ", height:" + height);

            // Playback resumes only when start was requested and the new surface size equals the
            // video size; for example, a 1280x720 video on a texture resized to 1280x720 applies
            // any pending seek and starts.
            boolean isValidState = (targetState == STATE_PLAYING);
            boolean hasValidSize = (videoWidth == width && videoHeight == height);
            if (mediaPlayer != null && isValidState && hasValidSize) {
                if (seekWhenPrepared != 0) {
                    seekTo(seekWhenPrepared);
                }
                start();
            }
            if (playerCallback != null) {
                playerCallback.surfaceChanged(null, surface, width, height);
            }
        }

        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            PlayLogger.logInfo(logTag + getLogTagSuffix(), "onSurfaceTextureAvailable, width:"
                    + width + ", height:" + height);
            // With the surface now set, a URI given earlier can be opened right away.
            TextureVideoView.this.surface = new Surface(surface);
            openVideo();
            if (playerCallback != null) {
                playerCallback.surfaceCreated(null, surface, width, height);
            }
        }
    };

    /*
     * release the media player in any state
     */
    private void release(boolean cleartargetstate) {
        // Called with false from openVideo, so a start requested before reopening is kept in
        // targetState; the surface teardown passes true and clears it.
        LogHelper.debug(logTag + getLogTagSuffix(), "release");
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
            currentState = STATE_IDLE;
            if (cleartargetstate) {
                targetState = STATE_IDLE;
            }
            try {
                AudioManager am = (AudioManager) GlobalApplication.getApplication()
                        .getSystemService(Context.AUDIO_SERVICE);
                am.abandonAudioFocus(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void start() {
        LogHelper.debug(logTag + getLogTagSuffix(), "start");
        // During PREPARING, ERROR or PLAYBACK_COMPLETED the player is not touched and only
        // targetState records the request.
        if (canControlPlayback()) {
            mediaPlayer.start();
            currentState = STATE_PLAYING;
        }
        targetState = STATE_PLAYING;
    }

    @Override
    public void pause() {
        LogHelper.debug(logTag + getLogTagSuffix(), "pause");
        if (canControlPlayback()) {
            mediaPlayer.pause();
            currentState = STATE_PAUSED;
        }
        targetState = STATE_PAUSED;
    }

    // cache duration for faster access
    @Override
    public int getDuration() {
        // A cached positive value is returned without asking the player. A player duration of 0 is
        // not cached and is queried again on each call; outside playback state the result is -1.
        if (isInPlaybackState()) {
            if (duration > 0) {
                return duration;
            }
            duration = mediaPlayer.getDuration();
            return duration;
        }
        duration = -1;
        return duration;
    }

    @Override
    public int getCurrentPosition() {
        // Unlike the control calls, position stays readable after completion, because
        // isInPlaybackState accepts PLAYBACK_COMPLETED.
        if (isInPlaybackState()) {
            return mediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    @Override
    public void seekTo(int msec) {
        LogHelper.debug(logTag + getLogTagSuffix(), "seekTo:" + msec);
        // When the player can't take the seek, the position is stored and applied by onPrepared or
        // by a matching surface size change. A seek after completion is stored in the same way.
        if (canControlPlayback()) {
            mediaPlayer.seekTo(msec);
            seekWhenPrepared = 0;
        } else {
            seekWhenPrepared = msec;
        }
    }

    @Override
    public boolean isPlaying() {
        try {
            // Any exception from the player is printed, and the result is then false.
            return canControlPlayback() && mediaPlayer.isPlaying();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public int getBufferPercentage() {
        // Returns the last percentage from onBufferingUpdate while a player exists, and 0
        // otherwise.
        if (mediaPlayer != null) {
            return bufferPercentage;
        }
        return 0;
    }

    /**
     * Differs from canControlPlayback only in accepting PLAYBACK_COMPLETED, so duration and
     * position can still be read after playback ends.
     */
    private boolean isInPlaybackState() {
        return (mediaPlayer != null && currentState != STATE_ERROR
                && currentState != STATE_IDLE && currentState != STATE_PREPARING);
    }


    private boolean canControlPlayback() {
        return (mediaPlayer != null && currentState != STATE_ERROR
                && currentState != STATE_IDLE && currentState != STATE_PREPARING && currentState != STATE_PLAYBACK_COMPLETED);
    }

    @Override
    public int getCurrentState() {
        return currentState;
    }

    @Override
    public final void setPlayerCallback(IPlayerCallback l) {
        playerCallback = l;
    }

    private String getOnlinePlayUrl() {
        if (dataSource == null) {
            return null;
        }
        return dataSource.getPlayUrl();
    }

    @Override
    public void setDataSource(FunDataSource ds) {
        // A null source clears the URI but leaves any current player running; a source without a
        // play URL keeps the previous URI.
        dataSource = ds;

        if (ds == null) {
            videoUri = null;
        } else {
            String onlinePlayUrl = getOnlinePlayUrl();
            if (onlinePlayUrl != null) {
                videoUri = Uri.parse(onlinePlayUrl);
                setVideoURI(videoUri);
                // Set after setVideoURI, which zeroes seekWhenPrepared, so the stored position
                // survives until the player's prepared message is handled.
                seekWhenPrepared = (int) ds.getPlayPosition();
            }
        }
    }

    /**
     * @return the screenMode
     */
    public final int getScreenMode() {
        return screenMode;
    }

    @Override
    public final void setScreenMode(int screenMode) {
        lastScreenMode = screenMode;
        this.screenMode = screenMode;

        // The mode is stored either way, but the layout is computed only when the view was created
        // with an Activity context.
        if (!(context instanceof Activity)) {
            return;
        }

        int videoHeight = getVideoHeight();
        int videoWidth = getVideoWidth();
        // Both sizes read 0 until the player is prepared; the view then takes the preferred size
        // if one has been set.
        if (videoWidth == 0 || videoHeight == 0) {
            LogHelper.debug(logTag + getLogTagSuffix(), "setScreenMode videoWidth = " + videoWidth
                    + " videoHeight = " + videoHeight + ", mPreferWidth:" + preferWidth
                    + ", mPreferHeight:" + preferHeight);
            if (preferWidth > 0 && preferHeight > 0) {
                ViewGroup.LayoutParams lp = getLayoutParams();
                lp.width = preferWidth;
                lp.height = preferHeight;
                setLayoutParams(lp);

                PlayLogger.logInfo(logTag + getLogTagSuffix(),
                        "setFixedSize, mPreferWidth:" + preferWidth + ", mPreferHeight:" + preferHeight);

                requestLayout();
                updateVideoRect();
            }
            return;
        }

        // 首先获取目标宽和高
        int setVideoHeight = preferHeight;
        int setVideoWidth = preferWidth;
        int scaleWidth = preferWidth;
        int scaleHeight = preferHeight;
        LogHelper.debug(logTag + getLogTagSuffix(), "setScreenMode, screenMode:" + screenMode + " ,mPreferWidth = " + preferWidth + " mPreferHeight = " + preferHeight);
        LogHelper.debug(logTag + getLogTagSuffix(), "setScreenMode, videoHeight:" + videoHeight + " ,videoWidth:" + videoWidth);
        // Both aspects are width over height, e.g. 640x480 gives 1.333 and a 1920x1080 box gives
        // 1.778; comparing them picks which side is matched.
        float videoAspect = (float) videoWidth / (float) videoHeight;
        float preferAspect = (float)preferWidth / (float)preferHeight;
        try {
            // 通过比较当前控件和目标比例，选择以控件宽度还是高度为准做匹配
            switch (screenMode) {
                // Modes 0 and 1 fit the video inside the box. A 640x480 video in 1920x1080 has the
                // lower aspect, so its height becomes 1080 and its width 1080*640/480 = 1440.
                case 0:
                case 1:
                    if (videoAspect > preferAspect) {
                        setVideoWidth = scaleWidth;
                        setVideoHeight = scaleWidth * videoHeight / videoWidth;
                    } else {
                        setVideoHeight = scaleHeight;
                        setVideoWidth = scaleHeight * videoWidth / videoHeight;
                    }
                    break;
                // Mode 3 fills the box and lets the other side overflow: the same 640x480 video
                // gets width 1920 and height 1920*480/640 = 1440.
                case 3:
                    if (videoAspect > preferAspect) {
                        setVideoHeight = scaleHeight;
                        setVideoWidth = scaleHeight * videoWidth / videoHeight;
                    } else {
                        setVideoWidth = scaleWidth;
                        setVideoHeight = scaleWidth * videoHeight / videoWidth;
                    }
                    break;
                // Mode 8 forces a 4:3 box whatever the video's shape: in 1920x1080 the width
                // becomes floor(4*1080/3) = 1440 and the height stays 1080.
                case 8:
                    if ((float) preferWidth / (float) preferHeight > 4.0f / 3.0f) {
                        setVideoWidth = (int) Math.floor(4.0f * scaleHeight / 3.0f);
                    } else {
                        setVideoHeight = (int) Math.floor(3.0f * scaleWidth / 4.0f);
                    }
                    break;
                case 4:
                    // original video size
                    setVideoWidth = videoWidth;
                    setVideoHeight = videoHeight;
                    break;
                // Modes 5 and 6 scale a smaller video up to fit, like mode 0, and shrink a larger
                // one by its worst ratio; 3840x2160 in 1920x1080 gives factor 2 and a 1920x1080
                // result.
                case 5:
                case 6:
                    if (videoWidth <= preferWidth && videoHeight <= preferHeight) {
                        if ((float) videoWidth / (float) videoHeight > (float) preferWidth / (float) preferHeight) {
                            setVideoHeight = (int) Math.floor((float) preferWidth * (float) videoHeight / (float) videoWidth);
                            setVideoWidth = preferWidth;
                        } else {
                            setVideoWidth = (int) Math.floor((float) preferHeight * (float) videoWidth / (float) videoHeight);
                            setVideoHeight = preferHeight;
                        }
                    } else {
                        float factorWidth = (float) videoWidth / (float) preferWidth;
                        float factorHeight = (float) videoHeight / (float) preferHeight;
                        float factor = Math.max(factorWidth, factorHeight);
                        setVideoWidth = (int) Math.floor((float) videoWidth / factor);
                        setVideoHeight = (int) Math.floor((float) videoHeight / factor);
                    }
                    break;
            }

            // Any other mode keeps the preferred size, which was set as the default above.
            LogHelper.debug(logTag + getLogTagSuffix(), "setScreenMode scaleWidth=" + setVideoWidth + " scaleHeight="
                    + setVideoHeight);
            // Set before the layout params are applied, so a failure below still counts as
            // applied; exceptions such as missing layout params are printed, not thrown.
            screenModeApplied = true;

            ViewGroup.LayoutParams newLp = getLayoutParams();
            int newScreenWidth = setVideoWidth;
            int newScreenHeight = setVideoHeight;

            newLp.width = newScreenWidth;
            newLp.height = newScreenHeight;

            setLayoutParams(newLp);

            PlayLogger.logInfo(logTag + getLogTagSuffix(), "setFixedSize, newScreenWidth:" + newScreenWidth
                    + ", newScreenHeight:" + newScreenHeight);

            requestLayout();

            updateVideoRect();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isPrepared() {
        // Counts PLAYING, PAUSED and PLAYBACK_COMPLETED as prepared, but never ERROR, which is -1.
        return mediaPlayer != null && currentState >= STATE_PREPARED;
    }

    @Override
    public int getVideoWidth() {
        if (!isPrepared()) {
            PlayLogger.logInfo(logTag + getLogTagSuffix(), "getVideoWidth is not Prepared,return 0");
            return 0;
        }
        // Falls back to the player's own width only while no positive size has been reported.
        return videoWidth > 0 ? videoWidth : mediaPlayer.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        if (!isPrepared()) {
            return 0;
        }
        return videoHeight > 0 ? videoHeight : mediaPlayer.getVideoHeight();
    }

    @Override
    public final void setPreferSize(int width, int height) {
        preferWidth = width;
        preferHeight = height;
    }

    @Override
    public void setLooping(boolean looping) {
        if (mediaPlayer != null) {
            mediaPlayer.setLooping(looping);
        }
    }

    private void updateVideoRect() {
        // Only devices for which CustomizeConfig.supportsVideoRect is true receive a rect;
        // everywhere else the layout params alone size the picture.
        if (!CustomizeConfig.supportsVideoRect()) {
            return;
        }
        if (mediaPlayer != null) {
            // The rect is read 50 ms after this call, not when the layout params change.
            // mediaPlayer is read again at run time because it may have been released by then.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    // the player may have been released while this was pending
                    AbstractPlayer2 player = mediaPlayer;
                    if (player == null) {
                        return;
                    }
                    Rect rect = new Rect();
                    // Takes the visible part of the view in root-view coordinates, after whatever
                    // layout has happened by the time this runs.
                    getGlobalVisibleRect(rect);
                    boolean result = player.setVideoRect(rect);
                    PlayLogger.logInfo(logTag + getLogTagSuffix(), "setVideoRect, result:" + result + ", rect:"
                            + rect);
                }
            }, 50);
        }
    }

    @Override
    public void setVolume(float leftVolume) {
        // A single volume value is passed, and only while the player can be controlled.
        if (canControlPlayback()) {
            mediaPlayer.setVolume(leftVolume);
        }
    }

    @Override
    public void setPlayerSpeed(float speed) {
        PlayLogger.logDebug(logTag + getLogTagSuffix(), "setPlayerSpeed, speed:" + speed);
        // Ignored while preparing, after completion or after an error; the speed is not stored for
        // later.
        if (canControlPlayback()) {
            mediaPlayer.setPlayerSpeed(speed);
        }
    }
}
