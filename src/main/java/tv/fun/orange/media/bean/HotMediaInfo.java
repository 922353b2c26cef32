/*
 * Holds a hot long video's name, channel and release year as plain strings. It is Serializable, so
 * it can be placed in an Intent or a Bundle extra; the year is kept as text and is never parsed.
 */
package tv.fun.orange.media.bean;

import java.io.Serializable;

/**
 * A hot long video: name, channel and release year.
 */
public class HotMediaInfo implements Serializable {
    private String name;
    private String channel;
    private String release_year;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getRelease_year() {
        return release_year;
    }

    public void setRelease_year(String release_year) {
        this.release_year = release_year;
    }
}
