/*
 * Holds one entry of a search list as flat fields; which fields carry values depends on the entry,
 * and style_template holds the value a caller tells entries apart by. Every field is read and
 * written only through plain accessors with no checks, so unset strings and lists are null and
 * unset numbers are 0. Ids use different types: mediaid and media_id are int, anchor_id is long.
 */
package tv.fun.orange.bean;

import java.util.List;

/** One search result (long video, short video, anchor) or a row made by the page (title, more, line): style_template says which. */
public class SearchBean {
    /**
     * Two int ids with near-identical names are kept apart; each is 0 when never set, so a caller
     * must read the one that was filled and cannot tell 0 from missing.
     */
    private int mediaid;
    private int media_id;
    /**
     * A long, so it can hold values beyond int range; it too is 0 when never set.
     */
    private long anchor_id;
    /**
     * name and title are separate fields; nothing here copies one into the other when one is
     * missing.
     */
    private String name;
    private String title;
    /**
     * Three image fields are kept apart; nothing here picks one of them, so a caller chooses which
     * to show.
     */
    private String img;
    private String poster;
    private String portrait;
    private String description;
    /**
     * A string, not a number, so any parsing or formatting is done by the caller.
     */
    private String duration;
    private String channel;
    private String channelen;
    private String mtype;
    private String action_template;
    private String source;
    private int stp;
    /**
     * An int here, while MediaPage keeps total_num as a string; 0 when never set.
     */
    private int total_num;
    private String vip_type;
    private String more;
    /**
     * Null when never set, so a caller comparing it should call equals on a constant to avoid a
     * NullPointerException.
     */
    private String style_template;
    /**
     * actor and areas are stored and returned as given, not copied, and may be null.
     */
    private List<String> actor;
    private List<String> areas;

    public int getMediaid() {
        return mediaid;
    }

    public void setMediaid(int mediaid) {
        this.mediaid = mediaid;
    }

    public int getMedia_id() {
        return media_id;
    }

    public void setMedia_id(int media_id) {
        this.media_id = media_id;
    }

    public long getAnchor_id() {
        return anchor_id;
    }

    public void setAnchor_id(long anchor_id) {
        this.anchor_id = anchor_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getPoster() {
        return poster;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getChannelen() {
        return channelen;
    }

    public void setChannelen(String channelen) {
        this.channelen = channelen;
    }

    public String getMtype() {
        return mtype;
    }

    public void setMtype(String mtype) {
        this.mtype = mtype;
    }

    public String getAction_template() {
        return action_template;
    }

    public void setAction_template(String action_template) {
        this.action_template = action_template;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public int getStp() {
        return stp;
    }

    public void setStp(int stp) {
        this.stp = stp;
    }

    public int getTotal_num() {
        return total_num;
    }

    public void setTotal_num(int total_num) {
        this.total_num = total_num;
    }

    public String getVip_type() {
        return vip_type;
    }

    public void setVip_type(String vip_type) {
        this.vip_type = vip_type;
    }

    public String getMore() {
        return more;
    }

    public void setMore(String more) {
        this.more = more;
    }

    public String getStyle_template() {
        return style_template;
    }

    public void setStyle_template(String style_template) {
        this.style_template = style_template;
    }

    public List<String> getActor() {
        return actor;
    }

    public void setActor(List<String> actor) {
        this.actor = actor;
    }

    public List<String> getAreas() {
        return areas;
    }

    public void setAreas(List<String> areas) {
        this.areas = areas;
    }
}
