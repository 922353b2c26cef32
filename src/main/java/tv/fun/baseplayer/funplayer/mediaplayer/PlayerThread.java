/*
 * Runs one media player on a dedicated HandlerThread and relays its events to a caller's handler.
 * A static factory keeps one live instance by asking the previous one to quit before building the
 * next. Commands arrive as messages that the inner handler runs in order: it creates the system or
 * ijk player, prepares it asynchronously, and then starts, pauses, seeks, stops, resets, sets
 * volume or tears it down. The instance is registered as every player listener and turns each
 * callback into an MSG_* message, and errors are not repeated while one is still queued.
 */
package tv.fun.baseplayer.funplayer.mediaplayer;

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
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.lang.reflect.Method;

import tv.danmaku.ijk.media.player.AbstractMediaPlayer;
import tv.danmaku.ijk.media.player.AndroidMediaPlayer;
import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.fun.baseplayer.utils.PlayLogger;
import tv.fun.orange.common.utils.LogHelper;

public class PlayerThread implements IPlayerListener {
    public static final String THREAD_NAME = "PlayerThread";
    /**
     * Command codes for the worker handler. A command's argument travels in the message: the URL
     * in obj for create, the position in arg1 for seek, a Float in obj for volume.
     */
    public static final int PLAYER_CREATE = 1;
    public static final int PLAYER_START = 2;
    public static final int PLAYER_PAUSE = 3;
    public static final int PLAYER_SEEKTO = 4;
    public static final int PLAYER_STOP = 5;
    public static final int SET_VOLUME = 7;
    public static final int PLAYER_THREAD_QUIT = 256;
    public static final int PLAYER_THREAD_RESET = 257;


    /**
     * Event codes posted to the caller's handler. obj carries the player, and arg1/arg2 carry the
     * callback's values where it has them (what/extra, percent, width/height).
     */
    public static final int MSG_ERROR = 0;
    public static final int MSG_COMPLETION = 1;
    public static final int MSG_BUFFER_UPDATE = 2;
    public static final int MSG_PREPARED = 3;
    public static final int MSG_INFO = 4;
    public static final int MSG_VIDEO_SIZE_CHANGED = 5;
    public static final int MSG_SEEK_COMPLETE = 6;


    /**
     * The live instance: create polls it to learn when the old one has finished, and the worker of
     * that same instance clears it on quit.
     */
    private static PlayerThread sInstance = null;
    private SurfaceHolder holder = null;
    private Surface surface = null;
    /**
     * Created, reset and released only on the worker thread; getMediaPlayer hands it to other
     * threads.
     */
    private AbstractMediaPlayer mediaPlayer = null;
    // 1: system player, 2: soft (ijk) player
    private int playerType = 1;
    /**
     * Parsed from the last create URL; when that URL is null it stays null, and the new player
     * then gets no listeners or source.
     */
    private Uri dataUri = null;
    private Context context = null;
    private Handler callbackHandler = null;
    private HandlerThread thread = null;
    private PlayerHandler workHandler = null;

    public static PlayerThread create(Context context, SurfaceHolder surfaceHolder, Surface surface, Handler handler, int type) {
        LogHelper.debug(THREAD_NAME, "createThread");
        // ask the previous instance to quit and wait for it, at most 30 times
        int i = 0;
        // The old instance clears sInstance itself when it handles PLAYER_THREAD_QUIT, which ends
        // this loop early. After 30 counted attempts the new instance replaces it anyway, and an
        // attempt whose send throws is logged but not counted.
        while (sInstance != null && i < 30) {
            LogHelper.debug(THREAD_NAME, "sPlayerThread != null");
            try {
                sInstance.sendEmptyMessage(PLAYER_THREAD_QUIT);
                SystemClock.sleep(100);
                i++;
            } catch (NullPointerException e) {
                LogHelper.error(THREAD_NAME, "createThread error:" + e);
            }
        }

        // An old worker that has not yet quit still has its quit messages queued and ends when it
        // reaches them. Its identity check then fails, so it leaves this new instance registered.
        sInstance = new PlayerThread(context, surfaceHolder, surface, handler, type);
        return sInstance;
    }

    private PlayerThread(Context context, SurfaceHolder surfaceHolder, Surface surface, Handler handler, int type) {
        this.context = context;
        holder = surfaceHolder;
        this.surface = surface;
        callbackHandler = handler;
        playerType = type;
        // The thread must be started first: getLooper waits until the started thread has prepared
        // its looper, and every command posted through workHandler then runs serially on that
        // thread.
        thread = new HandlerThread(THREAD_NAME);
        thread.start();
        workHandler = new PlayerHandler(thread.getLooper());
    }

    public void sendMessage(Message message) {
        workHandler.sendMessage(message);
    }

    public void sendEmptyMessage(int message) {
        workHandler.sendEmptyMessage(message);
    }

    /**
     * Always discards the previous player and builds a fresh one of the configured type, so
     * looping, volume and listeners set on the old player do not carry over.
     */
    private void openDataSource(String url) {
        dataUri = null;
        if (url != null) {
            dataUri = Uri.parse(url);
        }
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (mediaPlayer == null) {
            if (playerType == 1) {
                LogHelper.debug(THREAD_NAME, "create MediaPlayer,TYPE_SYS");
                mediaPlayer = new AndroidMediaPlayer();
            } else if (playerType == 2) {
                LogHelper.debug(THREAD_NAME, "create FSMediaPlayer,TYPE_SOFT");
                mediaPlayer = new IjkMediaPlayer();
            } else {
                LogHelper.debug(THREAD_NAME, "create default Player,TYPE_SYS");
                mediaPlayer = new AndroidMediaPlayer();
            }
        }

        // Listeners are registered before setDataSource and prepareAsync, so the prepared event
        // and the failures that follow those calls reach this object.
        if (dataUri != null) {
            try {
                mediaPlayer.setOnBufferingUpdateListener(this);
                mediaPlayer.setOnCompletionListener(this);
                mediaPlayer.setOnPreparedListener(this);
                mediaPlayer.setOnVideoSizeChangedListener(this);
                mediaPlayer.setOnErrorListener(this);
                mediaPlayer.setOnSeekCompleteListener(this);
                mediaPlayer.setOnInfoListener(this);

                mediaPlayer.setDataSource(context, dataUri);
                // A SurfaceHolder, when given, takes precedence over the bare Surface.
                if(holder!=null) {
                    mediaPlayer.setDisplay(holder);
                }else{
                    mediaPlayer.setSurface(surface);
                }
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.setScreenOnWhilePlaying(true);
                // Returns at once; onPrepared later posts MSG_PREPARED, after which PLAYER_START
                // can play.
                mediaPlayer.prepareAsync();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            } catch (SecurityException e) {
                e.printStackTrace();
                onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            } catch (IOException e) {
                e.printStackTrace();
                onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
        }
    }

    /**
     * The RuntimeException catch also covers the NullPointerException raised when no player exists
     * yet, so a start sent before create is only logged.
     */
    private void startPlayer() {
        try {
            mediaPlayer.start();
        } catch (IllegalArgumentException e) {
            LogHelper.debug(THREAD_NAME, "startPlayer error:" + e);
        } catch (IllegalStateException e) {
            LogHelper.debug(THREAD_NAME, "startPlayer error:" + e);
        } catch (RuntimeException e) {
            LogHelper.debug(THREAD_NAME, "startPlayer error:" + e);
        }
    }

    /**
     * Pauses only while playing, so pausing a player that is prepared or already paused does
     * nothing.
     */
    private void pausePlayer() {
        try {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        } catch (IllegalArgumentException e) {
            LogHelper.debug(THREAD_NAME, "pausePlayer error:" + e);
        } catch (IllegalStateException e) {
            LogHelper.debug(THREAD_NAME, "pausePlayer error:" + e);
        } catch (Exception e) {
            LogHelper.debug(THREAD_NAME, "pausePlayer error:" + e);
        }

    }

    private void seekToPlayer(final int position) {
        try {
            mediaPlayer.seekTo(position);
        } catch (IllegalStateException e) {
            LogHelper.debug(THREAD_NAME, "seekToPlayer error:" + e);
        }
    }

    /**
     * Error and completion listeners are removed first, so stopping posts no MSG_ERROR or
     * MSG_COMPLETION; they stay removed until the next create installs a fresh player.
     */
    private void stopPlayer() {
        try {
            mediaPlayer.setOnErrorListener(null);
            mediaPlayer.setOnCompletionListener(null);
            mediaPlayer.stop();
        } catch (IllegalArgumentException e) {
            LogHelper.debug(THREAD_NAME, "stopPlayer error:" + e);
        } catch (IllegalStateException e) {
            LogHelper.debug(THREAD_NAME, "stopPlayer error:" + e);
        }
    }

    /**
     * Silences error and completion callbacks before the reset, as stopPlayer does, so the reset
     * is not reported to the caller.
     */
    private void resetPlayer() {
        mediaPlayer.setOnErrorListener(null);
        mediaPlayer.setOnCompletionListener(null);
        mediaPlayer.reset();
    }

    /**
     * Catches any exception, including the case with no player, and always clears the field, so
     * getMediaPlayer returns null afterwards.
     */
    private void releasePlayer() {
        try {
            mediaPlayer.setOnErrorListener(null);
            mediaPlayer.setOnCompletionListener(null);
            mediaPlayer.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        mediaPlayer = null;
    }

    public IMediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {

        boolean send = false;
        PlayLogger.logErrorNoThrowable(THREAD_NAME, "onError,mp:" + mp);
        // Posts at most one pending MSG_ERROR: while one is still queued on the caller's handler,
        // later errors are dropped and false is returned.
        if (!callbackHandler.hasMessages(MSG_ERROR)) {
            Message message = callbackHandler.obtainMessage(MSG_ERROR, what, extra, mp);
            send = callbackHandler.sendMessage(message);
        }
        return send;
    }

    @Override
    public void onCompletion(IMediaPlayer mp) {
        PlayLogger.logDebug(THREAD_NAME, "onCompletion mp:" + mp);
        // Completion is suppressed while an error is still queued, so an error followed by
        // completion reaches the caller as the error alone.
        if (!callbackHandler.hasMessages(MSG_ERROR)) {
            Message message = callbackHandler.obtainMessage(MSG_COMPLETION, mp);
            callbackHandler.sendMessage(message);
        }
    }

    @Override
    public void onBufferingUpdate(IMediaPlayer mp, int percent) {
        Message message = callbackHandler.obtainMessage(MSG_BUFFER_UPDATE);
        message.arg1 = percent;
        message.obj = mp;
        callbackHandler.sendMessage(message);
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        LogHelper.debug(THREAD_NAME, " onPrepared in PlayerThread " + dataUri);
        LogHelper.debug(THREAD_NAME, " onPrepared mp:" + mp);
        Message message = callbackHandler.obtainMessage(MSG_PREPARED, mp);
        callbackHandler.sendMessage(message);

    }

    @Override
    public boolean onInfo(IMediaPlayer mp, int what, int extra) {
        Message message = callbackHandler.obtainMessage(MSG_INFO, what, extra, mp);
        return callbackHandler.sendMessage(message);
    }

    @Override
    public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen) {
        // Width and height travel in arg1 and arg2; the sample aspect ratio values sarNum and
        // sarDen are not passed on.
        Message message = callbackHandler.obtainMessage(MSG_VIDEO_SIZE_CHANGED, width, height, mp);
        callbackHandler.sendMessage(message);
    }

    @Override
    public void onSeekComplete(IMediaPlayer mp) {
        Message message = callbackHandler.obtainMessage(MSG_SEEK_COMPLETE, mp);
        callbackHandler.sendMessage(message);
    }


    /**
     * Works only with the system player: it unwraps the android MediaPlayer and calls a public
     * setVideoRect(Rect) found by reflection on its runtime class. Returns false with the ijk
     * player, with no player, or when the lookup or call throws. Runs on the caller's thread, not
     * the worker.
     */
    public boolean setVideoRect(Rect rect){
        boolean set = false;
        if ( mediaPlayer != null){
            MediaPlayer internalMediaPlayer = null;
            if (mediaPlayer instanceof AndroidMediaPlayer){
                internalMediaPlayer = ((AndroidMediaPlayer)mediaPlayer).getInternalMediaPlayer();
            }
            if(internalMediaPlayer != null) {
                try {
                    Method method = internalMediaPlayer.getClass().getMethod("setVideoRect", Rect.class);
                    method.invoke(internalMediaPlayer, rect);
                    set = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    set = false;
                }
            }
        }
        return set;
    }

    private void setVolumeInternal(Object vol) {
        try {
            // vol is the Float boxed by AbstractPlayer2.setVolume and is applied to both channels;
            // a wrong type or a missing player is caught and logged.
            mediaPlayer.setVolume((Float) vol, (Float) vol);
        } catch (Exception e) {
            e.printStackTrace();
            PlayLogger.logDebug(THREAD_NAME, "setVolume error:" + e);
        }
    }

    class PlayerHandler extends Handler {
        public PlayerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            LogHelper.debug(THREAD_NAME, "handleMessage msg.what:" + msg.what);
            // Codes with no case here, such as 6, only reach super.handleMessage, which does
            // nothing by default.
            switch (msg.what) {
                case PLAYER_CREATE:
                    String url = (String) msg.obj;
                    openDataSource(url);
                    break;
                case PLAYER_START:
                    startPlayer();
                    break;
                case PLAYER_PAUSE:
                    pausePlayer();
                    break;
                case PLAYER_SEEKTO:
                    int postion = msg.arg1;
                    seekToPlayer(postion);
                    break;
                case SET_VOLUME:
                    setVolumeInternal(msg.obj);
                    break;
                case PLAYER_STOP:
                    stopPlayer();
                    break;
                case PLAYER_THREAD_RESET:
                    resetPlayer();
                    break;
                // Order: reset, release, stop the looper, then clear sInstance if it is still this
                // one so create can continue. Messages still queued after this are never handled.
                case PLAYER_THREAD_QUIT:
                    LogHelper.debug(THREAD_NAME, "handleMessage PLAYER_THREAD_QUIT begin");
                    // The reset needs a player, while releasePlayer's catch absorbs the case with
                    // none.
                    if (mediaPlayer != null) {
                        resetPlayer();
                    }
                    releasePlayer();
                    thread.getLooper().quit();
                    if (sInstance == PlayerThread.this) {
                        sInstance = null;
                    }
                    LogHelper.debug(THREAD_NAME, "handleMessage PLAYER_THREAD_QUIT end");
                    break;
            }
            super.handleMessage(msg);
        }
    }
}
