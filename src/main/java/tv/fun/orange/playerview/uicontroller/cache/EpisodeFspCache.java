/*
 * Process-wide, lazily created LRU cache that keeps the five most recently used EpisodePlayEntity
 * objects, looked up by the decimal string of the caller key's hashCode.
 */
package tv.fun.orange.playerview.uicontroller.cache;

import android.util.LruCache;

import tv.fun.orange.media.entity.EpisodePlayEntity;

/**
 * 唯一播放地址缓存
 */

public class EpisodeFspCache {
    private static String tag = EpisodeFspCache.class.getSimpleName();
    private static EpisodeFspCache instance;
    private LruCache<String, EpisodePlayEntity> entryCache = new LruCache<String, EpisodePlayEntity>(5){};

    private EpisodeFspCache() {
        //无实现
    }

    public static EpisodeFspCache getInstance(){
        if(instance == null){
            instance = new EpisodeFspCache();
        }
        return instance;
    }

    public EpisodePlayEntity getEntry(String key){
        // Different keys with the same hashCode share one slot, and a null key throws before the
        // cache is read.
        return entryCache.get(String.valueOf(key.hashCode()));
    }

    public void putEntry(String key, EpisodePlayEntity value){
        entryCache.put(String.valueOf(key.hashCode()), value);
    }

}
