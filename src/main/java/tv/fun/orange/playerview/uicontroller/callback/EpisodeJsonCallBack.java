/*
 * Handles a downloaded episode list for one media id and reports it to a weakly held handler. Both
 * entry points follow the same steps. They parse the JSON into a MediaEpisodesEntity. When
 * authentication was requested, they call AccountManager synchronously and write its watch and pay
 * fields into the entity. They cache the resulting JSON under the request URL and notify the
 * handler. The last parsed entity lives in mEntity and is what the handler receives.
 * onDataLoadError forwards to OnLoadError, so both error paths report failure the same way.
 */
package tv.fun.orange.playerview.uicontroller.callback;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;

import java.lang.ref.WeakReference;

import tv.fun.orange.common.jsonloader.JsonLoadObserver;
import tv.fun.orange.common.jsonloader.OnlineDataResultCallback;
import tv.fun.orange.media.bean.MediaAuthBean;
import tv.fun.orange.media.entity.MediaEpisodesEntity;
import tv.fun.orange.mediavip.AccountManager;
import tv.fun.orange.playerview.uicontroller.cache.EpisodeJsonCache;

/**
 * 剧集数据下载回调
 * 剧集下载有两种：全量数据、下载当前需要播放的一个剧集
 */

public class EpisodeJsonCallBack implements JsonLoadObserver, OnlineDataResultCallback {

    public interface EpisodeJsonHandle {
        /**
         * mMedia is the id passed to the constructor. isAuth carries mNeedAuth on success and is
         * false on every failure call.
         */
        void handleEpisodeJson(String mMedia, boolean bSuccess, MediaEpisodesEntity episodesEntity, boolean isAuth);
    }

    private String mMedia = "";
    private WeakReference<EpisodeJsonHandle> mHandleRef = null;
    private WeakReference<Context> mContextRef = null;
    /**
     * This field is overwritten by each successful parse and is the object handed to the handler
     * and re-serialized for the cache.
     */
    private MediaEpisodesEntity mEntity;
    /**
     * Decides whether authenticateMedia runs after a valid parse. mPlayType and mVipType are
     * passed to that call unchanged.
     */
    private boolean mNeedAuth;
    private String mPlayType;
    private String mVipType;

    /**
     * @param media 影片Id
     * @param handle 操作句柄对像
     */
    public EpisodeJsonCallBack(String media, EpisodeJsonHandle handle, Context context, boolean isAuth, String playType, String vipType){
        Log.i("EpisodeJsonCallBack","EpisodeJsonCallBack, media:"+media+",handle:"+handle);
        mMedia = media;
        mHandleRef = new WeakReference<>(handle);
        mContextRef = new WeakReference<>(context);
        mNeedAuth = isAuth;
        mPlayType = playType;
        mVipType = vipType;
    }

    public EpisodeJsonCallBack(String media, EpisodeJsonHandle handle, Context context, boolean isAuth) {
        // Uses the play type "mplay" and no VIP type.
        this(media, handle, context, isAuth, "mplay", null);
    }

    @Override
    public void OnLoadStart() {}

    @Override
    public void OnLoadEnd(StateCode stateCode) {}

    @Override
    public void OnLoadError(String url) {
        Log.i("EpisodeJsonCallBack","==onDataLoadError,mMedia:"+mMedia);
        EpisodeJsonHandle handle = null;
        if(mHandleRef != null)
            handle = mHandleRef.get();
        if(handle == null) {
            Log.i("EpisodeJsonCallBack", "==onDataLoadError, handle == null");
            return;
        }
        handle.handleEpisodeJson(mMedia, false, null, false);
    }

    @Override
    public boolean OnLoadResult(String url, String data) {

        Log.i("EpisodeJsonCallBack","==onDataLoadFinished,mMedia:"+mMedia+",data:"+data);
        EpisodeJsonHandle handle = null;
        if(mHandleRef != null)
            handle = mHandleRef.get();
        if(handle == null) {
            Log.i("EpisodeJsonCallBack", "==onDataLoadFinished, handle == null");
            return false;
        }
        // Null or empty text is reported as a failure without any attempt to parse it.
        if(TextUtils.isEmpty(data)){
            handle.handleEpisodeJson(mMedia, false, null, false);
            return false;
        }
        try {
            mEntity = JSON.parseObject(data, MediaEpisodesEntity.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Success needs retCode 200, non-null data and a non-empty episode list.
        if(mEntity == null || mEntity.getRetCode() != 200 || mEntity.getData() == null || mEntity.getData().getEpisodes() == null || mEntity.getData().getEpisodes().size()==0){
            handle.handleEpisodeJson(mMedia, false, null, false);
            return false;
        }
        if(mNeedAuth){
            // The account call runs inline, before caching and before the handler is notified, so
            // the handler sees the entity with the authentication fields already applied.
            MediaAuthBean mediaAuthBean = AccountManager.getInstance().authenticateMedia(0, mMedia, mPlayType, mVipType);
            if(mediaAuthBean!=null &&mediaAuthBean.getData()!=null){
                Log.d("EpisodeJsonCallBack", "==拉取剧集鉴权成功==" + mediaAuthBean.getData().toString());
                // canplay is true only when canWatch equals "1". Any other value, including null,
                // gives false.
                mEntity.getData().setCanplay("1".equals(mediaAuthBean.getData().getCanWatch()));
                mEntity.getData().setEpisodes_pay_mode(mediaAuthBean.getData().getEpisodesPayMode());
                mEntity.getData().setEpisodes_pay_nums(mediaAuthBean.getData().getEpisodesPayNums());
                // The entity is re-serialized so the cache stores the authenticated fields rather
                // than the server text. If authentication returns null or has no data, the
                // original text is cached, and the handler still gets success with isAuth true.
                data = JSON.toJSONString(mEntity);
            }
        }

        // The cache key is the request URL, not the media id.
        EpisodeJsonCache.getInstance().putEntry(url, data);
        handle.handleEpisodeJson(mMedia, true, mEntity, mNeedAuth);
        return true;
    }

    @Override
    public void onDataLoadFinished(String url, String data) {
        Log.d("EpisodeJsonCallBack","==onDataLoadFinished=="+data);
        EpisodeJsonHandle handle = null;
        if(mHandleRef != null)
            handle = mHandleRef.get();
        if(handle == null) {
            Log.i("EpisodeJsonCallBack", "==onDataLoadFinished, handle == null");
            return;
        }
        if(TextUtils.isEmpty(data)){
            Log.i("EpisodeJsonCallBack","==下载失败的剧集为当前需要播放的剧集");
            handle.handleEpisodeJson(mMedia, false, null, false);
            return;
        }
        try {
            mEntity = JSON.parseObject(data, MediaEpisodesEntity.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // This path does not check the episode list, so an entity with no episodes still reaches
        // the cache and the handler.
        if(mEntity == null || mEntity.getRetCode() != 200 || mEntity.getData() == null){
            handle.handleEpisodeJson(mMedia, false, null, false);
            return;
        }
        if(mNeedAuth){
            MediaAuthBean mediaAuthBean = AccountManager.getInstance().authenticateMedia(0, mMedia, mPlayType, mVipType);
            if(mediaAuthBean!=null &&mediaAuthBean.getData()!=null){
                mEntity.getData().setCanplay("1".equals(mediaAuthBean.getData().getCanWatch()));
                mEntity.getData().setEpisodes_pay_mode(mediaAuthBean.getData().getEpisodesPayMode());
                mEntity.getData().setEpisodes_pay_nums(mediaAuthBean.getData().getEpisodesPayNums());
                data = JSON.toJSONString(mEntity);
            }
        }


        EpisodeJsonCache.getInstance().putEntry(url, data);
        handle.handleEpisodeJson(mMedia, true, mEntity, mNeedAuth);
    }

    @Override
    public void onDataLoadError(String error) {
        Log.e("EpisodeJsonCallBack","==onDataLoadError=="+error);
        // The error text is passed in the url slot. OnLoadError does not read that argument and
        // only reports failure for mMedia.
        OnLoadError(error);
    }

}
