// Stand-in for the Youku OTT player SDK (not available): the callbacks the player sends to its
// host view. The stand-in player never plays, so it never calls them.
package com.youku.player;

import com.youku.player.entity.PlayItemBuilder;
import com.youku.player.manager.AdvertShow;
import com.youku.player.manager.AdvertType;
import com.youku.player.manager.VideoPlayType;
import com.yunos.tv.player.error.IMediaError;

public interface PlayerMonitor {
    void onPreparing();

    void onPrepared();

    void onPlay();

    void onPause();

    void onStop();

    void onError(IMediaError error);

    void onStartLoading();

    void onLoadSuccess();

    void onBuffering(int type, boolean isSystemPlayer, int progress);

    void onSeekComplete();

    void onBufferingSize(int netSpeed);

    void onComplete();

    void onProgressUpdated(int currentPosition, int secondBufferProgress, int duration);

    void onSkipHeader(int position);

    void onSkipTail(int position);

    void onDefinitionChanged(int definition);

    void onLanguageChanged(int language);

    void onPlayOver(PlayItemBuilder playItemBuilder);

    void onShowPauseAdvert();

    void onDismissPauseAdvert();

    void onAdvertPlay(AdvertType advertType, AdvertShow advertShow);

    void onVideoType(VideoPlayType videoPlayType);

    void onMidAdvertWillPlay();

    void onAdRemainTime(int time);

    void onPlayItemIndex(int index);

    void onFirstFrame();
}
