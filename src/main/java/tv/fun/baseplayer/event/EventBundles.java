/*
 * Collects the integer event codes passed between player, panels and receivers, and the Bundle
 * keys under which their parameters travel. The codes are grouped into negative ranges: player
 * -90000s, surface and authority -91000s, P2P -92000s, panel -93000s, ad -94000s, screen-off
 * -95000s and episode -96000s. The of* factories put a single value under a single-value key and
 * two or more values under an array key. A reader must therefore check whichever key matches the
 * count the sender used.
 */
package tv.fun.baseplayer.event;

import android.os.Bundle;

/**
 * Holds only static constants and static factory methods, so nothing here keeps per-instance
 * state.
 */
public class EventBundles {

  /** 处理一些常用的值内容 */
  public static final String EVENT_DATA_KEY_COMMON_INT_ARRAY = "common_int_array";
  /**
   * The array keys are written by the of* factories only when two or more values are passed, e.g.
   * ofLongs(5L, 6L) fills common_long_array while ofLongs(5L) fills common_long instead.
   */
  public static final String EVENT_DATA_KEY_COMMON_LONG_ARRAY = "common_long_array";
  public static final String EVENT_DATA_KEY_COMMON_STRING_ARRAY = "common_string_array";
  public static final String EVENT_DATA_KEY_COMMON_BOOL_ARRAY = "common_bool_array";

  /**
   * Single-value keys. ofIntsAndString writes common_string next to common_int_array, so one
   * Bundle can hold both an array key and a single key.
   */
  public static final String EVENT_DATA_KEY_COMMON_INT = "common_int";
  public static final String EVENT_DATA_KEY_COMMON_LONG = "common_long";
  public static final String EVENT_DATA_KEY_COMMON_STRING = "common_string";
  public static final String EVENT_DATA_KEY_COMMON_BOOL = "common_bool";

  /** LoadStart(-90000, int, string)唯一参数类型标识:[int:播放去模式类型(是否是小屏,广告屏,边播边下),string:集标题] */
  public static final int EVENT_PLAYER_ON_LOAD_START = -90000;
  /** DataSourceSet(-90001, int, FunDataSource)唯一参数类型标识:[int:播放去模式类型(是否是小屏,广告屏,边播边下),FunDataSource:Bean数据] */
  public static final int EVENT_PLAYER_ON_DATA_SOURCE_SET = -90001;
  /** Playing(-90002) */
  public static final int EVENT_PLAYER_ON_PLAYING = -90002;
  /** Pause(-90003) */
  public static final int EVENT_PLAYER_ON_PAUSE = -90003;
  /** Resume(-90004) */
  public static final int EVENT_PLAYER_ON_RESUME = -90004;
  /** Stop(-90005) */
  public static final int EVENT_PLAYER_ON_STOP = -90005;
  /** Reset(-90006) */
  public static final int EVENT_PLAYER_ON_RESET = -90006;
  /** Prepared(-90007,int,Boolean) 唯一参数类型标识: [int:1为小屏播放,2是广告预播放] [Boolean:是否渲染第一帧获取宽高等信息] */
  public static final int EVENT_PLAYER_ON_PREPARED = -90007;
  /** PlayComplete(-90008) */
  public static final int EVENT_PLAYER_ON_PLAY_COMPLETE = -90008;
  /** SeekTo(-90009) */
  public static final int EVENT_PLAYER_ON_SEEK_TO = -90009;
  /** SeekComplete(-90010) */
  public static final int EVENT_PLAYER_ON_SEEK_COMPLETE = -90010;
  /** EVENT_PLAYER_ON_BUFFERING_START(-90011) */
  public static final int EVENT_PLAYER_ON_BUFFERING_START = -90011;
  /** EVENT_PLAYER_ON_BUFFERING_END(-90012) */
  public static final int EVENT_PLAYER_ON_BUFFERING_END = -90012;
  /** EVENT_PLAYER_ON_BUFFERING_UPDATE(-90013, int) 唯一参数类型标识: [int: 当前buffer百分比] */
  public static final int EVENT_PLAYER_ON_BUFFERING_UPDATE = -90013;
  /** EVENT_PLAYER_ON_PLAY_INFO(-90014, int) 唯一参数类型标识: [int: 错误信息码] */
  public static final int EVENT_PLAYER_ON_PLAY_INFO = -90014;
  /** PlayFirstFrame(-90015)*/
  public static final int EVENT_PLAYER_ON_FIRST_FRAME = -90015;
  /** PlayError(-90016)*/
  public static final int EVENT_PLAYER_ON_PLAY_ERROR = -90016;
  /** PlayEnd(-90017)*/
  public static final int EVENT_PLAYER_ON_PLAY_END = -90017;
  /** EVENT_PLAYER_ON_PLAY_PROGRESS_CHANGE(-90018, int, int) 唯一参数类型标识: [int: 当前视频完成百分比, int: 当前播放位置, int: 当前缓存位置] */
  public static final int EVENT_PLAYER_ON_PLAY_PROGRESS_CHANGE = -90018;
  /** EVENT_PLAYER_ON_SWITCH_WINDOW(-90019, int) 唯一参数类型标识: [int: 哪个窗体的状态(BasePlayController.WINDOW_SMALL 2, BasePlayController.WINDOW_FULL 1, BasePlayController.WINDOW_AD 3, BasePlayController.WINDOW_UNKNOW 0)] */
  public static final int EVENT_PLAYER_ON_SWITCH_WINDOW = -90019;
  /** EVENT_PLAYER_ON_SWITCH_CLARITY(-90020) */
  public static final int EVENT_PLAYER_ON_SWITCH_CLARITY = -90020;
  /** EVENT_PLAYER_ON_UPDATE_CLARITY(-90021) */
  public static final int EVENT_PLAYER_ON_UPDATE_CLARITY = -90021;
  /** EVENT_PLAYER_ON_SWITCH_EPISODE(-90022) */
  public static final int EVENT_PLAYER_ON_SWITCH_EPISODE = -90022;
  /** EVENT_PLAYER_ON_PLAYER_RELEASE(-90023) */
  public static final int EVENT_PLAYER_ON_PLAYER_RELEASE = -90023;

  /** P2PTask(-92001) */
  public static final int EVENT_PLAYER_ON_ADD_P2P_TASK = -92001;
  ///////////////////////////////////////////////////////////////////////////

  /** NoAuthority(-91004) */
  public static final int EVENT_PLAYER_ON_NO_AUTHORITY = -91004;

  ///////////////////////////////////////////////////////////////////////////////////

  /** AdPreparedToPlayVideo(-94007) */
  public static final int EVENT_PLAYER_ON_AD_PREPARED = -94007;
  /** onAdCompleted(-94008) */
  public static final int EVENT_PLAYER_ON_AD_PLAY_COMPLETE = -94008;
  /** AdPlayEnd(-94017) */
  public static final int EVENT_PLAYER_ON_AD_PLAY_END = -94017;

  ///////////////////////////////////////////////////////////////////////////////////

  /** EpisodePageFinish(-96001) */
  public static final int EVENT_EPISODE_PAGE_FINISH = -96001;
  /** EpisodeReqData(-96002) */
  public static final int EVENT_EPISODE_REQUEST_PAGE_DATA = -96002;


  ///////////////////////////////////////////////////////////////////////////////////

  /** PanelVisibilityChange(-93001) */
  public static final int EVENT_PLAYER_ON_PANEL_VISIBILITY_CHANGE = -93001;
  /** hideControlPanel(-93005)(无参数)*/
  public static final int EVENT_PLAYER_ON_HIDE_CONTROL_PANEL = -93005;
  /** showProgressPanel(-93002, int) 唯一参数类型标识: [int:底栏是否已经显示(用于控制进度条显示位置)]*/
  public static final int EVENT_PLAYER_ON_PANEL_PROGRESS_SHOW = -93002;
  /** RefreshPanelTitle(-93003, int) 唯一参数类型标识: [坚屏的集id] */
  public static final int EVENT_PLAYER_ON_REFRESH_PANEL_TITLE = -93003;
  /** ScrollMoreMenu(-93004, int) 唯一参数类型标识: [int:0 新增选中参数打开;1更多菜单滚动增加陀螺菜单] */
  public static final int EVENT_PLAYER_ON_PANEL_MORE_MENU_SHOW = -93004;

  ///////////////////////////////////////////////////////////////////////////////////

  /** onScreenOffMode(-95001) */
  public static final int EVENT_PLAYER_ON_ENTER_SCREEN_OFF_MODE = -95001;
  /** onExitScreenOffMode(-95002) */
  public static final int EVENT_PLAYER_ON_EXIT_SCREEN_OFF_MODE = -95002;

  ///////////////////////////////////////////////////////////////////////////////////

  /** PlayerViewSurfaceCreated(-91001, int, int, int) 唯一参数类型标识: [int:小屏未知1 广告屏暂停恢复2 ];[int：surface.width];[int：surface.y] */
  public static final int EVENT_PLAYER_ON_SURFACE_CREATE = -91001;
  /** PlayerViewSurfaceChanged(-91002) */
  public static final int EVENT_PLAYER_ON_SURFACE_CHANGE = -91002;
  /** PlayerViewSurfaceDestroyed(-91003) */
  public static final int EVENT_PLAYER_ON_SURFACE_DESTROY = -91003;

  /**
   * Returns null for a null array. One value, e.g. ofInts(3), is stored under common_int. Two or
   * more, e.g. ofInts(1, 2), are stored as an array under common_int_array, and common_int is left
   * unset.
   */
  public static Bundle ofInts(int... values) {
    Bundle bundle = null;
    if (values != null) {
      bundle = new Bundle();
      // A call with no arguments, ofInts(), has length 0 and reaches values[0], which throws
      // ArrayIndexOutOfBoundsException, so callers must pass at least one value.
      if (values.length > 1) {
        bundle.putIntArray(EVENT_DATA_KEY_COMMON_INT_ARRAY, values);
      } else {
        bundle.putInt(EVENT_DATA_KEY_COMMON_INT, values[0]);
      }
    }
    return bundle;
  }

  /**
   * Packs longs by the same rule as ofInts: null gives null, one value goes under common_long,
   * several go under common_long_array, and an empty call throws at values[0].
   */
  public static Bundle ofLongs(long... values) {
    Bundle bundle = null;
    if (values != null) {
      bundle = new Bundle();
      if (values.length > 1) {
        bundle.putLongArray(EVENT_DATA_KEY_COMMON_LONG_ARRAY, values);
      } else {
        bundle.putLong(EVENT_DATA_KEY_COMMON_LONG, values[0]);
      }
    }
    return bundle;
  }

  /**
   * Packs strings by the same rule. A single null element, as in ofStrings((String) null), still
   * yields a Bundle that maps common_string to null.
   */
  public static Bundle ofStrings(String... values) {
    Bundle bundle = null;
    if (values != null) {
      bundle = new Bundle();
      if (values.length > 1) {
        bundle.putStringArray(EVENT_DATA_KEY_COMMON_STRING_ARRAY, values);
      } else {
        bundle.putString(EVENT_DATA_KEY_COMMON_STRING, values[0]);
      }
    }
    return bundle;
  }

  /**
   * Packs booleans by the same rule. Bundle.getBoolean returns false for a missing key, so a
   * reader of common_bool cannot tell a single false from an absent value.
   */
  public static Bundle ofBooleans(boolean... values) {
    Bundle bundle = null;
    if (values != null) {
      bundle = new Bundle();
      if (values.length > 1) {
        bundle.putBooleanArray(EVENT_DATA_KEY_COMMON_BOOL_ARRAY, values);
      } else {
        bundle.putBoolean(EVENT_DATA_KEY_COMMON_BOOL, values[0]);
      }
    }
    return bundle;
  }

  ///////////////////////////////////////////////////////////////////////////////////

  public static Bundle ofIntsAndString(int first, int second, String string) {
    // Always returns a new Bundle, never null. The two ints go under common_int_array and the
    // string under common_string, e.g. (1, 0, "title") gives the array [1, 0] and the string
    // "title".
    Bundle bundle = new Bundle();
    bundle.putIntArray(EVENT_DATA_KEY_COMMON_INT_ARRAY, new int[]{first, second});
    bundle.putString(EVENT_DATA_KEY_COMMON_STRING, string);
    return bundle;
  }
}
