package com.milavia.player.play.domain;

/**
 * What the light players play: the url and the position (ms) to start from.
 */
public class PlayerData {
    private String mPlayUrl;
    private long mHistoryPosition;

    public String getmPlayUrl() {
        return mPlayUrl;
    }

    public void setmPlayUrl(String playUrl) {
        mPlayUrl = playUrl;
    }

    public long getmHistoryPosition() {
        return mHistoryPosition;
    }

    public void setmHistoryPosition(long historyPosition) {
        mHistoryPosition = historyPosition;
    }
}
