/*
 * Runs a single media player on a dedicated HandlerThread. PlayerHandler receives command Messages
 * and dispatches them to private methods that create, start, pause, seek, stop, reset or release
 * the player. The player's listener callbacks are re-sent as MSG_* messages to the caller's
 * callback handler. A static field holds the latest instance: createThread asks any previous one
 * to quit and polls until it clears that field, and the quit handler clears it only if it still
 * refers to itself. getPlayer, setVideoRect and the next-player getters are called directly from
 * other threads; the next-player fields are read under a dedicated lock.
 */
package com.milavia.play.handlerThread;

import android.content.Context;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.lang.reflect.Method;

import tv.danmaku.ijk.media.player.AbstractMediaPlayer;
import tv.danmaku.ijk.media.player.AndroidMediaPlayer;
import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.fun.baseplayer.funplayer.mediaplayer.IPlayerListener;
import tv.fun.orange.common.utils.LogHelper;

public class PlayerThread implements IPlayerListener {
    private static final String TAG = "PlayerThread";
    
    /**
     * Name given to the HandlerThread, which makes it identifiable in thread dumps and logs.
     */
    public static final String THREAD_NAME = "PlayerThread";
    // player message
	public static final int PLAYER_CREATE = 0x1;
	/**
	 * Command codes handled by PlayerHandler; callers put the url in obj and the seek position in
	 * arg1.
	 */
	public static final int PLAYER_START = 0x2;
	public static final int PLAYER_PAUSE = 0x3;
	public static final int PLAYER_SEEKTO = 0x4;
	public static final int PLAYER_STOP = 0x5;
	public static final int SET_NEXT_VIDEO = 0x6;
	public static final int SET_VOLUME = 0x7;
	/**
	 * Thread-lifecycle commands use the 0x100 range, kept apart from the per-player commands.
	 */
	public static final int PLAYER_THREAD_QUIT = 0x100;
	public static final int PLAYER_THREAD_RESET = 0x101;

    /**
     * What values sent to the callback handler; for MSG_ERROR and MSG_INFO, arg1 and arg2 carry
     * what and extra, and obj is the player.
     */
    public static final int MSG_ERROR = 0;
    public static final int MSG_COMPLETION = 1;

    public static final int MSG_BUFFER_UPDATE = 2;
    public static final int MSG_PREPARED = 3;
    public static final int MSG_INFO = 4;
    public static final int MSG_VIDEO_SIZE_CHANGED = 5;
    public static final int MSG_SEEK_COMPLETE = 6;

    /**
     * The most recently created instance; createThread uses it to find a previous thread and ask
     * it to quit.
     */
    private static PlayerThread sPlayerThread = null;
    private SurfaceHolder mSurfaceHolder = null;
    private Surface mSurface = null;
    /**
     * Replaced by createPlayer and set to null by releasePlayer, both on the handler thread, but
     * read by getPlayer from other threads.
     */
    private AbstractMediaPlayer mMediaPlayer = null; //AndroidMediaPlayer  IjkMediaPlayer
    // 1: system decoder, 2: software decoder
    private int mDecodeType = 1;
    private Uri mPlayerUri = null;
    private Context mContext = null;
    private Handler mCallbackHandler = null;
    private HandlerThread mHandlerThread = null;
    private PlayerHandler mPlayerHandler = null;



    private IMediaPlayer mNextMediaPlayer= null;
    /**
     * A zero-length array used only as the monitor for the next-player fields.
     */
    private byte[] nextMediaPlayerLock = new byte[0];
    private MediaPlayer mOldPlayer = null;
    private Uri mNextPlayerUri = null;
    /**
     * Read by getNextPlayerState under the lock; 0 unless it is set elsewhere.
     */
    private int mNextPlayerState = 0;


    private PlayerThread(Context context, SurfaceHolder surfaceHolder,
			Surface surface, Handler callbackHandler, int decodeType) {
    	mContext = context;
        mSurfaceHolder = surfaceHolder;
        mSurface = surface;
        mCallbackHandler = callbackHandler;
        mDecodeType = decodeType;
        mHandlerThread = new HandlerThread(THREAD_NAME);
        // The thread must be started before getLooper, which waits until that thread's looper is
        // prepared.
        mHandlerThread.start();
        // Every command posted through sendMessage and sendEmptyMessage runs on this looper, one
        // at a time.
        mPlayerHandler = new PlayerHandler(mHandlerThread.getLooper());
	}
    public static PlayerThread createThread(Context context,SurfaceHolder surfaceHolder,
    		Surface surface, Handler callbackHandler, int decodeType){
        LogHelper.debug(TAG, "createThread");
        // Each pass posts QUIT to the old instance and sleeps 100 ms. The loop ends when the old
        // handler has cleared sPlayerThread, or after 30 passes (about 3 s), after which the
        // static is overwritten anyway; extra queued QUITs are discarded once the old looper
        // quits.
        int count = 0;
        // ask a previous instance to quit and wait for it, at most 30 times
        while (sPlayerThread != null && count < 30) {
            LogHelper.debug(TAG, "sPlayerThread != null");
            try {
                sPlayerThread.sendEmptyMessage(PLAYER_THREAD_QUIT);
                SystemClock.sleep(100);
                count++;
            } catch (NullPointerException e) {
                LogHelper.error(TAG, "createThread error:" + e);
            }
        }
        sPlayerThread = new PlayerThread(context, surfaceHolder, surface, callbackHandler, decodeType);
        return sPlayerThread;
    }
    public void sendMessage(Message msg){
    	// Queues the message on the player thread's handler; the caller's thread does no player
    	// work.
    	mPlayerHandler.sendMessage(msg);
    }
    public void sendEmptyMessage(int what){
    	mPlayerHandler.sendEmptyMessage(what);
    }
    /**
     *  create a player
     */
    private void createPlayer(String url){
    	// A null url leaves mPlayerUri null, so the player below is created but gets no listeners
    	// or data source and is never prepared.
    	mPlayerUri = null;
    	if (url != null) {
    		mPlayerUri = Uri.parse(url);
    	}
    	if (mMediaPlayer != null) {
    		// The previous player is reset and released before a new one is built, so at most one
    		// player is held at a time.
    		mMediaPlayer.reset();
        	mMediaPlayer.release();
        	mMediaPlayer = null;
    	}
    	
    	if (mMediaPlayer == null) {
	    	// A decode type of 1 selects the system AndroidMediaPlayer, 2 selects IjkMediaPlayer,
	    	// and any other value falls back to AndroidMediaPlayer.
	    	if (mDecodeType == 1) {
	    		LogHelper.debug(TAG, "create MediaPlayer,TYPE_SYS");
	    		// use AndroidMediaPlayer
	    		mMediaPlayer = new AndroidMediaPlayer();
	    	} else if (mDecodeType == 2) {
	    		LogHelper.debug(TAG, "create FSMediaPlayer,TYPE_SOFT");
	    		mMediaPlayer = new IjkMediaPlayer();
	    	} else {
	    		LogHelper.debug(TAG, "create default Player,TYPE_SYS");
	    		mMediaPlayer = new AndroidMediaPlayer();
	    	}
    	}
    	
    	if (mPlayerUri != null) {
        	try {
                // This object is set as every listener, so each player event is forwarded to
                // mCallbackHandler.
                mMediaPlayer.setOnBufferingUpdateListener(this);
                mMediaPlayer.setOnCompletionListener(this);
                mMediaPlayer.setOnPreparedListener(this);
                mMediaPlayer.setOnVideoSizeChangedListener(this);
                mMediaPlayer.setOnErrorListener(this);
                mMediaPlayer.setOnSeekCompleteListener(this);
                mMediaPlayer.setOnInfoListener(this);
                mMediaPlayer.setDataSource(mContext, mPlayerUri);
                // A SurfaceHolder takes precedence; the plain Surface is used only when no holder
                // was given.
                if(mSurfaceHolder !=null){
                	mMediaPlayer.setDisplay(mSurfaceHolder);
                }else{
                	mMediaPlayer.setSurface(mSurface);
                }
                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mMediaPlayer.setScreenOnWhilePlaying(true);
                // Preparation is asynchronous: onPrepared later posts MSG_PREPARED, and the caller
                // should wait for it before starting.
                mMediaPlayer.prepareAsync();
            } catch (IllegalArgumentException ex) {
                ex.printStackTrace();
                // Each of the four setup exceptions is reported the same way, as MSG_ERROR with
                // MEDIA_ERROR_UNKNOWN and extra 0.
                onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            } catch (SecurityException e) {
                e.printStackTrace();
                onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            } catch (IOException e) {
                e.printStackTrace();
                onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
    	}
    	
	}
    /**
     *  start a player
     */
    private void startPlayer(){
    	try {
    		// Failures here are only logged; no MSG_ERROR reaches the callback handler.
    		mMediaPlayer.start();
    	}catch (IllegalArgumentException e) {
            LogHelper.debug(TAG, "startPlayer error:" + e);
        } catch (IllegalStateException e) {
            LogHelper.debug(TAG, "startPlayer error:" + e);
        } catch (RuntimeException e) {
            LogHelper.debug(TAG, "startPlayer error:" + e);
        }
    	
    }
    /**
     * pause the player
     */
    private void pausePlayer(){
    	try {
            // Pause is sent only while the player is playing, so pausing a prepared or already
            // paused player is skipped.
            if (mMediaPlayer.isPlaying()) {
            	mMediaPlayer.pause();
            }
        } catch (IllegalArgumentException e) {
            LogHelper.debug(TAG, "pausePlayer error:" + e);
        } catch (IllegalStateException e) {
            LogHelper.debug(TAG, "pausePlayer error:" + e);
        } catch (Exception e) {
            LogHelper.debug(TAG, "pausePlayer error:" + e);
        }
    }
    /**
     * seek to a given time Position
     * @param position: the given msec to seek
     */
    private void seekToPlayer(int position){
    	try {
    		// Only IllegalStateException is caught around the seek.
    		mMediaPlayer.seekTo( position);
        } catch (IllegalStateException e) {
            LogHelper.debug(TAG, "seekToPlayer error:" + e);
        }
    }
    /**
     * stop the player
     */
    private void stopPlayer(){
    	try {
    		// Only IllegalArgumentException and IllegalStateException are caught around the stop.
    		mMediaPlayer.stop();
        }catch (IllegalArgumentException e) {
            LogHelper.debug(TAG, "stopPlayer error:" + e);
        } catch (IllegalStateException e) {
            LogHelper.debug(TAG, "stopPlayer error:" + e);
        }
    }
    /**
     * reset the player
     */
    private void resetPlayer(){
        // The null check lets a reset or quit arrive before any create.
        if (mMediaPlayer != null) {
            mMediaPlayer.reset();
        }
    }
    /**
     * release the player
     */
    private void releasePlayer(){
    	try {
    		// Any exception, including the one from a null player, is printed, and the field is
    		// cleared either way.
    		mMediaPlayer.release();
    	} catch(Exception ex) {
    	    ex.printStackTrace();
    	}
    	mMediaPlayer = null;
    }
    /**
     * get the mediaplayer
     */
    public IMediaPlayer getPlayer(){
    	// Returns the current field without synchronization; it can be null before create or after
    	// quit.
    	return mMediaPlayer;
    }
    // start call back
    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        Log.e(TAG, "onError,mp:" + mp);
        // The result of sendMessage becomes the handled flag returned to the player.
        Message msg = mCallbackHandler.obtainMessage(MSG_ERROR, what, extra, mp);
        return mCallbackHandler.sendMessage(msg);
    }

    @Override
    public void onCompletion(IMediaPlayer mp) {
        LogHelper.debug(TAG," onCompletion mp:"+mp);
        Message msg = mCallbackHandler.obtainMessage(MSG_COMPLETION, mp);
        mCallbackHandler.sendMessage(msg);
    }

    @Override
    public void onBufferingUpdate(IMediaPlayer mp, int percent) {
        // The buffering percentage is carried in arg1.
        Message msg = mCallbackHandler.obtainMessage(MSG_BUFFER_UPDATE);
        msg.arg1 = percent;
        msg.obj = mp;
        mCallbackHandler.sendMessage(msg);
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        LogHelper.debug(TAG," onPrepared in PlayerThread "+mPlayerUri);
        LogHelper.debug(TAG," onPrepared mp:"+mp);
        Message msg = mCallbackHandler.obtainMessage(MSG_PREPARED,mp);
        mCallbackHandler.sendMessage(msg);
    }

    @Override
    public boolean onInfo(IMediaPlayer mp, int what, int extra) {
        Message msg = mCallbackHandler.obtainMessage(MSG_INFO,what,extra,mp);
        return mCallbackHandler.sendMessage(msg);
    }

    @Override
    public void onVideoSizeChanged(IMediaPlayer mp, int width, int height,
            int sar_num, int sar_den) {
        // Width and height go in arg1 and arg2; the sample aspect ratio values are not forwarded.
        Message msg = mCallbackHandler.obtainMessage(MSG_VIDEO_SIZE_CHANGED, width, height, mp);
        mCallbackHandler.sendMessage(msg);
    }

    @Override
    public void onSeekComplete(IMediaPlayer mp) {
        Message msg = mCallbackHandler.obtainMessage(MSG_SEEK_COMPLETE,mp);
        mCallbackHandler.sendMessage(msg);
    }

    /**
     * Message handler class for the player thread
     */
    class PlayerHandler extends Handler {
        public PlayerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            LogHelper.debug(TAG, "handleMessage msg.what:" + msg.what);
            switch(msg.what) {
                case PLAYER_CREATE:
                    // obj is expected to be a String url or null; any other type throws
                    // ClassCastException on the player thread.
                    String url = (String)msg.obj;
                    createPlayer(url);
                    break;
                case PLAYER_START:
                	startPlayer();
                    break;
                case PLAYER_PAUSE:
                	pausePlayer();
                    break;
                case PLAYER_SEEKTO:
                	seekToPlayer(msg.arg1);
                    break;
                case PLAYER_STOP:
                	stopPlayer();
                    break;
                case SET_NEXT_VIDEO:
                    url = (String)msg.obj;
                    setNextPlayer(url);
                    break;
                case SET_VOLUME:
                    // obj is the boxed Float that AbstractPlayer.setVolume put there.
                    setVolume(msg.obj);
                    break;
                case PLAYER_THREAD_QUIT:
                    LogHelper.debug(TAG, "handleMessage PLAYER_THREAD_QUIT begin");
                    // Teardown runs in this order: reset, release, stop the looper; messages still
                    // queued behind this one are discarded.
                    resetPlayer();
                    releasePlayer();
                    mHandlerThread.getLooper().quit();
                    // The static is cleared only if it still refers to this instance, so a newer
                    // thread made by createThread after its polling timed out is kept.
                    if (sPlayerThread == PlayerThread.this) {
                        sPlayerThread = null;
                    }
                    LogHelper.debug(TAG, "handleMessage PLAYER_THREAD_QUIT end");
                    break;
                case PLAYER_THREAD_RESET:
                    resetPlayer();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Runs on the caller's thread. It works only for AndroidMediaPlayer, by looking up a public
     * setVideoRect(Rect) on its internal MediaPlayer through reflection; it returns true only if
     * the invoke succeeds.
     */
    public boolean setVideoRect(Rect rect) {
        MediaPlayer mediaPlayer = null;
        boolean result = false;
        if (mMediaPlayer != null) {
            if (mMediaPlayer instanceof AndroidMediaPlayer) {
                mediaPlayer = ((AndroidMediaPlayer) mMediaPlayer).getInternalMediaPlayer();
            }
            if (mediaPlayer != null) {
                try {
                    Class clazz = mediaPlayer.getClass();
                    Method setVideoRectMethod = clazz.getMethod("setVideoRect", Rect.class);
                    setVideoRectMethod.invoke(mediaPlayer, rect);
                    result = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    result = false;
                }
            }
        }
        return result;
    }

    private void setVolume(Object object) {
        try {
            // The same Float is applied to both channels; a non-Float obj or a null player is
            // caught and logged.
            mMediaPlayer.setVolume((Float)object,(Float)object);
        }catch (Exception e){
            e.printStackTrace();
            Log.d(TAG, "setVolume error:" + e);
        }
    }

    public void setmMediaPlayer(AbstractMediaPlayer mediaPlayer) {
        // Swaps the player field directly; the previous player is not reset or released.
        this.mMediaPlayer = mediaPlayer;
    }

    public void setNextPlayer(String url) {
        Log.e(TAG, "setNextMediaPlayer");
    }

    /**
     * has next player?
     */
    public boolean hasNextPlayer() {
        boolean hasNext = false;
        // Synchronizes on the dedicated lock, like getNextPlayerState.
        synchronized (nextMediaPlayerLock) {
            Log.d(TAG, "hasNextPlayer:" + mNextPlayerUri);
            // True exactly when a next-player Uri has been stored.
            hasNext = null != mNextPlayerUri;
        }
        return hasNext;
    }

    /**
     * next player state
     */
    public int getNextPlayerState() {
        int state = 0;
        synchronized (nextMediaPlayerLock) {
            Log.d(TAG, "getNextPlayerState:" + mNextPlayerState);
            // The state is copied while the lock is held and then returned after the lock is
            // released.
            state = mNextPlayerState;
        }
        return state;
    }
}
