/*
 * Wraps one PlayerThread: each playback command becomes a Message posted to that thread's handler,
 * and getters read the thread's current media player directly on the calling thread, not through
 * the queue. Commands are handled in the order they are sent, so create(url) must go first for
 * start, pause, seek, stop or volume to have a player to act on. Getters return 0 or false when
 * there is no player or the player throws. A failure to post create or setNextVideo is turned into
 * an MSG_ERROR on the callback handler; other posting failures are only logged.
 */
package com.milavia.play.handlerThread;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.lang.reflect.Method;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.fun.orange.common.utils.LogHelper;

public class AbstractPlayer {
    private static final String TAG = "AbstractPlayer";
    /**
     * The thread built in the constructor; every command and getter goes through it.
     */
    private PlayerThread mCoreThread = null;
    /**
     * Kept only so reportError can post MSG_ERROR when a command cannot be queued.
     */
    private Handler mCallbackHandler = null;

    public AbstractPlayer(Context context, SurfaceHolder surfaceHolder,
                          Surface surface, Handler callbackHandler, int decodeType) {
        this.mCallbackHandler = callbackHandler;
        // createThread first retires any previous instance and can block the caller for up to 30
        // polls of 100 ms, about 3 seconds.
        mCoreThread = PlayerThread.createThread(context, surfaceHolder, surface,
                callbackHandler, decodeType);
    }

    /**
     * create a player
     */
    public void create(String url) {
        LogHelper.debug(TAG, "create");
        Message msg = Message.obtain();
        // The player thread casts obj back to String and parses it as a Uri; a null url creates a
        // player with no data source.
        msg.what = PlayerThread.PLAYER_CREATE;
        msg.obj = url;
        try {
            mCoreThread.sendMessage(msg);
        } catch (NullPointerException e) {
            LogHelper.debug(TAG, "create error:" + e);
            // Unlike the other commands, a failed create is also reported, so the UI is not left
            // waiting for MSG_PREPARED.
            reportError();
        }
    }

    /**
     * start a player
     */
    public void start() {
        try {
            mCoreThread.sendEmptyMessage(PlayerThread.PLAYER_START);
        } catch (NullPointerException e) {
            LogHelper.debug(TAG, "start error:" + e);
        }
    }

    /**
     * pause a player
     */
    public void pause() {
        try {
            mCoreThread.sendEmptyMessage(PlayerThread.PLAYER_PAUSE);
        } catch (NullPointerException e) {
            LogHelper.debug(TAG, "pause error:" + e);
        }
    }

    /**
     * stop a player
     */
    public void stop() {
        try {
            mCoreThread.sendEmptyMessage(PlayerThread.PLAYER_STOP);
        } catch (NullPointerException e) {
            LogHelper.debug(TAG, "stop error:" + e);
        }
    }

    /**
     * seekTo a position
     */
    public void seekTo(int msec) {
        Message msg = Message.obtain();
        msg.what = PlayerThread.PLAYER_SEEKTO;
        // The position in milliseconds travels in arg1.
        msg.arg1 = msec;
        try {
            mCoreThread.sendMessage(msg);
        } catch (NullPointerException e) {
            LogHelper.debug(TAG, "seekTo error:" + e);
        }
    }

    /**
     * release a player
     */
    public void release() {
        LogHelper.debug(TAG, "release");
        try {
            // The quit message resets and releases the player, then quits the looper; after that
            // Handler.sendMessage returns false and later commands are not handled.
            mCoreThread.sendEmptyMessage(PlayerThread.PLAYER_THREAD_QUIT);
        } catch (NullPointerException e) {
            LogHelper.debug(TAG, "release error:" + e);
        }
    }

    /**
     * reset a player
     */
    public void reset() {
        try {
            // Only resets the current player; the thread and its looper keep running.
            mCoreThread.sendEmptyMessage(PlayerThread.PLAYER_THREAD_RESET);
        } catch (NullPointerException e) {
            LogHelper.debug(TAG, "reset error:" + e);
        }
    }

    /**
     * get video width
     */
    public int getVideoWidth() {
        int width = 0;
        // Read on the calling thread while the player thread may be replacing the player; a null
        // player leaves the default 0.
        IMediaPlayer mediaPlayer = getMediaPlayer();
        if (mediaPlayer != null) {
            try {
                width = mediaPlayer.getVideoWidth();
            } catch (Exception e) {
                Log.e(TAG, "getVideoWidth error:" + e);
            }
        }
        return width;
    }

    /**
     * get video height
     */
    public int getVideoHeight() {
        int height = 0;
        IMediaPlayer mediaPlayer = getMediaPlayer();
        if (mediaPlayer != null) {
            try {
                height = mediaPlayer.getVideoHeight();
            } catch (Exception e) {
                Log.e(TAG, "getVideoHeight error:" + e);
            }
        }
        return height;
    }

    /**
     * get current position
     */
    public int getCurrentPosition() {
        int currentPos = 0;
        IMediaPlayer mediaPlayer = getMediaPlayer();
        if (mediaPlayer != null) {
            try {
                // The long position is narrowed to int, so values above Integer.MAX_VALUE ms
                // (about 24.8 days) would wrap.
                currentPos = (int) mediaPlayer.getCurrentPosition();
            } catch (Exception e) {
                Log.e(TAG, "getCurrentPosition error:" + e);
            }
        }
        return currentPos;
    }

    /**
     * get duration
     */
    public int getDuration() {
        int duration = 0;
        IMediaPlayer mediaPlayer = getMediaPlayer();
        if (mediaPlayer != null) {
            try {
                // Same long-to-int narrowing as getCurrentPosition.
                duration = (int) mediaPlayer.getDuration();
            } catch (Exception e) {
                Log.e(TAG, "getDuration error:" + e);
            }
        }
        return duration;
    }

    /**
     * is playing
     */
    public boolean isPlaying() {
        boolean isPlaying = false;
        IMediaPlayer mediaPlayer = getMediaPlayer();
        if (mediaPlayer != null) {
            try {
                isPlaying = mediaPlayer.isPlaying();
            } catch (Exception e) {
                Log.e(TAG, "isPlaying error:" + e);
            }
        }
        return isPlaying;
    }

    public IMediaPlayer getMediaPlayer() {
        IMediaPlayer mediaPlayer = null;
        try {
            // NullPointerException is caught here only for the case where mCoreThread itself is
            // null.
            mediaPlayer = mCoreThread.getPlayer();
        } catch (NullPointerException e) {
            LogHelper.debug(TAG, "getMediaPlayer error:" + e);
        }
        return mediaPlayer;
    }

    /**
     * report an unknown playback error to the callback handler
     */
    private void reportError() {
        if (mCallbackHandler != null) {
            // arg1 1 equals MediaPlayer.MEDIA_ERROR_UNKNOWN and obj is null, whereas
            // PlayerThread.onError passes the player as obj.
            Message msg = mCallbackHandler.obtainMessage(PlayerThread.MSG_ERROR, 1, 0, null);
            mCallbackHandler.sendMessage(msg);
        }
    }

    /**
     * set Looping play or not
     */
    public void setLooping(boolean looping) {
        IMediaPlayer mediaPlayer = getMediaPlayer();
        if (mediaPlayer != null) {
            try {
                mediaPlayer.setLooping(looping);
            } catch (Exception e) {
                Log.e(TAG, "setLooping error:" + e);
            }
        }
    }

    /**
     * set video rect size
     */
    public boolean setVideoRec(Rect rect) {
        // Runs on the calling thread with no null guard; returns true only when the underlying
        // player is an AndroidMediaPlayer whose internal MediaPlayer exposes setVideoRect(Rect).
        return mCoreThread.setVideoRect(rect);
    }

    /**
     * set player volume
     */
    public void setVolume(float left) {
        Message msg = Message.obtain();
        msg.what = PlayerThread.SET_VOLUME;
        // The float is boxed to Float; the player thread casts it back and applies it to both left
        // and right channels.
        msg.obj = left;
        try {
            mCoreThread.sendMessage(msg);
        } catch (NullPointerException e) {
            Log.d(TAG, "setVolume error:" + e);
        }
    }


    /**
     * set player speed
     */
    public void setPlayerSpeed(float rate) {
        IMediaPlayer mediaPlayer = getMediaPlayer();
        if (mediaPlayer != null) {
            // PlaybackParams only exists from API 23 (M), so older versions skip the call.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                Log.e(TAG, "setPlayerSpeed, android version too low, do nothing");
            } else {
                try {
                    Class clazz = mediaPlayer.getClass();
                    Class cls = Class.forName("android.media.PlaybackParams");
                    Method setSpeedMethod = cls.getDeclaredMethod("setSpeed", float.class);
                    // getDeclaredMethod searches only the concrete class of the player, so an
                    // inherited getPlaybackParams or setPlaybackParams is not found and the error
                    // is logged.
                    Method getPlaybackParamsMethod = clazz.getDeclaredMethod("getPlaybackParams");
                    Method setPlaybackParamsMethod = clazz.getDeclaredMethod("setPlaybackParams",cls);
                    Object playParams = getPlaybackParamsMethod.invoke(mediaPlayer);
                    // setSpeed returns the PlaybackParams object, and that return value is what
                    // gets applied to the player.
                    Object newPlayParams = setSpeedMethod.invoke(playParams, rate);
                    setPlaybackParamsMethod.invoke(mediaPlayer, newPlayParams);
                } catch (Exception e) {
                    Log.e(TAG, "setPlayerSpeed error:" + e);
                }
            }
        }
    }

    public boolean hasNextPlayer() {
        boolean hasNextPlayer = false;
        try {
            // The thread reads the next-player Uri under its lock; false when no Uri has been
            // stored.
            hasNextPlayer = mCoreThread.hasNextPlayer();
        } catch (NullPointerException e) {
            Log.d(TAG, "getMediaPlayer error:" + e);
        }
        Log.d(TAG, "hasNextPlayer:" + hasNextPlayer);
        return hasNextPlayer;
    }


    public int getNextPlayerState() {
        int nextPlayerState = 0;
        try {
            // 0 is returned both when no state was set and when mCoreThread is null.
            nextPlayerState = mCoreThread.getNextPlayerState();
        } catch (NullPointerException e) {
            Log.d(TAG, "getNextPlayerState error:" + e);
        }
        Log.d(TAG, "getNextPlayerState:" + nextPlayerState);
        return nextPlayerState;
    }


    public void setNextVideo(String url) {
        Log.d(TAG, "setNextVideo");
        Message msg = Message.obtain();
        msg.what = PlayerThread.SET_NEXT_VIDEO;
        // Handled on the player thread by PlayerThread.setNextPlayer.
        msg.obj = url;
        try {
            mCoreThread.sendMessage(msg);
        } catch (NullPointerException e) {
            Log.d(TAG, "setNextVideo error:" + e);
            reportError();
        }
    }
}
