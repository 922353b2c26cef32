/*
 * Decorates a host IplayerCallback. Each method forwards to the wrapped callback when one is set
 * and otherwise does nothing. onPrepared, onCompletion and onError first write a debug log line,
 * so these three events are logged even when there is no callback. The boolean methods return
 * false when there is no callback.
 */
package com.milavia.player.play.funshionplayer;

import android.graphics.SurfaceTexture;
import android.util.Log;
import android.view.SurfaceHolder;

import com.milavia.play.interfaces.IplayerCallback;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Wraps the host's callback of a light player: logs the playback events and passes every call on.
 */
public class ReportProxyCallbackListener implements IplayerCallback {
    private static final String TAG = "ReportProxyCallback";
    /**
     * May be null, since the constructor accepts anything. Every method checks it before calling
     * through.
     */
    private final IplayerCallback mCallback;

    public ReportProxyCallbackListener(IplayerCallback callback) {
        mCallback = callback;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (mCallback != null) {
            mCallback.surfaceCreated(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (mCallback != null) {
            mCallback.surfaceChanged(holder, format, width, height);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mCallback != null) {
            mCallback.surfaceDestroyed(holder);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        if (mCallback != null) {
            mCallback.onSurfaceTextureAvailable(surface, width, height);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        if (mCallback != null) {
            mCallback.onSurfaceTextureSizeChanged(surface, width, height);
        }
    }

    @Override
    public void onSurfaceTextureDestroyed(SurfaceTexture surface) {
        if (mCallback != null) {
            mCallback.onSurfaceTextureDestroyed(surface);
        }
    }

    @Override
    public void adRemainTime(int time) {
        if (mCallback != null) {
            mCallback.adRemainTime(time);
        }
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        // Logged before the null check, so the line appears whether or not a callback is attached.
        Log.d(TAG, "onPrepared");
        if (mCallback != null) {
            mCallback.onPrepared(mp);
        }
    }

    @Override
    public void onBufferingUpdate(IMediaPlayer mp, int percent) {
        if (mCallback != null) {
            mCallback.onBufferingUpdate(mp, percent);
        }
    }

    @Override
    public void onCompletion(IMediaPlayer mp) {
        Log.d(TAG, "onCompletion");
        if (mCallback != null) {
            mCallback.onCompletion(mp);
        }
    }

    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        Log.d(TAG, "onError what:" + what + ", extra:" + extra);
        // The && short-circuits. With no callback the null is never dereferenced and the error is
        // reported as not handled (false). Otherwise the host's answer is returned unchanged.
        return mCallback != null && mCallback.onError(mp, what, extra);
    }

    @Override
    public boolean onInfo(IMediaPlayer mp, int what, Object extra) {
        // Follows the same false-when-absent rule as onError but writes no log line.
        return mCallback != null && mCallback.onInfo(mp, what, extra);
    }

    @Override
    public void onSeekToComplete(IMediaPlayer mp) {
        if (mCallback != null) {
            mCallback.onSeekToComplete(mp);
        }
    }
}
