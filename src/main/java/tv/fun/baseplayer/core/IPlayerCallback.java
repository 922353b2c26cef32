/*
 * Declares the events a player reports back to its owner: preparation, completion, buffering
 * percent, seek completion, errors and info from ijkplayer's IMediaPlayer. It also carries the
 * surface lifecycle calls, which pass a SurfaceHolder alongside a SurfaceTexture.
 */
package tv.fun.baseplayer.core;

import android.graphics.SurfaceTexture;
import android.view.SurfaceHolder;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public interface IPlayerCallback {
  /** 资源加载就绪 */
  void onPrepared(IMediaPlayer mp);

  /** 播放流程完成 */
  boolean onCompletion(IMediaPlayer mp);

  /** buffer变化 */
  void onBufferingUpdate(IMediaPlayer mp, int percent);

  /** seek操作完成 */
  void onSeekToComplete(IMediaPlayer mp);

  /** 播放错误 */
  boolean onError(IMediaPlayer mp, int what, int extra);

  /** 播放信息 */
  boolean onInfo(IMediaPlayer mp, int what, Object extra);

  void surfaceCreated(SurfaceHolder surface, SurfaceTexture surfaceTexture, int width, int height);

  void surfaceChanged(SurfaceHolder surface, SurfaceTexture surfaceTexture, int format, int width);

  void surfaceDestroyed(SurfaceHolder surface, SurfaceTexture surfaceTexture);
}
