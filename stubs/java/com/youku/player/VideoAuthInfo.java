// Stand-in for the Youku OTT player SDK (not available): the callback for the playback rights
// check. The stand-in player runs no check, so it never calls it.
package com.youku.player;

import com.youku.player.manager.VideoPlayType;

public interface VideoAuthInfo {
    void videoAuthInfo(VideoPlayType videoPlayType, String key, String msg);
}
