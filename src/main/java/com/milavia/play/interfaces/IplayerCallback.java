/*
 * Events a light player sends its host. There are surface lifecycle calls for both a
 * SurfaceHolder-based and a SurfaceTexture-based view, ijkplayer IMediaPlayer playback events, and
 * the remaining ad time.
 */
package com.milavia.play.interfaces;

import android.graphics.SurfaceTexture;
import android.view.SurfaceHolder;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * What a light player (VideoViewPlayer, TextureVideoViewPlayer) tells its host: surface and
 * playback events, and the remaining ad time.
 */
public interface IplayerCallback {
    void surfaceCreated(SurfaceHolder holder);

    void surfaceChanged(SurfaceHolder holder, int format, int width, int height);

    void surfaceDestroyed(SurfaceHolder holder);

    void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height);

    void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height);

    void onSurfaceTextureDestroyed(SurfaceTexture surface);

    void adRemainTime(int time);

    void onPrepared(IMediaPlayer mp);

    void onBufferingUpdate(IMediaPlayer mp, int percent);

    void onCompletion(IMediaPlayer mp);

    /**
     * Like the IMediaPlayer listeners they mirror, onError and onInfo return a boolean that
     * reports whether the host handled the event.
     */
    boolean onError(IMediaPlayer mp, int what, int extra);

    boolean onInfo(IMediaPlayer mp, int what, Object extra);

    void onSeekToComplete(IMediaPlayer mp);
}
