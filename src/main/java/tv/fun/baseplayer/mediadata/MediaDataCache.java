/*
 * Keeps three in-memory LRU caches behind one lazily created, process-wide instance: play data per
 * video id, paged episode lists grouped by id, and prefetched play data per episode. Capacities
 * count entries, because LruCache's default size is one per entry, so the episode cache holds at
 * most 5 ids whatever their page counts. The constructor subscribes the instance to the default
 * EventBus, and both login and logout then empty only the episode-page cache. Getters return null
 * for a null id instead of handing it to LruCache, which rejects null keys.
 */
package tv.fun.baseplayer.mediadata;

import android.util.Log;
import android.util.LruCache;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.fun.orange.media.entity.EpisodePlayEntity;
import tv.fun.orange.media.entity.MediaEpisodesEntity;
import tv.fun.orange.media.entity.VideoPlayEntity;
import tv.fun.orange.mediavip.event.LoginEvent;
import tv.fun.orange.mediavip.event.LogoutEvent;

public class MediaDataCache {

    private static final String TAG = "MediaDataCache";
    /**
     * Entry counts, not bytes: the 6th distinct id put into a full cache evicts the least recently
     * used one.
     */
    public static final int CACHE_EPISODE_MAX_SIZE = 5;
    public static final int CACHE_EPISODE_PLAY_MAX_SIZE = 3;
    public static final int CACHE_VIDEO_MAX_SIZE = 15;

    private LruCache<String, VideoPlayEntity> videoPlayCache;
    // 保存播放剧集的信息，同一个剧，多页
    private LruCache<String, HashMap<Integer, MediaEpisodesEntity>> mediaEpisodesCache;
    // 保存每一集预拉视频播放数据
    private LruCache<String, EpisodePlayEntity> episodePlayCache;

    private static volatile MediaDataCache instance;

    private MediaDataCache() {
        videoPlayCache = new LruCache<>(CACHE_VIDEO_MAX_SIZE);
        mediaEpisodesCache = new LruCache<>(CACHE_EPISODE_MAX_SIZE);
        episodePlayCache = new LruCache<>(CACHE_EPISODE_PLAY_MAX_SIZE);
        // EventBus throws if the same subscriber registers twice, so the guard keeps construction
        // from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Double-checked lazy init. The field is volatile, so a thread that sees a non-null instance also
     * sees its caches set.
     */
    public static MediaDataCache getInstance() {
        if (instance == null) {
            synchronized (MediaDataCache.class) {
                if (instance == null) {
                    instance = new MediaDataCache();
                }
            }
        }
        return instance;
    }

    public void putVideoPlayData(String id, VideoPlayEntity data) {
        videoPlayCache.put(id, data);
    }
    public VideoPlayEntity getVideoPlayData(String id) {
        // A null id would make LruCache.get throw, so it short-circuits to null, the same result
        // as a cache miss.
        return id == null ? null : videoPlayCache.get(id);
    }

    /**
     * Merges one page into the id's page map: with pages 0 and 1 stored for "A", putting page 1
     * again replaces only page 1 and keeps page 0. The log line reads
     * data.getData().getEpisodes(), so null data or a missing episode list throws before anything
     * is cached.
     */
    public void putMediaEpisodeData(String id, int pageIndex, MediaEpisodesEntity data) {
        Log.i(TAG, "putMediaEpisodeData pageIndex:" + pageIndex + ",data size:" + data.getData().getEpisodes().size());
        HashMap<Integer, MediaEpisodesEntity> pageMap = mediaEpisodesCache.get(id);
        if (pageMap == null) {
            pageMap = new HashMap<>();
        }

        if (pageMap.get(pageIndex) != null) {
            pageMap.remove(pageIndex);
        }
        pageMap.put(pageIndex, data);
        // Re-putting the same map marks the id most recently used, and it inserts a new map when
        // the id was never cached or was already evicted.
        mediaEpisodesCache.put(id, pageMap);
    }

    public HashMap<Integer, MediaEpisodesEntity> getMediaEpisodeData(String id) {
        // Returns the cached map itself, so a later putMediaEpisodeData for the same id shows up
        // in a map the caller already holds.
        return id == null ? null : mediaEpisodesCache.get(id);
    }

    /**
     * Empties only the episode-page cache; video and episode play data survive.
     */
    public void clearAll(){
        mediaEpisodesCache.evictAll();
    }

    public void putEpisodePlayData(String id, EpisodePlayEntity data) {
        episodePlayCache.put(id, data);
    }

    public EpisodePlayEntity getEpisodePlayData(String id) {
        return id == null ? null : episodePlayCache.get(id);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LogoutEvent event) {
        Log.d(TAG, "on logout!");
        // getInstance yields the same singleton that the constructor registered, so this clears
        // the cache that received the event.
        getInstance().clearAll();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginEvent event) {
        Log.d(TAG, "login");
        getInstance().clearAll();
    }
}
