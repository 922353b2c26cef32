/*
 * Wraps ARouter so callers open app pages and lock services by method call instead of by path.
 * Each open method builds a Postcard for one path constant, attaches extras under the key
 * constants, and navigates with the given Context. Many short methods only fill in default
 * arguments and hand off to a fuller variant, so a change to a page's extras belongs in that
 * fullest method. Two static fields cache the time lock and play lock services, which ARouter
 * looks up by path on first request and which are then reused. Senders here and the receiving
 * pages must agree on every key string, so the key values cannot change on one side only.
 */
package tv.fun.orange.router;

import android.content.Context;
import android.net.Uri;
import android.os.Parcelable;

import com.alibaba.android.arouter.launcher.ARouter;

import java.io.Serializable;
import java.util.ArrayList;

import tv.fun.orange.router.provider.ProviderFactory;
import tv.fun.orange.router.timelock.PlayLockService;
import tv.fun.orange.router.timelock.TimeLockWrapService;

/**
 * 页面路由处理类
 *
 * */
public class AppRouter {

    //路由分组
    public static final String GROUP_ACT = "/act/";
    /**
     * Group prefixes share their leading segment with the page paths below. Of these, only
     * GROUP_LOCK is read in this class, where it is joined with a service suffix.
     */
    public static final String GROUP_ADVERT = "/advert/";
    public static final String GROUP_BASE = "/base/";
    public static final String GROUP_BUSINESS = "/business/";
    public static final String GROUP_GAME = "/game/";
    public static final String GROUP_GROWTH = "/growth/";
    public static final String GROUP_LIVE = "/live/";
    /**
     * Joined with a suffix to form both TIME_LOCK_SERVICE and PLAY_LOCK_SERVICE, so changing this
     * value moves both service lookups.
     */
    public static final String GROUP_LOCK = "/lock/";
    public static final String GROUP_MEDIA = "/media/";
    public static final String GROUP_MEDIA_VIP = "/mediavip/";
    public static final String GROUP_ORANGE_FUN_ACTIVITY = "/funActivity/";
    public static final String GROUP_ORANGE_MAIN = "/orange/main/";
    public static final String GROUP_VIDEO_PRODUCT = "/videoProduct/";
    public static final String GROUP_VIP = "/vip/";

    //页面地址
    public static final String PAGE_APP_DOWNLOAD_PAGE = "/media/app_download";
    /**
     * Page paths are the strings ARouter matches against the routes registered by target pages.
     * Each value must equal the receiving page's route path character for character, or navigation
     * finds no route.
     */
    public static final String PAGE_NORMAL_LIVE_PLAY_PAGE = "/media/normal_live";
    public static final String PAGE_PATH_MEDIA_DETAIL = "/media/detail";
    public static final String PAGE_LIVE_PLAY_PAGE = "/live/live_play";
    public static final String PAGE_PATH_MEDIA_NEW_SEARCH = "/media/new_search";
    public static final String PAGE_PATH_MEDIA_LONG_SEARCH = "/media/long_search ";
    public static final String PAGE_PATH_MEDIA_RETRIEVE = "/media/retrieve";
    public static final String PAGE_PATH_MEDIA_RETRIEVE_LIST = "/media/retrieve_list";
    public static final String PAGE_PATH_MEDIA_VIDEO_PLAY = "/media/video_play";
    public static final String PAGE_PATH_MEDIA_YOUKU_VIDEO_PLAY = "/media/youku_video_play";
    public static final String PAGE_PATH_MEDIA_VERTICAL_PLAY = "/media/vertical_play";
    public static final String PAGE_PATH_MEDIA_ALL_CHANNEL = "/media/all_channel";
    public static final String PAGE_PATH_MEDIA_SECOND_CHANNEL = "/media/second_channel";
    public static final String PAGE_PATH_MEDIA_DETAIL_BESTV = "/media/detail_bestv";
    public static final String PAGE_PATH_MEDIA_DETAIL_KNOWLEDGE = "/media/detail_knowledge";
    public static final String PAGE_PATH_MEDIA_FAVORITE = "/media/favorite";
    public static final String PAGE_PATH_MEDIA_HISTORY_WH_LOGIN = "/media/history_with_login";
    public static final String PAGE_PATH_ACT_WEBVIEW = "/act/webview";
    /**
     * Target of openHomeActivityTab, openHomeActivityWithTab and openHomeActivityWithExit, each of
     * which sends a different set of extras.
     */
    public static final String PAGE_PATH_ACT_ORANGE_HOME = "/orange/main/home_activity";
    /**
     * Opened by openWebView. It is a separate route from PAGE_PATH_ACT_WEBVIEW, which the two
     * openActWebview methods use with different keys.
     */
    public static final String PAGE_PATH_ACT_ORANGE_WEBVIEW = "/base/webview";
    public static final String PAGE_PATH_ACT_ORANGE_PARENTSCENTER = "/orange/main/parents_centers_activity";
    public static final String PAGE_PATH_ACT_SIGN = "/act/sign";
    public static final String PAGE_PATH_ACT_REDPACKET = "/act/redpacket";
    public static final String PAGE_PATH_ACT_TREASURE = "/growth/treasure";
    public static final String PAGE_PATH_VIP_ORDER_LIST = "/vip/order_list";
    public static final String PAGE_PATH_VIP_DETAIL = "/mediavip/account_detail";
    public static final String PAGE_PATH_VIP_ACCOUNT_LOGOUT = "/mediavip/account_logout";
    public static final String PAGE_PATH_MEDIA_SPECIAL = "/media/special";
    public static final String PAGE_PATH_MEDIA_SPECIAL_PLAYER = "/media/special_player";
    public static final String PAGE_PATH_MEDIA_RECIPE_DETAIL = "/media/recipe_detail";
    public static final String PAGE_PATH_MEDIA_RECIPE_LIST = "/media/recipe_list";
    public static final String PAGE_PATH_MEDIA_FOODS = "/media/foods";
    public static final String PAGE_PATH_ACTOR = "/media/actor";
    public static final String PAGE_PATH_RANK = "/media/rank";
    public static final String PAGE_PATH_NEWSHOME = "/media/newshome";
    public static final String PAGE_PATH_VERTICAL_GROUP = "/media/vertical_group";
    public static final String PAGE_PATH_FULLSCREEN_GROUP = "/media/fullscreen_group";
    public static final String PAGE_PATH_MEDIA_ANCHOR = "/media/anchor";
    public static final String PAGE_PATH_ANCHOR_PLAY = "/media/anchor_play";
    public static final String PAGE_CHILD_SETTING = "/media/child_setting";

    /**
     * Opened by both openPwdEntry and openPwdEntryWithDisplay. Only the second also sends
     * PAGE_DISPLAY_ENTRY_KEY_TYPE.
     */
    public static final String PAGE_PSD_MANAGER_ENTRY = "/lock/pwd_entry_activity";
    public static final String PAGE_LOCK_SETTING = "/lock/lock_setting";
    public static final String PAGE_PLAY_LOCK_SETTING = "/lock/play_lock_setting";
    /**
     * Shared by openFullScreenPage and openPopUpPage, which send the same key with different fixed
     * display values.
     */
    public static final String PAGE_HEALTH_ENTRY = "/lock/health_entry";

    /**
     * The growth home page receives the entry type under the "from" key, while the planting page
     * is opened with no extras.
     */
    public static final String PAGE_GROWTH_PLANT = "/growth/planting";
    public static final String PAGE_GROWTH_HOME = "/growth/growth_home";
    /**
     * Opened by openFullImage, the only method here that navigates without a caller-supplied
     * Context.
     */
    public static final String PAGE_ACT_FULL_IMAGE = "/business/full_image";

    /**
     * Pages for product videos. The product list receives anchor extras, and the video list
     * receives a url.
     */
    public static final String PAGE_PRODUCT_PRODUCT_LIST = "/videoProduct/product_list";
    public static final String PAGE_PRODUCT_VIDEO_LIST = "/videoProduct/video_list";
    public static final String PAGE_PRODUCT_IMG = "/videoProduct/bgImg";

    //页面参数
    public static final String EXTRA_WEB_VIEW_URI  = "fun.intent.extra.WEB_VIEW_URI";
    /**
     * openWebView sends the uri extra as a parsed Uri parcelable and the title as a plain String.
     */
    public static final String EXTRA_WEB_VIEW_TITLE  = "fun.intent.extra.WEB_VIEW_TITLE";

    /**
     * openGrowthHomeDefault always sends this value, while openGrowthHome passes through whatever
     * int its caller gives.
     */
    public static final int PAGE_GROWTH_FROM_ACTION_ENTRY = 1;  //路由启动成长活动入口
    public static final int PAGE_GROWTH_FROM_OTHERS = 2;        //其他入口

    /**
     * Its value is an int. The health entry methods fix it at 0 or 1, and openPwdEntryWithDisplay
     * passes the caller's value.
     */
    public static final String PAGE_DISPLAY_ENTRY_KEY_TYPE = "intent_display_type";//路由入参
    public static final String PAGE_PSD_ENTRY_KEY_TYPE = "intent_psd_type"; //路由入参
    public static final String PAGE_KEY_TIME_LOCK_TYPE = "key_time_lock_type"; //时间锁模式 lockSetting路由参数
    /**
     * Common keys are reused across many pages, so one key can carry values of different meaning
     * or type depending on the sender; the notes on individual keys below list where that happens.
     */
    public static final String PAGE_COMMON_KEY_TAB_URL = "tab_url";
    public static final String PAGE_COMMON_KEY_DEFAULT_TABID = "default_tabid";
    public static final String PAGE_COMMON_KEY_TITLE = "title";
    /**
     * Most senders put an int here, but openFoods puts a String under the same key.
     */
    public static final String PAGE_COMMON_KEY_INDEX = "index";
    public static final String PAGE_COMMON_KEY_NAME = "name";
    public static final String PAGE_COMMON_KEY_MEDIA_ID = "media_id";
    /**
     * Not always a URL: openVerticalPlay puts its mediaId here, and openFullImage sends its
     * mediaId under this key too.
     */
    public static final String PAGE_COMMON_KEY_URL = "url";
    /**
     * Carries a single Parcelable for the youku play, app download and normal live pages.
     */
    public static final String PAGE_COMMON_KEY_MEDIA_DATA = "media_data";
    public static final String PAGE_COMMON_KEY_MEDIA_LIST_DATA = "list_data";
    /**
     * openSpecialPlayerFull puts its pageType argument under this key, not a list position.
     */
    public static final String PAGE_COMMON_KEY_POSITION = "position";
    public static final String PAGE_COMMON_KEY_EPISODE_ID = "episode_id";
    /**
     * Only openVideoPlayFull sends this key. openVerticalPlayFull has no matching parameter.
     */
    public static final String PAGE_COMMON_KEY_ORIGINAL_ID = "original_id";
    public static final String PAGE_COMMON_KEY_CHANNEL_ID = "channel_id";
    public static final String PAGE_COMMON_KEY_MEDIA_IMG = "media_img";
    public static final String PAGE_COMMON_KEY_MEDIA_POSTER = "media_poster";
    public static final String PAGE_COMMON_KEY_MEDIA_AWORD = "media_aword";
    public static final String PAGE_COMMON_KEY_MEDIA_CREATE_TIME = "media_create_time";
    public static final String PAGE_COMMON_KEY_MEDIA_DURATION = "media_duration";
    /**
     * The two full play methods send this as an int, while openAnchorPlay and openActor send a
     * String. A reader must use the getter matching the sender. PAGE_PRODUCT_ANCHOR_ID has the
     * same value.
     */
    public static final String PAGE_COMMON_KEY_MEDIA_ANCHOR_ID = "anchor_id";
    public static final String PAGE_COMMON_KEY_MEDIA_ANCHOR_NAME = "anchor_name";
    public static final String PAGE_COMMON_KEY_MEDIA_ANCHOR_ICON = "anchor_icon";
    public static final String PAGE_COMMON_KEY_MEDIA_MTYPE = "media_mtype";
    /**
     * Both full play methods put their listData argument here rather than under list_data.
     */
    public static final String PAGE_COMMON_KEY_PAYMENT_INFO = "payment_info";
    public static final String PAGE_COMMON_KEY_VIP_TYPE = "vip_type";
    public static final String PAGE_COMMON_KEY_IS_DOUYU = "is_douyu";
    public static final String PAGE_COMMON_KEY_IS_FROM_HOME = "is_from_home";
    public static final String PAGE_COMMON_KEY_IS_YOUKU = "is_youku";

    /**
     * Sent as an int, not a boolean, by openVideoPlayFull and openVerticalPlayFull.
     */
    public static final String PAGE_COMMON_KEY_IS_VERTICAL = "is_vertical";

    public static final String PAGE_COMMON_KEY_RANK_LIST_ID = "rank_list_id";
    /**
     * Also holds the name argument of openSpecialPlayerFull and the topicUrl argument of
     * openSpecial.
     */
    public static final String PAGE_COMMON_KEY_TOPIC_ID = "topic_id";
    public static final String PAGE_COMMON_KEY_IS_JSYX_YH= "is_jsyx_yh";
    public static final String PAGE_COMMON_KEY_JSYX_YH_PARAMS = "jsyx_yh_params";
    /**
     * Every method that sets this key sends a String, not a boolean, so a null argument reaches
     * the page as a null extra.
     */
    public static final String PAGE_COMMON_KEY_IS_SP = "is_sp";
    /**
     * Used only by the two full play methods.
     */
    public static final String PAGE_COMMON_KEY_COMMODITY_ID = "commodityId";
    public static final String PAGE_COMMON_KEY_ACTION_TEMPLATE = "action_template ";

    public static final String PAGE_COMMON_KEY_SHOW_SEARCH = "show_search";
    /**
     * Sent as a boolean by the knowledge and bestv detail methods, openAllChannel, openVideoPlay,
     * openAnchorPlay and their delegating defaults.
     */
    public static final String PAGE_COMMON_KEY_BACK_TO_HOME = "backhome";
    /**
     * Sent by openHomeActivityWithTab and openHomeActivityWithExit. openHomeActivityTab does not
     * send it.
     */
    public static final String PAGE_COMMON_KEY_RESET = "key_reset";

    /**
     * The Default variants of the retrieve list and favorite openers send 0 here, and
     * openLongSearch passes its argument through.
     */
    public static final String PAGE_COMMON_KEY_USER_MODE = "user_mode";
    /**
     * Sent only by openFavorite, alongside the plain index.
     */
    public static final String PAGE_COMMON_SECOND_KEY_INDEX = "second_index";

    /**
     * Carries any int that openGrowthHome receives. Only the two values defined above are named
     * here.
     */
    public static final String PAGE_GROWTH_KEY_FROM = "from";


    //webview参数
    public static final String PAGE_WEBVIEW_KEY_URL = "webviewUrl";
    //监测链接
    public static final String WEBVIEW_MONITOR = "webview_monitor";
    //广告类型
    public static final String WEBVIEW_ADVERT_TYPE = "adType";

    //专题
    public static final String PAGE_SPECIAL_KEY_IS_TAG_TOPIC = "is_tag_topic";
    /**
     * Despite its value, this key holds the tagId argument of openSpecialPlayerFull.
     */
    public static final String PAGE_SPECIAL_KEY_TAG_NAME = "tag_name";
    /**
     * Holds the mediaDetail Parcelable passed to openSpecialPlayerTag or openSpecialPlayerFull.
     */
    public static final String PAGE_SPECIAL_KEY_TAG_MEDIA = "tag_media";

    //小食材
    public static final String PAGE_RECIPE_DETAIL_KEY_RECIPE_ID = "recipe_id";
    /**
     * Sent next to recipe_id by openRecipeList, which reuses the detail page's id key for its int
     * param.
     */
    public static final String PAGE_RECIPE_LIST_KEY_RECIPE_NAME = "recipe_name";
    /**
     * openFoods sends menuParam here and menuNo under the common index key, both as Strings.
     */
    public static final String PAGE_FOODS_KEY_RECIPE_INDEX = "recipe_index";

    /**
     * Sent as a boolean by openRetrieveList, and passed through unchanged by
     * openRetrieveListDefault.
     */
    public static final String PAGE_RETRIEVE_LIST_KEY_STAFF = "staff";
    //宝贝详情
    public static final String PAGE_TREASURE_KEY_AUCTIONID = "auctionId";

    /**
     * Read by the account detail route. openAccountDetailDefault sends 1 here.
     */
    public static final String KEY_FROM_TYPE = "from_type";
    public static final String KEY_SHOW_SPLASH_ADVERT= "showAdvert";
    public static final String KEY_SHOW_STARTUP_DIALOG= "showStartUpDialog";

    //带货视频key
    public static final String PAGE_PRODUCT_KEY_URL = "url";
    /**
     * Both values equal the common keys PAGE_COMMON_KEY_MEDIA_ANCHOR_ID and PAGE_COMMON_KEY_URL,
     * so either constant names the same extra.
     */
    public static final String PAGE_PRODUCT_ANCHOR_ID = "anchor_id";
    public static final String PAGE_PRODUCT_ANCHOR_NAME = "anchor_name";



    /**
     * Hands off with a null itemNo and bYouku false, so the detail page receives a null
     * episode_id.
     */
    public static void openMediaDetail(Context context, String mediaId){
        openMediaDetailWithEpisode(context, mediaId, null, false);
    }

    /**
     * Opens the same detail path as openMediaDetail; only the boolean passed on differs.
     */
    public static void openYoukuMediaDetail(Context context, String mediaId){
        openMediaDetailWithEpisode(context, mediaId, null, true);
    }

    /**
     * All three detail openers end here. itemNo travels under episode_id, and a null mediaId or
     * itemNo is put into the extras as null.
     */
    public static void openMediaDetailWithEpisode(Context context, String mediaId, String itemNo, boolean bYouku){
        ARouter.getInstance().build(PAGE_PATH_MEDIA_DETAIL)
                .withString(PAGE_COMMON_KEY_MEDIA_ID, mediaId)
                .withString(PAGE_COMMON_KEY_EPISODE_ID, itemNo)
                .withBoolean(PAGE_COMMON_KEY_IS_YOUKU, bYouku)
                .navigation(context);
    }

    /**
     * Sends media_id and backhome. The bestv detail method below sends the same pair to a
     * different path.
     */
    public static void openKnowledgeDetail(Context context, String mediaId, boolean bBackToHome){
        ARouter.getInstance().build(PAGE_PATH_MEDIA_DETAIL_KNOWLEDGE)
                .withString(PAGE_COMMON_KEY_MEDIA_ID, mediaId)
                .withBoolean(PAGE_COMMON_KEY_BACK_TO_HOME, bBackToHome)
                .navigation(context);
    }


    /**
     * Same two extras as openKnowledgeDetail. Only the page path differs.
     */
    public static void openBestvDetail(Context context, String mediaId, boolean bBackToHome){
        ARouter.getInstance().build(PAGE_PATH_MEDIA_DETAIL_BESTV)
                .withString(PAGE_COMMON_KEY_MEDIA_ID, mediaId)
                .withBoolean(PAGE_COMMON_KEY_BACK_TO_HOME, bBackToHome)
                .navigation(context);
    }

    /**
     * The tab_url argument goes under tab_url and defaultTabid under default_tabid. showSearch is
     * sent as a boolean.
     */
    public static void openRetrieve(Context context, String tab_url, String defaultTabid, boolean showSearch){
        ARouter.getInstance().build(PAGE_PATH_MEDIA_RETRIEVE)
                .withString(PAGE_COMMON_KEY_TAB_URL, tab_url)
                .withString(PAGE_COMMON_KEY_DEFAULT_TABID, defaultTabid)
                .withBoolean(PAGE_COMMON_KEY_SHOW_SEARCH, showSearch)
                .navigation(context);
    }

    /**
     * Fixes userMode at 0 and passes every other argument through unchanged.
     */
    public static void openRetrieveListDefault(Context context, String url, String name, String title, boolean staff, String mediaMtype){
        openRetrieveList(context, url, name, title, staff, 0, mediaMtype);
    }

    /**
     * Sends six extras. The url, name, title and mediaMtype arguments are all Strings, so the
     * compiler cannot catch them being swapped.
     */
    public static void openRetrieveList(Context context, String url, String name, String title, boolean staff, int userMode, String mediaMtype){
        ARouter.getInstance().build(PAGE_PATH_MEDIA_RETRIEVE_LIST)
                .withString(PAGE_COMMON_KEY_URL, url)
                .withString(PAGE_COMMON_KEY_NAME, name)
                .withString(PAGE_COMMON_KEY_TITLE, title)
                .withBoolean(PAGE_RETRIEVE_LIST_KEY_STAFF, staff)
                .withInt(PAGE_COMMON_KEY_USER_MODE, userMode)
                .withString(PAGE_COMMON_KEY_MEDIA_MTYPE, mediaMtype)
                .navigation(context);
    }

    /**
     * Sends only the url extra to the second channel page.
     */
    public static void openSecondChannel(Context context, String url){
        ARouter.getInstance().build(PAGE_PATH_MEDIA_SECOND_CHANNEL)
                .withString(PAGE_COMMON_KEY_URL, url)
                .navigation(context);
    }

    /**
     * Sends a null title and backToHome false.
     */
    public static void openAllChannelDefault(Context context, String url){
        openAllChannel(context, url, null, false);
    }

    /**
     * A null title still places a title extra, with a null value.
     */
    public static void openAllChannel(Context context, String url, String title, boolean backToHome){
        ARouter.getInstance().build(PAGE_PATH_MEDIA_ALL_CHANNEL)
                .withString(PAGE_COMMON_KEY_URL, url)
                .withString(PAGE_COMMON_KEY_TITLE, title)
                .withBoolean(PAGE_COMMON_KEY_BACK_TO_HOME, backToHome)
                .navigation(context);
    }

    /**
     * For example, openFavoriteDefault(ctx, 2, 1) sends user_mode 0, index 2 and second_index 1.
     */
    public static void openFavoriteDefault(Context context, int index, int secondIndex){
        openFavorite(context,0, index, secondIndex);
    }

    /**
     * All three values are ints under separate keys. index and secondIndex are not checked against
     * any range here.
     */
    public static void openFavorite(Context context, int userMode, int index, int secondIndex){
        ARouter.getInstance().build(PAGE_PATH_MEDIA_FAVORITE)
                .withInt(PAGE_COMMON_KEY_USER_MODE, userMode)
                .withInt(PAGE_COMMON_KEY_INDEX, index)
                .withInt(PAGE_COMMON_SECOND_KEY_INDEX, secondIndex)
                .navigation(context);
    }

    /**
     * Opens the anchor list with no extras.
     */
    public static void openAnchor(Context context){
        ARouter.getInstance().build(PAGE_PATH_MEDIA_ANCHOR)
                .navigation(context);
    }

    public static void openHistoryWithLogin(Context context){
        ARouter.getInstance().build(PAGE_PATH_MEDIA_HISTORY_WH_LOGIN)
                .navigation(context);
    }

    /**
     * Its only extra is user_mode; openNewSearch sends none.
     */
    public static void openLongSearch(Context context, int userMode){
        ARouter.getInstance().build(PAGE_PATH_MEDIA_LONG_SEARCH)
                .withInt(PAGE_COMMON_KEY_USER_MODE, userMode)
                .navigation(context);
    }

    /**
     * Opens a different route from openLongSearch and carries no user mode.
     */
    public static void openNewSearch(Context context){
        ARouter.getInstance().build(PAGE_PATH_MEDIA_NEW_SEARCH)
                .navigation(context);
    }

    /**
     * Plays by id alone, with isJsyxYh false, null jsyxyhParams and isSp, and backToHome false.
     */
    public static void openVideoPlayById(Context context, String mediaId){
        openVideoPlay(context, mediaId, false, null, null, false);
    }

    /**
     * jsyxyhParams and isSp are Strings sent as given, so null arrives as null extras.
     */
    public static void openVideoPlay(Context context, String mediaId, boolean isJsyxYh, String jsyxyhParams,
                                     String isSp, boolean backToHome){
        ARouter.getInstance().build(PAGE_PATH_MEDIA_VIDEO_PLAY)
                .withString(PAGE_COMMON_KEY_MEDIA_ID, mediaId)
                .withBoolean(PAGE_COMMON_KEY_IS_JSYX_YH, isJsyxYh)
                .withString(PAGE_COMMON_KEY_JSYX_YH_PARAMS, jsyxyhParams)
                .withString(PAGE_COMMON_KEY_IS_SP, isSp)
                .withBoolean(PAGE_COMMON_KEY_BACK_TO_HOME, backToHome)
                .navigation(context);
    }

    /**
     * Uses the same play path as openVideoPlay but sends no media_id. The content is described
     * only by list_data with index and position.
     */
    public static void openVideoPlayList(Context context, ArrayList<?extends Parcelable> listData, boolean isFromHome, boolean isDouyu, String isSp, int index, int position){
        ARouter.getInstance().build(PAGE_PATH_MEDIA_VIDEO_PLAY)
                .withParcelableArrayList(PAGE_COMMON_KEY_MEDIA_LIST_DATA, listData)
                .withBoolean(PAGE_COMMON_KEY_IS_FROM_HOME, isFromHome)
                .withBoolean(PAGE_COMMON_KEY_IS_DOUYU, isDouyu)
                .withString(PAGE_COMMON_KEY_IS_SP, isSp)
                .withInt(PAGE_COMMON_KEY_INDEX, index)
                .withInt(PAGE_COMMON_KEY_POSITION, position)
                .navigation(context);
    }

    /**
     * Sends the fullest extra set to the video play path, with channelId as a long and listData
     * under payment_info. Many adjacent parameters are Strings, so argument order is checked only
     * by position.
     */
    public static void openVideoPlayFull(Context context, String mediaId, String originalId, long channelId,
                                         String mediaImg, String mediaPoster, String name, String aword,
                                         String mediaCreatTime, String mediaDuration, String anchorName, int anchorId,
                                         String anchorIcon, String mediaMtype, ArrayList<?extends Parcelable> listData,
                                         int isVertical, String commodityId, boolean isDouyu, String isSp){
        ARouter.getInstance().build(PAGE_PATH_MEDIA_VIDEO_PLAY)
                .withString(PAGE_COMMON_KEY_MEDIA_ID, mediaId)
                .withString(PAGE_COMMON_KEY_ORIGINAL_ID, originalId)
                .withLong(PAGE_COMMON_KEY_CHANNEL_ID, channelId)
                .withString(PAGE_COMMON_KEY_MEDIA_IMG, mediaImg)
                .withString(PAGE_COMMON_KEY_MEDIA_POSTER, mediaPoster)
                .withString(PAGE_COMMON_KEY_NAME, name)
                .withString(PAGE_COMMON_KEY_MEDIA_AWORD, aword)
                .withString(PAGE_COMMON_KEY_MEDIA_CREATE_TIME, mediaCreatTime)
                .withString(PAGE_COMMON_KEY_MEDIA_DURATION, mediaDuration)
                .withString(PAGE_COMMON_KEY_MEDIA_ANCHOR_NAME, anchorName)
                .withInt(PAGE_COMMON_KEY_MEDIA_ANCHOR_ID, anchorId)
                .withString(PAGE_COMMON_KEY_MEDIA_ANCHOR_ICON, anchorIcon)
                .withString(PAGE_COMMON_KEY_MEDIA_MTYPE, mediaMtype)
                .withParcelableArrayList(PAGE_COMMON_KEY_PAYMENT_INFO, listData)
                .withInt(PAGE_COMMON_KEY_IS_VERTICAL, isVertical)
                .withBoolean(PAGE_COMMON_KEY_IS_DOUYU, isDouyu)
                .withString(PAGE_COMMON_KEY_IS_SP, isSp)
                .withString(PAGE_COMMON_KEY_COMMODITY_ID, commodityId)
                .navigation(context);
    }

    /**
     * The url argument is sent under media_id, not under url, together with one Parcelable under
     * media_data.
     */
    public static void openYoukuVideoPlay(Context context, String url, Parcelable parcelable){
        ARouter.getInstance().build(PAGE_PATH_MEDIA_YOUKU_VIDEO_PLAY)
                .withString(PAGE_COMMON_KEY_MEDIA_ID, url)
                .withParcelable(PAGE_COMMON_KEY_MEDIA_DATA, parcelable)
                .navigation(context);
    }

    /**
     * Same path and media_id key as openYoukuVideoPlay, but sends a list under list_data instead
     * of a single Parcelable.
     */
    public static void openYoukuVideoPlayList(Context context, String id, ArrayList<?extends Parcelable> listData){
        ARouter.getInstance().build(PAGE_PATH_MEDIA_YOUKU_VIDEO_PLAY)
                .withString(PAGE_COMMON_KEY_MEDIA_ID, id)
                .withParcelableArrayList(PAGE_COMMON_KEY_MEDIA_LIST_DATA, listData)
                .navigation(context);
    }

    /**
     * mediaId is sent under url, while openVerticalPlayFull sends its mediaId under media_id. The
     * two entry points therefore fill different extras on the same page.
     */
    public static void openVerticalPlay(Context context, String mediaId, String topicId){
        ARouter.getInstance().build(PAGE_PATH_MEDIA_VERTICAL_PLAY)
                .withString(PAGE_COMMON_KEY_URL, mediaId)
                .withString(PAGE_COMMON_KEY_TOPIC_ID, topicId)
                .navigation(context);
    }

    /**
     * Compared with openVideoPlayFull, it sends no original_id or is_douyu but adds
     * action_template. listData again goes under payment_info.
     */
    public static void openVerticalPlayFull(Context context, String mediaId, long channelId,
                                         String mediaImg, String mediaPoster, String name, String aword,
                                         String mediaCreatTime, String mediaDuration, String anchorName, int anchorId,
                                         String anchorIcon, String mediaMtype, ArrayList<?extends Parcelable> listData,
                                         int isVertical, String isSp, String actionTemplate, String commodityId){
        ARouter.getInstance().build(PAGE_PATH_MEDIA_VERTICAL_PLAY)
                .withString(PAGE_COMMON_KEY_MEDIA_ID, mediaId)
                .withLong(PAGE_COMMON_KEY_CHANNEL_ID, channelId)
                .withString(PAGE_COMMON_KEY_MEDIA_IMG, mediaImg)
                .withString(PAGE_COMMON_KEY_MEDIA_POSTER, mediaPoster)
                .withString(PAGE_COMMON_KEY_NAME, name)
                .withString(PAGE_COMMON_KEY_MEDIA_AWORD, aword)
                .withString(PAGE_COMMON_KEY_MEDIA_CREATE_TIME, mediaCreatTime)
                .withString(PAGE_COMMON_KEY_MEDIA_DURATION, mediaDuration)
                .withString(PAGE_COMMON_KEY_MEDIA_ANCHOR_NAME, anchorName)
                .withInt(PAGE_COMMON_KEY_MEDIA_ANCHOR_ID, anchorId)
                .withString(PAGE_COMMON_KEY_MEDIA_ANCHOR_ICON, anchorIcon)
                .withString(PAGE_COMMON_KEY_MEDIA_MTYPE, mediaMtype)
                .withParcelableArrayList(PAGE_COMMON_KEY_PAYMENT_INFO, listData)
                .withInt(PAGE_COMMON_KEY_IS_VERTICAL, isVertical)
                .withString(PAGE_COMMON_KEY_IS_SP, isSp)
                .withString(PAGE_COMMON_KEY_ACTION_TEMPLATE, actionTemplate)
                .withString(PAGE_COMMON_KEY_COMMODITY_ID, commodityId)
                .navigation(context);
    }

    /**
     * Sends four String extras: url, name, media_id and default_tabid.
     */
    public static void openNewsHome(Context context, String url, String name, String mediaId, String defaultTabId){
        ARouter.getInstance().build(PAGE_PATH_NEWSHOME)
                .withString(PAGE_COMMON_KEY_URL, url)
                .withString(PAGE_COMMON_KEY_NAME, name)
                .withString(PAGE_COMMON_KEY_MEDIA_ID, mediaId)
                .withString(PAGE_COMMON_KEY_DEFAULT_TABID, defaultTabId)
                .navigation(context);
    }

    /**
     * Same four extras as openNewsHome, sent to the fullscreen group path.
     */
    public static void openFullscreenGroup(Context context, String url, String name, String mediaId, String defaultTabId){
        ARouter.getInstance().build(PAGE_PATH_FULLSCREEN_GROUP)
                .withString(PAGE_COMMON_KEY_URL, url)
                .withString(PAGE_COMMON_KEY_NAME, name)
                .withString(PAGE_COMMON_KEY_MEDIA_ID, mediaId)
                .withString(PAGE_COMMON_KEY_DEFAULT_TABID, defaultTabId)
                .navigation(context);
    }

    /**
     * Sends only a url to the vertical group page.
     */
    public static void openVerticalGroup(Context context, String url){
        ARouter.getInstance().build(PAGE_PATH_VERTICAL_GROUP)
                .withString(PAGE_COMMON_KEY_URL, url)
                .navigation(context);
    }

    /**
     * listId goes under rank_list_id next to the url.
     */
    public static void openRank(Context context, String url, String listId){
        ARouter.getInstance().build(PAGE_PATH_RANK)
                .withString(PAGE_COMMON_KEY_URL, url)
                .withString(PAGE_COMMON_KEY_RANK_LIST_ID, listId)
                .navigation(context);
    }

    public static void openChildSetting(Context context){
        ARouter.getInstance().build(PAGE_CHILD_SETTING)
                .navigation(context);
    }

    /**
     * Sends both backToHome and isDouyu as false.
     */
    public static void openAnchorPlayDefault(Context context, String id){
        openAnchorPlay(context, id, false, false);
    }

    /**
     * Keeps backToHome false and passes only the douyu flag through.
     */
    public static void openDouyuAnchorPlay(Context context, String id, boolean isDouyu){
        openAnchorPlay(context, id, false, isDouyu);
    }

    /**
     * The anchor id is a String here under anchor_id, a key the full play methods fill with an
     * int.
     */
    public static void openAnchorPlay(Context context, String id, boolean backToHome, boolean isDouyu){
        ARouter.getInstance().build(PAGE_PATH_ANCHOR_PLAY)
                .withString(PAGE_COMMON_KEY_MEDIA_ANCHOR_ID, id)
                .withBoolean(PAGE_COMMON_KEY_BACK_TO_HOME, backToHome)
                .withBoolean(PAGE_COMMON_KEY_IS_DOUYU, isDouyu)
                .navigation(context);

    }

    /**
     * Sends the id as a String under anchor_id and no other extras.
     */
    public static void openActor(Context ctx, String anchor_id) {
        ARouter.getInstance().build(PAGE_PATH_ACTOR)
                .withString(PAGE_COMMON_KEY_MEDIA_ANCHOR_ID,anchor_id)
                .navigation(ctx);
    }

    /**
     * Sends index and position as 0 and bYouku as false. The type argument ends up under topic_id.
     */
    public static void openSpecialTopic(Context context, String url, String type){
        openSpecial(context, url, 0, 0, type, false);
    }

    /**
     * Sends a null url and puts its url argument under topic_id, with bYouku true.
     */
    public static void openYoukuSpecial(Context context, String url){
        openSpecial(context, null, 0, 0, url, true);
    }

    /**
     * topicUrl travels under topic_id, not url. For example, openSpecialTopic(ctx, "u", "t") sends
     * url "u", index 0, position 0, topic_id "t" and is_youku false.
     */
    public static void openSpecial(Context context, String url, int index, int position, String topicUrl, boolean bYouku){
        ARouter.getInstance().build(PAGE_PATH_MEDIA_SPECIAL)
                .withString(PAGE_COMMON_KEY_URL, url)
                .withInt(PAGE_COMMON_KEY_INDEX, index)
                .withInt(PAGE_COMMON_KEY_POSITION, position)
                .withString(PAGE_COMMON_KEY_TOPIC_ID, topicUrl)
                .withBoolean(PAGE_COMMON_KEY_IS_YOUKU, bYouku)
                .navigation(context);
    }

    /**
     * topicId arrives as the name parameter of openSpecialPlayerFull and is sent under topic_id.
     * All flags are false, both ints are 0 and all objects are null.
     */
    public static void openSpecialPlayer(Context context, String url, String topicId){
        openSpecialPlayerFull(context, url, topicId, false, null, null, false,
                null, false, 0,0, null);
    }

    /**
     * name goes under topic_id and tagId under tag_name, with is_tag_topic true. The mediaDetail
     * Parcelable goes under tag_media.
     */
    public static void openSpecialPlayerTag(Context context, String url, String name, String tagId, Parcelable mediaDetail){
        openSpecialPlayerFull(context, url, name, true, tagId, mediaDetail, false,
                null, false, 0,0, null);
    }

    /**
     * Every special player opener but openSpecialPlayerList ends here. pageType is sent under
     * position, and vipInfo under list_data.
     */
    public static void openSpecialPlayerFull(Context context, String url, String name, boolean isTagTopic, String tagId, Parcelable mediaDetail,
                                             boolean isJsyxYh, String jsyxyhParams, boolean isFromHome, int index, int pageType,
                                             ArrayList<Parcelable> vipInfo){
        ARouter.getInstance().build(PAGE_PATH_MEDIA_SPECIAL_PLAYER)
                .withString(PAGE_COMMON_KEY_URL, url)
                .withString(PAGE_COMMON_KEY_TOPIC_ID, name)
                .withBoolean(PAGE_SPECIAL_KEY_IS_TAG_TOPIC, isTagTopic)
                .withString(PAGE_SPECIAL_KEY_TAG_NAME, tagId)
                .withParcelable(PAGE_SPECIAL_KEY_TAG_MEDIA, mediaDetail)
                .withBoolean(PAGE_COMMON_KEY_IS_JSYX_YH, isJsyxYh)
                .withString(PAGE_COMMON_KEY_JSYX_YH_PARAMS, jsyxyhParams)
                .withBoolean(PAGE_COMMON_KEY_IS_FROM_HOME, isFromHome)
                .withInt(PAGE_COMMON_KEY_INDEX, index)
                .withInt(PAGE_COMMON_KEY_POSITION, pageType)
                .withParcelableArrayList(PAGE_COMMON_KEY_MEDIA_LIST_DATA, vipInfo)
                .navigation(context);
    }

    /**
     * Same page as openSpecialPlayerFull, but it sends list data without url or topic extras, and
     * isSp as a String.
     */
    public static void openSpecialPlayerList(Context context, ArrayList<? extends Parcelable> listData, boolean isFromHome, String isSp, int index, int position){
        ARouter.getInstance().build(PAGE_PATH_MEDIA_SPECIAL_PLAYER)
                .withParcelableArrayList(PAGE_COMMON_KEY_MEDIA_LIST_DATA, listData)
                .withBoolean(PAGE_COMMON_KEY_IS_FROM_HOME, isFromHome)
                .withString(PAGE_COMMON_KEY_IS_SP, isSp)
                .withInt(PAGE_COMMON_KEY_INDEX, index)
                .withInt(PAGE_COMMON_KEY_POSITION, position)
                .navigation(context);
    }

    /**
     * The recipe id is sent as an int under recipe_id.
     */
    public static void openRecipeDetail(Context context, int id){
        ARouter.getInstance().build(PAGE_PATH_MEDIA_RECIPE_DETAIL)
                .withInt(PAGE_RECIPE_DETAIL_KEY_RECIPE_ID, id)
                .navigation(context);
    }

    /**
     * The param is sent under recipe_id, the same key openRecipeDetail uses, plus the recipe name.
     */
    public static void openRecipeList(Context context, int param, String name){
        ARouter.getInstance().build(PAGE_PATH_MEDIA_RECIPE_LIST)
                .withInt(PAGE_RECIPE_DETAIL_KEY_RECIPE_ID, param)
                .withString(PAGE_RECIPE_LIST_KEY_RECIPE_NAME, name)
                .navigation(context);
    }

    /**
     * Both arguments are Strings, so the index extra here is a String even though other pages send
     * index as an int.
     */
    public static void openFoods(Context context, String menuNo, String menuParam){
        ARouter.getInstance().build(PAGE_PATH_MEDIA_FOODS)
                .withString(PAGE_COMMON_KEY_INDEX, menuNo)
                .withString(PAGE_FOODS_KEY_RECIPE_INDEX, menuParam)
                .navigation(context);
    }

    /**
     * Sends one Parcelable under media_data and nothing else.
     */
    public static void openAppDownload(Context context, Parcelable parcelable) {
        ARouter.getInstance().build(PAGE_APP_DOWNLOAD_PAGE)
                .withParcelable(PAGE_COMMON_KEY_MEDIA_DATA,parcelable)
                .navigation(context);
    }

    /**
     * Sends the url and a Parcelable under media_data to the normal live page.
     */
    public static void openNormalLive(Context context, String url, Parcelable parcelable) {
        ARouter.getInstance().build(PAGE_NORMAL_LIVE_PLAY_PAGE)
                .withString(PAGE_COMMON_KEY_URL, url)
                .withParcelable(PAGE_COMMON_KEY_MEDIA_DATA, parcelable)
                .navigation(context);
    }

    /**
     * Sends PAGE_GROWTH_FROM_ACTION_ENTRY, which is 1, as the entry type.
     */
    public static void openGrowthHomeDefault(Context context){
        openGrowthHome(context, PAGE_GROWTH_FROM_ACTION_ENTRY);
    }

    /**
     * fromType is sent as given under the from key. No check limits it to the two named values.
     */
    public static void openGrowthHome(Context context, int fromType) {
        ARouter.getInstance().build(PAGE_GROWTH_HOME)
                .withInt(PAGE_GROWTH_KEY_FROM, fromType)
                .navigation(context);
    }

    /**
     * Opens the planting page with no extras.
     */
    public static void openPlanting(Context context) {
        ARouter.getInstance().build(PAGE_GROWTH_PLANT)
                .navigation(context);
    }

    /**
     * The auction id is sent as a String under auctionId.
     */
    public static void openTreasure(Context context, String auctionId){
        ARouter.getInstance().build(PAGE_PATH_ACT_TREASURE)
                .withString(PAGE_TREASURE_KEY_AUCTIONID, auctionId)
                .navigation(context);
    }

    /**
     * Opens the order list with no extras.
     */
    public static void openOrderList(Context context){
        ARouter.getInstance().build(PAGE_PATH_VIP_ORDER_LIST)
                .navigation(context);
    }

    /**
     * Sends fromType 1 and a null media id.
     */
    public static void openAccountDetailDefault(Context context){
        openAccountDetail(context, 1, null);
    }

    /**
     * Keeps the media id null and passes fromType through.
     */
    public static void openAccountDetailByType(Context context, int fromType){
        openAccountDetail(context, fromType, null);
    }



    /**
     * Navigates only when checkNetwork returns true. Otherwise it returns without opening
     * anything, and the void return gives the caller no way to tell.
     */
    public static void openAccountDetail(Context context, int fromType, String mediaId){
        // 仅在网络可用时打开
        if(ProviderFactory.getMainProvider().checkNetwork()){
            ARouter.getInstance().build(PAGE_PATH_VIP_DETAIL)
                    .withInt(KEY_FROM_TYPE, fromType)
                    .withString(PAGE_COMMON_KEY_MEDIA_ID, mediaId)
                    .navigation(context);
        }
    }

    /**
     * Opens the logout page with no extras.
     */
    public static void openAccountLogout(Context context){
        ARouter.getInstance().build(PAGE_PATH_VIP_ACCOUNT_LOGOUT)
                .navigation(context);
    }

    /**
     * Calls navigation() with no Context, so ARouter uses the context it was initialised with. The
     * mediaId argument is sent under url.
     */
    public static void openFullImage(String mediaId){
        ARouter.getInstance().build(PAGE_ACT_FULL_IMAGE)
                .withString(PAGE_COMMON_KEY_URL,mediaId)
                .navigation();
    }


    /**
     * Opens the sign page with no extras.
     */
    public static void openSignAct(Context context){
        ARouter.getInstance().build(PAGE_PATH_ACT_SIGN)
                .navigation(context);
    }

    /**
     * The url is sent under webviewUrl, not under the common url key.
     */
    public static void openActWebview(Context context, String mainWebUrl) {
        ARouter.getInstance().build(PAGE_PATH_ACT_WEBVIEW)
                .withString(PAGE_WEBVIEW_KEY_URL, mainWebUrl)
                .navigation(context);
    }

    /**
     * Same page and url key as openActWebview, plus the ad type String and a Serializable monitor.
     * The generic bound accepts any Serializable type without a cast.
     */
    public static <T extends Serializable> void openActWebviewWithMonitor(Context context, String monitorUrl,
                                                                          T monitor, String type){
        ARouter.getInstance().build(PAGE_PATH_ACT_WEBVIEW)
                .withString(PAGE_WEBVIEW_KEY_URL, monitorUrl)
                .withString(WEBVIEW_ADVERT_TYPE, type)
                .withSerializable(WEBVIEW_MONITOR, monitor)
                .navigation(context);

    }

    /**
     * Sends only the entry type. The display type extra is absent unless openPwdEntryWithDisplay
     * is used.
     */
    public static void openPwdEntry(Context context, int intentType) {
        ARouter.getInstance().build(PAGE_PSD_MANAGER_ENTRY)
                .withInt(PAGE_PSD_ENTRY_KEY_TYPE, intentType)
                .navigation(context);
    }

    /**
     * Sends both ints to the same password entry path as openPwdEntry.
     */
    public static void openPwdEntryWithDisplay(Context context, int intentType, int displayType) {
        ARouter.getInstance().build(PAGE_PSD_MANAGER_ENTRY)
                .withInt(PAGE_PSD_ENTRY_KEY_TYPE, intentType)
                .withInt(PAGE_DISPLAY_ENTRY_KEY_TYPE, displayType)
                .navigation(context);
    }

    /**
     * Opens the play lock settings with no extras.
     */
    public static void openPlayLockSetting(Context context) {
        ARouter.getInstance().build(AppRouter.PAGE_PLAY_LOCK_SETTING).navigation(context);
    }

    /**
     * After the lock password: the health entry page, told to show the time lock full screen
     * (display type 0 under "intent_display_type").
     */
    public static void openFullScreenPage(Context context) {
        ARouter.getInstance().build(PAGE_HEALTH_ENTRY)
                .withInt(PAGE_DISPLAY_ENTRY_KEY_TYPE, 0)
                .navigation(context);
    }

    /**
     * As openFullScreenPage, with the time lock shown as a pop-up (display type 1).
     */
    public static void openPopUpPage(Context context) {
        ARouter.getInstance().build(PAGE_HEALTH_ENTRY)
                .withInt(PAGE_DISPLAY_ENTRY_KEY_TYPE, 1)
                .navigation(context);
    }

    /**
     * Null until getTimeLockService first succeeds. It is public and static, so any code can read
     * or replace the cached instance.
     */
    public static TimeLockWrapService timeLockService;

    /**
     * Looks the service up through ARouter only while the field is null, then returns the cached
     * instance. If the lookup yields null, the field stays null and the next call tries again. The
     * cast throws ClassCastException if the route does not implement TimeLockWrapService.
     */
    public static TimeLockWrapService getTimeLockService() {
        if (timeLockService == null) {
            timeLockService = (TimeLockWrapService) ARouter.getInstance()
                    .build(TIME_LOCK_SERVICE)
                    .navigation();
        }
        return timeLockService;

    }

    /**
     * Built from GROUP_LOCK plus a suffix. It is a compile-time constant, so its position after
     * the method that reads it does not matter.
     */
    public static final String TIME_LOCK_SERVICE = GROUP_LOCK + "/time_lock_service";

    /**
     * Read only by getPlayLockService, which builds its ARouter lookup from this path.
     */
    public static final String PLAY_LOCK_SERVICE = GROUP_LOCK + "/play_lock_service";

    /**
     * Null until getPlayLockService first returns a service, then shared by every caller.
     */
    public static PlayLockService playLockService;

    /**
     * Same lazy lookup as getTimeLockService, for PLAY_LOCK_SERVICE and PlayLockService, with the
     * same retry on null and the same cast rule.
     */
    public static PlayLockService getPlayLockService() {
        if (playLockService == null) {
            playLockService = (PlayLockService) ARouter.getInstance()
                    .build(PLAY_LOCK_SERVICE)
                    .navigation();
        }
        return playLockService;
    }

    /**
     * Open Home Activity with expected tab displayed.
     * @param context   Context.
     * @param tabType   Tab Type.
     */
    public static void openHomeActivityTab(Context context, String tabType) {
        // tab_type is a literal key rather than a constant, and it must stay equal to the literal
        // in openHomeActivityWithTab.
        ARouter.getInstance().build(PAGE_PATH_ACT_ORANGE_HOME)
                .withString("tab_type", tabType)
                .navigation(context);
    }

    /**
     * Sends keyReset with a null tab_type.
     */
    public static void openHomeActivity(Context context, boolean keyReset){
        openHomeActivityWithTab(context, keyReset, null);
    }

    /**
     * Sends both key_reset and tab_type, so a null tabType still places a tab_type extra with a
     * null value.
     */
    public static void openHomeActivityWithTab(Context context, boolean keyReset, String tabType){
        ARouter.getInstance().build(PAGE_PATH_ACT_ORANGE_HOME)
                .withBoolean(PAGE_COMMON_KEY_RESET, keyReset)
                .withString("tab_type", tabType)
                .navigation(context);
    }

    /**
     * exit is another literal key. This variant sends no tab_type.
     */
    public static void openHomeActivityWithExit(Context context, boolean keyReset, boolean exit){
        ARouter.getInstance().build(PAGE_PATH_ACT_ORANGE_HOME)
                .withBoolean(PAGE_COMMON_KEY_RESET, keyReset)
                .withBoolean("exit", exit)
                .navigation(context);
    }

    /**
     * Opens the parents center with no extras.
     */
    public static void openParentsCenter(Context context){
        ARouter.getInstance().build(PAGE_PATH_ACT_ORANGE_PARENTSCENTER)
                .navigation(context);
    }

    /**
     * The string is parsed into a Uri before sending. Uri.parse throws NullPointerException on
     * null, so uri must be non-null while title may be null.
     */
    public static void openWebView(Context context, String uri, String title) {
        ARouter.getInstance().build(PAGE_PATH_ACT_ORANGE_WEBVIEW)
                .withParcelable(EXTRA_WEB_VIEW_URI, Uri.parse(uri))
                .withString(EXTRA_WEB_VIEW_TITLE, title)
                .navigation(context);
    }

    /**
     * Opens the red packet page with no extras.
     */
    public static void openRedPacket(Context context){
        ARouter.getInstance().build(PAGE_PATH_ACT_REDPACKET)
                .navigation(context);
    }

    /**
     * The url goes under PAGE_PRODUCT_KEY_URL, whose value is the same as the common url key.
     */
    public static void openVideoListProduct(Context context, String url){
        ARouter.getInstance().build(PAGE_PRODUCT_VIDEO_LIST)
                .withString(PAGE_PRODUCT_KEY_URL, url)
                .navigation(context);
    }

    /**
     * Sends the anchor id and name as Strings, under keys whose values equal the common anchor
     * keys.
     */
    public static void openProductList(Context context, String id, String name){
        ARouter.getInstance().build(PAGE_PRODUCT_PRODUCT_LIST)
                .withString(PAGE_PRODUCT_ANCHOR_ID, id)
                .withString(PAGE_PRODUCT_ANCHOR_NAME, name)
                .navigation(context);
    }
}
