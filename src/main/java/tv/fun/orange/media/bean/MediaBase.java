/*
 * Abstract base for media cards. The text and image fields are public and also have accessors, so
 * a write through either route changes the same value. The media id, mtype and vip type accessors
 * are abstract, so each subclass decides where those values live.
 */
package tv.fun.orange.media.bean;


/**
 * Fields every media card carries: name, title and the three images. The media id, type and vip
 * type are kept by the subclass.
 */
public abstract class MediaBase {
    /**
     * These fields are public, so direct writes bypass the setters; nothing extra runs in the
     * setters today either way.
     */
    public String name;
    public String title;
    public String poster;
    public String still;
    public String icon;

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

    public String getPoster() {
        return poster;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public String getStill() {
        return still;
    }

    public void setStill(String still) {
        this.still = still;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    /**
     * No field backs this in MediaBase; the subclass supplies the storage.
     */
    public abstract String getMedia_id();

    public abstract void setMedia_id(String media_id);

    public abstract String getMtype();

    public abstract void setMtype(String mtype);

    public abstract String getVip_type();

    public abstract void setVip_type(String vip_type);
}
