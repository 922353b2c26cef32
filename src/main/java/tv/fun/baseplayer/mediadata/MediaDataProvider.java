/*
 * Fetches and caches the data the player needs: play info for single videos, play info for
 * episodes, paged episode lists for a media item, and batch prefetches of video play info. Each
 * kind of request pairs a JsonLoader with an observer; the observer parses the response in
 * OnLoadResult, stores valid entities in MediaDataCache, then reports through a weakly held
 * callback in OnLoadEnd. Public load methods check the cache first and answer through
 * executeCommonTask on a hit. Otherwise they reuse an in-flight request for the same key, or
 * cancel it and start a new one. The provider also keeps the accumulated episode list and current
 * page number. episodeData must be set, by a first or loop load or by setEpisodeData, before
 * loadEpisodeNextPage or authorizeEpisodeData run, since both dereference it.
 */
package tv.fun.baseplayer.mediadata;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.fun.baseplayer.playerview.IPlayerStateListener;
import tv.fun.baseplayer.playerview.PlayDataBuilder;
import tv.fun.baseplayer.utils.PlayConstants;
import tv.fun.baseplayer.utils.PlayLogger;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.jsonloader.JsonLoadObserver;
import tv.fun.orange.common.jsonloader.JsonLoader;
import tv.fun.orange.common.utils.BufferTransformer;
import tv.fun.orange.common.utils.Md5Util;
import tv.fun.orange.media.bean.MediaAuthBean;
import tv.fun.orange.media.bean.MediaExtend;
import tv.fun.orange.media.bean.SvideoBatchInfo;
import tv.fun.orange.media.entity.EpisodePlayEntity;
import tv.fun.orange.media.entity.MediaEpisodesEntity;
import tv.fun.orange.media.entity.VideoPlayEntity;
import tv.fun.orange.media.entity.VideoTorrents;
import tv.fun.orange.media.utils.ApiUrls;
import tv.fun.orange.mediavip.AccountManager;
import tv.fun.orange.storage.db.HandleDbManager;

/**
 * 提供播放需要的数据
 */
public class MediaDataProvider {

    public static final int EPISODE_ONE_PAGE_SIZE = 120;

    /**
     * 1-based page number of the episode list. requestEpisodeData overwrites it with each
     * requested page, and clear and resetEpisodeData put it back to 1.
     */
    private int pageIndex = 1;
    /**
     * Episode list built up across pages. A first load replaces it, and next-page and later loop
     * loads append to it through addEpisodeData.
     */
    private MediaEpisodesEntity episodeData;

    /**
     * Callback for the current first or loop load. It is held here because observers keep
     * callbacks only through a WeakReference, and without this strong reference it could be
     * collected before the response arrives.
     */
    private LoadCallback firstLoadCallback;

    private VideoPlayLoadObserver videoObserver;
    private JsonLoader videoLoader;

    /**
     * Second video loader and observer used by loadVideoFallback, so that a fallback request
     * neither cancels nor is cancelled by a request on videoLoader.
     */
    private VideoPlayLoadObserver altVideoObserver;
    private JsonLoader altVideoLoader;

    private MediaEpisodeLoadObserver episodeObserver;
    private JsonLoader episodeLoader;

    /**
     * Strong reference to the next-page callback, for the same WeakReference reason as
     * firstLoadCallback.
     */
    private LoadCallback pageLoadCallback;

    private EpisodePlayLoadObserver episodePlayObserver;
    private JsonLoader episodePlayLoader;

    /**
     * Second episode-play loader used by loadEpisodePlayFallback, independent of
     * episodePlayLoader.
     */
    private EpisodePlayLoadObserver altEpisodePlayObserver;
    private JsonLoader altEpisodePlayLoader;

    /**
     * Created lazily by the first loadBatch call, so cancelLoads checks it for null.
     */
    private JsonLoader batchLoader;
    private BatchLoadObserver batchObserver;


    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setEpisodeData(MediaEpisodesEntity episodeData) {
        this.episodeData = episodeData;
    }

    /** 切换媒资时清空上一媒资的剧集数据和页码 */
    public void clear() {
        episodeData = null;
        pageIndex = 1;
    }

    public MediaEpisodesEntity getEpisodeData() {
        return episodeData;
    }

    /**
     * Base for the provider's own episode callbacks. The done flag is private and is not read in
     * this class.
     */
    public abstract static class LoadCallback<T> implements OnDataLoadCallback<T> {
        private boolean done = false;
    }

    public interface OnDataLoadCallback<T> {
        void onLoadResult(boolean result, String id, T data);
    }

    /**
     * Observer for single-video play requests. One instance serves one loader, so its videoId and
     * callback always describe the latest request made on that loader.
     */
    private class VideoPlayLoadObserver implements JsonLoadObserver{

        private String videoId;
        /**
         * Weak so that a pending request does not keep the caller alive. If the caller has been
         * collected, the result is simply not delivered.
         */
        private WeakReference<OnDataLoadCallback> callbackRef;
        /**
         * Written by OnLoadResult and read by OnLoadEnd, so OnLoadEnd reports whatever the last
         * parse produced.
         */
        private VideoPlayEntity playEntity;

        public void setVideoId(String videoId) {
            this.videoId = videoId;
        }

        public String getVideoId() {
            return videoId;
        }

        public void setCallback(OnDataLoadCallback callback) {
            callbackRef = new WeakReference<OnDataLoadCallback>(callback);
        }

        @Override
        public void OnLoadStart() {

        }

        /**
         * On SUCCESS it hands over the entity parsed in OnLoadResult. Any other state code reports
         * false with null data. Either way, nothing is called if the callback is gone.
         */
        @Override
        @SuppressWarnings("unchecked")
        public void OnLoadEnd(StateCode code) {
            PlayLogger.logDebug("MediaDataProvider", "VideoJsonLoadObserver OnLoadEnd stateCode:" + code);
            if (code == StateCode.SUCCESS) {
                if (callbackRef != null && callbackRef.get() != null) {
                    callbackRef.get().onLoadResult(true, videoId, playEntity);
                }
            } else {
                if (callbackRef != null && callbackRef.get() != null) {
                    callbackRef.get().onLoadResult(false, videoId, null);
                }
            }
        }

        @Override
        public void OnLoadError(String errorMessage) {

        }

        /**
         * Returns true only when the response is non-empty, parses as a VideoPlayEntity and passes
         * isDataValid. Only then is the entity cached under videoId. A parse exception is printed
         * and leaves playEntity null, so the result is false.
         */
        @Override
        public boolean OnLoadResult(String url, String response) {
            PlayLogger.logDebug("MediaDataProvider","VideoJsonLoadObserver OnLoadResult, videoId:" + videoId + ",url:" + url);
            boolean result = false;
            if (TextUtils.isEmpty(response)) {
                PlayLogger.logErrorNoThrowable("MediaDataProvider", "jsonStr is empty!");
            } else {
                // The raw response is passed through BufferTransformer.transform with
                // Md5Util.getSaltKey(0) before it is parsed as JSON.
                String jsonStr = BufferTransformer.transform(new StringBuffer(response), Md5Util.getSaltKey(0));
                PlayLogger.logDebug("MediaDataProvider", "jsonStr:" + jsonStr);
                playEntity = null;
                try {
                    playEntity = VideoPlayEntity.fromJson(jsonStr, VideoPlayEntity.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (playEntity != null && playEntity.isDataValid(null)) {
                    MediaDataCache.getInstance().putVideoPlayData(videoId, playEntity);
                    result = true;
                }
            }
            return result;
        }
    }

    /**
     * Observer for batch video prefetches. It has no callback, and its only effect is to fill
     * MediaDataCache. idCode identifies which parameter set is in flight.
     */
    private class BatchLoadObserver implements JsonLoadObserver {
        private int idCode;

        public void setIdCode(int idCode) {
            this.idCode = idCode;
        }

        public int getIdCode() {
            return idCode;
        }

        @Override
        public void OnLoadStart() {

        }

        @Override
        public void OnLoadEnd(StateCode stateCode) {
        }

        @Override
        public void OnLoadError(String errorMessage) {
        }

        /**
         * The body is transformed the same way as the single-video response, then parsed with
         * fastjson as SvideoBatchInfo.
         */
        @Override
        public boolean OnLoadResult(String url,String jsonStr) {
            boolean result = false;
            if (TextUtils.isEmpty(jsonStr)) {
                Log.i("MediaDataProvider","BatchLoaderObserver OnLoadResult,mIdCode:" + idCode + ",jsonStr:" + jsonStr);
            } else {
                jsonStr = BufferTransformer.transform(new StringBuffer(jsonStr),  Md5Util.getSaltKey(0));
                Log.d("MediaDataProvider", "BatchLoaderObserver,jsonStr:" + jsonStr);

                SvideoBatchInfo entity = null;
                try {
                    entity = JSON.parseObject(jsonStr, SvideoBatchInfo.class);
                } catch(Exception e) {
                    e.printStackTrace();
                }

                // The batch counts only if retCode is "200" (ignoring case) and the data list is
                // non-empty. An empty list is logged as invalid and caches nothing.
                if (entity != null && "200".equalsIgnoreCase(entity.getRetCode()) &&
                        entity.getData() != null && entity.getData().size() > 0) {
                    // Each returned VideoTorrents is wrapped in a VideoPlayEntity with retCode 200
                    // and cached under its own media_id. A later loadVideo for that id is then
                    // answered from the cache without a request.
                    for (VideoTorrents one : entity.getData()) {
                        VideoPlayEntity playEntity = new VideoPlayEntity();
                        playEntity.setRetCode(200);
                        playEntity.setData(one);
                        MediaDataCache.getInstance().putVideoPlayData(one.getMedia_id(), playEntity);
                    }
                    result = true;
                } else {
                    Log.i("MediaDataProvider", "BatchLoaderObserver OnLoadResult,mIdCode:" + idCode + " data is invalid");
                }
            }
            return result;
        }
    }

    /**
     * Observer for episode play requests. It has the same shape as VideoPlayLoadObserver but is
     * keyed by episodeId and caches through putEpisodePlayData.
     */
    private class EpisodePlayLoadObserver implements JsonLoadObserver{

        private String episodeId;
        private WeakReference<OnDataLoadCallback> callbackRef;
        private EpisodePlayEntity playEntity;

        public String getEpisodeId() {
            return episodeId;
        }

        public void setEpisodeId(String episodeId) {
            this.episodeId = episodeId;
        }

        public void setCallback(OnDataLoadCallback callback) {
            callbackRef = new WeakReference<OnDataLoadCallback>(callback);
        }

        @Override
        public void OnLoadStart() {

        }

        @Override
        @SuppressWarnings("unchecked")
        public void OnLoadEnd(StateCode code) {
            PlayLogger.logDebug("MediaDataProvider", "EpisodePlayJsonLoadObserver OnLoadEnd stateCode:" + code);
            if (code == StateCode.SUCCESS) {
                if (callbackRef != null && callbackRef.get() != null) {
                    callbackRef.get().onLoadResult(true, episodeId, playEntity);
                }
            } else {
                if (callbackRef != null && callbackRef.get() != null) {
                    callbackRef.get().onLoadResult(false, episodeId, null);
                }
            }
        }

        @Override
        public void OnLoadError(String errorMessage) {

        }

        /**
         * mergeTorrents runs on the parsed data before validation. Any exception from parsing or
         * merging resets playEntity to null, so a half-built entity is never cached or reported.
         */
        @Override
        public boolean OnLoadResult(String url, String response) {
            PlayLogger.logDebug("MediaDataProvider", "EpisodePlayJsonLoadObserver OnLoadResult, episodeId:" + episodeId + ",url:" + url);
            boolean result = false;
            if (TextUtils.isEmpty(response)) {
                PlayLogger.logErrorNoThrowable("MediaDataProvider", "jsonStr is empty!");
            } else {
                String jsonStr = BufferTransformer.transform(new StringBuffer(response), Md5Util.getSaltKey(0));
                PlayLogger.logDebug("MediaDataProvider", "jsonStr:" + jsonStr);
                playEntity = null;
                try {
                    playEntity = EpisodePlayEntity.fromJson(jsonStr, EpisodePlayEntity.class);
                    if (playEntity.getData() != null) {
                        playEntity.getData().mergeTorrents();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    playEntity = null;
                }
                if (playEntity != null && playEntity.isDataValid(null)) {
                    MediaDataCache.getInstance().putEpisodePlayData(episodeId, playEntity);
                    result = true;
                }
            }
            return result;
        }
    }

    /**
     * Observer for paged episode-list requests. mediaId, source and page together identify the
     * request, and requestEpisodeData compares all three to decide whether a new request can reuse
     * the one in flight.
     */
    public class MediaEpisodeLoadObserver implements JsonLoadObserver {

        private String mediaId;
        private String source;
        private int page;
        private WeakReference<OnDataLoadCallback> callbackRef;
        /**
         * The observer's own parsed page. It is what OnLoadEnd reports, and it is separate from
         * the provider's episodeData field of the same name.
         */
        private MediaEpisodesEntity episodeData;

        public void setMediaId(String mediaId) {
            this.mediaId = mediaId;
        }

        public String getMediaId() {
            return mediaId;
        }

        public String getSource() {
            return source;
        }

        public void setSource(String source) {
            this.source = source;
        }

        public int getPage() {
            return page;
        }

        public void setPage(int page) {
            this.page = page;
        }

        public void setCallback(OnDataLoadCallback callback) {
            callbackRef = new WeakReference<OnDataLoadCallback>(callback);
        }

        @Override
        public void OnLoadStart() {

        }

        @Override
        @SuppressWarnings("unchecked")
        public void OnLoadEnd(StateCode code) {
            PlayLogger.logDebug("MediaDataProvider", "MediaEpisodeJsonLoadObserver OnLoadEnd stateCode:" + code);
            if (code == StateCode.SUCCESS) {
                if (callbackRef != null && callbackRef.get() != null) {
                    callbackRef.get().onLoadResult(true, mediaId, episodeData);
                }
            } else {
                if (callbackRef != null && callbackRef.get() != null) {
                    callbackRef.get().onLoadResult(false, mediaId, null);
                }
            }
        }

        @Override
        public void OnLoadError(String errorMessage) {

        }

        /**
         * Unlike the play observers, the episode response is parsed as is, without
         * BufferTransformer. The deep copy goes into the cache, while the parsed object itself is
         * reported. Callers later mutate the reported object by appending pages and clearing
         * previews, and those changes do not reach the cached page.
         */
        @Override
        public boolean OnLoadResult(String url, String jsonStr) {
            PlayLogger.logDebug("MediaDataProvider", "MediaEpisodeJsonLoadObserver OnLoadResult, mediaId:" + mediaId + ",url:" + url);
            boolean result = false;
            if (TextUtils.isEmpty(jsonStr)) {
                PlayLogger.logErrorNoThrowable("MediaDataProvider", "jsonStr is empty!");
            } else {
                PlayLogger.logDebug("MediaDataProvider", "jsonStr:" + jsonStr);
                episodeData = null;
                try {
                    episodeData = MediaEpisodesEntity.fromJson(jsonStr, MediaEpisodesEntity.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (episodeData != null && episodeData.isDataValid(null)) {
                    MediaEpisodesEntity deepCopyeData = (MediaEpisodesEntity) MediaDataProvider.this.deepCopy(episodeData);
                    // The cache key is mediaId and source joined by a separator. The page slot is
                    // the pg the request was built with.
                    MediaDataCache.getInstance().putMediaEpisodeData(mediaId + "_" + source, page, deepCopyeData);
                    result = true;
                }
            }
            return result;
        }
    }

    /**
     * Copies through a Java serialization round trip, so src and everything it references must be
     * Serializable. Any IOException, including NotSerializableException, or a
     * ClassNotFoundException is printed and null is returned.
     */
    public Object deepCopy(Object src) {
        Object dest = null;
        try {
            ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
            ObjectOutputStream objOut = new ObjectOutputStream(byteOut);
            objOut.writeObject(src);
            ByteArrayInputStream byteIn = new ByteArrayInputStream(byteOut.toByteArray());
            ObjectInputStream objIn = new ObjectInputStream(byteIn);
            dest = objIn.readObject();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return dest;
    }


    /**
     * Builds the video, episode-list and episode-play loaders up front, each with its own
     * observer. The batch loader is created on demand in loadBatch.
     */
    public MediaDataProvider() {
        videoObserver = new VideoPlayLoadObserver();
        videoLoader = new JsonLoader(videoObserver);
        altVideoObserver = new VideoPlayLoadObserver();
        altVideoLoader = new JsonLoader(altVideoObserver);

        episodeObserver = new MediaEpisodeLoadObserver();
        episodeLoader = new JsonLoader(episodeObserver);

        episodePlayObserver = new EpisodePlayLoadObserver();
        episodePlayLoader = new JsonLoader(episodePlayObserver);
        altEpisodePlayObserver = new EpisodePlayLoadObserver();
        altEpisodePlayLoader = new JsonLoader(altEpisodePlayObserver);
    }

    /**
     * Loads the page at the current pageIndex, normally 1 after clear or resetEpisodeData. The
     * result replaces episodeData even on failure, when data is null, before the listener is told.
     */
    public void loadFirstEpisodes(final String mediaId, final String source, final DataProviderListener listener) {
        Log.i("MediaDataProvider", "firstLoadEpisode mediaId:" + mediaId);
        firstLoadCallback = new LoadCallback<MediaEpisodesEntity>() {
            @Override
            public void onLoadResult(boolean result, String id, MediaEpisodesEntity data) {
                handleFirstLoad(result, id, data);
            }

            public void handleFirstLoad(boolean result, String id, MediaEpisodesEntity data) {
                PlayLogger.logDebug("MediaDataProvider", "firstLoadEpisode onLoadResult:" + result + " mediaId:" + id);
                episodeData = data;
                if (listener != null) {
                    listener.onFirstLoadEpisodeResult(result, id, data);
                }
            }
        };
        loadMediaEpisodes(mediaId, source, String.valueOf(this.pageIndex), firstLoadCallback);
    }

    /**
     * Loads page newPageIndex for the media already held in episodeData and appends it. The
     * listener gets the start position and the count of items added. Requires episodeData to be
     * non-null.
     */
    public void loadEpisodeNextPage(int newPageIndex, String source, final IPlayerStateListener listener) {
        Log.i("MediaDataProvider", "loadEpisodeNextPage newPageIndex:" + newPageIndex);
        setPageIndex(newPageIndex);
        pageLoadCallback = new LoadCallback<MediaEpisodesEntity>() {
            @Override
            public void onLoadResult(boolean result, String id, MediaEpisodesEntity data) {
                handlePageLoad(result, id, data);
            }

            public void handlePageLoad(boolean result, String id, MediaEpisodesEntity data) {
                PlayLogger.logDebug("MediaDataProvider", "pageLoadEpisode onLoadResult:" + result + " mediaId:" + id);
                if (result) {
                    // start is read before addEpisodeData, so it is the position where the new
                    // page begins.
                    int start = episodeData.getData().getEpisodes().size();
                    addEpisodeData(data);
                    if (listener != null) {
                        // On the last page, the preview items are counted into the range and then
                        // cleared. The preview sizes are read after addAll, so they include
                        // previews carried over from earlier pages. For example, 120 held
                        // episodes, a 30-episode last page, 3 previews and 2 VIP previews with
                        // isNeedAddVipPreViews gives onEpisodePage(120, 35).
                        if (episodeData.getData().isLastPage()) {
                            if (episodeData.getData().isNeedAddVipPreViews()) {
                                listener.onEpisodePage(start, data.getData().getEpisodes().size()+episodeData.getData().getPreview()
                                        .size()+episodeData.getData().getPreview_vip().size());
                            } else {
                                listener.onEpisodePage(start, data.getData().getEpisodes().size()+episodeData.getData().getPreview().size());
                            }
                            episodeData.getData().getPreview_vip().clear();
                            episodeData.getData().getPreview().clear();
                        } else {
                            listener.onEpisodePage(start, data.getData().getEpisodes().size());
                        }
                    }
                }
            }
        };
        loadMediaEpisodes(episodeData.getData().getMedia_id(), source, String.valueOf(newPageIndex), pageLoadCallback);
    }

    /**
     * Loads only the page at pageIndex. endPageIndex is not used to drive the loop here; it is
     * passed back to the listener so the caller can decide whether to request the next page.
     */
    public void loopLoadEpisodes(final String mediaId, String source, final int endPageIndex, final DataProviderListener listener) {
        //循环加载页面数据放到当前或者第一页上面
        Log.i("MediaDataProvider", "loopRequestEpisodeData endPageIndex:" + endPageIndex + ",currentPageIndex:" + pageIndex);
        firstLoadCallback = new LoadCallback<MediaEpisodesEntity>() {
            @Override
            public void onLoadResult(boolean result, String id, MediaEpisodesEntity data) {
                handleLoopLoad(result, id, data);
            }

            public void handleLoopLoad(boolean result, String id, MediaEpisodesEntity data) {
                Log.i("MediaDataProvider", "onLoopLoadEpisodeResult success:" + result);
                if (result) {
                    //记录数据
                    if (pageIndex == 1) {
                        episodeData = data;
                    } else {
                        addEpisodeData(data);
                    }
                    if (listener != null) {
                        listener.onLoopLoadEpisodeResult(result, id, data, endPageIndex);
                    }
                }
            }
        };
        loadMediaEpisodes(mediaId, source, String.valueOf(pageIndex), firstLoadCallback);
    }

    /**
     * Appends the page's episodes, previews and VIP previews to the matching lists in episodeData,
     * in that order. Both episodeData and data must already hold non-null lists.
     */
    private void addEpisodeData(MediaEpisodesEntity data) {
        Log.i("MediaDataProvider", "addEpisodeData result size:" + data.getData().getEpisodes().size());
        episodeData.getData().getEpisodes().addAll(data.getData().getEpisodes());
        episodeData.getData().getPreview().addAll(data.getData().getPreview());
        episodeData.getData().getPreview_vip().addAll(data.getData().getPreview_vip());
        //用于记录是否已经初始化选集数据
        episodeData.getData().setHasInitEpisodes(false);
    }

    /**
     * Does nothing once episodeData is marked as authorized. If the builder says no authorization
     * is needed, its canWatch and pay settings are copied in without setting hasAuth.
     */
    public void authorizeEpisodeData(PlayDataBuilder playDataBuilder) {
        Log.i("MediaDataProvider", "playerInnerAuthEpisodeData");
        if (!this.episodeData.hasAuth()) {
            PlayLogger.logDebug("MediaDataProvider", "has not authority");
            if (!playDataBuilder.isNeedAuth()) {
                PlayLogger.logDebug("MediaDataProvider", "use outer authority");
                this.episodeData.getData().setCanplay(playDataBuilder.isCanWatch());
                this.episodeData.getData().setEpisodes_pay_mode(playDataBuilder.getEpisodesPayMode());
                this.episodeData.getData().setEpisodes_pay_nums(playDataBuilder.getEpisodesPayNums());
            } else {
                PlayLogger.logDebug("MediaDataProvider", "do authority now...");
                // Authorization is requested inline through AccountManager and its result is used
                // on the next line. A null bean or null data leaves every field unchanged and
                // hasAuth false, so a later call tries again.
                MediaAuthBean authBean = AccountManager.getInstance().authenticateMedia(0, playDataBuilder.getMediaId(),
                        PlayConstants.buildPlayType(playDataBuilder.getMediaSource(), playDataBuilder.getMediaType()), playDataBuilder.getVipType());
                if (authBean != null && authBean.getData() != null) {
                    PlayLogger.logDebug("MediaDataProvider", "MediaEpisode auth success:" + authBean.getData());
                    this.episodeData.setHasAuth(true);
                    // Playback is allowed only when canWatch is exactly the string "1".
                    this.episodeData.getData().setCanplay("1".equals(authBean.getData().getCanWatch()));
                    this.episodeData.getData().setEpisodes_pay_mode(authBean.getData().getEpisodesPayMode());
                    this.episodeData.getData().setEpisodes_pay_nums(authBean.getData().getEpisodesPayNums());
                }
            }
        }
    }

    /**
     * Returns -1 in four cases: there is no stored history, the stored string is not valid JSON,
     * it lacks an integer episode_index (getInt throws JSONException), or the stored index is
     * itself -1.
     */
    public int getEpisodeIndexHistory(String mediaId, final String source) {
        Log.i("MediaDataProvider", "getEpisodeIndexHistory mediaId:" + mediaId);
        String histroyStr = HandleDbManager.getInstance().getPlayHistory(mediaId, source);
        PlayLogger.logDebug("MediaDataProvider", "getEpisodeIndexHistory history:" + histroyStr);
        if (histroyStr != null) {
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(histroyStr);
                int index = jsonObject.getInt("episode_index");
                PlayLogger.logInfo("MediaDataProvider", "history index:" + index);
                if (index != -1) {
                    return index;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    public void resetEpisodeData() {
        Log.i("MediaDataProvider", "resetEpisodeData");
        setPageIndex(1);
        setEpisodeData(null);
    }

    /**
     * A cache hit is answered through executeCommonTask rather than inline. If the same videoId is
     * already loading, only the callback is swapped, so just the latest caller is notified. Any
     * other id cancels the current request first.
     */
    public void loadVideo(final String videoId, OnDataLoadCallback callback) {
        VideoPlayEntity playEntity = MediaDataCache.getInstance().getVideoPlayData(videoId);
        if (playEntity != null) {
            final VideoPlayEntity finalEntity = playEntity;
            final OnDataLoadCallback finalCallback = callback;
            GlobalApplication.getInstance().executeCommonTask(new Runnable() {
                @Override
                public void run() {
                    if (finalCallback != null) {
                        finalCallback.onLoadResult(true, videoId, finalEntity);
                    }
                }
            });
        } else {
            if (videoLoader.isLoading() && videoId.equals(videoObserver.getVideoId())) {
                videoObserver.setCallback(callback);
            } else {
                videoLoader.cancel();
                videoObserver.setVideoId(videoId);
                videoObserver.setCallback(callback);
                videoLoader.loadUrl(ApiUrls.getPlayUrl(videoId));
            }
        }
    }

    /**
     * Same flow as loadVideo, but on altVideoLoader, so it can run next to a primary request for
     * the same or another id. The cache-hit path calls the callback without a null check.
     */
    public void loadVideoFallback(final String videoId, OnDataLoadCallback callback) {
        VideoPlayEntity playEntity = MediaDataCache.getInstance().getVideoPlayData(videoId);
        if (playEntity != null) {
            final OnDataLoadCallback finalCallback = callback;
            final VideoPlayEntity finalEntity = playEntity;
            GlobalApplication.getInstance().executeCommonTask(new Runnable() {
                @Override
                public void run() {
                    finalCallback.onLoadResult(true, videoId, finalEntity);
                }
            });
        } else {
            if (altVideoLoader.isLoading() && videoId.equals(altVideoObserver.getVideoId())) {
                altVideoObserver.setCallback(callback);
            } else {
                altVideoLoader.cancel();
                altVideoObserver.setVideoId(videoId);
                altVideoObserver.setCallback(callback);
                altVideoLoader.loadUrl(ApiUrls.getPlayUrl(videoId));
            }
        }
    }

    /**
     * Cache entries are keyed by mediaId joined to source with "_", and within that by page
     * number. pg must parse as an int. A hit is answered with a fresh deep copy, so the caller may
     * mutate it without touching the cached page.
     */
    public void loadMediaEpisodes(String mediaId, final String source, final String pg, OnDataLoadCallback callback) {
        Log.i("MediaDataProvider", "getMediaEpisodeData pg:" + pg);
        final HashMap<Integer, MediaEpisodesEntity> cacheData = MediaDataCache.getInstance().getMediaEpisodeData(mediaId + "_" + source);
        if (cacheData != null) {
            Log.i("MediaDataProvider", "has mediaEpisodeData");
            final MediaEpisodesEntity cached = cacheData.get(Integer.parseInt(pg));
            if (cached != null) {
                Log.i("MediaDataProvider", "data:" + cached.getData().getEpisodes().size());
                GlobalApplication.getInstance().executeCommonTask(new Runnable() {
                    @Override
                    public void run() {
                        MediaEpisodesEntity deepCopyeData = (MediaEpisodesEntity) MediaDataProvider.this.deepCopy(cached);
                        callback.onLoadResult(true, mediaId, deepCopyeData);
                    }
                });
            } else {
                // The media is cached but this page is not, so the page is fetched.
                requestEpisodeData(mediaId, source, pg, callback);
            }
        } else {
            //设置当前需要请求加载的页码
            requestEpisodeData(mediaId, source, pg, callback);
        }
    }

    private void requestEpisodeData(String mediaId, String source, String pg, OnDataLoadCallback callback) {
        Log.i("MediaDataProvider", "requestEpisodeData mediaId:" + mediaId+ ",source:" +source + ",pg:" + pg);
        // pageIndex is set before the request goes out; the observer files the response under
        // the pg the request was built with.
        setPageIndex(Integer.parseInt(pg));
        // Only matching media, source and page reuse the in-flight request.
        if (episodeLoader.isLoading() && mediaId.equals(episodeObserver.getMediaId()) && episodeObserver.getSource().equals(source)
                && episodeObserver.getPage() == Integer.parseInt(pg)) {
            episodeObserver.setCallback(callback);
        } else {
            episodeLoader.cancel();
            episodeObserver.setMediaId(mediaId);
            episodeObserver.setSource(source);
            episodeObserver.setPage(Integer.parseInt(pg));
            episodeObserver.setCallback(callback);
            episodeLoader.loadUrl(buildEpisodeUrl(mediaId, source, pg));
        }
    }

    /**
     * Only the "17172" source gets a paged URL that includes pg. For any other source the URL is
     * built from mediaId alone.
     */
    private String buildEpisodeUrl(String mediaId, String source, String pg) {
        String url;
        if ("17172".equals(source)) {
            url = ApiUrls.getYoukuEpisodePagedUrl(mediaId, pg);
        } else {
            url = ApiUrls.getMediaEpisodeV2Url(mediaId);
        }
        return url;
    }

    /**
     * Same cache-then-load flow as loadVideo, keyed by episodeId and cached in the episode-play
     * slot.
     */
    public void loadEpisodePlay(final String episodeId, OnDataLoadCallback callback) {
        EpisodePlayEntity entity = MediaDataCache.getInstance().getEpisodePlayData(episodeId);
        if (entity != null) {
            final EpisodePlayEntity cached = entity;
            final OnDataLoadCallback finalCallback = callback;
            GlobalApplication.getInstance().executeCommonTask(new Runnable() {
                @Override
                public void run() {
                    finalCallback.onLoadResult(true, episodeId, cached);
                }
            });

        } else {
            if (episodePlayLoader.isLoading() && episodeId.equals(episodePlayObserver.getEpisodeId())) {
                episodePlayObserver.setCallback(callback);
            } else {
                episodePlayLoader.cancel();
                episodePlayObserver.setEpisodeId(episodeId);
                episodePlayObserver.setCallback(callback);
                episodePlayLoader.loadUrl(ApiUrls.getMediaPlayV2Url(episodeId));
            }
        }
    }

    /**
     * Fallback twin of loadEpisodePlay on its own loader and observer, so a primary episode
     * request stays untouched.
     */
    public void loadEpisodePlayFallback(final String episodeId, OnDataLoadCallback callback) {
        EpisodePlayEntity entity = MediaDataCache.getInstance().getEpisodePlayData(episodeId);
        if (entity != null) {
            final EpisodePlayEntity cached = entity;
            final OnDataLoadCallback finalCallback = callback;
            GlobalApplication.getInstance().executeCommonTask(new Runnable() {
                @Override
                public void run() {
                    finalCallback.onLoadResult(true, episodeId, cached);
                }
            });

        } else {
            if (altEpisodePlayLoader.isLoading() && episodeId.equals(altEpisodePlayObserver.getEpisodeId())) {
                altEpisodePlayObserver.setCallback(callback);
            } else {
                altEpisodePlayLoader.cancel();
                altEpisodePlayObserver.setEpisodeId(episodeId);
                altEpisodePlayObserver.setCallback(callback);
                altEpisodePlayLoader.loadUrl(ApiUrls.getMediaPlayV2Url(episodeId));
            }
        }

    }

    /**
     * Prefetches play info for the video items near position. It checks the next ten entries after
     * position for the first with action template "vplay", and stops if none is found or that one
     * is already cached.
     */
    public void tryBatchLoad(int position, List<MediaExtend> mediaExtends) {
        if (mediaExtends != null && mediaExtends.size() > 0 && position+1 < mediaExtends.size()) {
            int listSize = mediaExtends.size();
            Log.d("MediaDataProvider", "tryBatchLoad position:" + position);
            MediaExtend first = null;
            for (int i=0; i<10 && (position+i+1 < listSize); i++) {
                MediaExtend extend = mediaExtends.get(position+i+1);
                if ("vplay".equalsIgnoreCase(extend.getAction_template())) {
                    first = extend;
                    break;
                }
            }

            if (first == null) {
                Log.d("MediaDataProvider", "tryBatchLoad next media is not vplay type, return");
                return;
            }

            String firstId = first.getMedia_id();
            VideoPlayEntity entity = MediaDataCache.getInstance().getVideoPlayData(firstId);
            if (entity != null) {
                Log.d("MediaDataProvider", "tryBatchLoad next media[" + firstId + "] has in cache, return");
                return;
            } else {
                // Rounds position down to a multiple of ten and collects the vplay ids that follow
                // that block start. For example, with position 23 and 40 items, pagePosition is 20
                // and indices 21 to 30 are checked, so the batch can include items before
                // position.
                int pagePosition = 10 * (position/10);
                List<String> vids = new ArrayList<String>();
                for (int i=0; i<10 && (pagePosition+i+1 < listSize); i++) {
                    MediaExtend extend = mediaExtends.get(pagePosition+i+1);
                    if ("vplay".equalsIgnoreCase(extend.getAction_template())) {
                        vids.add(extend.getMedia_id());
                    }
                }
                loadBatch(vids);
            }
        }
    }

    /**
     * Sends the ids as a JSON body {"vids":[...]}. An empty or null list does nothing.
     */
    public void loadBatch(List<String> vids) {
        if (vids != null && vids.size() > 0) {
            if (batchLoader == null) {
                batchObserver = new BatchLoadObserver();
                batchLoader = new JsonLoader(batchObserver);
            }

            String params = null;
            try {
                JSONObject jo = new JSONObject();
                JSONArray array = new JSONArray();
                for (String item : vids) {
                    array.put(item);
                }
                jo.put("vids", array);

                params = jo.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (params != null) {
                // The hash of the parameter string identifies the batch. If the same batch is
                // already loading, the call returns. A different batch cancels the one in flight
                // and takes its place.
                int idCode = params.hashCode();
                if (batchLoader.isLoading()) {
                    Log.d("MediaDataProvider", "loadBatch loading idCode[" + batchObserver.getIdCode() + "], to load idCode[" + idCode + "]");
                    if (batchObserver.getIdCode() == idCode) {
                        return;
                    } else {
                        batchLoader.cancel();
                    }
                }

                batchObserver.setIdCode(idCode);
                Log.d("MediaDataProvider", "loadBatch params:" + params);
                batchLoader.loadUrlWithParams(ApiUrls.getBatchPlayUrl(), params, true);
            }
        }
    }

    /**
     * Leaves the fallback loaders running.
     */
    public void cancelAllLoads() {
        cancelLoads(false);
    }

    /**
     * Clears callbacks before cancelling, so a response that still arrives cannot reach a stale
     * caller. The fallback loaders are cancelled only when cancelVideoRequest is true. The batch
     * loader, if created, is always cancelled.
     */
    public void cancelLoads(boolean cancelVideoRequest) {
        videoObserver.setCallback((OnDataLoadCallback) null);
        videoLoader.cancel();
        episodeObserver.setCallback((OnDataLoadCallback) null);
        episodeLoader.cancel();
        episodePlayObserver.setCallback((OnDataLoadCallback) null);
        episodePlayLoader.cancel();

        if (cancelVideoRequest) {
            altVideoObserver.setCallback((OnDataLoadCallback) null);
            altVideoLoader.cancel();
            altEpisodePlayObserver.setCallback((OnDataLoadCallback) null);
            altEpisodePlayLoader.cancel();
        }

        if (batchLoader != null) {
            batchLoader.cancel();
        }
    }

    /**
     * Listener for first and loop episode loads. The same mediaId and data that the observer
     * reported are passed through.
     */
    public interface DataProviderListener<T> {
        void onFirstLoadEpisodeResult(boolean result, String mediaId, T data);
        void onLoopLoadEpisodeResult(boolean result, String mediaId, T data, int endPage);
    }
}
