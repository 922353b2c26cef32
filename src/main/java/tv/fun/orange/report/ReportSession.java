package tv.fun.orange.report;

/**
 * A process-wide holder for the current report context: source, session, media type, channel and
 * page.
 */
public class ReportSession {
    public static final String PAY_CLICK_TYPE_EXIT_CANCEL = "6";
    public static final String PAY_CLICK_TYPE_EXIT_CONFIRM = "7";

    private String sourceId;
    private String sessionId;
    private String mediaType;
    private String channelId;
    private String pageName;
    /**
     * These "constants" are public and not final, so any caller can reassign them. codeOneAlt and
     * codeTwoAlt hold the same values as codeOne and codeTwo.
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
    public  static String codeOneAlt ="1";
    public  static String codeTwoAlt ="2";

    private String extra;

    public void setExtra(String extra) {
        this.extra = extra;
    }

    private static ReportSession instance = null;

    /**
     * The lazy creation is unsynchronized. Two threads calling this at the same time on first use
     * could each build a separate instance.
     */
    public static ReportSession getInstance() {
        if (instance == null) {
            instance = new ReportSession();
        }
        return instance;
    }

    private String lastId;

    /**
     * Only sessionId, pageName and lastId are cleared. sourceId, mediaType, channelId and extra
     * survive a reset and carry into the next session.
     */
    public void reset() {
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
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }
}
