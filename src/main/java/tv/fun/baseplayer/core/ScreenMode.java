package tv.fun.baseplayer.core;

/**
 * Screen-mode codes. MODE_ values from 0 to 8 are one set; DOUYU_ values from 0 to 3 reuse the
 * same numbers.
 */
public class ScreenMode {
  /** 项目（TV）终端公用样式定义区 MODE_DEFAULT 项目最初使用的自定义屏幕样式 */
  public static final int MODE_DEFAULT = 0;

  /**
   * 项目（TV）终端公用样式定义区 MODE_FIT 根据原视频大小显示<br>
   * 如果视频没有加载到内存则此时整个窗体被填充<br>
   * 如果视频已经加载到内存则此时==MODE_ORIGINAL
   */
  public static final int MODE_FIT = 1;

  /**
   * 项目（TV）终端公用样式定义区 MODE_FULL 不考虑视频本身大小，全屏显示<br>
   * 但若视频超过容器大小仍有截断，相当于CENTER_CROP效果
   */
  public static final int MODE_FULL = 2;

  /** 项目（TV）终端公用样式定义区 MODE_CLIP16:9 截取中间部位16:9比例部分画面，区域内超过部分不自动截断 */
  public static final int MODE_CLIP = 3;

  /**
   * 项目（TV）终端公用样式定义区 MODE_ORIGINAL 根据原视频大小等比例显示<br>
   * 若原视频长宽超过窗体大小，自动超过部分截断
   */
  public static final int MODE_ORIGINAL = 4;

  /**
   * 项目（TV）终端公用样式定义区MODE_KEEP_VIDEO_RATION_SCALE 保持原有屏幕比例显示 <br>
   * 在横屏情况下，使屏幕最大程度满屏适用 <br>
   * 在竖屏情况下，使屏幕支持自适应的效果
   */
  public static final int MODE_KEEP_VIDEO_RATION_SCALE = 5;

  /**
   * 项目（TV）终端公用样式定义区 MODE_PREFER_SIZE 使用期望的布局大小<br>
   * 显示的画面比限制的期望宽高小或相等
   */
  public static final int MODE_PREFER_SIZE = 6;

  /**
   * 斗鱼终端公用样式定义区
   * DOUYU_AUTO 自动适配窗体
   */
  public static final int DOUYU_AUTO = 0;

  /**
   * 斗鱼终端公用样式定义区
   * DOUYU_AP_16_9 宽高比 16: 9
   */
  public static final int DOUYU_AP_16_9 = 1;

  /**
   * 斗鱼终端公用样式定义区
   * DOUYU_AP_4_3 宽高比 4：3
   */
  public static final int DOUYU_AP_4_3 = 2;

  /**
   * 斗鱼终端公用样式定义区
   * DOUYU_FULL 全屏显示
   */
  public static final int DOUYU_FULL = 3;

  /**
   * 芒果定义区
   * MODE_16_9 16:9的模式
   */
  public static final int MODE_16_9 = 7;
  /**
   * MODE_4_3 使用4：3的比例模式
   */
  public static final int MODE_4_3 = 8;

  /**
   * These are mutable aliases that start as the DOUYU values. They overlap numerically with the
   * MODE_ constants (for example, 1 is both MODE_FIT and DOUYU_AP_16_9), so callers must know
   * which set a value belongs to.
   */
  public static int SCREEN_AUTO = DOUYU_AUTO;
  public static int SCREEN_AP_16_9 = DOUYU_AP_16_9;
  public static int SCREEN_AP_4_3 = DOUYU_AP_4_3;
  public static int SCREEN_FULL = DOUYU_FULL;
}
