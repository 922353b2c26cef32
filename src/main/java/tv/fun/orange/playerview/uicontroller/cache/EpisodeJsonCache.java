/*
 * Process-wide LRU cache of up to five JSON strings, keyed like EpisodeFspCache by the caller
 * key's hashCode string. The singleton registers itself on the default EventBus when it is first
 * created. A LoginEvent or PayEndEvent delivered on the main thread then empties it, so clearing
 * begins only after getInstance has been called once.
 */
package tv.fun.orange.playerview.uicontroller.cache;

import android.util.Log;
import android.util.LruCache;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.fun.orange.mediavip.event.LoginEvent;
import tv.fun.orange.mediavip.event.PayEndEvent;

/**
 * JSON 内容缓存
 */

public class EpisodeJsonCache {
    private static EpisodeJsonCache instance;
    /**
     * Capacity 5 counts entries, since sizeOf is not overridden and each entry therefore has size
     * 1.
     */
    private LruCache<String,String> jsonCache = new LruCache(5) {};


    private EpisodeJsonCache() {
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }


    /**
     * 用户账号变更事件
     *
     * @param loginEvent LoginEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginEvent loginEvent) {
        Log.i("EpisodeJsonCache", "LoginEvent isYoukMedia:" + loginEvent.isYoukMedia());
        clearCache();
    }

    /**
     * 支付订单完成
     *
     * @param payEndEvent PayEndEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PayEndEvent payEndEvent) {
        Log.i("EpisodeJsonCache", "PayEndEvent");
        clearCache();
    }

    public static EpisodeJsonCache getInstance(){
        if(instance == null){
            instance = new EpisodeJsonCache();
        }
        return instance;
    }

    /**
     * 使 该 影片 播放 存储JSON 清除
     * @param key 唯一MediaId
     */
    public void removeEntry(String key){
        // Hashes the key the same way as putEntry, so it finds the stored entry.
        jsonCache.remove(String.valueOf(key.hashCode()));
    }

    public String getEntry(String key){
        return jsonCache.get(String.valueOf(key.hashCode()));
    }

    public void putEntry(String key, String value){
        jsonCache.put(String.valueOf(key.hashCode()), value);
    }

    /**
     * 清空JSON 缓存
     */
    public void clearCache(){
        jsonCache.evictAll();
        Log.d("EpisodeJsonCache","EpisodeJsonCache clear");
    }
}
