/*
 * Process-wide holder for configuration and home-screen data fetched as JSON over the network.
 * Each load method wraps a JsonLoader whose observer parses the response with fastjson in
 * OnLoadResult, keeps the parsed object in a field of this singleton, and acts on it in OnLoadEnd
 * by posting an EventBus event, updating other config holders, or calling a LoadCallback. Several
 * load methods return at once when NetworkUtils reports no network, and skip execute while their
 * loader is still loading. The channel and video-list loads also save each accepted response to an
 * internal file and read it back when offline or when the network load does not succeed.
 */
package tv.fun.orange.base.initdata;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import tv.fun.advert.bean.AdItemBean;
import tv.fun.advert.bean.HomeInsertAdvertBean;
import tv.fun.baseplayer.PlayInitDataManager;
import tv.fun.baseplayer.advertise.AdLoader;
import tv.fun.baseplayer.playpanel.multi.MultiViewSupport;
import tv.fun.orange.base.bean.ActiviesDataWrapper;
import tv.fun.orange.base.bean.ConfigLoadCompleted;
import tv.fun.orange.base.bean.GlobalChannelObject;
import tv.fun.orange.base.bean.NewsTabBean;
import tv.fun.orange.base.bean.P2pConfig;
import tv.fun.orange.base.bean.WaterfallRowObject;
import tv.fun.orange.base.event.GuessDataEvent;
import tv.fun.orange.base.event.HomeAdvertDataEvent;
import tv.fun.orange.common.jsonloader.JsonLoadObserver;
import tv.fun.orange.common.jsonloader.JsonLoader;
import tv.fun.orange.common.utils.FileUtil;
import tv.fun.orange.common.utils.NetworkUtils;
import tv.fun.orange.config.CommonConfig;
import tv.fun.orange.config.bean.OrangeConfig;
import tv.fun.orange.config.bean.YoukuConfig;
import tv.fun.orange.media.utils.ApiUrls;
import tv.fun.orange.mediavip.pay.ui.PayEntry;
import tv.fun.orange.p2p.PlayModeConfig;
import tv.fun.orange.p2p.PlayModeHelper;

public class GlobalDataManager {

    /**
     * Last guess row that parsed with a non-empty data list; null until the first such load, and
     * it keeps its value when later loads are rejected.
     */
    private WaterfallRowObject guessData;
    /**
     * Built on the first loadGuessData call and reused afterwards.
     */
    private JsonLoader guessDataLoader;

    private WaterfallRowObject childExitData;
    /**
     * Replaced by a new loader on every loadChildExitData call.
     */
    private JsonLoader childExitDataLoader;

    /**
     * volatile, so a value written from the loader callback is visible to getOrangeConfig on any
     * thread; cleared to null when a load ends without success.
     */
    private volatile OrangeConfig orangeConfig = null;
    private JsonLoader orangeConfigLoader;
    /**
     * Set when a youku config load succeeds and cleared to null when one ends without success.
     */
    private volatile YoukuConfig youkuConfig = null;
    private JsonLoader youkuConfigLoader;
    /**
     * Starts empty; getActivities hands out this same list object.
     */
    private List<ActiviesDataWrapper> activities = new ArrayList<>();
    /**
     * Set only through setAdItems and null until then.
     */
    private List<AdItemBean> adItems;

    /**
     * Once non-null, loadGlobalChannelData answers from it without loading again.
     */
    private GlobalChannelObject globalChannel;
    private JsonLoader globalChannelLoader;
    /**
     * Once non-null, loadGlobalVideoListData answers from it without loading again.
     */
    private NewsTabBean newsTab;
    private JsonLoader globalVideoListLoader;

    private P2pConfig p2pConfig;
    private JsonLoader p2pConfigLoader;

    private JsonLoader observerLoader;

    /**
     * Set by the first requestHomeAdverts call and never cleared in this class, so later calls do
     * nothing.
     */
    private volatile boolean homeAdvertRequested;

    /**
     * Holder idiom: the instance is created when SingletonHolder is first initialized, which
     * happens on the first getInstance call, and JVM class initialization makes that creation
     * happen once even with concurrent callers.
     */
    public static GlobalDataManager getInstance() {
        return SingletonHolder.instance;
    }

    private static class SingletonHolder {
        static GlobalDataManager instance = new GlobalDataManager();
    }

    /**
     * Private, so getInstance is the only way to reach the instance.
     */
    private GlobalDataManager() {
    }



    public WaterfallRowObject getGuessData() {
        return guessData;
    }

    /**
     * Fetches the guess row and posts a GuessDataEvent when the load succeeds. Without network
     * nothing happens, so guessData keeps its previous value.
     */
    public void loadGuessData() {
        if (!NetworkUtils.isNetworkAvailable()) return;
        // The URL from ApiUrls.getGuessUrl is read once, when the loader is first built, and the
        // same observer serves every later load.
        if (guessDataLoader == null) {
            guessDataLoader = new JsonLoader(new JsonLoadObserver() {
                @Override
                public void OnLoadStart() {

                }

                @Override
                public void OnLoadEnd(StateCode stateCode) {
                    // Posts the field rather than a fresh parse, so subscribers get the row stored
                    // by OnLoadResult.
                    if (stateCode == StateCode.SUCCESS) {
                        EventBus.getDefault().post(new GuessDataEvent(guessData));
                    }
                }

                @Override
                public void OnLoadError(String url) {

                }

                @Override
                public boolean OnLoadResult(String url, String jsonStr) {
                    Log.d("GlobalDataManager", "load guess data:" + jsonStr);
                    WaterfallRowObject obj = null;
                    try {
                        obj = JSON.parseObject(jsonStr, WaterfallRowObject.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A response that fails to parse, has no data list or has an empty one is not
                    // stored; guessData keeps its earlier value and false goes back to the loader.
                    if (obj != null && obj.getData() != null && obj.getData().size() > 0) {
                        guessData = obj;
                        return true;
                    } else {
                        return false;
                    }
                }
            }, ApiUrls.getGuessUrl());
        }
        // Calling again while a load is running starts nothing new.
        if (!guessDataLoader.isLoading()) {
            guessDataLoader.execute();
        }
    }

    public WaterfallRowObject getChildExitData() {
        return childExitData;
    }

    /**
     * Loads a row from a URL built from code and stores an accepted one in childExitData; without
     * network it returns at once.
     */
    public void loadChildExitData(String code) {
        if (!NetworkUtils.isNetworkAvailable()) return;
        // A fresh loader, with the URL for this code, is made on every call.
        childExitDataLoader = new JsonLoader(new JsonLoadObserver() {
            @Override
            public void OnLoadStart() {

            }

            @Override
            public void OnLoadEnd(StateCode stateCode) {
                if (stateCode == StateCode.SUCCESS) {
                    EventBus.getDefault().post(new GuessDataEvent(guessData));
                }
            }

            @Override
            public void OnLoadError(String url) {

            }

            @Override
            public boolean OnLoadResult(String url, String jsonStr) {
                Log.d("GlobalDataManager", "load child exit data:" + jsonStr);
                Log.d("GlobalDataManager", "load child exit url:" + url);
                WaterfallRowObject obj = null;
                try {
                    obj = JSON.parseObject(jsonStr, WaterfallRowObject.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Same acceptance rule as the guess row: parsed, with a non-empty data list.
                if (obj != null && obj.getData() != null && obj.getData().size() > 0) {
                    childExitData = obj;
                    return true;
                } else {
                    return false;
                }
            }
        }, ApiUrls.getPleaseStayUrl(code));
        if (!childExitDataLoader.isLoading()) {
            childExitDataLoader.execute();
        }
    }

    /**
     * Fetches the app config; on success it is passed to PlayInitDataManager, CommonConfig and
     * PayEntry and announced with a sticky ConfigLoadCompleted event.
     */
    public void loadOrangeConfig() {
        if (!NetworkUtils.isNetworkAvailable()) return;
        // The URL from ApiUrls.getOrangeConfigUrl is read once, when the loader is first built.
        if (orangeConfigLoader == null) {
            orangeConfigLoader = new JsonLoader(new JsonLoadObserver() {
                // Holds the parsed config between OnLoadResult and OnLoadEnd; it lives as long as
                // this observer, which the kept loader reuses for every load.
                private OrangeConfig config = null;
                @Override
                public void OnLoadStart() {

                }

                @Override
                public void OnLoadEnd(StateCode stateCode) {
                    if (stateCode == StateCode.SUCCESS) {
                        Log.d("GlobalDataManager", "OnLoadEnd: orangeConfig suc");
                        // orangeConfig is assigned before the event is posted, so handlers that
                        // call getOrangeConfig see the new config.
                        orangeConfig = config;
                        PlayInitDataManager.getInstance().setOrangeConfig(orangeConfig);
                        CommonConfig.applyDetailData(orangeConfig.getData());

                        PayEntry.defaultCheckType = config.getData().getVip_receive_enable();

                        ConfigLoadCompleted completer = new ConfigLoadCompleted();
                        completer.setTvConfig(orangeConfig.getData());
                        // Sticky, so EventBus also delivers this event to subscribers that
                        // register after the post.
                        EventBus.getDefault().postSticky(completer);
                    }else {
                        // After a failed load getOrangeConfig returns null until a later load
                        // succeeds.
                        orangeConfig = null;
                    }
                }

                @Override
                public void OnLoadError(String url) {

                }

                @Override
                public boolean OnLoadResult(String url, String jsonStr) {
                    Log.d("GlobalDataManager", "OnLoadResult: url " + jsonStr);
                    try {
                        config = JSON.parseObject(jsonStr, OrangeConfig.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Accepts only a parsed config with data whose retCode is "200" and retMsg is
                    // "ok"; TextUtils.equals handles a null code or message by returning false.
                    return (config != null && config.getData() != null && TextUtils.equals(config.getRetCode(), "200")
                            && TextUtils.equals(config.getRetMsg(), "ok"));
                }
            }, ApiUrls.getOrangeConfigUrl());
        }
        if (!orangeConfigLoader.isLoading())
            orangeConfigLoader.execute();
    }

    /**
     * Fetches the settings config from ApiUrls.getSettingUrl and, on success, reloads the
     * multi-view definitions from it and sets the VIP button and prompt texts in CommonConfig.
     */
    public void loadYoukuConfig() {
        Log.i("GlobalDataManager", "loadyoukuConfig");
        if (!NetworkUtils.isNetworkAvailable()) return;
        // As with the other kept loaders, the URL is read only when the loader is first built.
        if (youkuConfigLoader == null) {
            youkuConfigLoader = new JsonLoader(new JsonLoadObserver() {
                YoukuConfig config = null;

                @Override
                public void OnLoadStart() {
                }

                @Override
                public void OnLoadEnd(StateCode stateCode) {
                    if (stateCode == StateCode.SUCCESS) {
                        Log.d("GlobalDataManager", "OnLoadEnd: youkuConfig suc");
                        youkuConfig = config;
                        MultiViewSupport.reset();
                        MultiViewSupport.loadSupportDefinitions(youkuConfig);
                        CommonConfig.setVipButtonText(config.getData().getPreviewText());
                        CommonConfig.setVipPromptText(config.getData().getAdText());
                    } else {
                        youkuConfig = null;
                    }
                }

                @Override
                public void OnLoadError(String url) {

                }

                @Override
                public boolean OnLoadResult(String url, String jsonStr) {
                    Log.d("GlobalDataManager", "OnLoadResult: url " + jsonStr);
                    try {
                        config = JSON.parseObject(jsonStr, YoukuConfig.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Same acceptance rule as the orange config: data present, retCode "200",
                    // retMsg "ok".
                    return (config != null && config.getData() != null && TextUtils.equals(config.getRetCode(), "200")
                            && TextUtils.equals(config.getRetMsg(), "ok"));
                }
            }, ApiUrls.getSettingUrl());
        }
        if (!youkuConfigLoader.isLoading())
            youkuConfigLoader.execute();
    }

    public List<AdItemBean> getAdItems() {
        return adItems;
    }

    public void setAdItems(List<AdItemBean> advertBeans) {
        adItems = advertBeans;
    }

    /**
     * After the first call sets the flag, later calls return without requesting again; the first
     * call gets the home insert advert from AdLoader on the calling thread and posts it.
     */
    public void requestHomeAdverts() {
        if (!homeAdvertRequested) {
            Log.d("GlobalDataManager", "==request Home Adverts==");
            // The flag is set before the download starts, so a call arriving while the first is
            // still inside downloadHomeAd skips the request.
            homeAdvertRequested = true;
            HomeInsertAdvertBean insertAdvertBean = AdLoader.downloadHomeAd(null);
            // Sticky, so screens that subscribe later still receive the advert; the bean is
            // wrapped as returned, with no null check.
            EventBus.getDefault().postSticky(new HomeAdvertDataEvent(insertAdvertBean));
        }
    }

    public GlobalChannelObject getGlobalChannel() {
        return globalChannel;
    }

    /**
     * Delivers channel data to callback: synchronously from the cache when present, otherwise from
     * the saved file when offline, otherwise from the network with the file as fallback. A null
     * callback throws IllegalArgumentException.
     */
    public void loadGlobalChannelData(final LoadCallback callback) {
        if (callback == null) {
            throw new IllegalArgumentException("loadGlobalChannelData callback must not null!");
        }
        // Once cached, data is never reloaded through this method.
        if (globalChannel != null) {
            callback.onLoadSuccess(globalChannel);
        } else {
            // Held weakly so a pending load does not keep the caller reachable; if it has been
            // collected, results are still cached but no one is told.
            final WeakReference<LoadCallback> callbackRef = new WeakReference<>(callback);
            if (!NetworkUtils.isNetworkAvailable()) {
                // Offline path: reads the copy saved by an earlier accepted network response and
                // caches it on success.
                loadJsonFromLocal("global_channel_list", GlobalChannelObject.class, new LoadCallback() {
                    @Override
                    public void onLoadFail() {
                        if (callbackRef.get() != null) {
                            callbackRef.get().onLoadFail();
                        }
                    }

                    @Override
                    public void onLoadSuccess(Object data) {
                        globalChannel = (GlobalChannelObject) data;
                        if (callbackRef.get() != null) {
                            callbackRef.get().onLoadSuccess(data);
                        }
                    }
                });
                // Returns so no network load is attempted while offline.
                return;
            }
            // A new loader and observer are built whenever no load is running, so they keep the
            // callbackRef of the call that started them. Callers who arrive while a load is
            // running are not notified.
            if (globalChannelLoader == null || !globalChannelLoader.isLoading()) {
                globalChannelLoader = new JsonLoader(new JsonLoadObserver() {
                    @Override
                    public void OnLoadStart() {

                    }

                    @Override
                    public void OnLoadEnd(StateCode stateCode) {
                        if (stateCode == StateCode.SUCCESS) {
                            if (callbackRef.get() != null) {
                                // Passes the field that OnLoadResult set when it accepted the
                                // response.
                                callbackRef.get().onLoadSuccess(globalChannel);
                            }
                        } else {
                            // Any non-SUCCESS end falls back to the saved file, as the offline
                            // path does.
                            loadJsonFromLocal("global_channel_list", GlobalChannelObject.class, new LoadCallback() {
                                @Override
                                public void onLoadFail() {
                                    if (callbackRef.get() != null) {
                                        callbackRef.get().onLoadFail();
                                    }
                                }

                                @Override
                                public void onLoadSuccess(Object data) {
                                    globalChannel = (GlobalChannelObject) data;
                                    if (callbackRef.get() != null) {
                                        callbackRef.get().onLoadSuccess(data);
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void OnLoadError(String url) {

                    }

                    @Override
                    public boolean OnLoadResult(String url, String jsonStr) {
                        Log.d("GlobalDataManager", "load global channel data:" + jsonStr);
                        GlobalChannelObject obj = null;
                        try {
                            obj = JSON.parseObject(jsonStr, GlobalChannelObject.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Accepts only retCode "200" with data present; the raw JSON, not the
                        // parsed object, is written to global_channel_list so the offline path can
                        // parse it again.
                        if (obj != null && "200".equals(obj.getRetCode()) && obj.getData() != null) {
                            globalChannel = obj;
                            FileUtil.writeInternalFile("global_channel_list", jsonStr);
                            return true;
                        } else {
                            return false;
                        }
                    }
                }, ApiUrls.getGlobalChannelUrl());
            }
            if (!globalChannelLoader.isLoading()) {
                globalChannelLoader.execute();
            }
        }
    }

    public NewsTabBean getNewsTab() {
        return newsTab;
    }

    /**
     * Same flow as loadGlobalChannelData, for the news tab, with global_video_list as the saved
     * file.
     */
    public void loadGlobalVideoListData(final LoadCallback callback) {
        if (callback == null) {
            throw new IllegalArgumentException("loadGlobalVideoListData callback must not null!");
        }
        if (newsTab != null) {
            callback.onLoadSuccess(newsTab);
        } else {
            final WeakReference<LoadCallback> callbackRef = new WeakReference<>(callback);
            if (!NetworkUtils.isNetworkAvailable()) {
                loadJsonFromLocal("global_video_list", NewsTabBean.class, new LoadCallback() {
                    @Override
                    public void onLoadFail() {
                        if (callbackRef.get() != null) {
                            callbackRef.get().onLoadFail();
                        }
                    }

                    @Override
                    public void onLoadSuccess(Object data) {
                        newsTab = (NewsTabBean) data;
                        if (callbackRef.get() != null) {
                            callbackRef.get().onLoadSuccess(data);
                        }
                    }
                });
                return;
            }
            // As with the channel loader, a new loader is built whenever none is running, and only
            // the callback from the call that builds it is notified.
            if (globalVideoListLoader == null || !globalVideoListLoader.isLoading()) {
                globalVideoListLoader = new JsonLoader(new JsonLoadObserver() {
                    @Override
                    public void OnLoadStart() {

                    }

                    @Override
                    public void OnLoadEnd(StateCode stateCode) {
                        if (stateCode == StateCode.SUCCESS) {
                            if (callbackRef.get() != null) {
                                // Passes the newsTab that OnLoadResult set when it accepted the
                                // response.
                                callbackRef.get().onLoadSuccess(newsTab);
                            }
                        } else {
                            // Any non-SUCCESS end falls back to the saved global_video_list file.
                            loadJsonFromLocal("global_video_list", NewsTabBean.class, new LoadCallback() {
                                @Override
                                public void onLoadFail() {
                                    if (callbackRef.get() != null) {
                                        callbackRef.get().onLoadFail();
                                    }
                                }

                                @Override
                                public void onLoadSuccess(Object data) {
                                    newsTab = (NewsTabBean) data;
                                    if (callbackRef.get() != null) {
                                        callbackRef.get().onLoadSuccess(data);
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void OnLoadError(String url) {

                    }

                    @Override
                    public boolean OnLoadResult(String url, String jsonStr) {
                        NewsTabBean obj = null;
                        try {
                            obj = JSON.parseObject(jsonStr, NewsTabBean.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Same rule as the channel load: retCode "200" and data present, then the
                        // raw JSON is saved for offline use.
                        if (obj != null && "200".equals(obj.getRetCode()) && obj.getData() != null) {
                            newsTab = obj;
                            FileUtil.writeInternalFile("global_video_list", jsonStr);
                            return true;
                        } else {
                            return false;
                        }
                    }
                }, ApiUrls.getGlobalVideoListUrl());
            }
            if (!globalVideoListLoader.isLoading()) {
                globalVideoListLoader.execute();
            }
        }
    }

    /**
     * Reads a saved JSON file and calls back on the calling thread: onLoadFail when
     * readInternalFile gives null or empty text or parsing throws, otherwise onLoadSuccess with
     * the parsed object. An empty name, null class or null callback throws
     * IllegalArgumentException.
     */
    private static <T> void loadJsonFromLocal(String fileName, Class<T> tClass, LoadCallback callback) {
        if (TextUtils.isEmpty(fileName) || tClass == null || callback == null) {
            throw new IllegalArgumentException("loadJsonFromLocal invalid arguments!");
        }
        String json = FileUtil.readInternalFile(fileName);
        if (TextUtils.isEmpty(json)) {
            callback.onLoadFail();
        } else {
            try {
                callback.onLoadSuccess(JSON.parseObject(json, tClass));
            } catch (Exception e) {
                e.printStackTrace();
                // An exception thrown inside the callback's onLoadSuccess is also caught here, so
                // onLoadFail then runs after the success call.
                callback.onLoadFail();
            }
        }
    }

    /**
     * Null before the first successful load and after a failed one.
     */
    public OrangeConfig getOrangeConfig() {
        return orangeConfig;
    }

    /**
     * Fetches the P2P config when the network is up; a config with retCode "200" is stored and may
     * reset the running P2P task.
     */
    public void requestP2pConfig() {
        Log.d("GlobalDataManager", "requestP2pConfig");
        if (NetworkUtils.isNetworkAvailable()) {
            // The URL from ApiUrls.getP2pConfigUrl is read once, when the loader is first built.
            if (p2pConfigLoader == null) {
                p2pConfigLoader = new JsonLoader(new JsonLoadObserver() {
                    @Override
                    public void OnLoadStart() {

                    }

                    @Override
                    public void OnLoadEnd(StateCode stateCode) {

                    }

                    @Override
                    public void OnLoadError(String url) {

                    }

                    @Override
                    public boolean OnLoadResult(String url, String jsonStr) {
                        Log.d("GlobalDataManager", "requestP2pConfig OnLoadResult url:" + url + ", jsonStr:" + jsonStr);
                        P2pConfig config = null;
                        try {
                            config = JSON.parseObject(jsonStr, P2pConfig.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Only retCode is checked here; no data field is required.
                        if (config != null && "200".equals(config.getRetCode())) {
                            p2pConfig = config;

                            // When P2P is already running and the new config reports
                            // isCloseP2pUpload, auto-start is turned on and the task is reset.
                            if (PlayModeHelper.getInstance().isP2pRunning() && p2pConfig.isCloseP2pUpload()) {
                                PlayModeConfig.p2pAutoStart = true;
                                PlayModeHelper.getInstance().resetP2pTask();
                            }
                        }
                        // Returns true whatever was parsed, including a failed parse or another
                        // retCode.
                        return true;
                    }
                }, ApiUrls.getP2pConfigUrl());
            }

            if (!p2pConfigLoader.isLoading()) {
                p2pConfigLoader.execute();
            }
        }
    }

    /**
     * The loader is built once and reused; each call hands it that call's observer, and every
     * call loads the URL again.
     */
    public void loadWithObserver(JsonLoadObserver observer) {
        if (observerLoader == null) {
            observerLoader = new JsonLoader(observer);
        }
        observerLoader.setObserver(observer);
        // No network check is made here, unlike the other loaders in this class, and loadUrl is
        // called directly with the URL from ApiUrls.getGeoLocUrl.
        observerLoader.loadUrl(ApiUrls.getGeoLocUrl());
    }

    /**
     * Callback for the channel, video-list and saved-file loads; onLoadSuccess passes an Object
     * that receivers cast to the type they asked for.
     */
    public interface LoadCallback {
        void onLoadFail();

        void onLoadSuccess(Object data);
    }

    /**
     * Returns the field itself, so every caller shares and can change the same list.
     */
    public List<ActiviesDataWrapper> getActivities(){
        return activities;
    }
}
