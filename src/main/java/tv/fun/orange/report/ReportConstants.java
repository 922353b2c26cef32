/*
 * Holds the string values used in reports: video and media types, page identifiers, clarity codes
 * and table and server names. It also has getters that return event names according to the running
 * app variant. Each getter asks AppType in a fixed order: the movie check first, then the children
 * check, and otherwise it falls back to the plain name. So if a variant answered yes to both
 * checks, it would get the movie name, because the children check is never reached.
 */
package tv.fun.orange.report;

import tv.fun.orange.customize.AppType;

public class ReportConstants {
    /**
     * Video types are sent as strings from "1" to "6", not as ints, and getDefaultVideoType
     * returns the same text as VIDEO_TYPE_LONG.
     */
    public static final String VIDEO_TYPE_LONG = "1";
    public static final String VIDEO_TYPE_SHORT = "2";
    public static final String VIDEO_TYPE_LIVE = "3";
    public static final String VIDEO_TYPE_CAROUSEL = "4";
    public static final String VIDEO_TYPE_LOOKBACK = "5";
    public static final String VIDEO_TYPE_SHOPPING = "6";

    public static final String P2P = "dts";
    /**
     * Has the same text as FUN_TV below, so an equals check on either name matches the other.
     */
    public static final String LAUNCHER_UPLOAD = "fun_ott";

    public static final String MEDIA_SVIDEO = "vfilm";
    public static final String MEDIA_LIVE = "live";
    public static final String MEDIA_TV = "tv";
    public static final String MEDIA_MOVIE = "movie";
    public static final String MEDIA_VARIETY = "variety";
    public static final String MEDIA_CARTOON = "cartoon";
    public static final String MEDIA_CHILDREN = "children";
    public static final String MEDIA_CAROUSEL = "carouselplay";
    /**
     * Unlike the other media values, this one holds a space, so it has to be matched exactly as
     * written.
     */
    public static final String MEDIA_LOOK_BACK = "look back";

    //页面标识
    public static final String WASU_HOME_PAGE = "funorange-homepage";
    /**
     * Page identifiers are fixed strings that all share one prefix; unlike the event names from
     * the getters below, they do not change with the app variant.
     */
    public static final String WASU_CHANNEL_PAGE = "funorange-channelpage";
    public static final String WASU_SPECIAL_PAGE = "funorange-specialseriespage";
    public static final String WASU_ANCHOR_LIST_PAGE = "funorange-anchorlist";
    public static final String WASU_ANCHOR_PAGE = "funorange-anchorpage";
    public static final String WASU_VIDEO_PLAY_PAGE = "funorange-vedioplaypage";

    public static int counter = 0;

    public static String getBufferEvent() {
        // Worked example: in the movie variant this returns "orangemv_fbuffer", in the children
        // variant "orangechild_fbuffer", and in any other variant "orange_fbuffer"; each getter
        // below follows the same three-way pattern.
        return AppType.isOrangeMovie() ? "orangemv_fbuffer" :
                AppType.isOrangeChildren() ? "orangechild_fbuffer" : "orange_fbuffer";
    }

    public static String getBootstrapEvent() {
        return AppType.isOrangeMovie() ? "orangemv_bootstrap" :
                AppType.isOrangeChildren() ? "orangechild_bootstrap" : "orange_bootstrap";
    }

    public static String getPlayTimeEvent() {
        return AppType.isOrangeMovie() ? "orangemv_playtm" :
                AppType.isOrangeChildren() ? "orangechild_playtm" : "orange_playtm";
    }

    public static String getDynamicBufferEvent() {
        return AppType.isOrangeMovie() ? "orangemv_dbuffer" :
                AppType.isOrangeChildren() ? "orangechild_dbuffer" : "orange_dbuffer";
    }

    public static String getStuckEvent() {
        return AppType.isOrangeMovie() ? "orangemv_stuck" :
                AppType.isOrangeChildren() ? "orangechild_stuck" : "orange_stuck";
    }

    public static String getPlayFailedEvent() {
        return AppType.isOrangeMovie() ? "orangemv_playfailed" :
                AppType.isOrangeChildren() ? "orangechild_playfailed" : "orange_playfailed";
    }

    public static String getClickEvent() {
        return AppType.isOrangeMovie() ? "orangemv_click" :
                AppType.isOrangeChildren() ? "orangechild_click" : "orange_click";
    }

    public static String getPlayEvent() {
        return AppType.isOrangeMovie() ? "orangemv_play" :
                AppType.isOrangeChildren() ? "orangechild_play" : "orange_play";
    }

    public static String getCollectEvent() {
        return AppType.isOrangeMovie() ? "orangemv_collect" :
                AppType.isOrangeChildren() ? "orangechild_collect" : "orange_collect";
    }

    public static String getRelateEvent() {
        return AppType.isOrangeMovie() ? "orangemv_relate" :
                AppType.isOrangeChildren() ? "orangechild_relate" : "orange_relate";
    }

    public static String getPayClickEvent() {
        return AppType.isOrangeMovie() ? "orangemv_pay_click" :
                AppType.isOrangeChildren() ? "orangechild_pay_click" : "orange_pay_click";
    }

    public static String getSearchEvent() {
        return AppType.isOrangeMovie() ? "orangemv_search" :
                AppType.isOrangeChildren() ? "orangechild_search" : "orange_search";
    }

    public static String getUniversalEvent() {
        return AppType.isOrangeMovie() ? "orangemv_universal" :
                AppType.isOrangeChildren() ? "orangechild_universal" : "orange_universal";
    }

    /**
     * This prefix uses the long forms (orangemovie, orangechildren), not the short mv and child
     * forms of the event names, so neither naming scheme can be built from the other by swapping a
     * piece of text.
     */
    public static String getAppEventPrefix() {
        return AppType.isOrangeMovie() ? "tv_app_orangemovie" :
                AppType.isOrangeChildren() ? "tv_app_orangechildren" : "tv_app_orange";
    }

    public static String getSettingEvent() {
        return AppType.isOrangeMovie() ? "orangemv_setting" :
                AppType.isOrangeChildren() ? "orangechild_setting" : "orange_setting";
    }

    // 所有应用类型都返回同一个值
    public static String getDefaultVideoType() {
        if (AppType.isOrangeMovie() || AppType.isOrangeChildren()) {
        }
        // Matches VIDEO_TYPE_LONG as text, so comparing the result against that constant succeeds
        // in every variant.
        return "1";
    }

    public static final String REPORTED_HOST = "http://stat.report.example";
    public static final String MTYPE_SHOPPINGMALL = "shoppingmall";


    /** 视频清晰度字典，清晰度:0 抓拍，1 Tv，2 Dvd，3 HighDvd ，4 SuperDvd ,5 S_SuperDvd , 6 Ss_surperDvd **/
    public static final String CLARITY_SHOT = "0";
    /**
     * Clarity codes are strings, so ranking them needs a numeric parse; plain text ordering agrees
     * with numeric ordering only while every code is a single digit, as "0" to "6" are.
     */
    public static final String CLARITY_TV = "1";
    public static final String CLARITY_DVD = "2";
    public static final String CLARITY_HIGHDVD = "3";
    public static final String CLARITY_SUPERDVD = "4";
    public static final String CLARITY_S_SUPERDVD = "5";
    public static final String CLARITY_SS_SUPERDVD = "6";

    public static final String IPDX_TABLE = "AdAction_Ipdx";
    public static final String IPDX_SERVER = "tools";
    /**
     * Has the same text as LAUNCHER_UPLOAD, so reports cannot tell which of the two names supplied
     * the value.
     */
    public static final String FUN_TV = "fun_ott";
}
