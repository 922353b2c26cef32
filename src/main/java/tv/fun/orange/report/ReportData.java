/*
 * Holds one process-wide set of report attributes for the current page, the page it came from and
 * the media on show. Screens fill it through setters and read some of it back through the getters.
 * ReportHelper builds its click payload from six of them: page name, page type, refer, block, rmc
 * and data source. Values stay in the shared instance until a later setter overwrites them. A
 * field not set for the current page therefore still carries whatever an earlier page left there.
 */
package tv.fun.orange.report;

public class ReportData {
    private static ReportData instance;

    /**
     * Created lazily on the first call; the method is synchronized, so threads calling it together
     * still get a single instance.
     */
    public static synchronized ReportData getInstance() {
        if (instance == null) {
            instance = new ReportData();
        }
        return instance;
    }
    /**
     * Every field starts as null, and clickEvent as false; nothing here resets them, so values
     * carry over from one use to the next.
     */
    private String videoOpSource;
    private String rmt;
    private String dataSource;
    private String pageId;
    private String fromPageId;
    private String source;
    private String refer;
    private String mediaId;
    private String r;
    private String rmc;
    private String fromPageName;
    private String pageName;
    private String position;
    private boolean clickEvent;
    private String clickType;
    private String videoType;
    private String mtype;
    private String playFlag;
    private String action;
    private String authFlag;
    private String vipFlag;
    private String episodeId;
    private String pageType;
    private String block;

    public void setVideoOpSource(String videoOpSource) {
        this.videoOpSource = videoOpSource;
    }

    public void setRmt(String rmt) {
        this.rmt = rmt;
    }

    public void setDataSource(String dataSource) {
        this.dataSource = dataSource;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public void setFromPageId(String fromPageId) {
        this.fromPageId = fromPageId;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getPageType() {
        return pageType;
    }

    public void setRefer(String refer) {
        this.refer = refer;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public void setR(String r) {
        this.r = r;
    }

    public void setRmc(String rmc) {
        this.rmc = rmc;
    }

    public String getPageName() {
        return pageName;
    }

    public String getRmc() {
        return rmc;
    }

    public String getRefer() {
        return refer;
    }

    public String getBlock() {
        return block;
    }

    public String getDataSource() {
        return dataSource;
    }

    public void setFromPageName(String fromPageName) {
        this.fromPageName = fromPageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setClickEvent(boolean clickEvent) {
        this.clickEvent = clickEvent;
    }

    public void setClickType(String clickType) {
        this.clickType = clickType;
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }

    public void setMtype(String mtype) {
        this.mtype = mtype;
    }

    public void setPlayFlag(String playFlag) {
        this.playFlag = playFlag;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setAuthFlag(String authFlag) {
        this.authFlag = authFlag;
    }

    public void setVipFlag(String vipFlag) {
        this.vipFlag = vipFlag;
    }

    public void setEpisodeId(String episodeId) {
        this.episodeId = episodeId;
    }
    /**
     * The from-prefixed fields are kept apart from their current-page counterparts; setting one
     * changes only that field, never its counterpart.
     */
    private String fromPageType;
    private String fromRmc;
    private String fromRefer;
    private String fromBlock;

    public void setFromPageType(String fromPageType) {
        this.fromPageType = fromPageType;
    }

    public void setFromRmc(String fromRmc) {
        this.fromRmc = fromRmc;
    }

    public void setFromRefer(String fromRefer) {
        this.fromRefer = fromRefer;
    }

    public void setFromBlock(String fromBlock) {
        this.fromBlock = fromBlock;
    }
}
