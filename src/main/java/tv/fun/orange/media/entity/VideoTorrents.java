/*
 * Extends the shared stream metadata with a video's display and anchor details, a nested
 * QrCodeInfo and PositiveInfo, and its own identifiers. Every field is a plain value read and
 * written through getter and setter pairs. The only derived behavior is getVideoId, which exposes
 * media_id to code holding the abstract Torrents type, plus a toString over this class's fields.
 */
package tv.fun.orange.media.entity;

public class VideoTorrents extends Torrents {

    /**
     * Returned by getVideoId, so it serves as the video identifier wherever this object is used as
     * a Torrents.
     */
    private String media_id;
    private String still;
    private String poster;
    private String action_template;
    private String aword;
    private String create_time;
    /**
     * Kept as a String, so any numeric use needs parsing by the caller.
     */
    private String duration;
    private String mtype;
    /**
     * An int rather than a boolean; it reads 0 until set.
     */
    private int is_vertical;
    /**
     * Separate from the inherited canplay flag: canWatch starts false, while canplay starts true.
     */
    private boolean canWatch;
    /**
     * This and positive_info stay null unless set, so readers must check them before use.
     */
    private QrCodeInfo qrcode;
    private String template_activity;
    private int anchor_id;
    private String anchor_name;
    private String anchor_icon;
    private PositiveInfo positive_info;
    private String hbyd_fsp_url;
    private String commodity_id;

    public String getMedia_id() {
        return media_id;
    }

    public void setMedia_id(String media_id) {
        this.media_id = media_id;
    }

    public String getStill() {
        return still;
    }

    public void setStill(String still) {
        this.still = still;
    }

    public String getPoster() {
        return poster;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public String getAction_template() {
        return action_template;
    }

    public void setAction_template(String action_template) {
        this.action_template = action_template;
    }

    public String getAword() {
        return aword;
    }

    public void setAword(String aword) {
        this.aword = aword;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getMtype() {
        return mtype;
    }

    public void setMtype(String mtype) {
        this.mtype = mtype;
    }

    public int getIs_vertical() {
        return is_vertical;
    }

    public void setIs_vertical(int is_vertical) {
        this.is_vertical = is_vertical;
    }

    public QrCodeInfo getQrcode() {
        return qrcode;
    }

    public void setQrcode(QrCodeInfo qrcode) {
        this.qrcode = qrcode;
    }

    public String getTemplate_activity() {
        return template_activity;
    }

    public void setTemplate_activity(String template_activity) {
        this.template_activity = template_activity;
    }

    public int getAnchor_id() {
        return anchor_id;
    }

    public void setAnchor_id(int anchor_id) {
        this.anchor_id = anchor_id;
    }

    public String getAnchor_name() {
        return anchor_name;
    }

    public void setAnchor_name(String anchor_name) {
        this.anchor_name = anchor_name;
    }

    public String getAnchor_icon() {
        return anchor_icon;
    }

    public void setAnchor_icon(String anchor_icon) {
        this.anchor_icon = anchor_icon;
    }

    public boolean isCanWatch() {
        return canWatch;
    }

    public void setCanWatch(boolean canWatch) {
        this.canWatch = canWatch;
    }

    public PositiveInfo getPositive_info() {
        return positive_info;
    }

    public void setPositive_info(PositiveInfo positive_info) {
        this.positive_info = positive_info;
    }

    public String getHbyd_fsp_url() {
        return hbyd_fsp_url;
    }

    public void setHbyd_fsp_url(String hbyd_fsp_url) {
        this.hbyd_fsp_url = hbyd_fsp_url;
    }

    @Override
    public String getVideoId() {
        return media_id;
    }

    @Override
    public String toString() {
        return "VideoTorrents{" +
                "media_id='" + media_id + '\'' +
                ", still='" + still + '\'' +
                ", poster='" + poster + '\'' +
                ", action_template='" + action_template + '\'' +
                ", aword='" + aword + '\'' +
                ", create_time='" + create_time + '\'' +
                ", duration='" + duration + '\'' +
                ", mtype='" + mtype + '\'' +
                ", is_vertical=" + is_vertical +
                ", canWatch=" + canWatch +
                ", qrcode=" + qrcode +
                ", template_activity='" + template_activity + '\'' +
                ", anchor_id=" + anchor_id +
                ", anchor_name='" + anchor_name + '\'' +
                ", anchor_icon='" + anchor_icon + '\'' +
                ", positive_info=" + positive_info +
                ", hbyd_fsp_url='" + hbyd_fsp_url + '\'' +
                '}';
    }

    public String getCommodity_id() {
        return commodity_id;
    }

    public void setCommodity_id(String comedyId) {
        this.commodity_id = comedyId;
    }
}
