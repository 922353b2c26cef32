// Stand-in for the Yunos player SDK (not available): told when a video's info is known.
package com.yunos.tv.player.listener;

import com.yunos.tv.player.entity.OttVideoInfo;

public interface OnVideoInfoListener {
    void onVideoInfoReady(OttVideoInfo ottVideoInfo);
}
