// Stand-in for the Youku OTT player SDK (not available): describes one video to play.
package com.youku.player.entity;

public class PlayItemBuilder {
    private final String videoId;
    private int playType;
    private int startPosition;

    public PlayItemBuilder(String videoId) {
        this.videoId = videoId;
    }

    public PlayItemBuilder setPlayType(int playType) {
        this.playType = playType;
        return this;
    }

    /** Start position in ms. */
    public PlayItemBuilder setStartPosition(int startPosition) {
        this.startPosition = startPosition;
        return this;
    }
}
