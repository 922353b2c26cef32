/*
 * Holds a set of string fields describing a click or display event, along with the tables of
 * string codes written into them. getInstance lazily creates one shared instance that callers fill
 * through setters, and resetBasicFields or resetAllFields clear it. copyInstance, getSnapshot and
 * copyFrom turn the current state into separate objects, so a caller can keep values after the
 * shared one changes. getSnapshot caches its copy until resetSnapshot is called, while the other
 * two build a new object on every call. setVideoByMedia and setPayTypeByMedia derive codes from a
 * media id through MediaConstant, and setChannelCode keeps only two accepted literals, mapping
 * anything else to "0".
 */
package tv.fun.orange.report;

import android.text.TextUtils;

import tv.fun.orange.media.constants.MediaConstant;

/**
 * Every field is a String, and the same digits appear in several code families: "1" is
 * PLAY_TYPE_MEDIA, CLICK_TYPE_SPECIAL, FREE and WATCH_NORMAL. A code therefore only has meaning
 * together with the field it is stored in.
 */
public class ClickReportInfo {

    /**
     * Static, so one value is shared by every instance, copies and snapshots included, and
     * getReferPage returns it from whichever instance it is called on. No reset or copy method in
     * this class touches it.
     */
    public static String referPage;

    /**
     * Codes for playType. There is no constant for "3", yet isNormalPlay accepts that literal
     * along with PLAY_TYPE_MEDIA, PLAY_TYPE_LIVE and PLAY_TYPE_WINDOW.
     */
    public static final String PLAY_TYPE_MEDIA = "1";
    public static final String PLAY_TYPE_LIVE = "2";

    public static final String PLAY_TYPE_VIDEO = "4";
    public static final String PLAY_TYPE_WINDOW = "5";
    public static final String PLAY_TYPE_LOOKBACK = "6";
    /**
     * Display codes numbered "1" to "20". The same strings reappear among the CLICK_TYPE values
     * below, so which table a stored value came from is known only from where it was stored.
     */
    public static final String ACTION_SHOW_TYPE_START_UP = "1";    // 启动弹窗
    public static final String ACTION_SHOW_ID_TOP_FLOAT = "2";    // 顶部悬浮窗
    public static final String ACTION_SHOW_ID_DETAIL_RANK = "3";    // 详情榜单
    public static final String ACTION_SHOW_ID_DETAIL_BANNER_LAGER = "4"; //大banner
    public static final String ACTION_SHOW_ID_DETAIL_BANNER_SMALL = "5"; //小banner
    public static final String ACTION_SHOW_ID_DETAIL_MY_TAB_BANNER = "6"; //我的tab banner
    public static final String ACTION_SHOW_ID_LIST_PAGE_ACTION = "7"; //列表页 视频片段
    public static final String ACTION_SHOW_ID_FIX_FLOAT_ACTIVITY = "8";   // 定点浮层活动
    public static final String ACTION_SHOW_ID_TIMING_FLOAT_ACTIVITY = "9";   // 定时浮层活动
    public static final String ACTION_SHOW_ID_TAB_ACTION = "10";         // TAB 活动
    public static final String ACTION_SHOW_ID_TIMING_VTOMPLAY = "11";       // 定时浮层微动
    public static final String ACTION_SHOW_ID_FIX_VTOMPLAY = "12";       // 定点浮层微动
    public static final String ACTION_SHOW_ID_FLOAT_TIMING_SELL_GOODS = "13";  // 浮层实时商品
    public static final String ACTION_SHOW_TYPE_EXIT_DIALOG = "14";//退出弹窗
    public static final String ACTION_SHOW_TYPE_MESSAGE_DIALOG = "15";//消息中心弹窗
    public static final String ACTION_SHOW_TYPE_VV_ACTION = "16";//VV广告活动
    public static final String ACTION_SHOW_TYPE_END_BRAND = "17";//片尾品牌站 ,使用PLAY_TYPE_MEDIA
    public static final String ACTION_SHOW_TYPE_AD_QR_CODE = "18";//播放页广告二维码
    public static final String ACTION_SHOW_TYPE_GAME_QR_CODE = "19";//播放页游戏二维码
    public static final String ACTION_SHOW_TYPE_GOOD_WINDOW = "20";//播放页商品橱窗
    // 播后退出对话框， 使用PLAY_TYPE_MEDIA
    public static final String CLICK_TYPE_EXIT_DIALOG_SHOW = "8";
    public static final String CLICK_TYPE_EXIT_DIALOG_CANCEL = "9";
    public static final String CLICK_TYPE_SPECIAL = "1";
    public static final String CLICK_TYPE_GROUP = "2";
    public static final String CLICK_TYPE_ANCHOR = "3";
    public static final String CLICK_TYPE_VIDEO = "4";
    public static final String CLICK_TYPE_SLIDE = "5";
    public static final String CLICK_TYPE_MORE = "6";
    public static final String CLICK_TYPE_SEARCH = "7";
    public static final String CLICK_TYPE_ACTION = "11";//活动
    public static final String CLICK_TYPE_STEEP_UP = "12";//vv标记_视频向上滑动
    public static final String CLICK_TYPE_STEEP_DOWN = "13";//vv标记_视频向下滑动
    public static final String CLICK_TYPE_ACTIVITY_FIRST_FLOOR = "107"; // vv广告活动
    public static final String CLICK_TYPE_DETAIL_RANK = "136";   //榜单
    public static final String CLICK_TYPE_ACTIVITY_BANNER_MPLAY = "108"; // 详情页banner
    public static final String CLICK_TYPE_RETRIEVE_LIST_CLICK = "106"; // 你可能想找列表
    public static final String CLICK_TYPE_HIS_LOGIN = "200001"; // 儿童播放历史-登陆
    public static final String CLICK_TYPE_HIS_VIP_BUY = "200002"; // 儿童播放历史-开通vip
    public static final String CLICK_TYPE_HIS_BANNER = "200003"; // 儿童播放历史-banner位
    public static final String CLICK_TYPE_TRY_BUTTON_CLICK = "200004"; // 试看按钮点击
    public static final String CLICK_TYPE_CHILD_SELECTOR = "200005"; //儿童选择器
    public static final String CLICK_TYPE_CHILD_ACT_RECOMMEND_3 = "200006"; //儿童片源WS活动标题右侧清晰度选择
    public static final String CLICK_TYPE_CHILD_VIP_TAB_ENTRANCE = "200007"; //VIP开通页改tab 入口
    public static final String CLICK_TYPE_CHILD_PARENT_CENTER = "200008"; //儿童家长空--儿童内容
    public static final String CLICK_TYPE_PARENT_CENTER_TIME_CONTROL = "200009"; //儿童家长空--使用时间控制
    public static final String CLICK_TYPE_PARENT_CENTER_BLOCK_LIST = "200010"; //儿童家长空--拉黑名单
    public static final String CLICK_TYPE_PARENT_CENTER_CHANGE_PWD = "200011"; //儿童家长空--修改密码
    public static final String CLICK_TYPE_PARENT_CENTER_RECORD_LIST = "200012"; //儿童家长空--使用记录
    public static final String CLICK_TYPE_PARENT_CENTER_UPGRADE = "200013"; //儿童家长空--升级版本
    public static final String CLICK_TYPE_PARENT_ADD_2_BLOCK_LIST = "200014"; //儿童播放--手动拉黑
    public static final String CLICK_TYPE_PARENT_REMOVE_BLOCK_LIST = "200015"; //儿童搜索--移除黑名单
    public static final String CLICK_TYPE_ACTION_NORMAL = "200016"; //儿童活动-搜索页
    public static final String CLICK_TYPE_ANCHOR_TAB_TOP = "26";//主播tab顶部
    public static final String CLICK_TYPE_FRIEND_MENU = "25";//好友界面顶部
    public static final String CLICK_TYPE_RANK_LIST = "138";//榜单列表打开
    public static final String CLICK_TYPE_RANK_TAB_TOP = "27";//含榜单tab头部
    public static final String CLICK_TYPE_OTHERS_GROWTH_ENTRY = "28";//添加成长值入口
    public static final String CLICK_TYPE_SHARE = "29";//菜单界面的分享自定义
    public static final String CLICK_TYPE_V_TO_MEDIA_SHOW = "30";//V页展示
    public static final String CLICK_TYPE_V_TO_MEDIA_CLICK = "31";//V页点击
    // 时长锁
    public static final String CLICK_TYPE_TIME_LOCK_EVERY_TIME = "32";//每次
    public static final String CLICK_TYPE_TIME_LOCK_EVERY_DAY = "33";//每天
    public static final String CLICK_TYPE_AD_ENERGY = "55";
    // 消息
    public static final String CLICK_TYPE_MESSAGE_DIALOG_SHOW = "34";//消息弹框展现
    public static final String CLICK_TYPE_MESSAGE_DIALOG_CLICK = "35";//消息弹框点击
    public static final String CLICK_TYPE_MESSAGE_CENTER_CLICK = "36";//消息中心入口
    public static final String CLICK_TYPE_MESSAGE_CLICK = "37";//具体某一条消息点击
    //运营活动
    public static final String CLICK_TYPE_OPERATE_ACTION_SHOW = "38";//运营活动展示
    public static final String CLICK_TYPE_OPERATE_ACTION_CLICK = "39";//运营活动点击
    //橙子庄园添加好友
    public static final String CLICK_TYPE_ENTRY_FRIEND_PLANT = "40";
    public static final String CLICK_TYPE_EVENT_RANDOM = "41";
    public static final String CLICK_TYPE_EVENT_WATERING = "42";
    public static final String CLICK_TYPE_EVENT_MANURE = "43";
    public static final String CLICK_TYPE_EVENT_LIKE = "44";
    public static final String CLICK_TYPE_EVENT_FOLLOW = "45";
    public static final String CLICK_TYPE_EVENT_CANCEL_FOLLOW = "46";
    public static final String CLICK_TYPE_ACTION_GROWTH_ENTRY = "47";
    public static final String CLICK_TYPE_VV_ACTION_SHOW = "48";
    public static final String CLICK_TYPE_VV_ACTION_CLICK = "49";
    public static final String CLICK_TYPE_ACTION_BANNER = "50";

    public static final String CLICK_TYPE_EVENT_SAY_HELLO = "53";//棋盘页打招呼
    public static final String CLICK_TYPE_EVENT_SEND_HELLO_MSG = "54";//打招呼消息-发一条消息回击
    public static final String CLICK_TYPE_OPEN_BOX = "52";//点击宝箱
    public static final String CLICK_TYPE_ACTION_LIST_PAGE = "51";//九宫格
    public static final String CLICK_TYPE_ORANGE_FRIEND_SHARE = "56";//好友邀请分享
    public static final String CLICK_TYPE_ORANGE_VIDEO_SHARE = "57";//视频分享
    public static final String CLICK_TYPE_ORANGE_VIDEO_MSG = "58";//视频回复给好友
    public static final String CLICK_TYPE_USER_GUIDE_AD = "59";//用户引导弹窗
    public static final String CLICK_TYPE_GAME_VIDEO_QRCODE_SHOW = "70";//播放器游戏二维码
    public static final String CLICK_TYPE_TOP_ACTION_AD = "69";//播放器广告二维码
    public static final String CLICK_TYPE_TOP_MESSAGE_CLICK = "68";//播放器消息点击


    public static final String CLICK_TYPE_MANURE = "23"; //分享支持
    public static final String CLICK_TYPE_WATERING = "22"; //分享支持
    public static final String CLICK_TYPE_PLANTING = "20"; //分享支持

    public static final String CLICK_TYPE_GRAB_PEST = "24"; //抓虫获得成长值

    public static final String CLICK_TYPE_RIGHT_ACTION = "19";
    public static final String CLICK_TYPE_REQUEST_WAKEUP = "18";
    public static final String CLICK_TYPE_BACKGROUND_DIALOG = "17";
    public static final String CLICK_TYPE_MPLAY = "16";	//返回首页微动时置角标按钮
    public static final String CLICK_TYPE_EXIT = "10";
    public static final String CLICK_TYPE_TOP_SUBSCRIBE = "14";   //创建橄榄V点击订阅
    public static final String CLICK_TYPE_TOP_MEMBER = "15"; //顶部角标：会员
    public static final String CLICK_TYPE_TOP_VIEW_PATH_CLICK = "67"; //观看路径点击
    public static final String CLICK_TYPE_TOP_FOLLOW_CLICK = "63"; //顶部角标跟随
    public static final String CLICK_TYPE_FOLLOW_CLICK = "62";//点击follow

    public static final String CLICK_TYPE_APP_START_DIALOG_CLICK = "61";//开机弹窗点击
    public static final String CLICK_TYPE_APP_START_DIALOG_SHOW = "60"; //开机弹窗展现
    public static final String CLICK_TYPE_PLAY_TO_HOME = "64"; //播放器右上角返回首页按钮点击
    public static final String CLICK_TYPE_END_BRAND_AD_SHOW = "65"; //播放器退出广告展示
    public static final String CLICK_TYPE_AD_QR_SHOW = "66"; //视频二维码展示
    public static final String CLICK_TYPE_FULLSCREEN_TO_MEDIA = "82";//全屏跳转到播放器
    public static final String CLICK_TYPE_FULLSCREEN_TO_ANCHOR = "83";//全屏跳转到主播页
    public static final String CLICK_TYPE_FULLSCREEN_TO_SHARE = "84";//全屏分享
    public static final String CLICK_TYPE_FULLSCREEN_TO_MORE = "85";//全屏更多
    public static final String CLICK_TYPE_SET_CHILDREN_LOCK_OPEN = "75";//开启儿童锁
    public static final String CLICK_TYPE_SET_CHILDREN_LOCK_CLOSE = "76";//关闭儿童锁
    public static final String CLICK_TYPE_TO_CHILDREN_MODE = "90";//跳转儿童模式
    public static final String CLICK_TYPE_HOME_ADVERT_HIDE = "96";
    public static final String CLICK_TYPE_VER_ANCHOR_ELECT_WINDOW_CLICK = "134"; //竖屏主播页点击橱窗查看更多
    public static final String CLICK_TYPE_EXIT_CHILDREN_MODE = "91";
    public static final String CLICK_TYPE_FULLSCREEN_CHANGE_PLAY_MODE = "86";
    public static final String CLICK_TYPE_FULLSCREEN_CHANGE_PLAYER_SIZE = "87";
    public static final String CLICK_TYPE_FULLSCREEN_CHANGE_PLAYER_CLARITY = "88";
    public static final String CLICK_TYPE_FULLSCREEN_PLAYLIST = "89";
    public static final String CLICK_TYPE_HOME_PROXY_AGREE = "92";
    public static final String CLICK_TYPE_HOME_PROXY_NOT_AGREE = "93";
    public static final String CLICK_TYPE_HOME_PLAY_HISTORY = "114";

    //广告轮询海报点击
    public static final String CLICK_TYPE_ADVERT_JILI = "113";


    public static final String CLICK_TYPE_VERTICAL_DOWN_TO_ANCHOR = "94";
    public static final String CLICK_TYPE_VERTICAL_UP_TO_TABLE = "95";
    public static final String CLICK_TYPE_TO_ORANGE_TREASURE = "97";//橙子宝盒
    public static final String CLICK_TYPE_ORANGE_TREASURE_RULE = "98";///橙子宝盒规则说明
    public static final String CLICK_TYPE_ORANGE_TREASURE_RECORD = "99";///橙子宝盒领取记录
    public static final String CLICK_TYPE_ORANGE_PLANT_PET = "100";///点击宠物
    public static final String CLICK_TYPE_ORANGE_PLANT_PET_EAT = "101";///宠物喂食
    public static final String CLICK_TYPE_ORANGE_PLANT_PET_PLAY = "102";///宠物玩耍
    public static final String CLICK_TYPE_ORANGE_PLANT_PET_TRAIN = "103";///宠物训练
    public static final String CLICK_TYPE_ORANGE_PLANT_STEAL_ENERGY = "104";//偷能量
    public static final String CLICK_TYPE_SVIDEO_LINK_TO_MEDIA = "105";//微动跳转播放器

    public static final String CLICK_TYPE_ANCHOR_PAGE_TO_MEDIA = "80";//主播页跳转播放器
    public static final String CLICK_TYPE_ANCHOR_PAGE_TO_GUESS = "81";//主播页跳转猜你喜欢

    public static final String CLICK_TYPE_WATCH_TRY_TIP_CLICK = "142";//前广告跳至vip页面试看
    public static final String CLICK_TYPE_TAB_VIP_ENTRY = "300002";//详情页Tab vip入口
    public static final String CLICK_TYPE_BOUGHT_SPECIAL_TOPICS = "300001";//已购买专题影片列表
    public static final String CLICK_TYPE_SUGGEST_APPS = "122";
    public static final String CLICK_TYPE_USER_CENTER_CHANGE_USER = "123";//个人中心切换用户
    public static final String CLICK_TYPE_USER_CENTER_MANAGE_AUTO_PAY = "124";//个人中心自动续费管理
    public static final String CLICK_TYPE_USER_CENTER_BUY_VIP = "125";//个人中心开通会员
    public static final String CLICK_TYPE_USER_CENTER_RENEWAL_VIP = "126";//个人中心续费会员
    public static final String CLICK_TYPE_USER_CENTER_LOGOUT = "127";//个人中心登出登入
    public static final String CLICK_TYPE_AUTO_PAY_MANAGE_OPEN = "128";//个人中心自动续费管理
    public static final String CLICK_TYPE_AUTO_PAY_MANAGE_CLOSE = "129";//个人中心自动续费管理
    public static final String CLICK_TYPE_AUTO_PAY_DIALOG_CONFIRM = "130"; //弹窗-取消确认
    public static final String CLICK_TYPE_AUTO_PAY_DIALOG_CANCEL = "131"; //弹窗-取消取消
    public static final String CLICK_TYPE_ELECT_GOODS_CLICK = "132";//点击商品橱窗
    public static final String CLICK_TYPE_ELECT_WINDOW_CLICK = "133";//点击商品橱窗窗口内商品
    public static final String CLICK_TYPE_DETAIL_SMILE_BANNER = "115";

    public static final String CLICK_TYPE_ELECT_WINDOW_GOODS_CLICK = "135";//点击横屏页橱窗内商品
    public static final String CLICK_TYPE_HAS_BUY_MOVIE_LIST = "142";//已购买影片列表
    public static final String CLICK_TYPE_EXIT_DIALOG_SUGGEST = "137";//点击退出模式推荐

    public static final String CLICK_TYPE_DETAIL_VIP_BUY = "143";//详情页vip购买
    /**
     * The value the reset methods write back into cleared fields, matching the initial value of
     * most fields.
     */
    public static final String EMPTY = "";
    public static final String MEDIA_IN_SPECIAL = "1";
    public static final String MEDIA_TOPIC_SLIDE = "2";
    public static final String MEDIA_TOPIC_GROUP = "3";
    public static final String MEDIA_TOPIC_ANCHOR = "4";
    public static final String MEDIA_TOPIC_VIDEO = "5";
    public static final String MEDIA_USER_GUIDE_AD = "6";
    public static final String MEDIA_OUT_SPECIAL = "7";
    public static final String MEDIA_TOPIC_SHOPPING = "8";
    public static final String CLICK_TYPE_COLLECT_ENERGY = "21";
    public static final String CLICK_WAY_MEDIA_COLLECT = "3";//俩种类型 单个媒资和专辑
    public static final String CLICK_WAY_FAVORITE = "1";//俩种类型 单个媒资和专辑
    /**
     * The only two values setVideoByMedia ever writes into video.
     */
    public static final String LONG_VIDEO = "1";
    public static final String SMALL_VIDEO = "2";
    /**
     * payType codes; LIVE can only arrive through a direct setPayType call.
     */
    public static final String FREE = "1";
    public static final String NO_FREE = "2";
    public static final String LIVE = "3";
    public static final String CLICK_TYPE_CHECK_MORE_ANCHOR = "73";//查看更多主播列表
    public static final String CLICK_TYPE_MEDIA_PHONE_VIEW = "74";//点击媒资手机查看观看二维码
    public static final String CLICK_TYPE_ENTER_RECIPE_DETAIL = "78";//进入菜谱详情页
    public static final String CLICK_TYPE_ENTER_RECIPE_STEP = "79";//选择某一步步骤
    public static final String CLICK_TYPE_SET_CHILDREN_INFO_SETTING = "77";//儿童详情调整按钮
    public static final String CLICK_TYPE_MYTAB_RECEIVE_BENEFIT = "71";//领取橙子会员权益
    public static final String CLICK_TYPE_MYTAB_ORDER_HISTORY = "109";//我的tab订单历史
    public static final String CLICK_TYPE_MYTAB_CHIP_LIBRARY = "110";//我的tab橙子器乐库
    public static final String CLICK_TYPE_MYTAB_ORANGE_EDEN = "111";//我的tab橙子乐园
    public static final String CLICK_TYPE_MYTAB_GROWTH_TASK = "112";//我的tab乐园任务
    public static final String CLICK_TYPE_STATE_BAR_LOGIN = "116";//状态栏登陆
    public static final String CLICK_TYPE_TAB_ACTION = "117";//tab活动
    public static final String CLICK_TYPE_MY_HISTORY = "118";//我的tab历史记录入口
    public static final String CLICK_TYPE_MY_COLLECTED = "119";//我的tab收藏入口
    public static final String CLICK_TYPE_MY_ZAN = "120";//我的tab点赞入口
    public static final String CLICK_TYPE_MY_FAVORITE = "121";//我的tab喜欢入口
    public static final String PLAY_BY_NORMAL = "1";
    public static final String CLICK_BY_OK = "1";
    public static final String CLICK_BY_MENU = "2";
    public static final String CLICK_TYPE_MYTAB_ACCOUNT_INFO = "72";//账户信息

    public static final String WATCH_NORMAL = "1";//正常观看
    public static final String WATCH_TRY = "2";//试看

    public static final String RECOMMEND_SHOW = "0";//推荐展现
    public static final String RECOMMEND_CLICK = "1";//推荐点击

    public static final String FAV_MEDIA = "1";//收藏来源为媒资
    public static final String FAV_SPECIAL = "2";//收藏来源为专辑
    public static final String FAV_ANCHOR_FROM_ANCHOR = "3";//收藏来源为主播查看页
    public static final String FAV_ANCHOR_FROM_VIDEO = "4";//收藏来源为视频查看页
    public static final String FAV_MPLAY = "5";//收藏来源为微动


    /**
     * Undo codes continuing the CLICK_WAY numbering, next to CLICK_WAY_FAVORITE ("1") and
     * CLICK_WAY_MEDIA_COLLECT ("3").
     */
    public static final String CLICK_WAY_UN_FAVORITE = "4";//取消收藏
    public static final String CLICK_WAY_UN_COLLECT = "5";//取消收藏

    /**
     * All private fields start as empty strings except floor2, so getters return "" rather than
     * null until a setter is handed null. Every setter except setChannelCode stores whatever it
     * receives, null included.
     */
    private String isHp = "";
    private String floor = "";
    private String floor1 = "";
    /**
     * Starts null, and neither reset method touches it. The copy methods pass it through
     * unchanged, so toString prints floor2='null' while it is unset.
     */
    private String floor2;
    private String level1 = "";
    private String level2 = "";
    private String playType = "";
    private String cardType = "";
    private String contentId = "";
    private String clickType = "";
    private String subType = "";
    /**
     * Starts empty and is left alone by both resets and all three copy methods.
     */
    private String extraCode = "";
    private String video = "";
    private String payType = "";
    private String videoClass = "";
    private String addr = "";
    private String payPkType = "";
    private String payChannel = "";
    private String pageSource = "";
    private String extra = "";
    private String sourceMode = "";// 来源
    private String sourceFrom = "";// 通过点击activity后进入
    private String moduleName = "";// 所属模块
    private String extraInfo = "";// 额外信息
    /**
     * arrange, videoSource, pageFlag and pageName are skipped by both reset methods and by all
     * three copy methods. On the shared instance they keep their last value across resets, and
     * copies always start with "" for them.
     */
    private String arrange = "";
    private String videoSource = "";
    private String pageFlag = "";
    private String pageName = "";

    public static final String ACTION_CLICK_TYPE_FLOAT_TIMING_SELL_GOODS = "141";//点击浮层实时售卖投放商品
    public static final String ACTION_CLICK_TYPE_TIMING_FLOAT_ACTIVITY = "139";       // 定时固定浮层活动点击
    public static final String ACTION_CLICK_TYPE_TIMING_VTOMPLAY = "140";     // 浮层微动投放点击
    /**
     * Public and starting null, unlike the private fields. Both resets set them to "" rather than
     * null, so null here means no reset has run on this object since it was created, or null was
     * assigned directly.
     */
    public String commodityId;
    public String activityId;
    /**
     * Only setChannelCode, the two resets and the copies write this field, and each writes "0",
     * "17172" or "17174" or copies from another instance that obeys the same rule. It therefore
     * always holds one of those three values.
     */
    private String channelCode = "0";

    /**
     * Creates the shared instance on the first call and returns that same object afterwards. All
     * copy methods read from it, so whatever callers set here becomes the source for later copies
     * and snapshots.
     */
    public static ClickReportInfo getInstance() {
        if (instance == null) {
            instance = new ClickReportInfo();
        }
        return instance;
    }

    /**
     * Declared after getInstance but initialised when the class loads, so it is null until the
     * first getInstance call.
     */
    private static ClickReportInfo instance = null;

    /**
     * Builds a new object on every call carrying 16 fields of the shared instance. It leaves out
     * payChannel, pageSource, sourceMode, sourceFrom, extraInfo, extra, activityId and
     * commodityId, which getSnapshot and copyFrom do carry. It also skips clickType, payPkType and
     * the fields no copy takes. Omitted fields keep their defaults: "" for most, null for the two
     * public ids.
     */
    public static ClickReportInfo copyInstance() {
        ClickReportInfo clickReportInfo = new ClickReportInfo();
        clickReportInfo.isHp = getInstance().isHp;
        clickReportInfo.floor = getInstance().floor;
        clickReportInfo.floor1 = getInstance().floor1;
        clickReportInfo.floor2 = getInstance().floor2;
        clickReportInfo.level1 = getInstance().level1;
        clickReportInfo.level2 = getInstance().level2;
        clickReportInfo.playType = getInstance().playType;
        clickReportInfo.cardType = getInstance().cardType;
        clickReportInfo.channelCode = getInstance().channelCode;
        clickReportInfo.addr = getInstance().addr;
        clickReportInfo.video = getInstance().video;
        clickReportInfo.videoClass = getInstance().videoClass;
        clickReportInfo.subType = getInstance().subType;
        clickReportInfo.payType = getInstance().payType;
        clickReportInfo.moduleName = getInstance().moduleName;
        clickReportInfo.contentId = getInstance().contentId;

        return clickReportInfo;
    }

    /**
     * The cached copy returned by getSnapshot. It remains the same object, with the values it was
     * built from, until resetSnapshot clears it.
     */
    private static ClickReportInfo snapshot;

    /**
     * After this, the next getSnapshot call copies the shared instance's current values instead of
     * returning the old copy.
     */
    public static void resetSnapshot() {
        snapshot = null;
    }

    /**
     * Copies 24 fields from the shared instance on the first call after a reset, then keeps
     * returning that same object. Example: after setLevel1("a"), getSnapshot(), setLevel1("b"),
     * the call getSnapshot().getLevel1() still gives "a" until resetSnapshot runs. The returned
     * object is shared, so a setter called on it changes what every later getSnapshot caller sees.
     */
    public static ClickReportInfo getSnapshot() {
        if (snapshot == null) {
            snapshot = new ClickReportInfo();
            // Only references are copied. Because String is immutable, a later setter call on the
            // shared instance replaces its own reference and leaves this copy's value as it was.
            snapshot.isHp = getInstance().isHp;
            snapshot.floor = getInstance().floor;
            snapshot.floor1 = getInstance().floor1;
            snapshot.floor2 = getInstance().floor2;
            snapshot.level1 = getInstance().level1;
            snapshot.level2 = getInstance().level2;
            snapshot.contentId = getInstance().contentId;
            snapshot.playType = getInstance().playType;
            snapshot.cardType = getInstance().cardType;
            snapshot.addr = getInstance().addr;
            snapshot.channelCode = getInstance().channelCode;
            snapshot.video = getInstance().video;
            snapshot.videoClass = getInstance().videoClass;
            snapshot.subType = getInstance().subType;
            snapshot.payType = getInstance().payType;
            snapshot.payChannel = getInstance().payChannel;
            snapshot.pageSource = getInstance().pageSource;
            snapshot.sourceMode = getInstance().sourceMode;
            snapshot.sourceFrom = getInstance().sourceFrom;
            snapshot.moduleName = getInstance().moduleName;
            snapshot.extraInfo = getInstance().extraInfo;
            snapshot.extra = getInstance().extra;
            snapshot.activityId = getInstance().activityId;
            snapshot.commodityId = getInstance().commodityId;
            return snapshot;
        }
        return snapshot;
    }

    /**
     * Copies the same 24 fields as getSnapshot into a fresh object on each call, reading from the
     * shared instance when given null. clickType, payPkType, extraCode, arrange, videoSource,
     * pageFlag and pageName are not copied, so the result holds "" for them.
     */
    public static ClickReportInfo copyFrom(ClickReportInfo clickReportInfo) {
        if (clickReportInfo == null) {
            clickReportInfo = getInstance();
        }
        ClickReportInfo reportInfo = new ClickReportInfo();
        reportInfo.isHp = clickReportInfo.isHp;
        reportInfo.floor = clickReportInfo.floor;
        reportInfo.floor1 = clickReportInfo.floor1;
        reportInfo.floor2 = clickReportInfo.floor2;
        reportInfo.level1 = clickReportInfo.level1;
        reportInfo.level2 = clickReportInfo.level2;
        reportInfo.contentId = clickReportInfo.contentId;
        reportInfo.playType = clickReportInfo.playType;
        reportInfo.cardType = clickReportInfo.cardType;
        reportInfo.addr = clickReportInfo.addr;
        reportInfo.channelCode = clickReportInfo.channelCode;
        reportInfo.video = clickReportInfo.video;
        reportInfo.videoClass = clickReportInfo.videoClass;
        reportInfo.subType = clickReportInfo.subType;
        reportInfo.payType = clickReportInfo.payType;
        reportInfo.payChannel = clickReportInfo.payChannel;
        reportInfo.pageSource = clickReportInfo.pageSource;
        reportInfo.sourceMode = clickReportInfo.sourceMode;
        reportInfo.sourceFrom = clickReportInfo.sourceFrom;
        reportInfo.moduleName = clickReportInfo.moduleName;
        reportInfo.extraInfo = clickReportInfo.extraInfo;
        reportInfo.extra = clickReportInfo.extra;
        reportInfo.activityId = clickReportInfo.activityId;
        reportInfo.commodityId = clickReportInfo.commodityId;
        return reportInfo;
    }

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public String getReferPage() {
        return referPage;
    }


    public String getChannelCode() {
        return channelCode;
    }

    /**
     * Stores the argument only when it equals one of the two accepted literals and writes "0"
     * otherwise. Null or "" takes the early return, "17172" is kept, and "17173" or " 17172" with
     * a leading space become "0".
     */
    public void setChannelCode(String channelCode) {
        if (TextUtils.isEmpty(channelCode)) {
            this.channelCode = "0";
            return;
        }
        if ("17172".equals(channelCode) || "17174".equals(channelCode)) {
            this.channelCode = channelCode;
        } else {
            this.channelCode = "0";
        }
    }

    /***
     * 清空基本表数据
     */
    public void resetBasicFields() {
        // Keeps isHp, floor, floor1, floor2, addr and sourceMode, as well as extraCode, arrange,
        // videoSource, pageFlag and pageName. Everything else goes back to "" or, for channelCode,
        // "0". A snapshot already taken is not affected, so the next getSnapshot only sees the
        // cleared values if resetSnapshot is called too.
        level1 = EMPTY;
        level2 = EMPTY;
        playType = EMPTY;
        cardType = EMPTY;
        contentId = EMPTY;
        clickType = EMPTY;
        videoClass = EMPTY;
        video = EMPTY;
        payType = EMPTY;
        payPkType = EMPTY;
        payChannel = "";
        subType = EMPTY;
        pageSource = EMPTY;
        extra = "";
        sourceFrom = "";
        moduleName = "";
        extraInfo = "";
        // Reset to "0" rather than "", keeping channelCode within the three values setChannelCode
        // allows.
        channelCode = "0";
        commodityId = "";
        activityId = "";
    }


    /***
     * 重置除 isHp、floor2、extraCode 之外的字段
     */
    public void resetAllFields() {
        // Clears everything resetBasicFields clears, plus floor, floor1, addr and sourceMode.
        // Besides isHp, floor2 and extraCode, it also leaves arrange, videoSource, pageFlag and
        // pageName as they were, and it does not touch the cached snapshot either.
        floor = EMPTY;
        floor1 = EMPTY;
        level1 = EMPTY;
        level2 = EMPTY;
        playType = EMPTY;
        cardType = EMPTY;
        contentId = EMPTY;
        clickType = EMPTY;
        videoClass = EMPTY;
        video = EMPTY;
        payType = EMPTY;
        addr = EMPTY;
        payPkType = EMPTY;
        payChannel = "";
        subType = EMPTY;
        pageSource = EMPTY;
        extra = "";
        sourceMode = "";
        moduleName = "";
        extraInfo = "";
        sourceFrom = "";
        channelCode = "0";
        commodityId = "";
        activityId = "";
    }

    public String getClickType() {
        return clickType;
    }

    public String getSubType() {
        return subType;
    }

    public String getExtraCode() {
        return extraCode;
    }

    public String getVideo() {
        return video;
    }

    public String getPayType() {
        return payType;
    }

    public String getLevel1() {
        return level1;
    }

    public String getLevel2() {
        return level2;
    }

    public String getVideoClass() {
        return videoClass;
    }

    public void setLevel1(String level1) {
        this.level1 = level1;
    }

    public void setLevel2(String level2) {
        this.level2 = level2;
    }

    public String getCardType() {
        return cardType;
    }

    public String getContentId() {
        return contentId;
    }

    public void setVideoClass(String videoClass) {
        this.videoClass = videoClass;
    }

    public String getIsHp() {
        return isHp;
    }

    public String getFloor() {
        return floor;
    }


    /**
     * Cleared only by resetAllFields; resetBasicFields keeps it.
     */
    public void setSourceMode(String mode) {
        sourceMode = mode;
    }

    /**
     * Stored as given, null included. getSnapshot and copyFrom carry it, but copyInstance does
     * not.
     */
    public void setSourceFrom(String from) {
        sourceFrom = from;
    }

    /**
     * One of the fields copyInstance carries, unlike sourceMode and sourceFrom.
     */
    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    /** How the items of the page are laid out ("2": a vertical list). */
    public void setArrange(String arrange) {
        this.arrange = arrange;
    }

    public void setVideoSource(String videoSource) {
        this.videoSource = videoSource;
    }

    /** "1" marks a page-view report. */
    public void setPageFlag(String pageFlag) {
        this.pageFlag = pageFlag;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    /** The click came from a catalogue (retrieval) page. */
    public void markFromRetrieval() {
        // Shares sourceFrom with setSourceFrom, so a later setSourceFrom call or either reset
        // removes this mark.
        sourceFrom = "retrieval";
    }


    public String getFloor1() {
        return floor1;
    }

    public String getPayPkType() {
        return payPkType;
    }

    public String getAddr() {
        return addr;
    }

    public String getPayChannel() {
        return payChannel;
    }

    /**
     * None of the three copy methods carries clickType, so a copy or snapshot holds "" for it
     * until it is set on that object.
     */
    public void setClickType(String clickType) {
        this.clickType = clickType;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    /**
     * Sets video to LONG_VIDEO ("1") when MediaConstant.isMplayType(mediaId) is true, and to SMALL_VIDEO
     * ("2") otherwise. The field always ends up with one of these two codes.
     */
    public void setVideoByMedia(String mediaId) {
        this.video = MediaConstant.isMplayType(mediaId) ? LONG_VIDEO : SMALL_VIDEO;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    /**
     * Sets payType to NO_FREE ("2") when MediaConstant.isVipPayType(mediaId) is true, and to FREE ("1")
     * otherwise. LIVE ("3") is never set by this method.
     */
    public void setPayTypeByMedia(String mediaId) {
        this.payType = MediaConstant.isVipPayType(mediaId) ? NO_FREE : FREE;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    /**
     * Neither reset clears isHp, so on the shared instance it keeps its value until set again. All
     * three copies carry it.
     */
    public void setIsHp(String isHp) {
        this.isHp = isHp;
    }

    /**
     * Kept by resetBasicFields and cleared by resetAllFields, the same as floor1, addr and
     * sourceMode.
     */
    public void setFloor(String floor) {
        this.floor = floor;
    }

    //	一级分类
    public void setFloor1(String floor) {
        this.floor1 = floor;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    /**
     * Like clickType, cleared by both resets but left out of every copy.
     */
    public void setPayPkType(String payPkType) {
        this.payPkType = payPkType;
    }

    public void setPlayType(String playType) {
        this.playType = playType;
    }

    /**
     * Also reachable as a public field. getSnapshot and copyFrom copy it, but copyInstance does
     * not.
     */
    public void setCommodityId(String commodityId) {
        this.commodityId = commodityId;
    }

    @Override
    public String toString() {
        // Prints 15 fields under snake_case keys. playType, cardType, subType, channelCode,
        // payChannel, pageSource, sourceMode, sourceFrom, moduleName, extra and extraInfo are not
        // included, so two objects that differ in those print the same text.
        return "ClickReportInfo{" +
                "video='" + video + '\'' +
                ", pay_pk_type='" + payPkType + '\'' +
                ", pay_type='" + payType + '\'' +
                ", click_type='" + clickType + '\'' +
                ", level_1='" + level1 + '\'' +
                ", level_2='" + level2 + '\'' +
                ", video_class='" + videoClass + '\'' +
                ", content_id='" + contentId + '\'' +
                ", is_hp='" + isHp + '\'' +
                ", floor='" + floor + '\'' +
                ", floor1='" + floor1 + '\'' +
                ", floor2='" + floor2 + '\'' +
                ", addr='" + addr + '\'' +
                ", commodity_id='" + commodityId + '\'' +
                ", activity_id='" + activityId + '\'' +
                '}';
    }


    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }


    /**
     * True for a playType of "1", "2", "3" or "5". A value of "4" (PLAY_TYPE_VIDEO), "6"
     * (PLAY_TYPE_LOOKBACK), "" after a reset, or null all give false. The constants are the
     * receivers of equalsIgnoreCase, so a null playType cannot throw, and ignoring case changes
     * nothing for these digit strings.
     */
    public boolean isNormalPlay() {
        return ClickReportInfo.PLAY_TYPE_MEDIA.equalsIgnoreCase(getPlayType())
                || ClickReportInfo.PLAY_TYPE_WINDOW.equalsIgnoreCase(getPlayType())
                || ClickReportInfo.PLAY_TYPE_LIVE.equalsIgnoreCase(getPlayType())
                || "3".equalsIgnoreCase(getPlayType());
    }

    public String getPageSource() {
        return pageSource;
    }

    public String getSourceMode() {
        return sourceMode;
    }

    public String getSourceFrom() {
        return sourceFrom;
    }

    public String getModuleName() {
        return moduleName;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public String getPlayType() {
        return playType;
    }
}
