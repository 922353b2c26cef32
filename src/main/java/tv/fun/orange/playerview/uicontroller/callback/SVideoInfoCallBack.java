/*
 * Loads the play data of a single video in two stages that share the videoInfo field. First,
 * OnLoadResult passes the raw text through BufferTransformer with salt key 0, parses it into a
 * VideoPlayEntity, and caches a valid entity in SVideoInfoCache under the index. Then OnLoadEnd
 * notifies the weakly held handler. It reports failure unless the state is SUCCESS, and otherwise
 * passes whatever OnLoadResult stored. OnLoadError does nothing, so failures reach the handler
 * only through OnLoadEnd.
 */
package tv.fun.orange.playerview.uicontroller.callback;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;

import java.lang.ref.WeakReference;

import tv.fun.orange.common.jsonloader.JsonLoadObserver;
import tv.fun.orange.common.utils.BufferTransformer;
import tv.fun.orange.common.utils.Md5Util;
import tv.fun.orange.media.bean.SVideoInfoCache;
import tv.fun.orange.media.entity.VideoPlayEntity;

/**
 * 单片数据回调类
 */

public class SVideoInfoCallBack implements JsonLoadObserver{

    private String mIndex = "";
    private WeakReference<SVideoInfoHandle> mHandleRef = null;

    public interface SVideoInfoHandle{
        void handleSVideoInfo(String index, boolean bSuccess, VideoPlayEntity videoInfo);
    }

    /**
     * Written by OnLoadResult and read by OnLoadEnd. It stays null until a parse succeeds.
     */
    private VideoPlayEntity videoInfo;

    public SVideoInfoCallBack(String index, SVideoInfoHandle handle){
        Log.i("SVideoInfoCallBack==", "SVideoInfoCallBack, index:"+index+",handle:"+handle);
        mIndex = index;
        mHandleRef = new WeakReference<>(handle);
    }

    @Override
    public void OnLoadStart() {
    }

    @Override
    public void OnLoadError(String url) {
    }

    @Override
    public boolean OnLoadResult(String url, String jsonStr) {
        Log.i("SVideoInfoCallBack==", "OnLoadResult,mIndex:"+mIndex+",url:"+url);
        // Empty text returns false without touching videoInfo or the handler.
        if(TextUtils.isEmpty(jsonStr)){
            Log.i("SVideoInfoCallBack==", "OnLoadResult,mIndex:"+mIndex+",jsonStr:"+jsonStr);
            return false;
        }
        String result = BufferTransformer.transform(new StringBuffer(jsonStr),Md5Util.getSaltKey(0));
        Log.d("SVideoInfoCallBack==", "SVideoInfoCallBack,jsonStr:" +result);
        try {
            videoInfo = JSON.parseObject(result, VideoPlayEntity.class);
        }catch (Exception e) {
            e.printStackTrace();
        }
        // Needs retCode 200 and non-null data. On failure only false is returned. On success the
        // entity is cached under mIndex rather than the URL.
        if(videoInfo == null || videoInfo.getRetCode() != 200 || videoInfo.getData() == null){
            Log.i("SVideoInfoCallBack==", "OnLoadResult,mIndex:"+mIndex+",jsonStr:"+result);
            return false;
        }

        //缓存单片数据
        SVideoInfoCache.getInstance().putData(mIndex, videoInfo);
        return true;
    }

    @Override
    public void OnLoadEnd(StateCode state) {
        Log.d("SVideoInfoCallBack==","OnLoadEnd stateCode:"+state);
        SVideoInfoHandle handle = null;
        if(mHandleRef != null)
            handle = mHandleRef.get();
        if(handle == null) {
            Log.i("SVideoInfoCallBack==", "OnLoadEnd, handle == null");
            return;
        }

        // Only the state decides the outcome. On SUCCESS, videoInfo is handed over exactly as
        // OnLoadResult left it.
        if(state != StateCode.SUCCESS){
            handle.handleSVideoInfo(mIndex, false, null);
            return;
        }

        handle.handleSVideoInfo(mIndex, true, videoInfo);
    }
}
