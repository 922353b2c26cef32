/*
 * Gets a play URL for a media id over the operator route used by the beshubei_orange flavor. The
 * media id is first mapped to an operator id, then authorised. requestHbPlay takes the operator id
 * from a static LRU cache or loads it with JsonLoader; HbMobileObserver parses the reply, caches
 * the id and calls requestHbAuth. requestHbAuth posts a 2-second timeout on the main handler and
 * calls MulticpManager for authorisation. HbAuthCallback then turns the answer into a
 * VideoPlayEntity carrying the URL, or reports failure. The useHbMobilePlay flag is shared by all
 * these paths, and cancelHbPlay clears it, so an auth result that arrives after a cancel is
 * reported as a failure.
 */
package tv.fun.baseplayer;

import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;

import com.alibaba.fastjson.JSON;
import com.bestv.ott.multicp.help.AuthContent;
import com.bestv.ott.sdk.multicplibrary.AuthResultCallback;

import java.lang.ref.WeakReference;

import tv.fun.baseplayer.mediadata.MediaDataProvider;
import tv.fun.baseplayer.utils.PlayLogger;
import tv.fun.orange.common.AppConfig;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.jsonloader.JsonLoadObserver;
import tv.fun.orange.common.jsonloader.JsonLoader;
import tv.fun.orange.customize.MulticpManager;
import tv.fun.orange.media.bean.HBYDMediaExtendBean;
import tv.fun.orange.media.entity.VideoPlayEntity;
import tv.fun.orange.media.entity.VideoTorrents;
import tv.fun.orange.media.utils.ApiUrls;

public class PlayStrategy {
    private JsonLoader jsonLoader;
    private HbMobileObserver mobileObserver;
    private boolean useHbMobilePlay = false;
    /**
     * Runs 2 seconds after requestHbAuth unless an auth result has removed it. It clears the flag
     * and passes a null result to whichever authCallback is current at that moment, which reports
     * failure to the waiting caller.
     */
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            useHbMobilePlay = false;
            authCallback.getAuthResult(null);
        }
    };
    private HbAuthCallback authCallback = new HbAuthCallback();
    /**
     * Static, so media id to operator id mappings (at most 20) outlive any single PlayStrategy. A
     * hit in requestHbPlay skips the network lookup.
     */
    private static LruCache<String, String> urlCache;

    public boolean isUseHbMobilePlay() {
        return useHbMobilePlay;
    }

    public static boolean isBeshubeiOrange() {
        return "beshubei_orange".equals(AppConfig.flavor);
    }

    /**
     * Outside the beshubei_orange flavor nothing is created, so requestHbPlay may only be called
     * when isBeshubeiOrange() is true; jsonLoader and mobileObserver exist only then.
     */
    public PlayStrategy() {
        if (isBeshubeiOrange()) {
            if (urlCache == null) {
                urlCache = new LruCache<String, String>(20);
            }

            mobileObserver = new HbMobileObserver();
            jsonLoader = new JsonLoader(mobileObserver);
        }
    }

    /**
     * After this, a late auth result sees the flag cleared and is reported as a failure instead of
     * a play URL.
     */
    public void cancelHbPlay() {
        useHbMobilePlay = false;
        GlobalApplication.getInstance().getMainHandler().removeCallbacks(timeoutRunnable);
    }

    private void requestHbAuth(String mediaId, String mediaName, String hbydId, MediaDataProvider.OnDataLoadCallback<VideoPlayEntity> callback) {
        // Any earlier timeout is removed before the new one is posted, so at most one 2-second
        // timeout is pending at a time.
        authCallback = new HbAuthCallback();
        GlobalApplication.getInstance().getMainHandler().removeCallbacks(timeoutRunnable);
        GlobalApplication.getInstance().getMainHandler().postDelayed(timeoutRunnable, 2000L);
        authCallback.setMediaId(mediaId);
        authCallback.setMediaName(mediaName);
        authCallback.setHbydId(hbydId);
        authCallback.setCallback(callback);
        // Each request gets its own authCallback, so a second request leaves the ids and callback
        // of one still pending intact.
        MulticpManager.getInstance().getManager(GlobalApplication.getApplication()).requestAuth(hbydId, "", 0, authCallback);
    }

    public void requestHbPlay(final String mediaId, final String mediaName, final MediaDataProvider.OnDataLoadCallback<VideoPlayEntity> callback) {
        // On a cache hit, authorisation starts directly. On a miss, the operator id is fetched
        // over the network first.
        final String hbydId = urlCache.get(mediaId);
        if (TextUtils.isEmpty(hbydId)) {
            // If a lookup for this same media id is already running, only the callback is
            // replaced, so the result reaches the newest caller. A different media id cancels the
            // running load and starts a new one.
            if (jsonLoader.isLoading() && mediaId.equals(mobileObserver.getMediaId())) {
                //正在请求当前播放的视频id，可以不取消请求，更新回调对象就可以，直接等待结果返回
                mobileObserver.setCallback(callback);
            } else {
                jsonLoader.cancel();
                mobileObserver.setMediaId(mediaId);
                mobileObserver.setMediaName(mediaName);
                mobileObserver.setCallback(callback);
                jsonLoader.loadUrl(ApiUrls.getHbcmccPlayUrl(mediaId));
            }
        } else {
            // The flag is set before the authorisation is queued, so getAuthResult finds it true.
            // requestHbAuth runs through executeCommonTask, not on the caller's thread.
            useHbMobilePlay = true;
            GlobalApplication.getInstance().executeCommonTask(new Runnable() {
                @Override
                public void run() {
                    requestHbAuth(mediaId, mediaName, hbydId, callback);
                }
            });
        }
    }

    private class HbAuthCallback implements AuthResultCallback {
        private String mediaId;
        private String mediaName;
        private String hbydId;
        /**
         * Held weakly: if the caller's callback has been garbage-collected by the time the result
         * arrives, the result is dropped without notice.
         */
        private WeakReference<MediaDataProvider.OnDataLoadCallback> callbackRef;

        public void setMediaId(String id) {
            mediaId = id;
        }

        public void setMediaName(String name) {
            mediaName = name;
        }

        public void setHbydId(String id) {
            hbydId = id;
        }

        public void setCallback(MediaDataProvider.OnDataLoadCallback cb) {
            callbackRef = new WeakReference<>(cb);
        }

        @Override
        public void getAuthResult(AuthContent authContent) {
            PlayLogger.logDebug("PlayStrategy", "HbAuthResultCallback result:" + authContent + ", mUseHbMobilePlay:" + useHbMobilePlay);
            GlobalApplication.getInstance().getMainHandler().removeCallbacks(timeoutRunnable);
            // Success needs the flag still set and a non-empty play URL. The entity gets retCode
            // 200 and only the media id, name and URL.
            if (useHbMobilePlay && authContent != null && !TextUtils.isEmpty(authContent.getPlayUrl())) {
                Log.d("PlayStrategy", "==示例运营商鉴权成功==" + authContent.getPlayUrl());
                VideoPlayEntity entity = new VideoPlayEntity();
                VideoTorrents data = new VideoTorrents();
                entity.setData(data);
                entity.setRetCode(200);
                data.setMedia_id(mediaId);
                data.setName(mediaName);
                data.setHbyd_fsp_url(authContent.getPlayUrl());
                if (callbackRef != null && callbackRef.get() != null) {
                    callbackRef.get().onLoadResult(true, mediaId, entity);
                }
            } else {
                // Every failure, including the null passed by the timeout, clears the flag and
                // drops the callback reference.
                useHbMobilePlay = false;
                if (callbackRef != null && callbackRef.get() != null) {
                    callbackRef.get().onLoadResult(false, mediaId, null);
                }
                callbackRef = null;
            }
        }
    }


    public class HbMobileObserver implements JsonLoadObserver {
        /**
         * Set by OnLoadResult when it parses the reply, then read by OnLoadEnd to cache the id and
         * start authorisation.
         */
        private String hbydMediaId;
        private String mediaId;
        private String mediaName;
        private WeakReference<MediaDataProvider.OnDataLoadCallback> callbackRef;

        public void setMediaId(String id) {
            mediaId = id;
        }

        public String getMediaId() {
            return mediaId;
        }

        public void setMediaName(String name) {
            mediaName = name;
        }

        public void setCallback(MediaDataProvider.OnDataLoadCallback cb) {
            callbackRef = new WeakReference<>(cb);
        }

        @Override
        public void OnLoadStart() {

        }

        @Override
        public void OnLoadEnd(StateCode stateCode) {
            PlayLogger.logDebug("PlayStrategy", "HbMobileVideoLoadObserver OnLoadEnd stateCode:" + stateCode);
            // On SUCCESS the operator id is cached under mediaId even when the caller's callback
            // has been collected; authorisation is requested only while the callback is still
            // reachable.
            if (stateCode == StateCode.SUCCESS) {
                urlCache.put(mediaId, hbydMediaId);
                useHbMobilePlay = true;
                if (callbackRef != null && callbackRef.get() != null) {
                    requestHbAuth(mediaId, mediaName, hbydMediaId, callbackRef.get());
                }
            } else {
                useHbMobilePlay = false;
                if (callbackRef != null && callbackRef.get() != null) {
                    callbackRef.get().onLoadResult(false, mediaId, null);
                }
            }
        }

        @Override
        public void OnLoadError(String requestUrl) {

        }

        @Override
        public boolean OnLoadResult(String url, String jsonData) {
            PlayLogger.logDebug("PlayStrategy", "HbMobileVideoLoadObserver OnLoadResult:" + jsonData);
            boolean res = false;
            try {
                HBYDMediaExtendBean videoBean = JSON.parseObject(jsonData, HBYDMediaExtendBean.class);
                if (videoBean == null || videoBean.getData() == null || videoBean.getData().getAudit_id() <= 0) {
                    Log.e("PlayStrategy", "==checkHBYDMediaEnable,非示例运营商注入视频==");
                    return res;
                } else {
                    hbydMediaId = String.valueOf(videoBean.getData().getAudit_id());
                    Log.d("PlayStrategy", "==获取示例运营商对应mediaId==" + hbydMediaId);
                }
            } catch (Exception e) {
                e.printStackTrace();
                hbydMediaId = null;
            }
            res = !TextUtils.isEmpty(hbydMediaId);
            return res;
        }
    }
}
