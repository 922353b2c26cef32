/*
 * Wraps an Android MediaPlayer in a SurfaceView so that a video plays once both a URI and a
 * drawing surface exist. openVideo is reached from setVideoURI and from surfaceCreated, and only
 * the later of the two builds a player and prepares it asynchronously. Two integer fields drive
 * it: currentState follows the player, and targetState records what the caller asked for. That
 * lets start() and seekTo() calls made before preparation be replayed from onPrepared or
 * surfaceChanged. Internal listeners update these states first and then forward to the caller's
 * listeners.
 */
package tv.fun.baseplayer.funplayer.videoview;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

import tv.fun.baseplayer.utils.PlayLogger;

public class FunVideoView extends SurfaceView {
    private Uri videoUri;
    /**
     * Set to 1 after prepareAsync, 2 when prepared, 3 after start, 5 on completion, -1 on error
     * and 0 after release; of these values, isInPlaybackState accepts 2, 3 and 5.
     */
    private int currentState = 0;
    /**
     * Holds the state the caller wants; 3 means start was requested, and onPrepared and
     * surfaceChanged check for it to begin playback once the player is ready.
     */
    private int targetState = 0;
    private SurfaceHolder surfaceHolder = null;
    private MediaPlayer mediaPlayer = null;
    /**
     * Last percentage reported by the buffering callback; reset to 0 whenever a new player is
     * built.
     */
    private int bufferPercent;
    /**
     * Seek requested while no player was in a playback state; 0 means none is pending, and
     * setVideoURI clears it.
     */
    private int seekPosition;

    // video and surface sizes
    private int videoWidth;
    private int videoHeight;
    private int surfaceWidth;
    private int surfaceHeight;

    /**
     * Caller-supplied listeners, any of which may be null; the internal listeners call them after
     * updating state.
     */
    private MediaPlayer.OnCompletionListener completionListener;
    private MediaPlayer.OnPreparedListener preparedListener;
    private MediaPlayer.OnErrorListener errorListener;
    private MediaPlayer.OnInfoListener infoListener;
    
    public FunVideoView(Context context) {
        this(context, null);
    }
    
    public FunVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public FunVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        videoWidth = 0;
        videoHeight = 0;
        // The callback stores the holder and calls openVideo, so a URI set before the surface
        // exists is opened only once the surface is created.
        getHolder().addCallback(surfaceCallback);
        getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        currentState = 0;
        targetState = 0;
    }
   
    public void setVideoPath(String url) {
        setVideoURI(Uri.parse(url));
    }


    /**
     * Clears any pending seek before opening; if no surface exists yet, openVideo does nothing and
     * surfaceCreated opens the URI later.
     */
    public void setVideoURI(Uri uri) {
        videoUri = uri;
        seekPosition = 0;
        openVideo();
        requestLayout();
        invalidate();
    }

    /**
     * Resets both states only when a player exists, so a start requested before any player was
     * built stays pending.
     */
    public void stopPlayback() {
        PlayLogger.logInfo("FunVideoView", "stopPlayback");
        if(mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            currentState = 0;
            targetState = 0;
        }
    }

    private void openVideo() {
        PlayLogger.logInfo("FunVideoView", "openVideo mSurfaceHolder:"+ surfaceHolder);
        // Both the URI and the surface are required, so whichever call supplies the second one
        // does the opening.
        if(videoUri != null && surfaceHolder != null) {
            // ask the music service to pause before playback starts
            Intent intent = new Intent("com.android.music.musicservicecommand");
            intent.putExtra("command", "pause");
            getContext().sendBroadcast(intent);
            // Drops any previous player but keeps targetState, so a start() requested earlier
            // still applies to the new player.
            release(false);

            try {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setOnPreparedListener(internalPreparedListener);
                mediaPlayer.setOnVideoSizeChangedListener(videoSizeChangedListener);
                mediaPlayer.setOnCompletionListener(internalCompletionListener);
                mediaPlayer.setOnErrorListener(internalErrorListener);
                mediaPlayer.setOnInfoListener(internalInfoListener);
                mediaPlayer.setOnBufferingUpdateListener(internalBufferingListener);
                bufferPercent = 0;

                mediaPlayer.setDataSource(videoUri.toString());
                mediaPlayer.setDisplay(surfaceHolder);
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.setScreenOnWhilePlaying(true);
                // Preparation runs in the background; internalPreparedListener moves currentState
                // on from 1 when it finishes.
                mediaPlayer.prepareAsync();
                currentState = 1;

            } catch (IOException e) {
                PlayLogger.logWarning("FunVideoView", "Unable to open content: " + videoUri, e);
                currentState = -1;
                targetState = -1;
                // Reports open failures through the same path as runtime errors, so the caller's
                // error listener sees them too; the player argument is the field, which still
                // holds the new instance.
                internalErrorListener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            } catch (IllegalArgumentException ex) {
                PlayLogger.logWarning("FunVideoView", "Unable to open content: " + videoUri, ex);
                currentState = -1;
                targetState = -1;
                internalErrorListener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
        }
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
        preparedListener = l;
    }
    
    public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
        completionListener = l;
    }
    
    public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
        errorListener = l;
    }
    
    public void setOnInfoListener(MediaPlayer.OnInfoListener l) {
        infoListener = l;
    }
   
    ///////////////////////////////////////////////////////////////////////////////////////////////
    //listeners

    private MediaPlayer.OnCompletionListener internalCompletionListener = new MediaPlayer.OnCompletionListener() {
        public void onCompletion(MediaPlayer mp) {
            PlayLogger.logInfo("FunVideoView", "onCompletion");
            // With both states at 5, a later surfaceChanged does not restart playback, while
            // getters still read from the player.
            currentState = 5;
            targetState = 5;
            if (completionListener != null) {
                completionListener.onCompletion(mediaPlayer);
            }
        }
    };

    private MediaPlayer.OnInfoListener internalInfoListener = new MediaPlayer.OnInfoListener() {
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            PlayLogger.logDebug("FunVideoView", "onInfo: " + what + "," + extra);
            if (infoListener != null) {
                infoListener.onInfo(mp, what, extra);
            }
            // Returns true whatever the caller's listener returns.
            return true;
        }
    };

    private MediaPlayer.OnErrorListener internalErrorListener = new MediaPlayer.OnErrorListener() {
        public boolean onError(MediaPlayer mp, int framework_err, int impl_err) {
            PlayLogger.logDebug("FunVideoView", "Error: " + framework_err + "," + impl_err);
            currentState = -1;
            targetState = -1;

            if (errorListener != null) {
                if (errorListener.onError(mediaPlayer, framework_err, impl_err)) {
                    return true;
                }
            }

            // Returning true tells MediaPlayer the error is handled, so it does not go on to call
            // the completion listener; the caller's return value does not change this.
            return true;
        }
    };

    private MediaPlayer.OnBufferingUpdateListener internalBufferingListener = new MediaPlayer.OnBufferingUpdateListener() {
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            bufferPercent = percent;
        }
    };

    SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {

        public void surfaceChanged(SurfaceHolder surfaceholder, int format, int w, int h) {
            surfaceWidth = w;
            surfaceHeight = h;
            // Starts only when start was requested and the surface exactly matches the video size;
            // for a 1280x720 video on a 1920x1080 surface nothing starts here.
            boolean isValidState =  (targetState == 3);
            boolean hasValidSize = (videoWidth == w && videoHeight == h);
            if (mediaPlayer != null && isValidState && hasValidSize) {
                if (seekPosition != 0) {
                    seekTo(seekPosition);
                }
                start();
            }
            PlayLogger.logInfo("FunVideoView", "surfaceChanged mSurfaceWidth:"+ surfaceWidth+", mSurfaceHeight:"+surfaceHeight);
        }

        public void surfaceCreated(SurfaceHolder surfaceholder) {
            PlayLogger.logInfo("FunVideoView", "surfaceCreated");
            surfaceHolder = surfaceholder;
            openVideo();
        }

        public void surfaceDestroyed(SurfaceHolder surfaceholder) {
            PlayLogger.logInfo("FunVideoView", "surfaceDestroyed");
            // Clearing the holder keeps openVideo from building a player without a surface, and
            // release(true) also drops any requested start.
            surfaceHolder = null;
            release(true);
        }
    };

        
    MediaPlayer.OnVideoSizeChangedListener videoSizeChangedListener = new MediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {
            PlayLogger.logInfo("FunVideoView", "onVideoSizeChanged width:"+width+", height:"+height);
            // Reads the sizes from the player rather than from the callback arguments; they feed
            // the exact size match in surfaceChanged.
            videoWidth = mediaPlayer.getVideoWidth();
            videoHeight = mediaPlayer.getVideoHeight();
        }
    };


    MediaPlayer.OnPreparedListener internalPreparedListener = new MediaPlayer.OnPreparedListener() {
        public void onPrepared(MediaPlayer mp) {
            PlayLogger.logInfo("FunVideoView", "onPrepared");
            // Set before notifying the caller, so the caller's listener can already seek, query
            // the duration or start.
            currentState = 2;

            //notify the outer prepared listener
            if (preparedListener != null) {
                preparedListener.onPrepared(mediaPlayer);
            }

            videoWidth = mp.getVideoWidth();
            videoHeight = mp.getVideoHeight();

            // A seekTo(5000) made while preparing was stored in seekPosition; now that
            // currentState is 2 it reaches the player, and seekPosition returns to 0.
            int seekToPosition = seekPosition;
            if (seekToPosition != 0) {
                seekTo(seekToPosition);
            }

            // Starts only if start() was called earlier; otherwise the view stays prepared until
            // the caller starts it.
            if (targetState == 3) {
                start();
            }
        }
    };

    ///////////////////////////////////////////////////////////////////////////////////////////////
    //release the player

    private void release(boolean clearTargetState) {
    	PlayLogger.logInfo("FunVideoView", "release");
        if(mediaPlayer != null) {
            // Once currentState returns to 0, the getters fall back to their defaults.
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
            currentState = 0;
            if (clearTargetState) {
                targetState = 0;
            }
        }
    }


    public void start() {
    	PlayLogger.logInfo("FunVideoView", "start");
        // Before preparation this only records the request in targetState, and onPrepared or
        // surfaceChanged performs the start.
        if (isInPlaybackState()) {
            mediaPlayer.start();
            currentState = 3;
        }
        targetState = 3;
    }

  
    public int getDuration() {
        if (isInPlaybackState()) {
            return mediaPlayer.getDuration();
        }
        // Returns -1 while the player is not in a playback state.
        return -1;
    }

    public int getCurrentPosition() {
        if (isInPlaybackState()) {
            return mediaPlayer.getCurrentPosition();
        } else {
            return 0;
        }
    }

    /**
     * Outside a playback state the position is kept and replayed by onPrepared or surfaceChanged;
     * a later call overwrites an earlier pending one.
     */
    public void seekTo(int position) {
        if (isInPlaybackState()) {
            mediaPlayer.seekTo(position);
            seekPosition = 0;
        } else {
            seekPosition = position;
        }
    }

    public void setLooping(boolean isLoop) {
        // Ignored rather than stored when not in a playback state, so it must be called again
        // after preparation to take effect.
        if (isInPlaybackState()) {
            mediaPlayer.setLooping(isLoop);
        }
    }

    public void setVolume(float vol) {
        if (isInPlaybackState()) {
            mediaPlayer.setVolume(vol, vol);
        }
    }

    /**
     * Reports the last buffering value while any player exists, even one still preparing.
     */
    public int getBufferPercentage() {
        if (mediaPlayer != null) {
            return bufferPercent;
        }
        return 0;
    }

    private boolean isInPlaybackState() {
        return (mediaPlayer != null &&
                currentState != -1 &&
                currentState != 0 &&
                currentState != 1);
    }

}
