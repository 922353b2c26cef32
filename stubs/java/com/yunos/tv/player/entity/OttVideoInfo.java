// Stand-in for the Yunos player SDK (not available): what the player learns about a video,
// passed to OnVideoInfoListener. The stand-in player learns nothing, so it never makes one.
package com.yunos.tv.player.entity;

public class OttVideoInfo {
    public boolean isVip() {
        return false;
    }

    public boolean isFree() {
        return false;
    }
}
