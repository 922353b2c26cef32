/*
 * Starts loading play data for the item after the one now playing, so that a FunPlayerView can
 * preload it. This runs only in P2P mode, with neither loop kind active, and outside the
 * beshubei_orange flavor. preloadNextMedia picks one of two paths from the container's state. For
 * a formal episode it asks getPreloadEpisodeIds2 for the next episode id and loads it through the
 * data provider's episode fallback. Otherwise, for a short video in a play list, it asks
 * getPreloadVideoIds2 and loads through the video fallback. Each asynchronous result goes to the
 * current player if it is a FunPlayerView, else to the player found for source "0".
 */
package tv.fun.baseplayer;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import tv.fun.baseplayer.mediadata.MediaDataProvider;
import tv.fun.baseplayer.playerview.BasePlayerView;
import tv.fun.baseplayer.playerview.FunPlayerView;
import tv.fun.baseplayer.utils.PlayLogger;
import tv.fun.orange.media.bean.MediaExtend;
import tv.fun.orange.media.constants.MediaConstant;
import tv.fun.orange.media.entity.Episode;
import tv.fun.orange.media.entity.EpisodePlayEntity;
import tv.fun.orange.media.entity.MediaEpisodesEntity;
import tv.fun.orange.media.entity.VideoPlayEntity;
import tv.fun.orange.p2p.PlayModeHelper;

/**
 * 预缓存的实现
 */
public class PlayPreloader {
    /**
     * Source of play info, play list, data provider and players. The result callbacks read it
     * again when they fire, so the player they use reflects the container's state at that moment,
     * not at request time.
     */
    private PlayerViewContainer container;

    public PlayPreloader(PlayerViewContainer container) {
        this.container = container;
    }

    /**
     * Only requests data and hands it to a player for preloading. In any mode other than the
     * guarded one it returns without doing anything.
     */
    public void preloadNextMedia() {
        Log.d("PlayPreloader", "preloadNextMedia mMediaType:" + container.getPlayInfo().getPlayMediaType());
        //只有P2P、非预循环、非列表循环且非定制渠道时才需要预缓存
        if (PlayModeHelper.getInstance().getPlayMode() == PlayModeHelper.PlayMode.P2P && !PlayModeHelper.isPreLoopPlay() && !PlayModeHelper.isLoopPlay() && !PlayStrategy.isBeshubeiOrange()) {
            if (container.isPlayingFormal()) {
                //正片，预缓存下集
                if (!MediaConstant.isNotYoukuOrDouyuSource(container.getCurPlayerSource())) {
                    PlayLogger.logDebug("PlayPreloader", "only obrilor player need preload episode!");
                    return;
                }

                MediaEpisodesEntity episodes = container.getPlayInfo().getMediaEpisodes();
                // A null episode list or a single-episode series has no next episode, so nothing
                // is requested.
                if (episodes.getData().getEpisodes() == null || episodes.getData().getEpisodes().size() <= 1) {
                    return;
                }

                // Asks for at most one id, counted from the current episode index. The direction
                // of the scan follows the series order, as set out in the helper.
                List<String> episodeIds = getPreloadEpisodeIds2(container.getPlayInfo().getMediaEpisodes(), container.getPlayInfo().getCurEpisodeIndex(), 1);
                if (episodeIds == null || episodeIds.size() <= 0) {
                    return;
                }

                // Only the first id is used, even when the preload config callback returns more.
                final String episodeId = episodeIds.get(0);
                Log.d("PlayPreloader", "preload episode id:" + episodeId);
                if (!TextUtils.isEmpty(episodeId)) {
                    container.getDataProvider().loadEpisodePlayFallback(episodeId, new MediaDataProvider.OnDataLoadCallback() {
                        @Override
                        public void onLoadResult(boolean isSuccess, String id, Object data) {
                            handleEpisodeResult(isSuccess, id, (EpisodePlayEntity) data);
                        }

                        public void handleEpisodeResult(boolean isSuccess, String id, EpisodePlayEntity epe) {
                            BasePlayerView player;
                            // The target player is chosen when the result arrives: the current
                            // player if it is a FunPlayerView, otherwise the player for source
                            // "0", the key that PlayerViewFactory registers for FunPlayerView.
                            if (container.getCurPlayer() instanceof FunPlayerView) {
                                player = container.getCurPlayer();
                            } else {
                                player = container.findPlayerBySource("0");
                            }
                            PlayLogger.logDebug("PlayPreloader", "Episode preload onLoadResult:" + isSuccess + " episodeId:" + id + ", player:" + player);
                            // The second argument is 0 for episodes and 2 for short videos. A
                            // failed load, or one that passes null data, is skipped.
                            if (isSuccess && epe != null && player != null && player instanceof FunPlayerView) {
                                ((FunPlayerView) player).preloadPlay(id, 0, epe.getData());
                            }
                        }

                    });
                }
            } else {
                // Without a play list from the container there is no next video to look up.
                if (!container.hasValidPlayList()) {
                    return;
                }

                if (!container.isPlayingVideo()) {
                    //不是短视频则不预缓存
                    return;
                }

                // A maximum of 1 means at most one video id comes back, or null when the container
                // has no play list.
                List<String> videoIds = getPreloadVideoIds2(1);
                if (videoIds == null || videoIds.size() <= 0) {
                    return;
                }
                final String videoId = videoIds.get(0);
                Log.d("PlayPreloader", "preload video id:" + videoId);
                if (!TextUtils.isEmpty(videoId)) {
                    container.getDataProvider().loadVideoFallback(videoId, new MediaDataProvider.OnDataLoadCallback() {
                        @Override
                        public void onLoadResult(boolean isSuccess, String id, Object data) {
                            handleVideoResult(isSuccess, id, (VideoPlayEntity) data);
                        }

                        public void handleVideoResult(boolean isSuccess, String id, VideoPlayEntity vpe) {
                            BasePlayerView player = null;
                            // Same player choice as the episode path, made again when this result
                            // arrives.
                            if (container.getCurPlayer() instanceof FunPlayerView) {
                                player = container.getCurPlayer();
                            } else {
                                player = container.findPlayerBySource("0");
                            }
                            PlayLogger.logDebug("PlayPreloader", "Video preload onLoadResult:" + isSuccess + " videoId:" + id + ", player:" + player);
                            if (isSuccess && vpe != null && player != null && player instanceof FunPlayerView) {
                                ((FunPlayerView) player).preloadPlay(id, 2, vpe.getData());
                            }
                        }
                    });
                }
            }

        }
    }

    //获取需要预缓存的剧集id，遇到付费、VIP或vplay类型的剧集即停止
    private List<String> getPreloadEpisodeIds2(MediaEpisodesEntity episodes, int startPos, int maxCount) {
        // An external preload config callback takes priority when it returns at least one id. A
        // null or empty answer falls through to scanning the episode list.
        if (container.getPreloadConfigCallback() != null) {
            List<String> ids = container.getPreloadConfigCallback().getPreloadEpisodeIds(maxCount);
            if (ids != null && ids.size() > 0) {
                return ids;
            }
        }
        List<Episode> episodeList = episodes.getData().getEpisodes();
        List<String> result = new ArrayList<>(maxCount);
        int count = 0;

        // For "asc" order (case-insensitive) the next episode sits at a higher index, so the scan
        // walks forward from startPos + 1. Any other order value, including null, walks backward
        // from startPos - 1. Example: in an asc list of 5 with startPos 2 and maxCount 1, only
        // index 3 is examined. If it is pay, VIP or has template "vplay", an empty list is
        // returned rather than moving on to index 4.
        if ("asc".equalsIgnoreCase(episodes.getData().getOrder())) {
            for (int i = startPos + 1; i < episodeList.size(); i++) {
                if (count < maxCount) {
                    // The scan ends at the first blocked episode, so the collected ids always form
                    // an unbroken run right next to the current one.
                    if (episodeList.get(i).isShowPay() || episodeList.get(i).isShowVip() || "vplay".equals(episodeList.get(i).getAction_template()))
                        return result;
                    result.add(episodeList.get(i).getEpisode_id());
                    count++;
                } else {
                    return result;
                }
            }
        } else {
            for (int i = startPos - 1; i >= 0; i--) {
                if (count < maxCount) {
                    if (episodeList.get(i).isShowPay() || episodeList.get(i).isShowVip() || "vplay".equals(episodeList.get(i).getAction_template()))
                        return result;
                    result.add(episodeList.get(i).getEpisode_id());
                    count++;
                } else {
                    return result;
                }
            }
        }
        return result;
    }

    //获取播放列表中当前视频之后可预缓存的短视频id
    private List<String> getPreloadVideoIds2(int maxCount) {
        // Same override as the episode helper: a non-empty list from the preload config callback
        // is returned as is.
        if (container.getPreloadConfigCallback() != null) {
            List<String> ids = container.getPreloadConfigCallback().getPreloadVideoIds(maxCount);
            if (ids != null && ids.size() > 0) {
                return ids;
            }
        }
        if (!container.hasValidPlayList()) {
            // Null here is treated by the caller the same way as an empty list.
            return null;
        }
        List<String> result = new ArrayList<>(maxCount);
        List<MediaExtend> mediaList = container.getPlayList().getList();
        int mediaSize = mediaList.size();
        int count = 0;
        // Walks from the entry after getPlayIndex(). Null entries and entries whose converted
        // source fails the source check are skipped, unlike the episode scan, which stops at the
        // first blocked entry. Example: with index 4 playing, entry 5 failing and entry 6 passing,
        // maxCount 1 yields the id of entry 6.
        for (int i = container.getPlayIndex() + 1; i < mediaSize; i++) {
            if (count < maxCount) {
                if (result.size() < maxCount) {
                    MediaExtend media = mediaList.get(i);
                    if (media != null && MediaConstant.isNotYoukuOrDouyuSource(MediaExtend.convertSource(media.getSource()))) {
                        result.add(media.getMedia_id());
                        count++;
                    }
                }
            } else {
                return result;
            }
        }
        return result;
    }
}
