/*
 * Handles the downloaded play data of one episode, identified by the index given at construction,
 * and reports the outcome to a handler held through a weak reference. Two entry points do the same
 * work: OnLoadResult for the JsonLoadObserver path and onDataLoadFinished for the
 * OnlineDataResultCallback path. Each passes the raw text through BufferTransformer with salt key
 * 0, parses the output into an EpisodePlayEntity, caches a valid entity under the request URL, and
 * then calls the handler. If the handler has already been collected, the result is only logged and
 * dropped.
 */
package tv.fun.orange.playerview.uicontroller.callback;

import android.util.Log;

import com.alibaba.fastjson.JSON;

import java.lang.ref.WeakReference;

import tv.fun.orange.common.jsonloader.JsonLoadObserver;
import tv.fun.orange.common.jsonloader.OnlineDataResultCallback;
import tv.fun.orange.common.utils.BufferTransformer;
import tv.fun.orange.common.utils.Md5Util;
import tv.fun.orange.media.entity.EpisodePlayEntity;
import tv.fun.orange.playerview.uicontroller.cache.EpisodeFspCache;

/**
 * 下载剧集fsp文件的回调函数
 */

public class EpisodeFspCallBack implements JsonLoadObserver, OnlineDataResultCallback {

    /**
     * Receives the outcome of a load. The index is echoed back so the caller can tell which
     * request finished, and the entity is null whenever bSuccess is false.
     */
    public interface EpisodeFspHandle {
        void handleEpisodeFsp(String index, boolean bSuccess, EpisodePlayEntity episodePlayEntity);
    }

    private String mIndex = null;
    /**
     * A weak reference keeps this callback from holding the handler alive. Every entry point reads
     * it first and returns early once it has been cleared.
     */
    private WeakReference<EpisodeFspHandle> mHandleRef = null;

    public EpisodeFspCallBack(String index, EpisodeFspHandle handle){
        mIndex = index;
        mHandleRef = new WeakReference<>(handle);
    }

    @Override
    public void OnLoadStart() {
    }
    @Override
    public void OnLoadEnd(StateCode state) {

    }
    @Override
    public void OnLoadError(String url) {
        Log.i("EpisodeFspCallBack","onDataLoadError,mIndex:"+mIndex);
        // Reports the failure with a null entity, but only if the handler still exists.
        EpisodeFspHandle handle = null;
        if(mHandleRef != null)
            handle = mHandleRef.get();
        if(handle == null) {
            Log.e("EpisodeFspCallBack", "onDataLoadError, handle == null");
            return;
        }
        handle.handleEpisodeFsp(mIndex, false, null);
    }

    @Override
    public boolean OnLoadResult(String url, String jsonStr) {
        Log.i("EpisodeFspCallBack","OnLoadResult,mIndex:"+mIndex+",url:"+url);
        EpisodeFspHandle handle = null;
        if(mHandleRef != null)
            handle = mHandleRef.get();
        if(handle == null) {
            Log.e("EpisodeFspCallBack", "OnLoadResult, handle == null");
            return false;
        }

        // With no index, the method returns false and the handler is not told anything.
        if(mIndex == null)
            return false;

        Log.d("EpisodeFspCallBack","OnLoadResult,data:"+jsonStr);
        EpisodePlayEntity mEpisodePlayEntity = null;
        try {
            // The transform and the parse share one try block, so an exception from either leaves
            // the entity null, and the check below then takes the failure branch.
            String result = BufferTransformer.transform(new StringBuffer(jsonStr),Md5Util.getSaltKey(0));
            mEpisodePlayEntity = JSON.parseObject(result, EpisodePlayEntity.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Success needs retCode 200, non-null data and at least one torrent. For example, a reply
        // with retCode 200 and an empty torrent list is reported as a failure and is not cached.
        if(mEpisodePlayEntity == null || mEpisodePlayEntity.getRetCode() != 200 || mEpisodePlayEntity.getData() == null || mEpisodePlayEntity.getData().getTorrents() == null || mEpisodePlayEntity.getData().getTorrents().size()==0){
            handle.handleEpisodeFsp(mIndex, false, null);
            return false;
        }
        //缓存剧集数据
        EpisodeFspCache.getInstance().putEntry(url, mEpisodePlayEntity);
        // The entity is cached under the URL before the handler runs, and true is returned only on
        // this path.
        handle.handleEpisodeFsp(mIndex, true, mEpisodePlayEntity);
        return true;
    }
    @Override
    public void onDataLoadFinished(String url, String data) {
        Log.i("EpisodeFspCallBack","==onDataLoadFinished,mIndex:"+mIndex+",url:"+url);
        EpisodeFspHandle handle = null;
        if(mHandleRef != null)
            handle = mHandleRef.get();
        if(handle == null) {
            Log.e("EpisodeFspCallBack", "==onDataLoadFinished, handle == null");
            return;
        }

        if(mIndex==null)
            return;

        // Here the transform runs before the try block, so only the parse is guarded.
        String result = BufferTransformer.transform(new StringBuffer(data),Md5Util.getSaltKey(0));
        Log.d("EpisodeFspCallBack","==EpisodeFspCallBack,data:" +result);
        EpisodePlayEntity mEpisodePlayEntity = null;
        try {
            mEpisodePlayEntity = JSON.parseObject(result, EpisodePlayEntity.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Unlike OnLoadResult, this path does not check the torrent list, so an entity without
        // torrents still counts as success.
        if(mEpisodePlayEntity == null || mEpisodePlayEntity.getRetCode() != 200 || mEpisodePlayEntity.getData() == null){
            handle.handleEpisodeFsp(mIndex, false, null);
            return;
        }
        //缓存剧集数据
        EpisodeFspCache.getInstance().putEntry(url, mEpisodePlayEntity);
        handle.handleEpisodeFsp(mIndex, true, mEpisodePlayEntity);
    }

    @Override
    public void onDataLoadError(String error) {

    }
}
