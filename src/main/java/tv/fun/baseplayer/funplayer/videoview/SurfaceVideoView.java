/*
 * Plays one video into this SurfaceView through an AbstractPlayer2 and keeps two state codes:
 * currentState, which the player has reached, and targetState, which the caller has asked for. A
 * player is created only once both a URI and a live surface exist, so openVideo runs from both
 * setVideoUriWithHeaders and surfaceCreated. Player events arrive as Handler messages in
 * WeakPlayerHandler, which calls onPrepared, onError and the other listener methods; these update
 * state and then forward to the optional IPlayerCallback. setScreenMode sizes the layout params
 * and the surface buffer from the prefer size, the video size and a numeric mode.
 */
package tv.fun.baseplayer.funplayer.videoview;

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
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import java.lang.ref.WeakReference;
import java.util.Map;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.fun.baseplayer.R;
import tv.fun.baseplayer.core.FunDataSource;
import tv.fun.baseplayer.core.IPlayerCallback;
import tv.fun.baseplayer.funplayer.mediaplayer.AbstractPlayer2;
import tv.fun.baseplayer.funplayer.mediaplayer.PlayerThread;
import tv.fun.baseplayer.funplayer.mediaplayer.IPlayerListener;
import tv.fun.baseplayer.utils.PlayLogger;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.customize.CustomizeConfig;
import tv.fun.orange.common.utils.LogHelper;

public class SurfaceVideoView extends SurfaceView implements IPlayerListener,IVideoView {
    protected static final String TAG = SurfaceVideoView.class.getSimpleName();

    private Context context;
    private String logTagSuffix;
    
    private SurfaceHolder surfaceHolder = null;
    private AbstractPlayer2 mediaPlayer = null;
    /**
     * Decoder selector passed to AbstractPlayer2: 1 by default, 2 when CustomizeConfig enables
     * alternate decode, or whatever config() last set. It takes effect only at the next openVideo.
     */
    private int decodeType = 1;

    // all possible internal states
    public static final int STATE_ERROR              = -1;
    public static final int STATE_IDLE               = 0;
    public static final int STATE_PREPARING          = 1;
    public static final int STATE_PREPARED           = 2;
    public static final int STATE_PLAYING            = 3;
    public static final int STATE_PAUSED             = 4;
    public static final int STATE_PLAYBACK_COMPLETED = 5;

    /**
     * currentState moves with player events; targetState records what start, pause or an error
     * last asked for, so a request made before the player is ready can be honoured later, as
     * surfaceChanged does for STATE_PLAYING.
     */
    private int currentState  = STATE_IDLE;
    private int targetState   = STATE_IDLE;

    /**
     * True once setScreenMode has applied a computed size. onPrepared recomputes the size only
     * while this is false, and a zero video size from the player clears it again.
     */
    private boolean fixedSizeApplied = false;
    /**
     * Target box set by setPreferSize; setScreenMode fits the video into it and uses it directly
     * when the video size is still unknown.
     */
    private int preferWidth;
    private int preferHeight;
    private int requestedScreenMode;
    private int currentScreenMode;
    
    // private standard player variables
    private Uri videoUri;
    private boolean prepared;
    private int duration;
    private int videoWidth;
    private int videoHeight;
    private int bufferPercent;

    /**
     * Pending seek in milliseconds, kept while the player cannot seek yet and applied in
     * onPrepared or surfaceChanged; 0 means no pending seek.
     */
    private int seekPosition;
    
    private boolean canPause;
    private boolean canSeek;

    /**
     * Receives the player's event messages and is passed to every AbstractPlayer2 created in
     * openVideo.
     */
    private WeakPlayerHandler eventHandler;

    protected IPlayerCallback playerCallback;
    
    public SurfaceVideoView(Context context) {
        super(context);
        init(context);
    }
    public SurfaceVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }
    
    public SurfaceVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    @SuppressLint("NewApi")
    @Override
    public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(event);
        event.setClassName(SurfaceVideoView.class.getName());
    }
    @SuppressLint("NewApi")
    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        info.setClassName(SurfaceVideoView.class.getName());
    }
    
    @SuppressWarnings("deprecation")
    private void init(Context context) {
        if (CustomizeConfig.isAlternateDecodeEnabled()) {
            decodeType = 2;
        }
        this.context = context;
        videoWidth = 0;
        videoHeight = 0;
        // Surface lifecycle events drive openVideo and release, so the callback is registered once
        // here, before any URI is set.
        getHolder().addCallback(surfaceCallback);
        getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        currentState = STATE_IDLE;
        targetState  = STATE_IDLE;
        // A no-argument Handler binds to the looper of the thread that builds the view, so player
        // events are handled on that thread.
        eventHandler = new WeakPlayerHandler(this);
    }

    @Override
    public void config(int decode) {
        this.decodeType = decode;
    }

    @Override
    public void setLogTagSuffix(String suffix) {
        logTagSuffix = suffix;
    }
    
    @Override
    public String getLogTagSuffix() {
        if (logTagSuffix == null) {
            return "";
        }
        else {
            return logTagSuffix;
        }
    }
    
    public void setVideoPath(String path) {
        setVideoURI(Uri.parse(path));
    }
    
    public void setVideoURI(Uri uri) {
        setVideoUriWithHeaders(uri, null);
    }

    /**
     * Resets any pending seek before opening, so a caller that wants a start offset must call
     * seekTo after this, as setDataSource does. If the surface does not exist yet, openVideo
     * returns at once and surfaceCreated opens the video later.
     */
    public void setVideoUriWithHeaders(Uri uri, Map<String, String> headers) {
        videoUri      = uri;
        seekPosition  = 0;
        openVideo();
        requestLayout();
        invalidate();
    }
    
    @Override
    public void stopPlayback() {
        LogHelper.debug(TAG + getLogTagSuffix(), "stopPlayback");
        if (mediaPlayer != null) {
            // Only PLAYING, PAUSED and PLAYBACK_COMPLETED are greater than PREPARED, so stop is
            // skipped for a player that never started.
            if (currentState > STATE_PREPARED){
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
            currentState = STATE_IDLE;
            targetState = STATE_IDLE;
            // The clear is posted rather than run inline, so it draws after the current message,
            // on the view's thread.
            if (CustomizeConfig.isClearSurfaceOnStopEnabled()) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        clearSurface();
                    }
                });
            }
            
            try {
                AudioManager audioManager = (AudioManager)GlobalApplication.getApplication().getSystemService(Context.AUDIO_SERVICE);
                audioManager.abandonAudioFocus(null);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    private void openVideo() {
        PlayLogger.logDebug(TAG, "openVideo");
        // Either half may be missing while the other is set; the method runs again from the other
        // entry point once both exist.
        if (videoUri == null || surfaceHolder == null) {
              return;
        }
              
        // Passing false keeps targetState, so a start requested before the reopen still holds for
        // the new player.
        release(false);
              
        try {
            try {
                AudioManager audioManager = (AudioManager)GlobalApplication.getApplication().getSystemService(Context.AUDIO_SERVICE);
                audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            }
            catch (Exception e) {
                e.printStackTrace();
            }

            mediaPlayer = new AbstractPlayer2(context, getHolder(), null, eventHandler, decodeType);
            mediaPlayer.create(videoUri.toString());
            // -1 makes getDuration query the new player instead of returning the previous video's
            // cached length.
            duration = -1;
            bufferPercent = 0;
            currentState = STATE_PREPARING;
        }
        catch (IllegalArgumentException e) {
            LogHelper.warn(TAG + getLogTagSuffix(), "Unable to open content: " + videoUri, e);
            currentState  = STATE_ERROR;
            targetState = STATE_ERROR;
            // Reports the open failure through the same path as a player error, so the callback
            // sees it as an error with what = 1.
            onError(mediaPlayer.getMediaPlayer(), 1, 0);
        }
    }

    @Override
    public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sar_num, int sar_den) {
        LogHelper.debug(TAG + getLogTagSuffix(), "onVideoSizeChanged, width:" + width + ", height:" + height);
        videoWidth = width;
        videoHeight = height;
        // A real size fixes the surface buffer to the video's pixels, which later lets
        // surfaceChanged find w and h equal to the video size.
        if (videoWidth != 0 && videoHeight != 0) {
            PlayLogger.logInfo(TAG + getLogTagSuffix(), "setFixedSize, mVideoWidth:" + videoWidth + ", mVideoHeight:" + videoHeight);
            getHolder().setFixedSize(videoWidth, videoHeight);
            requestLayout();
            updateVideoRect();
        } else {
            // A zero size leaves the layout unfixed, so the next onPrepared runs setScreenMode
            // again.
            fixedSizeApplied = false;
        }
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        // State must be PREPARED before the size reads below, since getVideoWidth and
        // getVideoHeight return 0 until isPrepared is true.
        currentState = STATE_PREPARED;
        LogHelper.debug(TAG + getLogTagSuffix(), "onPrepared");
        canPause = true;
        canSeek  = true;
        prepared = true;
        videoWidth = getVideoWidth();
        videoHeight = getVideoHeight();
        // Applies the last screen mode only if no size has been fixed yet, for example when
        // setScreenMode ran before the video size was known.
        if (!fixedSizeApplied) {
            LogHelper.debug(TAG + getLogTagSuffix(), "calling setScreenMode in onPrepared");
            setScreenMode(currentScreenMode);
        }
        // The pending seek is applied before start, and seekTo clears seekPosition now that the
        // player is playable.
        int seekToPosition = seekPosition;
        if (seekToPosition != 0) {
            seekTo(seekToPosition);
        }
        // Playback starts on prepare whatever targetState was.
        start();
        if (playerCallback != null) {
            playerCallback.onPrepared(mp);
        }
    }

    @Override
    public void onCompletion(IMediaPlayer mp) {
        currentState  = STATE_PLAYBACK_COMPLETED;
        targetState   = STATE_PLAYBACK_COMPLETED;
        PlayLogger.logDebug(TAG + getLogTagSuffix(), "onCompletion,mCurrentState:" + currentState);
        if (playerCallback != null) {
            playerCallback.onCompletion(mp);
        }
    }

    @Override
    public boolean onInfo(IMediaPlayer mp, int what, int extra) {
        if (playerCallback != null) {
            playerCallback.onInfo(mp, what, extra);
        }
        // Returning true marks the info event as handled whether or not a callback is set.
        return true;
    }
    
    @Override
    public void onSeekComplete(IMediaPlayer mp) {
        if (playerCallback != null) {
            playerCallback.onSeekToComplete(mp);
        }
    }
    
    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        // Both states become ERROR, so isPlayable and isInPlaybackState stay false until a new
        // openVideo.
        currentState  = STATE_ERROR;
        targetState   = STATE_ERROR;
        if (playerCallback != null) {
            playerCallback.onError(mp, what, extra);
        }
        return true;
    }
    
    @Override
    public void onBufferingUpdate(IMediaPlayer mp, int percent) {
        bufferPercent = percent;
        if (playerCallback != null) {
            playerCallback.onBufferingUpdate(mp, percent);
        }
    }
    
    SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
            LogHelper.debug(TAG + getLogTagSuffix(), "surfaceChanged,w:" + w + ",h:" + h);
            // Resumes only when playback was requested and the surface has reached the video's
            // fixed size; any other change is just forwarded to the callback.
            boolean isValidState =  (targetState == STATE_PLAYING);
            boolean hasValidSize =  (videoWidth == w && videoHeight == h);
            if (mediaPlayer != null && isValidState && hasValidSize) {
                if (seekPosition != 0) {
                    seekTo(seekPosition);
                }
                start();
            }
            if (playerCallback != null) {
                playerCallback.surfaceChanged(holder, null, w, h);
            }
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            LogHelper.debug(TAG + getLogTagSuffix(), "surfaceCreated");
            // The holder is stored before openVideo, which returns early while it is null.
            surfaceHolder = holder;
            openVideo();
            if (playerCallback != null) {
                playerCallback.surfaceCreated(holder, null, 0, 0);
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            LogHelper.debug(TAG + getLogTagSuffix(), "surfaceDestroyed");
            // after we return from this we can't use the surface any more
            surfaceHolder = null;
            if (playerCallback != null) {
                playerCallback.surfaceDestroyed(holder, null);
            }
            // Runs after the callback is notified; true also clears targetState, so nothing
            // restarts on its own when a new surface appears.
            release(true);
        }
    };

    /**
     * Resets, then releases and drops the player, and gives up audio focus. With no player it does
     * nothing, not even the state change.
     */
    private void release(boolean clearTargetState) {
        LogHelper.debug(TAG + getLogTagSuffix(), "release");
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
            currentState = STATE_IDLE;
            if (clearTargetState) {
                targetState = STATE_IDLE;
            }
            
            try {
                AudioManager audioManager = (AudioManager)GlobalApplication.getApplication().getSystemService(Context.AUDIO_SERVICE);
                audioManager.abandonAudioFocus(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void start() {
        LogHelper.debug(TAG + getLogTagSuffix(), "start");
        if (isPlayable()) {
            mediaPlayer.start();
            currentState = STATE_PLAYING;
        }
        // targetState is set even when the player cannot start yet, which is how surfaceChanged
        // knows to start it later.
        targetState = STATE_PLAYING;
    }
    
    @Override
    public void pause() {
        LogHelper.debug(TAG + getLogTagSuffix(), "pause");
        if (isPlayable()) {
            mediaPlayer.pause();
            currentState = STATE_PAUSED;
        }
        targetState = STATE_PAUSED;
    }
    
    /**
     * Allows PREPARED, PLAYING, PAUSED and PLAYBACK_COMPLETED; unlike isPlayable it also accepts a
     * completed player, so duration and position stay readable after the end.
     */
    private boolean isInPlaybackState() {
        return (mediaPlayer != null && currentState != STATE_ERROR && currentState != STATE_IDLE && currentState != STATE_PREPARING);
    }
    
    @Override
    public int getDuration() {
        if (isInPlaybackState()) {
            // A positive duration is cached until the next openVideo. Outside a playback state the
            // cache is reset to -1 and -1 is returned.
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
        if (isInPlaybackState()) {
            return mediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    @Override
    public void seekTo(int msec) {
        LogHelper.debug(TAG + getLogTagSuffix(), "seekTo:" + msec);
        // When the player is not playable, for example still PREPARING, the target is stored and
        // applied in onPrepared or surfaceChanged.
        if (isPlayable()) {
            mediaPlayer.seekTo(msec);
            seekPosition = 0;
        }
        else {
            seekPosition = msec;
        }
    }

    @Override
    public boolean isPlaying() {
        boolean result = false;
        try {
            // Any exception from the player is caught and logged, and the result stays false.
            result = (isPlayable() && mediaPlayer.isPlaying());
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns the last percentage from onBufferingUpdate, which openVideo resets to 0; with no
     * player it returns 0.
     */
    public int getBufferPercentage() {
        if (mediaPlayer != null) {
            return bufferPercent;
        }
        return 0;
    }

    /**
     * Also excludes PLAYBACK_COMPLETED, so start, pause, seek, volume and speed calls after the
     * end are ignored, apart from the targetState updates.
     */
    private boolean isPlayable() {
        return (mediaPlayer != null && currentState != STATE_ERROR && 
                currentState != STATE_IDLE && currentState != STATE_PREPARING &&
                currentState != STATE_PLAYBACK_COMPLETED);
    }

    @Override
    public int getCurrentState() {
        return currentState;
    }
    
    @Override
    public final void setPlayerCallback(IPlayerCallback listener) {
        playerCallback = listener;
    }
    
    /**
     * Holds the view only weakly, so queued messages do not keep a discarded view alive; once it
     * is collected, messages are dropped.
     */
    private static class WeakPlayerHandler extends Handler {
        private WeakReference<SurfaceVideoView> viewRef;

        public WeakPlayerHandler(SurfaceVideoView view) {
            viewRef = new WeakReference<SurfaceVideoView>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            SurfaceVideoView view = viewRef.get();
            if (view == null) {
                return;
            }
            
            switch (msg.what) {
            case PlayerThread.MSG_PREPARED:
                view.onPrepared((IMediaPlayer)msg.obj);
                break;

            case PlayerThread.MSG_COMPLETION:
                view.onCompletion((IMediaPlayer)msg.obj);
                break;

            case PlayerThread.MSG_BUFFER_UPDATE:
                view.onBufferingUpdate((IMediaPlayer)msg.obj, msg.arg1);
                break;

            case PlayerThread.MSG_ERROR:
                view.onError((IMediaPlayer)msg.obj, msg.arg1, msg.arg2);
                break;

            case PlayerThread.MSG_VIDEO_SIZE_CHANGED:
                // Messages carry only width and height, so the aspect ratio is passed as 1:1.
                view.onVideoSizeChanged((IMediaPlayer)msg.obj, msg.arg1, msg.arg2, 1, 1);
                break;

            case PlayerThread.MSG_SEEK_COMPLETE:
                view.onSeekComplete((IMediaPlayer)msg.obj);
                break;

            case PlayerThread.MSG_INFO:
                view.onInfo((IMediaPlayer)msg.obj, msg.arg1, msg.arg2);
                break;
            }
        }
    }

    private String getOnlinePlayUrl() {
        return (dataSource == null ? null : dataSource.getPlayUrl());
    }
    
    private FunDataSource dataSource;
    
    @Override
    public void setDataSource(FunDataSource dataSource) {
        PlayLogger.logDebug(TAG, "setDataSource:" + dataSource);
        this.dataSource = dataSource;

        if (dataSource == null) {
            videoUri = null;
        } else {
            String playUrl = getOnlinePlayUrl();
            
            if(playUrl != null){
                this.videoUri = Uri.parse(playUrl);
                setVideoURI(videoUri);
                // Set after setVideoURI, because that call resets seekPosition to 0; the saved
                // position is applied when the player prepares.
                seekPosition = (int)dataSource.getPlayPosition();
            }
        }
    }

    public final int getScreenMode() {
        return currentScreenMode;
    }
    
    @SuppressWarnings("deprecation")
    @Override
    public final void setScreenMode(int screenMode) {
        // The mode is stored first, so onPrepared can reapply it even when this call returns
        // early.
        requestedScreenMode = screenMode;
        currentScreenMode = screenMode;
        
        // Layout is changed only when the view sits in an Activity.
        if (!(context instanceof Activity)) {
            return;
        }
        
        int vh = getVideoHeight();
        int vw = getVideoWidth();
    
        // With the video size unknown, the view takes the prefer size, but only if both values are
        // positive. fixedSizeApplied stays false, so onPrepared recomputes the size later.
        if((vw == 0) || (vh == 0)){
            LogHelper.debug(TAG + getLogTagSuffix(),"setScreenMode videoWidth = "+vw+" videoHeight = "+vh+", mPreferWidth:"+preferWidth+", mPreferHeight:"+preferHeight);
            if (preferWidth > 0 && preferHeight > 0) {
                ViewGroup.LayoutParams lp = getLayoutParams();
                lp.width = preferWidth;  
                lp.height = preferHeight;
                setLayoutParams(lp);
                PlayLogger.logInfo(TAG + getLogTagSuffix(), "setFixedSize, mPreferWidth:" + preferWidth + ", mPreferHeight:" + preferHeight);
                getHolder().setFixedSize(preferWidth, preferHeight);
                updateVideoRect();
            } 
        }else{
            int newDevWidth = preferWidth;
            int newDevHeight = preferHeight;
        
            
            LogHelper.debug(TAG + getLogTagSuffix(),"setScreenMode, screenMode:"+screenMode+" ,mPreferWidth = "+preferWidth+" mPreferHeight = "+preferHeight);
            LogHelper.debug(TAG + getLogTagSuffix(),"setScreenMode, videoWidth:"+vw+", videoHeight:"+vh);
            
            // Both sizes are compared as width/height ratios. For example, with a 1920x1080 box
            // and 640x480 video, rvideo is 1.333 and rdevice is 1.778.
            float rvideo = vw/(float)vh;
            float rdevice = preferWidth/(float)preferHeight;
            try{
                switch (screenMode){
                // Modes 0 and 1 fit the whole video inside the box. For 640x480 in 1920x1080,
                // rvideo is smaller, so width = 1080*640/480 = 1440 and height stays 1080.
                case 0:
                case 1:
                    // 保持宽高比，完整显示在区域内
                    if(rvideo > rdevice){
                        newDevHeight = preferWidth * vh / vw;
                    }else{
                        newDevWidth = preferHeight * vw / vh;
                    }
                    break;
                // Mode 3 covers the box and may exceed it on one side. For 640x480 in 1920x1080,
                // height = 1920*480/640 = 1440 and width stays 1920.
                case 3:
                    // 保持宽高比，铺满区域
                    if(rvideo > rdevice){
                        newDevWidth = preferHeight * vw / vh;
                    }else{
                        newDevHeight = preferWidth * vh / vw;
                    }
                    break;
                case 4: //按真实的视频大小播放
                    newDevWidth = vw;
                    newDevHeight = vh;
                    break;
                // A video that fits the box is scaled up to touch it: 640x480 in 1920x1080 gives
                // floor(1080*640/480) = 1440 by 1080.
                case 5:
                case 6: //根据视频原始尺寸进行缩放，需要保持原始宽高比
                    if((vw <=  newDevWidth ) && (vh <= newDevHeight)) {
                        if((vw/(float)vh) > (newDevWidth/(float)newDevHeight)) {
                            newDevHeight = (int)Math.floor((float)newDevWidth*vh/vw);
                        }else{
                            newDevWidth = (int)Math.floor((float)newDevHeight*vw/vh);
                        }
                    }
                    else {//视频尺寸大于屏幕的，等比缩小
                        // Uses the larger overshoot so both sides fit: 3840x2160 in 1920x1080
                        // gives ratio 2, so 1920x1080.
                        float ratio = Math.max((float)vw/newDevWidth, (float)vh/newDevHeight);
                        newDevWidth = (int)Math.floor(vw/ratio);
                        newDevHeight = (int)Math.floor(vh/ratio);
                    }
                    break;
                // Mode 8 uses a 4:3 area inside the box: 1920/1080 is 1.778, above 1.3333334, so
                // width = floor(1080*4/3) = 1440 and height stays 1080.
                case 8:
                    //按4:3比例
                    if ((float)newDevWidth/newDevHeight > 1.3333334f) {
                        newDevWidth = (int)Math.floor(newDevHeight * 4 / 3f);
                        break;
                    }
                    newDevHeight = (int)Math.floor(newDevWidth * 3 / 4f);
                    break;
                
                // Any other mode leaves the prefer size unchanged, so the video fills the box.
                default:
                	break;
                }
    
                LogHelper.debug(TAG + getLogTagSuffix(),"setScreenMode scaleWidth="+newDevWidth+" scaleHeight="+newDevHeight);
                // Marked as applied before layout, so onPrepared does not recompute the size for
                // this video.
                fixedSizeApplied = true;
                ViewGroup.LayoutParams lp = getLayoutParams();
                lp.width = newDevWidth;  
                lp.height = newDevHeight;
                setLayoutParams(lp);
                
                PlayLogger.logInfo(TAG + getLogTagSuffix(), "setFixedSize, newScreenWidth:" + newDevWidth + ", newScreenHeight:" + newDevHeight);
                getHolder().setFixedSize(newDevWidth, newDevHeight);
                updateVideoRect();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setVolume(float gain) {
        if (isPlayable()) {
            mediaPlayer.setVolume(gain);
        }
    }

    @Override
    public void setPlayerSpeed(float speed) {
        PlayLogger.logDebug(TAG + getLogTagSuffix(), "setPlayerSpeed, speed:" + speed);
        if (isPlayable()) {
            mediaPlayer.setPlayerSpeed(speed);
        }
    }
    
    @Override
    public boolean isPrepared() {
        // Any state from PREPARED up, including PLAYING, PAUSED and PLAYBACK_COMPLETED, counts as
        // prepared; ERROR and IDLE do not.
        return mediaPlayer != null && currentState >= STATE_PREPARED;
    }

    @Override
    public int getVideoWidth() {
        if (!isPrepared()) {
        	PlayLogger.logInfo(TAG + getLogTagSuffix(), "getVideoWidth is not Prepared,return 0");
            return 0;
        }

        // Prefers the size from onVideoSizeChanged and asks the player only when none has arrived
        // yet.
        int width = videoWidth;
        if (width > 0) {
            return width;
        } else {
        	return mediaPlayer.getVideoWidth();
        }
    }

    @Override
    public int getVideoHeight() {
        if (!isPrepared()) {
            return 0;
        }
        
        int height = videoHeight;
        if (height > 0) {
            return height;
        } else {
        	return mediaPlayer.getVideoHeight();
        }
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

    // Passes the view's on-screen rect to the player after layout has settled
    private void updateVideoRect() {
        if (CustomizeConfig.isVideoRectEnabled() && mediaPlayer != null) {
            // The 50 ms delay lets the requested layout finish before the visible rect is
            // measured. The player field is read when the runnable runs, and any exception there
            // is caught and logged.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        Rect rect = new Rect();
                        getGlobalVisibleRect(rect);
                        boolean ret = mediaPlayer.setVideoRect(rect);
                        PlayLogger.logInfo(TAG + getLogTagSuffix(), "setVideoRect, result:" + ret + ", rect:" + rect);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 50);
        }
    }
    
    public void clearSurface() {
        if (surfaceHolder != null) {
            Canvas canvas = surfaceHolder.lockCanvas(null);
            // lockCanvas can return null, for example when the surface is not valid, and then
            // nothing is drawn.
            if (canvas == null) {
                return;
            }
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.clear_player_bg_icon);
            
            Paint p = new Paint();     
            // CLEAR wipes every pixel to transparent, including any last frame left from the
            // player.
            p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            canvas.drawPaint(p);
            
            // SRC writes the bitmap's pixels as they are, over the cleared canvas, from the
            // top-left corner at its own size.
            p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));  
            canvas.drawBitmap(bitmap, 0, 0, p);
            surfaceHolder.unlockCanvasAndPost(canvas);
        }
    }
}
