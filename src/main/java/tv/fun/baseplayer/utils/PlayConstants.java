/*
 * Holds shared player constants: message codes, media-type numbers, timing values, speed and step
 * levels, trial-watch lengths, and small constant groups for decoding, rendering, player state and
 * stop state. parsePlayType turns a play-type string into a media-type number. buildPlayType goes
 * from a media type and data source back to a string, using the same MEDIA_TYPE_* numbering.
 */
package tv.fun.baseplayer.utils;

import tv.fun.orange.media.constants.MediaConstant;

public class PlayConstants {
    /**
     * Message codes must stay distinct; the first block uses small numbers with gaps, the second
     * starts at 1000, and MSG_SHOW_CLOCK_AD sits apart at 10008.
     */
    public static final int MSG_PLAY = 1;
    public static final int MSG_PREPARED = 2;
    public static final int MSG_SHOW_INDICATOR = 5;
    public static final int MSG_HIDE_INDICATOR = 6;
    public static final int MSG_PROGRESS = 7;
    public static final int MSG_PAUSE = 8;
    public static final int MSG_RESUME = 11;
    public static final int MSG_FADE_OUT = 12;
    public static final int MSG_CHECK_SERVER_TIME = 13;
    public static final int MSG_AUTO_SAVE_HISTORY = 17;
    public static final int MSG_SHOW_INDICATOR_NEXT = 18;
    public static final int MSG_CHECK_PLAYER_STATUS = 19;
    public static final int MSG_INIT_UI_DATA = 20;
    public static final int MSG_CHANGE_CHANNEL = 21;
    public static final int MSG_HIDE_CAROUSEL_TITLE = 22;
    public static final int MSG_REFRESH_CAROUSEL_FAV_LIST = 23;

    public static final int MSG_HIDE_CHANNEL_INPUT = 1000;
    public static final int MSG_SHOW_CORNOR_AD = 1001;
    public static final int MSG_HIDE_TIME = 1002;
    public static final int MSG_CLEAR_LAST_POSITION = 1003;
    public static final int MSG_SHOW_CLARITY_TOAST = 1004;
    public static final int MSG_GET_DELIVER = 1005;
    public static final int MSG_PLAY_ADVERTISE = 1006;
    public static final int MSG_PIC_AD_COUNT_DOWN = 1007;
    public static final int MSG_SEEK = 1008;
    public static final int MSG_REFRESH_TV_PROGRESS = 1009;
    public static final int MSG_REFRESH_ADVERT_TIME = 1010;
    public static final int MSG_SHOW_CLOCK_AD = 10008;

    //Orange media type
    public static final int MEDIA_TYPE_UNKNOW = -1;
    /**
     * Media types are consecutive from 0; parsePlayType returns these numbers, so renumbering
     * changes what it yields.
     */
    public static final int MEDIA_TYPE_FORMAL = 0;
    public static final int MEDIA_TYPE_LIVE = MEDIA_TYPE_FORMAL + 1;
    public static final int MEDIA_TYPE_SVIDEO = MEDIA_TYPE_FORMAL + 2;
    public static final int MEDIA_TYPE_TRY_WATCH = MEDIA_TYPE_FORMAL + 3;
    public static final int MEDIA_TYPE_CAROUSEL = MEDIA_TYPE_FORMAL + 4;
    public static final int MEDIA_TYPE_FEED_AD = MEDIA_TYPE_FORMAL + 5;
    public static final int MEDIA_TYPE_FOCUS_AD = MEDIA_TYPE_FORMAL + 6;
    @Deprecated
    public static final int MEDIA_TYPE_HOME_SPOTLIGHT = MEDIA_TYPE_FORMAL + 7;
    @Deprecated
    public static final int MEDIA_TYPE_JILI = MEDIA_TYPE_FORMAL + 8;

    public static final int AUTO_SAVE_PLAYHISTORY = 1;
    public static final int MANUAL_SAVE_PLAYHISTORY = 2;

    /**
     * Values written as n * 1000 read as n seconds in milliseconds, consistent with
     * AUTO_SAVE_HISTORY_PERIOD's note that 30 * 1000 is 30 s; CLARITY_DEFAULT_DELAY_DIMISS_TIME is
     * therefore 5000.
     */
    public static final long FIRST_PLAY_DELAY_TIME = 200;

    public static final int CHANGE_CHANNEL_DELAY = 150;
    public static final int CLARITY_DEFAULT_DELAY_DIMISS_TIME = 5 * 1000;
    public static final int HIDE_CAROUSEL_TITLE_DELAY = 5 * 1000;
    public static final int HIDE_CHANNEL_INPUT_DELAY = 2000;
    public static final int REFRESH_CAROUSEL_FAV_LIST_DELAY = 200;


    public static final long INTERVAL_SHOW_INDICATOR_SHORT = 10L;
    public static final long INTERVAL_SHOW_INDICATOR_LONG = 150L;
    public static final long SHOW_INDICATOR_DURATION = 5000L;
    public static final long SHOW_SWITCH_CLARITY_DURATION = 10 * 1000L;

    public static final int SHOW_CLARITY_TOAST_DELAY = 10 * 1000;
    /**
     * The middle, short and long groups each have three levels (slow, medium, fast), and
     * PLAY_STEP_* gives three matching step sizes of 1, 5 and 10.
     */
    public static final int SLOW_SPEED_MIDDLE = 1;
    public static final int MEDIUM_SPEED_MIDDLE = 2;
    public static final int FAST_SPEED_MIDDLE = 4;

    public static final int SLOW_SPEED_SHORT = 1;
    public static final int MEDIUM_SPEED_SHORT = 2;
    public static final int FAST_SPEED_SHORT = 5;

    public static final int SLOW_SPEED_LONG = 1;
    public static final int MEDIUM_SPEED_LONG = 4;
    public static final int FAST_SPEED_LONG = 6;

    public static final int PLAY_STEP_SHORT = 1;
    public static final int PLAY_STEP_MIDDLE = 5;
    public static final int PLAY_STEP_LONG = 10;

    public static final int SWITCH_PAY = 1;
    public static final int SWITCH_DETAIL = 2;
    public static final int SWITCH_CUSTOMIZE = 3;

    public static final int WATCH_TRY_DURATION = 5 * 60 * 1000;//试看时长
    /**
     * Each ..._WOULD_ value is 15 s short of its trial length: (5 * 60 - 15) * 1000 = 285000 here,
     * and 345000 for the Youku pair.
     */
    public static final int WATCH_TRY_WOULD_DURATION = (5 * 60 - 15) * 1000;//试看播时长
    public static final int YOUKU_WATCH_TRY_DURATION = 6 * 60 * 1000;//优酷试看时长
    public static final int YOUKU_WATCH_TRY_WOULD_DURATION = (6 * 60 - 15) * 1000;//优酷试看播时长
    /**
     * These lengths have no * 1000 and read as seconds: 600 and 3600. This matches
     * SHORT_VIDEO_LENGTH's 15 * 60 = 900 for 15 minutes.
     */
    public static final int SHORT_MOVIE_LENGTH = 10 * 60;
    public static final int LONG_MOVIE_LENGTH = 60 * 60;

    public static final int BUFFER_ERROR_DELAY = 15 * 1000;
    public static final int SHOW_BUFFER_CYCLE_DELAY = 2 * 1000;
    public static final int CHECK_BUFFER_DELAY = 800;
    public static final int BUFFER_ERROR_NO_P2P_DELAY = 15 * 1000;
    public static final int SEEK_DELAY = 2 * 1000;

    public static final int CHECK_PLAYEND_DURATION = 60;
    public static final int AUTO_SAVE_HISTORY_PERIOD = 30 * 1000;//30s自动保存一次播放历史
    public static final int CLEAR_LAST_POSITION_DELAY = 5 * 1000;//保存播放历史后5s清除lastPosition
    public static final long PROGRESS_DELAY = 5000L;
    /**
     * The live variant is 15000, three times PROGRESS_DELAY.
     */
    public static final long PROGRESS_LIVE_DELAY = 15000L;
    public static final long SHORT_VIDEO_LENGTH = 15 * 60;// 短视频时长标准值，15 分钟

    /**
     * These interfaces only hold int constant groups; their fields are implicitly public static
     * final.
     */
    public interface DecodeType {
        int TYPE_SYS = 1;
        int TYPE_SOFT = 2;
    }

    public interface RenderType {
        int SURFACE_VIEW = 1;
        int TEXTURE_VIEW = 2;
    }

    public interface PlayerState {
        int IDLE = 0;
        int PREPARING = 1;
        int PREPARED = 2;
        int COMPLETION = 3;
    }

    public interface StopState {
        int NONE = 0;
        int PLAY_ERROR = 1;
        int PLAY_END = 2;
        int NO_AUTHORITY = 3;
    }

    public static final String EPISODES_PAY_MODE_PREFIX = "prefix";
    public static final String EPISODES_PAY_MODE_SUFFIX = "suffix";

    /**
     * Unlike the constants above, this is not final, so any code can change its 5000 at runtime.
     */
    public static int defaultDelayMs = 5 * 1000;

    /**
     * Matching ignores case. The vplay variants map to 2 (MEDIA_TYPE_SVIDEO), the mplay variants
     * to 0 (MEDIA_TYPE_FORMAL), lplay to 1 (MEDIA_TYPE_LIVE), feed_ad to 5 and landing_ad to 6.
     * Null or any other string gives -1, the MEDIA_TYPE_UNKNOW value.
     */
    public static int parsePlayType(String playType){
        if("vplay".equalsIgnoreCase(playType)
                || "vplay_douyu".equalsIgnoreCase(playType)
                || "vplay_youku".equalsIgnoreCase(playType)){
            return 2;
        }else if("mplay".equalsIgnoreCase(playType)
                || "mplay_youku".equalsIgnoreCase(playType)
                || "mplay_bestv".equalsIgnoreCase(playType)){
            return 0;
        }else if("lplay".equalsIgnoreCase(playType)) {
            return 1;
        }  else if ("feed_ad".equalsIgnoreCase(playType)) {
            return MEDIA_TYPE_FEED_AD;
        } else if ("landing_ad".equalsIgnoreCase(playType)) {
            return MEDIA_TYPE_FOCUS_AD;
        }
        return -1;
    }

    /**
     * Returns an empty string for every media type except short video, which always gives "vplay",
     * and formal.
     */
    public static String buildPlayType(String dataSource, int mediaType) {
        String playType = "";
        if (MEDIA_TYPE_SVIDEO == mediaType) {
            playType = "vplay";
        } else if (PlayConstants.MEDIA_TYPE_FORMAL == mediaType) {
            // For formal media, a source that passes isNotYoukuOrDouyuSource gives "mplay". Only
            // when it fails is "17172" checked, which gives "media_youku"; any other source leaves
            // the empty string.
            if (MediaConstant.isNotYoukuOrDouyuSource(dataSource)) {
                playType = "mplay";
            } else if ("17172".equalsIgnoreCase(dataSource)) {
                playType = "media_youku";
            }
        }
        return playType;
    }
}
