package tv.fun.baseplayer.core;

/**
 * Common control surface over a concrete media player. Positions and durations are plain ints;
 * seekTo takes milliseconds.
 */
public interface IPlayer {

  /** 设置数据源 */
  void setDataSource(FunDataSource funSource);

  /** 播放器是否准备完毕 */
  boolean isPrepared();

  /** 是否正在播放中 */
  boolean isPlaying();

  /** 开始 */
  void start();

  /** 暂停 */
  void pause();

  /** 跳转至 */
  void seekTo(int ms);

  /** 获取当前播放位置 */
  int getCurrentPosition();

  /** 停止 */
  void stopPlayback();

  /** 获取总时长 */
  int getDuration();

  /** 设置音量 */
  void setVolume(float v);

  /** 设置播放速率 */
  void setPlayerSpeed(float f);

  /** 设置是否循环播放 */
  void setLooping(boolean isLooping);

  /** 获取当前状态 */
  int getCurrentState();

  /** 设置播放器的播放回调接口,用于播放器事件的回调 */
  void setPlayerCallback(IPlayerCallback playerCallback);

  /** 设置视频的显示方式 */
  void setScreenMode(int screenMode);

  /** 获取视频的宽和高 */
  int getVideoWidth();

  /**
   * Reports the current video's height; the matching width comes from getVideoWidth.
   */
  int getVideoHeight();

  /** 设置期望的显示尺寸 */
  void setPreferSize(int width, int height);
}
