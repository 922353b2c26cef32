/*
 * Fronts one media player that runs on a worker thread, for callers on other threads. Playback
 * commands (create, start, pause, stop, seek, volume, reset, release) become messages posted to
 * the PlayerThread made in the constructor. They run in order on its worker, and each call returns
 * at once. Queries, looping, speed and video-rect changes instead call the current media player
 * directly on the caller's thread. Results and errors come back as MSG_* messages on the handler
 * given to the constructor, and queries return 0 or false while no player exists.
 */
package tv.fun.baseplayer.funplayer.mediaplayer;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.lang.reflect.Method;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.fun.baseplayer.utils.PlayLogger;
import tv.fun.orange.common.utils.LogHelper;

public class AbstractPlayer2 {
    /**
     * Built once in the constructor; building it also asks any earlier PlayerThread to quit, so
     * constructing another AbstractPlayer2 shuts down the previous one's player.
     */
    private PlayerThread playerThread = null;
    /**
     * Caller's handler, used here only by notifyError, which does nothing when it is null.
     */
    private Handler handler = null;

    /**
     * Can block the calling thread for up to about 3 seconds, because PlayerThread.create sleeps
     * 100 ms per attempt while an earlier instance is still registered.
     */
    public AbstractPlayer2(Context context, SurfaceHolder surfaceHolder, Surface surface, Handler handler, int type) {
        this.handler = handler;
        playerThread = PlayerThread.create(context, surfaceHolder, surface, handler, type);
    }


    /**
     * The worker parses the URL, replaces any earlier player and starts asynchronous preparation,
     * so MSG_PREPARED or MSG_ERROR arrives later. A null URL yields a player with no source. Only
     * this command also reports a failed send to the caller, through notifyError.
     */
    public void create(String url) {
        LogHelper.debug("AbstractPlayer", "create");
        Message message = Message.obtain();
        message.what = PlayerThread.PLAYER_CREATE;
        message.obj = url;
        try {
            playerThread.sendMessage(message);
        }catch (NullPointerException e){
            LogHelper.debug("AbstractPlayer", "create error:" + e );
            notifyError();
        }


    }

    public void start() {
        try {
            playerThread.sendEmptyMessage(PlayerThread.PLAYER_START);
        } catch (NullPointerException e) {
            LogHelper.debug("AbstractPlayer", "start error:" + e);
        }
    }

    public void pause() {
        try {
            playerThread.sendEmptyMessage(PlayerThread.PLAYER_PAUSE);
        } catch (NullPointerException e) {
            LogHelper.debug("AbstractPlayer", "pause error:" + e);
        }
    }

    public void stop() {
        try {
            playerThread.sendEmptyMessage(PlayerThread.PLAYER_STOP);
        } catch (NullPointerException e) {
            LogHelper.debug("AbstractPlayer", "stop error:" + e);
        }
    }

    /**
     * The position travels in arg1 and is applied on the worker after every command queued before
     * it, for example after a pending create.
     */
    public void seekTo(int position) {
        Message message = Message.obtain();
        message.what = PlayerThread.PLAYER_SEEKTO;
        message.arg1 = position;
        try {
            playerThread.sendMessage(message);
        } catch (NullPointerException e) {
            LogHelper.debug("AbstractPlayer", "seekTo error:" + e);
        }

    }

    /**
     * The worker resets and releases the player and then quits its looper, so commands sent after
     * this one are not handled by this instance.
     */
    public void release() {
        LogHelper.debug("AbstractPlayer", "release");
        try {
            playerThread.sendEmptyMessage(PlayerThread.PLAYER_THREAD_QUIT);
        } catch (NullPointerException e) {
            LogHelper.debug("AbstractPlayer", "release error:" + e);
        }
    }

    /**
     * The worker resets the player with its error and completion listeners removed, so a new
     * create is needed before playing again.
     */
    public void reset() {
        try {
            playerThread.sendEmptyMessage(PlayerThread.PLAYER_THREAD_RESET);
        } catch (NullPointerException e) {
            LogHelper.debug("AbstractPlayer", "reset error:" + e);
        }

    }


    /**
     * Reads the player directly on this thread rather than through the worker queue, so the value
     * reflects the player now, not after queued commands. Returns 0 if there is no player or the
     * call throws.
     */
    public int getVideoWidth() {
        int width = 0;
        IMediaPlayer mediaPlayer = getMediaPlayer();
        if (mediaPlayer != null) {
            try {
                width = mediaPlayer.getVideoWidth();
            } catch (Exception e) {
                PlayLogger.logErrorNoThrowable("AbstractPlayer", "getVideoWidth error:" + e);
            }
        }
        return width;
    }

    public int getVideoHeight() {
        int width = 0;
        IMediaPlayer mediaPlayer = getMediaPlayer();
        if (mediaPlayer != null) {
            try {
                width = mediaPlayer.getVideoHeight();
            } catch (Exception e) {
                PlayLogger.logErrorNoThrowable("AbstractPlayer", "getVideoHeight error:" + e);
            }
        }
        return width;
    }



    public int getCurrentPosition() {
        int position = 0;
        IMediaPlayer mediaPlayer = getMediaPlayer();
        if (mediaPlayer != null) {
            try {
                // The player reports a long; the int cast keeps it unchanged up to 2,147,483,647,
                // which as milliseconds is about 24.8 days.
                position = (int) mediaPlayer.getCurrentPosition();
            } catch (Exception e) {
                PlayLogger.logErrorNoThrowable("AbstractPlayer", "getCurrentPosition error:" + e);
            }
        }

        return position;
    }

    public int getDuration() {
        int duration = 0;
        IMediaPlayer mediaPlayer = getMediaPlayer();
        if (mediaPlayer != null) {
            try {
                duration = (int) mediaPlayer.getDuration();
            } catch (Exception e) {
                PlayLogger.logErrorNoThrowable("AbstractPlayer", "getDuration error:" + e);
            }
        }

        return duration;
    }

    public boolean isPlaying() {
        boolean isPlaying = false;
        IMediaPlayer mediaPlayer = getMediaPlayer();
        if (mediaPlayer != null) {
            try {
                isPlaying = mediaPlayer.isPlaying();
            } catch (Exception e) {
                PlayLogger.logErrorNoThrowable("AbstractPlayer", "isPlaying error:" + e);
            }
        }
        return isPlaying;
    }

    /**
     * Returns null before the worker has run the first PLAYER_CREATE and after PLAYER_THREAD_QUIT
     * has released the player; every caller here checks for null.
     */
    public IMediaPlayer getMediaPlayer() {
        IMediaPlayer mediaPlayer = null;
        try {
            mediaPlayer = playerThread.getMediaPlayer();
        } catch (NullPointerException e) {
            LogHelper.debug("AbstractPlayer", "getMediaPlayer error:" + e);
        }
        return mediaPlayer;
    }

    /**
     * Posts MSG_ERROR with arg1 1, arg2 0 and a null obj, whereas errors from PlayerThread.onError
     * carry the player in obj.
     */
    private void notifyError() {
        if(handler!=null) {
            Message msg = handler.obtainMessage(PlayerThread.MSG_ERROR, 1, 0, null);
            handler.sendMessage(msg);
        }
    }

    /**
     * Applied directly on this thread. If create has not run yet there is no player and the
     * setting is dropped, and each create builds a new player that does not keep it.
     */
    public void setLooping(boolean looping) {
        IMediaPlayer mediaPlayer = getMediaPlayer();
        if (mediaPlayer != null) {
            try {
                mediaPlayer.setLooping(looping);
            } catch (Exception e) {
                PlayLogger.logErrorNoThrowable("AbstractPlayer", "setLooping error:" + e);
            }

        }
    }

    /**
     * Runs synchronously on this thread, without the NullPointerException catch the queued
     * commands use; returns true only when the system player accepted the rect.
     */
    public boolean setVideoRect(Rect rect){
        return playerThread.setVideoRect(rect);
    }
    /**
     * The float is boxed into obj and unboxed on the worker, which sets the left and right
     * channels to the same value.
     */
    public void setVolume(float vol){
        Message message = Message.obtain();
        message.what = PlayerThread.SET_VOLUME;
        message.obj = vol;
        try {
            playerThread.sendMessage(message);
        }catch (NullPointerException e){
            PlayLogger.logDebug("AbstractPlayer", "setVolume error:" + e );
        }
    }

    /**
     * Applied directly on this thread, and only on API 23 (M) or newer; older versions just log.
     */
    public  void setPlayerSpeed(float speed) {
        IMediaPlayer mediaPlayer = getMediaPlayer();
        if (mediaPlayer != null) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                PlayLogger.logErrorNoThrowable("AbstractPlayer", "setPlayerSpeed, android version too low, do nothing");
            } else {
                // PlaybackParams is looked up by reflection
                try {
                    // getDeclaredMethod searches only the player's own runtime class, not its
                    // superclasses, so if that class does not itself declare both methods the
                    // lookup throws and is logged.
                    Class<?> iMediaPlayerClass = mediaPlayer.getClass();
                    Class<?> playbackParamsClass = Class.forName("android.media.PlaybackParams");
                    Method method_set_speed = playbackParamsClass.getDeclaredMethod("setSpeed", float.class);
                    Method method_get_playbackParams = iMediaPlayerClass.getDeclaredMethod("getPlaybackParams");
                    Method method_set_playbackParams = iMediaPlayerClass.getDeclaredMethod("setPlaybackParams", playbackParamsClass);

                    Object playbackParams = method_get_playbackParams.invoke(mediaPlayer);
                    // PlaybackParams.setSpeed returns the params object, so its result can be
                    // passed straight to setPlaybackParams.
                    Object speedParams = method_set_speed.invoke(playbackParams, speed);
                    method_set_playbackParams.invoke(mediaPlayer, speedParams);

                } catch (Exception e) {
                    PlayLogger.logErrorNoThrowable("AbstractPlayer", "setPlayerSpeed error:" + e);
                }
            }
        }
    }

}
