package tv.fun.orange.media.entity;

import java.io.Serializable;

/**
 * The long video (feature) a short video belongs to.
 */
public class PositiveInfo implements Serializable {
    private String media_id;

    public String getMedia_id() {
        return media_id;
    }

    public void setMedia_id(String media_id) {
        this.media_id = media_id;
    }
}
