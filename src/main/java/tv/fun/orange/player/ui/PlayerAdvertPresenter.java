/*
 * A player-side contract for the advert UI, giving it the current media, episode and torrent data,
 * the play position, history saving, reset and ad playback control.
 */
package tv.fun.orange.player.ui;

import tv.fun.orange.media.bean.LiveMediaInfo;
import tv.fun.orange.media.entity.MediaEpisodesEntity;
import tv.fun.orange.media.entity.MediaTorrents;
import tv.fun.orange.media.entity.VideoTorrents;

public interface PlayerAdvertPresenter {

    /**
     * Interface fields are implicitly public static final, so every implementer shares these same
     * two-slot arrays, whose contents stay writable.
     */
    int mAdLayoutHeight[] = {0, 0};
    int mAdTextSize[] = {0, 0};
    int mAdMarkTextSize[] = {0, 0};
    int mQrcodeSize[] = {0, 0};

    MediaEpisodesEntity getmEpisodesPageInfo();

    MediaTorrents getmEpisodeFsp();

    boolean isCurrentLongMedia();

    int getmCurrentPos();

    LiveMediaInfo.LiveMediaData getmLiveMediaData();

    VideoTorrents getmSvideoData();

    void saveHistory(int pos);

    void reset(boolean isDestroy);

    boolean checkCurrentAdIsLanding();

    void playNextAdvertise(boolean advertisePlayingState, boolean needCache);

    boolean isWatchTitbits();
}
