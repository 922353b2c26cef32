/*
 * Shared constants for the player views: Intent extra keys, carousel change reasons, player status
 * codes, Handler message codes, delays and durations, and play-type codes. PlayerHandler and
 * PlayerWorkHandler import the MSG_ codes and delays statically. They post messages keyed by those
 * codes and pass the delays to delayed sends, so those delays are in milliseconds. Both handlers
 * remove every pending message with a code before rescheduling it, so codes that share a handler
 * must stay distinct.
 */
package tv.fun.orange.playerview;

public class PlayerConstants {

    /**
     * Extra keys under which callers put and read launch data in an Intent; a sender and a
     * receiver must use the same constant for a value to arrive.
     */
    public static final String INTENT_INDEX_KEY = "intent_currentIndex_key";
    public static final String INTENT_POSITION_KEY = "intent_playPosition_key";
    public static final String INTENT_TYPE_KEY = "intent_type_key";
    public static final String INTENT_MEDIAID_KEY = "intent_mediaid_key";
    public static final String INTENT_MEDIATYPE_KEY = "intent_mediatype_key";
    public static final String INTENT_NAME_KEY = "intent_name_key";
    public static final String INTENT_STILL_KEY = "intent_still_key";
    public static final String INTENT_CLARITY_KEY = "intent_clarity_key";
    public static final String INTENT_MEDIANAME_KEY = "intent_medianame_key";
    public static final String INTENT_LAUNGUAGE_KEY = "intent_language_key";
    public static final String INTENT_FROM_PHONE = "intent_from_phone";

    /**
     * Reasons a carousel channel changes, numbered 0 to 3; NO_NEXT_PLAY_INFO below is -1, so it
     * never matches any of them.
     */
    public static final int CAROUSEL_CHANGE_BY_COMPLETE = 0;
    public static final int CAROUSEL_CHANGE_IN_CHANNEL = 1;
    public static final int CAROUSEL_CHANGE_OUT_CHANNEL = 2;
    public static final int CAROUSEL_CHANGE_CHANGE_CLARITY = 3;

    public static final int NO_NEXT_PLAY_INFO = -1;

    /**
     * Values held in the layout's mPlayerStatus; PlayerHandler acts on a buffer error only while
     * the status is PLAYER_PREPARING or PLAYER_PREPARED.
     */
    public static final int PLAYER_IDLE = 0;
    public static final int PLAYER_PREPARING = 1;
    public static final int PLAYER_PREPARED = 2;
    public static final int PLAYER_COMPLETION = 3;

    //影片帧缓冲异常重试时间间隔
    public static final int BUFFER_ERROR_DELAY = 15000;
    //网络正常,用户播放点播或时移时,影片卡顿,重启影片间隔。
    public static final int BUFFER_ERROR_NO_P2P_DELAY = 15000;
    //影片重载时,长时间无响应,自动执行重试操作
    public static final long PROGRESS_DELAY = 5000;
    /**
     * Live counterpart of PROGRESS_DELAY and three times as long: 15000 against 5000.
     */
    public static final long PROGRESS_LIVE_DELAY = 15000;
    /**
     * Message codes built by chaining +1 run 1 to 3, 5 to 14 and 17 to 23. For example,
     * MSG_SHOW_BUFFER is MSG_PAUSE + 1 = 9 and MSG_HIDE_BUFFER is 10, so inserting a code into a
     * chain shifts every later one.
     */
    public static final int MSG_PLAY = 1;
    public static final int MSG_PREPARED = MSG_PLAY + 1;
    public static final int MSG_BUFFER_ERROR = MSG_PREPARED + 1;
    public static final int MSG_REFRESH_TV_PROGRESS = 1009;
    public static final int MSG_SHOW_INDICATOR = 5;
    public static final int MSG_HIDE_INDICATOR = MSG_SHOW_INDICATOR + 1;
    public static final int MSG_PROGRESS = MSG_HIDE_INDICATOR + 1;
    public static final int MSG_PAUSE = MSG_PROGRESS + 1;
    public static final int MSG_SHOW_BUFFER = MSG_PAUSE + 1;
    public static final int MSG_HIDE_BUFFER = MSG_SHOW_BUFFER + 1;
    public static final int MSG_RESUME = MSG_HIDE_BUFFER + 1;
    public static final int MSG_FADE_OUT = MSG_RESUME + 1;
    public static final int MSG_CHECK_SERVER_TIME = MSG_FADE_OUT + 1;
    public static final int MSG_SHOW_SWITCH_CLARITY = MSG_CHECK_SERVER_TIME + 1;
    /**
     * MSG_AUTO_SAVE_HISTORY (17) and MSG_CHECK_PLAYER_STATUS (19) are handled by
     * PlayerWorkHandler, which reschedules them with AUTO_SAVE_HISTORY_PERIOD and
     * CHECK_BUFFER_DELAY.
     */
    public static final int MSG_AUTO_SAVE_HISTORY = 17;
    public static final int MSG_SHOW_INDICATOR_NEXT = MSG_AUTO_SAVE_HISTORY + 1;
    public static final int MSG_CHECK_PLAYER_STATUS = MSG_SHOW_INDICATOR_NEXT + 1;
    public static final int MSG_INIT_UI_DATA = MSG_CHECK_PLAYER_STATUS + 1;
    public static final int MSG_CHANGE_CHANNEL = MSG_INIT_UI_DATA + 1;
    public static final int MSG_HIDE_CAROUSEL_TITLE = MSG_CHANGE_CHANNEL + 1;
    public static final int MSG_REFRESH_CAROUSEL_FAV_LIST = MSG_HIDE_CAROUSEL_TITLE + 1;
    /**
     * Advert codes sit near 1000: MSG_PIC_AD_COUNT_DOWN is 1007 and MSG_SEEK is 1008, which leaves
     * 1009 and 1010 for the fixed-value progress and advert-time codes.
     */
    public static final int MSG_PLAY_ADVERTISE = 1006;
    public static final int MSG_GET_DELIVER = 1005;
    public static final int MSG_PIC_AD_COUNT_DOWN = MSG_PLAY_ADVERTISE + 1;
    public static final int MSG_SEEK = MSG_PIC_AD_COUNT_DOWN + 1;
    public static final int MSG_REFRESH_ADVERT_TIME = 1010;


    //广告倒计时更新刷新时间
    public static final int PIC_AD_COUNT_DOWN_DELAY = 1000;
    //广告seek跳转刷新时间
    public static final int SEEK_DELAY = 2000;
    //广告显示缓冲间隔时间
    public static final int PLAY_AD_SHOW_BUFFER_CYCLE_DELAY = 1000;
    //长按快进快退的间隔步长的时间
    public static final long INTERVAL_SHOW_INDICATOR_LONG = 150;
    //短按快进快退的间隔步长的时间
    public static final long INTERVAL_SHOW_INDICATOR_SHORT = 10;
    //点播时移快进快退指示器的显示时间
    public static final long SHOW_INDICATOR_DURATION = 5000;
    //点播时移切换清晰度提示的显示时间
    public static final long SHOW_SWITCH_CLARITY_DURATION = 10000;
    //点播记录历史（播放位置）的自动保存间隔
    public static final int AUTO_SAVE_HISTORY_PERIOD = 30 * 1000;
    //首次播放时间间隔
    public static final long FIRST_PLAY_DELAY_TIME = 200;
    public static final int CHANGE_CHANNEL_DELAY = 150;
    //影片信息、进度条缓冲提示的定时检测程序的间隔
    public static final int CHECK_BUFFER_DELAY = 800;
    //轮播台信息的隐藏时间
    public static final int HIDE_CAROUSEL_TITLE_DELAY = 5000;
    //缓冲状态的圈和提示的显示间隔时间
    public static final int SHOW_BUFFER_CYCLE_DELAY = 2000;
    //快进快退播放位置的清理时间
    public static final int CLEAR_LAST_POSITION_DELAY = 5000;
    //刷新轮播台列表的间隔时间，用于过滤掉多次连串输入
    public static final int REFRESH_CAROUSEL_FAV_LIST_DELAY = 200;
    //隐藏视频频道输入框的时间
    public static final int HIDE_CHANNEL_INPUT_DELAY = 2000;

    //超过15分钟为长视频
    public static final long SHORT_VIDEO_LENGTH = 15 * 60;
    /**
     * Trial-play warning point, 15 s before WATCH_TRY_DURATION ends: 600000 - 15000 = 585000 ms.
     */
    public static final int WATCH_TRY_WOULD_DURATION = 585 * 1000;//试看到期前15s
    //试看时长  单位：毫秒
    public static final int WATCH_TRY_DURATION = 600 * 1000;

    /**
     * The same 15 s lead is applied to this shorter trial: 360000 ms in total, with the warning at
     * 345000 ms.
     */
    public static final int YOUKU_WATCH_TRY_DURATION = 360 * 1000;//优酷试看时长
    public static final int YOUKU_WATCH_TRY_WOULD_DURATION = (360 - 15) * 1000;//优酷试看到期前15s

    public static final int USER_PLAY_VIDEO_TYPE_FORMAL = 0; //点播正片
    public static final int USER_PLAY_VIDEO_TYPE_LIVE = 1;//直播
    public static final int USER_PLAY_VIDEO_TYPE_SVIDEO = 2;//短视频
    public static final int USER_PLAY_VIDEO_TYPE_TRY_WATCH = 3;//试看影片
    public static final int USER_PLAY_VIDEO_TYPE_CAROUSEL = 4;//轮播台
    public static final int USER_PLAY_VIDEO_TYPE_FEEDAD = 5;//信息流广告
    public static final int USER_PLAY_VIDEO_TYPE_FOCUS_ADVERT = 6;//tab banner广告位
    public static final int USER_PLAY_VIDEO_TYPE_HOME_SPOTLIGHT = 7;//主页聚光数据
    public static final int USER_PLAY_VIDEO_TYPE_JILI = 8;
    public static final int USER_PLAY_VIDEO_TYPE_B2C_SHOPPING = 5;//B2C购物广告
    public static final int USER_PLAY_VIDEO_TYPE_SPLASH_VIDEO = 9;//开机动画视频选集

    /**
     * Unlike the rest this is not final, so any assignment changes this 5000 ms default for every
     * reader in the process.
     */
    public static int defaultDelay = 5000;
    /**
     * Further message codes with fixed values 1000 to 1004; MSG_SHOW_CLOCK_AD below is 10008,
     * outside that range.
     */
    public static final int MSG_HIDE_CHANNEL_INPUT = 1000;
    public static final int MSG_SHOW_CORNOR_AD = 1001;
    public static final int MSG_HIDE_TIME = 1002;
    public static final int MSG_CLEAR_LAST_POSITION = 1003;
    public static final int MSG_SHOW_CLARITY_TOAST = 1004;
    public static final int SHOW_CLARITY_TOAST_DELAY = 10000;//10秒显示一次
    public static final int MSG_SHOW_CLOCK_AD = 10008;

}
