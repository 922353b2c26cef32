/*
 * Abstract base for a playable item's stream metadata: a set of flags and identifiers plus two
 * separate Torrent lists, torrents and hls_torrents. Subclasses must supply getVideoId, which
 * decides which of their own fields identifies the video. toString prints every field declared
 * here, including both lists.
 */
package tv.fun.orange.media.entity;

import java.util.List;

public abstract class Torrents {
    private String bestv_id;
    private String vip_type;
    private String name;
    private String default_clarity;
    private String channel_id;
    private boolean show_logo;
    private boolean show_obrilor_logo;
    private String licence;
    private int source;
    private boolean is_edu;
    private boolean is_privilege;

    /**
     * Unlike the other boolean flags, which start false, canplay starts true, so an object whose
     * setter is never called reports that it can play.
     */
    private boolean canplay = true;
    /**
     * Protected so subclasses can read the lists directly. The setters store the caller's list
     * without copying, so later changes through either reference are seen by both.
     */
    protected List<Torrent> torrents;
    protected List<Torrent> hls_torrents;

    public List<Torrent> getHls_torrents() {
        return hls_torrents;
    }

    /**
     * Returns this for chaining, whereas setTorrents and the other setters here return void.
     */
    public Torrents setHls_torrents(List<Torrent> hls_torrents) {
        this.hls_torrents = hls_torrents;
        return this;
    }

    public String getBestv_id() {
        return bestv_id;
    }

    public void setBestv_id(String bestv_id) {
        this.bestv_id = bestv_id;
    }

    public String getVip_type() {
        return vip_type;
    }

    public void setVip_type(String vip_type) {
        this.vip_type = vip_type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDefault_clarity() {
        return default_clarity;
    }

    public void setDefault_clarity(String default_clarity) {
        this.default_clarity = default_clarity;
    }

    public boolean isCanplay() {
        return canplay;
    }

    public void setCanplay(boolean canplay) {
        this.canplay = canplay;
    }

    public List<Torrent> getTorrents() {
        return torrents;
    }

    public void setTorrents(List<Torrent> torrents) {
        this.torrents = torrents;
    }

    public String getChannel_id() {
        return channel_id;
    }

    public void setChannel_id(String channel_id) {
        this.channel_id = channel_id;
    }

    public boolean isShow_logo() {
        return show_logo;
    }

    public void setShow_logo(boolean show_logo) {
        this.show_logo = show_logo;
    }

    public boolean isShow_obrilor_logo() {
        return show_obrilor_logo;
    }

    public void setShow_obrilor_logo(boolean show_obrilor_logo) {
        this.show_obrilor_logo = show_obrilor_logo;
    }

    public String getLicence() {
        return licence;
    }

    public void setLicence(String licence) {
        this.licence = licence;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public boolean isIs_edu() {
        return is_edu;
    }

    public void setIs_edu(boolean is_edu) {
        this.is_edu = is_edu;
    }

    public boolean isIs_privilege() {
        return is_privilege;
    }

    public void setIs_privilege(boolean is_privilege) {
        this.is_privilege = is_privilege;
    }

    @Override
    public String toString() {
        // Torrent does not override toString, so list entries print as Object's default class name
        // and hash rather than their fields.
        return "Torrents{" +
                "bestv_id='" + bestv_id + '\'' +
                ", vip_type='" + vip_type + '\'' +
                ", name='" + name + '\'' +
                ", default_clarity='" + default_clarity + '\'' +
                ", canplay=" + canplay +
                ", channel_id='" + channel_id + '\'' +
                ", show_logo=" + show_logo +
                ", show_obrilor_logo=" + show_obrilor_logo +
                ", licence='" + licence + '\'' +
                ", source=" + source +
                ", is_edu=" + is_edu +
                ", is_privilege=" + is_privilege +
                ", torrents=" + torrents +
                ", hls_torrents=" + hls_torrents +
                '}';
    }

    /**
     * Each subclass picks its own identifier; VideoTorrents returns its media_id.
     */
    public abstract String getVideoId();
}
