/*
 * Keeps one session object, created on first use, that holds the current report context: source,
 * session id, media type, channel, page and payment details. Callers set fields as the user moves
 * on and read them back when building a report. The class also has shared code tables whose values
 * are short strings sent as report fields.
 */
package tv.fun.orange.report;

public class ReportSession {
    /**
     * These have the same text as codeSix and codeSeven, so either name passes an equals check
     * against the other.
     */
    public static final String PAY_CLICK_TYPE_EXIT_CANCEL = "6";
    public static final String PAY_CLICK_TYPE_EXIT_CONFIRM = "7";

    private String sourceId;
    private String sessionId;
    private String mediaType;
    private String channelId;
    private String pageName;
    /**
     * Unlike the constants further down, these mode, stage and code fields are not final, so an
     * assignment anywhere changes the value every later reader sees. The codes run as text from
     * "1" to "21", and the stages from "1" to "5".
     */
    public  static String modeOne="1";
    public  static String modeTwo="2";
    public  static String stageOne="1";
    public  static String stageTwo="2";
    public  static String stageThree="3";
    public  static String stageFour="4";
    public  static String stageFive="5";
    public  static String codeOne="1";
    public  static String codeTwo="2";
    public  static String codeThree="3";
    public  static String codeFour="4";
    public  static String codeFive="5";
    public  static String codeSix="6";
    public  static String codeSeven="7";
    public  static String codeEight="8";
    public  static String codeNine="9";
    public  static String codeTen="10";
    public  static String codeEleven="11";
    public  static String codeTwelve="12";
    public  static String codeThirteen="13";
    public  static String codeFourteen="14";
    public  static String codeFifteen="15";
    public  static String codeSixteen="16";
    public  static String codeSeventeen="17";
    public  static String codeEighteen="18";
    public  static String codeNineteen="19";
    public  static String codeTwenty="20";
    public  static String codeTwentyOne="21";
    /**
     * Has the same text as codeOne and codeTwo, so a reported value cannot show which of the two
     * names produced it.
     */
    public  static String codeOneAlt ="1";
    public  static String codeTwoAlt ="2";


    /*
     * Source ids the callers name. Their report values are not known here: each carries its own
     * name (SOURCE_PLAY_AUTH -> "play_auth", codeA -> "A", activitySource -> "activity").
     */
    public static final String SOURCE_AD_BUY = "ad_buy";
    public static final String SOURCE_BANNER_VIP_PAY = "banner_vip_pay";
    public static final String SOURCE_CLARITY = "clarity";
    public static final String SOURCE_EPISODE_BUY = "episode_buy";
    public static final String SOURCE_EPISODE_NO_AUTH = "episode_no_auth";
    public static final String SOURCE_FLOATING_WINDOW = "floating_window";
    public static final String SOURCE_HISTORY_HEAD = "history_head";
    public static final String SOURCE_ID_GROWTH = "id_growth";
    public static final String SOURCE_LAUNCH_ACTION = "launch_action";
    public static final String SOURCE_MEDIA_NO_FULL = "media_no_full";
    public static final String SOURCE_MEDIA_NO_VIP = "media_no_vip";
    public static final String SOURCE_OPEN_VIP = "open_vip";
    public static final String SOURCE_PLAY = "play";
    public static final String SOURCE_PLAYER_AUTH = "player_auth";
    public static final String SOURCE_PLAY_AUTH = "play_auth";
    public static final String SOURCE_RENEW_MANAGER = "renew_manager";
    public static final String SOURCE_RESPONSE_BUY = "response_buy";
    public static final String SOURCE_SERIES = "series";
    public static final String SOURCE_SMALL_BANNER = "small_banner";
    public static final String SOURCE_TOPIC_PAY = "topic_pay";
    public static final String SOURCE_TRY_BUY = "try_buy";
    public static final String SOURCE_VIP_BUY = "vip_buy";
    public static final String activitySource = "activity";
    public static final String SESSION_DETAIL_PLAY = "detail_play";
    public static final String SESSION_PAY_SUCCESS = "pay_success";
    public static final String SESSION_PLAYER = "player";
    public static final String SESSION_QR_SHOWN = "qr_shown";
    /**
     * Has the same text as SOURCE_VIP_BUY, so a stored "vip_buy" alone does not tell whether it
     * was set as a source or as a session name.
     */
    public static final String SESSION_VIP_BUY = "vip_buy";
    public static final String EVENT_PAY = "pay";
    public static final String codeA = "A";
    public static final String codeB = "B";
    public static final String codeE = "E";
    public static final String codeG = "G";
    public static final String codeJ = "J";
    public static final String codeK = "K";
    public static final String codeL = "L";
    public static final String codeM = "M";
    public static final String codeN = "N";
    public static final String codeP = "P";
    public static final String codeR = "R";
    public static final String codeX = "X";
    public static final String codeY = "Y";

    private String extra;
    private String commodityId;
    private String payGatewayId;

    public void setCommodityId(String commodityId) {
        this.commodityId = commodityId;
    }

    public void setPayGatewayId(String payGatewayId) {
        this.payGatewayId = payGatewayId;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    private static ReportSession instance = null;

    public static ReportSession getInstance() {
        // Builds the instance on the first call and returns that same object afterwards; the null
        // check takes no lock.
        if (instance == null) {
            instance = new ReportSession();
        }
        return instance;
    }

    private String lastId;

    public void reset() {
        // Only the session id, page name and lastId are cleared. sourceId, mediaType, channelId,
        // extra, commodityId and payGatewayId keep their values across reset until a setter
        // replaces them.
        this.sessionId = null;
        this.pageName = null;
        this.lastId = null;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getSessionId() {
        // Returns null before the first setSessionId and again after each reset.
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getMediaType() {
        return mediaType;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }
    public String getChannelId() {
        // Unlike pageName, the channel id survives reset, so it may still hold the channel from
        // before the last reset.
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }
}
