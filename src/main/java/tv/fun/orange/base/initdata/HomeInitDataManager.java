/*
 * Holds the home screen's startup data as one shared instance: it tells registered PreloadCallback
 * listeners when tab data and the default page are ready, and loads a tab's page JSON and the auto
 * playlist by URL through JsonLoader. preloadLocalData fills TabManager from local data on the
 * caller's thread. It moves an atomic state from STATE_INIT through STATE_TAB_INIT_FINISH to
 * STATE_LOAD_PAGE_FINISH and notifies listeners after each step. loadInitPageData drives a
 * PageJsonLoader whose InitPageLoadObserver parses a WaterfallDataObject, may save it through
 * TabManager, and reports to a LoadCallback. loadRecommendPlayList does the same with a
 * RetrieveListObject. mLoadType is set from outside and decides whether a fetched page is written
 * back to the local cache.
 */
package tv.fun.orange.base.initdata;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import tv.fun.orange.base.bean.RetrieveListObject;
import tv.fun.orange.base.bean.WaterfallDataObject;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.jsonloader.JsonLoadObserver;
import tv.fun.orange.common.jsonloader.JsonLoader;
import tv.fun.orange.media.bean.IJsonDataObject;
import tv.fun.orange.media.utils.ApiUrls;

/**
 * 首页预加载数据管理器
 */
public class HomeInitDataManager {
    private static final String TAG = "HomeInitDataManager";

    /**
     * PageJsonLoader appends these values as the loadtype query parameter for the recommend tab.
     * LOAD_TYPE_NONE is the starting mLoadType and the only value under which a fetched page is
     * saved locally.
     */
    public static final int LOAD_TYPE_NONE = -1;
    public static final int LOAD_TYPE_ALL = 0;
    public static final int LOAD_TYPE_TOP = 1;
    public static final int LOAD_TYPE_MORE = 2;

    /**
     * The states are ordered and the readiness getters compare them numerically, so
     * STATE_LOAD_PAGE_FINISH also counts as tab init finished.
     */
    public static final int STATE_INIT = 0;
    public static final int STATE_TAB_INIT_FINISH = 1;
    public static final int STATE_LOAD_PAGE_FINISH = 2;

    /**
     * Changed only through setLoadType. InitPageLoadObserver reads this manager-wide value, not
     * its own loadType, when it decides whether to save a page.
     */
    private int mLoadType = LOAD_TYPE_NONE;
    private String mInitUrl;
    /**
     * Atomic so the readiness getters can be called from any thread while preloadLocalData
     * advances it.
     */
    private AtomicInteger mLoadState = new AtomicInteger(STATE_INIT);
    /**
     * Created on the first add and touched only inside the two synchronized methods, so all access
     * happens under the instance lock.
     */
    private List<PreloadCallback> mCallbackList;
    /**
     * Reused by later loadInitPageData calls unless a different tab is requested while this loader
     * is still loading.
     */
    private PageJsonLoader mPageJsonLoader;
    /**
     * The last playlist that parsed and passed isDataValid; null until one does.
     */
    private RetrieveListObject mRecommendList;
    private JsonLoader mRecommendJsonLoader;

    private HomeInitDataManager() {

    }

    /**
     * Holder idiom: the instance is built when getInstance first touches this class, and class
     * initialization makes that happen once even across threads.
     */
    private static class InstanceHolder {
        static HomeInitDataManager instance = new HomeInitDataManager();
    }

    public static HomeInitDataManager getInstance() {
        return InstanceHolder.instance;
    }


    public interface PreloadCallback {
        public void onTabInitFinish();
        public void onDefaultPageLoadFinish();
    }

    public synchronized void addPreloadCallback(PreloadCallback callback) {
        Log.d(TAG, "addPreloadCallback callback:" + callback);
        if (callback != null) {
            if (mCallbackList == null) {
                mCallbackList = new ArrayList<PreloadCallback>();
            }
            mCallbackList.add(callback);
        }
    }

    /**
     * Callbacks run while the lock is held, so an addPreloadCallback from another thread waits
     * until every listener has returned. Tab-init listeners stay in the list. Page-load listeners
     * are removed right after being told, so each registration hears about the page at most once.
     */
    private synchronized void notifyPreloadCallbacks(int state) {
        Log.d(TAG, "nofityPreloadCallback state:" + state);
        if (mCallbackList != null) {
            Iterator<PreloadCallback> iterator = mCallbackList.iterator();
            PreloadCallback callback = null;
            while (iterator.hasNext()) {
                callback = iterator.next();
                if (callback != null){
                    Log.d(TAG, "nofityPreloadCallback callback:" + callback);
                    if (state == STATE_TAB_INIT_FINISH) {
                        callback.onTabInitFinish();
                    } else if (state == STATE_LOAD_PAGE_FINISH) {
                        callback.onDefaultPageLoadFinish();
                        iterator.remove();
                    }
                }
            }
        }
    }

    /**
     * tab数据是否已加载完成
     */
    public boolean isTabInitFinished() {
        // True for both STATE_TAB_INIT_FINISH (1) and STATE_LOAD_PAGE_FINISH (2).
        return this.mLoadState.get() >= STATE_TAB_INIT_FINISH;
    }

    /**
     * 默认显示tab分页数据是否已加载（tab数据必定已加载）
     */
    public boolean isPageLoadFinished() {
        return this.mLoadState.get() == STATE_LOAD_PAGE_FINISH;
    }

    /**
     * 预加载本地数据
     */
    public void preloadLocalData() {
        Log.d(TAG, "preloadLocalData");
        // Resetting first means that during a repeated preload, both getters report not ready
        // until the steps complete again.
        mLoadState.set(STATE_INIT);
        // 初始化tab数据
        TabManager.INSTANCE.init();
        // The state is set before notifying, so a listener that calls isTabInitFinished from
        // inside onTabInitFinish already sees true.
        mLoadState.set(STATE_TAB_INIT_FINISH);
        this.notifyPreloadCallbacks(STATE_TAB_INIT_FINISH);

        // 加载默认选中tab的分页数据
        String defaultTab = TabManager.INSTANCE.getDefaultFocusedTab();
        String defaultTabPageData = TabManager.INSTANCE.getDefaultTabPageData(defaultTab);
        WaterfallDataObject defaultTabPageDataObject = TabManager.INSTANCE.parseDefaultTabPageDataObject(defaultTab, defaultTabPageData);
        TabManager.INSTANCE.setDefaultTabPageDataObject(defaultTabPageDataObject);
        // The same order holds here, so isPageLoadFinished is true inside onDefaultPageLoadFinish.
        mLoadState.set(STATE_LOAD_PAGE_FINISH);
        this.notifyPreloadCallbacks(STATE_LOAD_PAGE_FINISH);
        Log.d(TAG, "preloadLocalData end");
    }

    public int getLoadType() {
        return mLoadType;
    }

    public void setLoadType(int loadType) {
        this.mLoadType = loadType;
    }

    public String getInitUrl() {
        return mInitUrl;
    }

    public void setInitUrl(String initUrl) {
        this.mInitUrl = initUrl;
    }


    /**
     * 分页数据加载完成回调
     */
    private class InitPageLoadObserver implements JsonLoadObserver {
        /**
         * Captured for each request, so a later loadInitPageData that installs a new observer
         * cannot change what this one reports.
         */
        int loadType;
        String tabType;
        LoadCallback callback;
        IJsonDataObject dataObject;
        /**
         * 构造函数
         * @param loadType 加载类型，0全部，1顶条
         * @param tabType  tab类型
         * @param callback 加载完成回调
         */
        public InitPageLoadObserver(int loadType, String tabType, final LoadCallback callback) {
            this.loadType = loadType;
            this.tabType = tabType;
            this.callback = callback;
        }
        @Override
        public void OnLoadStart() {
        }

        /**
         * Returns false when parsing throws, yields null, or fails isDataValid(null). Only a valid
         * object is kept in dataObject, which OnLoadEnd later passes on.
         */
        @Override
        public boolean OnLoadResult(String url, String jsonStr) {
            Log.d(TAG, "loadInitPageData OnLoadResult url:" + url + ", jsonStr:" + jsonStr);
            TabManager.INSTANCE.getDefaultFocusedTab();
            boolean ret = true;
            IJsonDataObject object = null;
            try {
                object = JSON.parseObject(jsonStr, WaterfallDataObject.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (object == null) {
                Log.e(TAG, "loadInitPageData OnLoadResult object is null!");
                ret = false;
            } else if (!object.isDataValid(null)) {
                Log.e(TAG, "loadInitPageData OnLoadResult object data is invalid!");
                ret = false;
            } else {
                Log.d(TAG, "loadInitPageData OnLoadResult json decode loadtype:" + loadType);
                this.dataObject = object;
                // Saving happens only while the manager's mLoadType is still LOAD_TYPE_NONE. After
                // HomeDataTask sets ALL or MORE, fetched pages still reach the callback but are
                // not written back. The save runs on the work thread and uses the raw jsonStr of
                // this response.
                if (mLoadType == LOAD_TYPE_NONE) {
                    final IJsonDataObject result = object;
                    GlobalApplication.getInstance().runOnWorkThread(new Runnable() {
                        @Override
                        public void run() {
                            // 更新本地缓存当前tab页内容
                            String defaultTab = TabManager.INSTANCE.getDefaultFocusedTab();
                            // The tab this observer was created for; null falls back to the
                            // default tab.
                            String tabType = InitPageLoadObserver.this.tabType;
                            if (tabType == null) {
                                tabType = defaultTab;
                            }
                            // 保存为tab标题分页数据
                            TabManager.INSTANCE.saveInitTabPageData(tabType, result, jsonStr);
                        }
                    });

                }
            }
            return ret;
        }

        @Override
        public void OnLoadError(String msg) {
        }

        /**
         * Maps the outcome onto LoadCallback's flags. SUCCESS on the recommend tab gives
         * canLoadMore true, and isTopData true only for LOAD_TYPE_TOP; for example, loadType 1
         * gives (true, true, true). Other tabs give (true, false, false). Any other state code
         * gives all false, with dataObject still null unless OnLoadResult stored a valid page.
         */
        @Override
        public void OnLoadEnd(final StateCode stateCode) {
            if (callback != null) {
                if (stateCode == StateCode.SUCCESS) {
                    if ("recommend".equals(tabType)) {
                        callback.onLoadFinish(true, true, loadType == LOAD_TYPE_TOP ? true : false, dataObject);
                    } else {
                        callback.onLoadFinish(true, false, false, dataObject);
                    }

                } else {
                    callback.onLoadFinish(false, false, false, dataObject);
                }
            }
        }
    }

    /**
     * Remembers the request's tab and load type so loadUrl can decide on the loadtype parameter,
     * which is why setLoadParams has to come before loadUrl.
     */
    private class PageJsonLoader extends JsonLoader {
        String tabType;
        int loadType;
        public PageJsonLoader(JsonLoadObserver observer) {
            super(observer);
        }
        public void setLoadParams(int loadType, String tabType) {
            this.loadType = loadType;
            this.tabType = tabType;
        }

        public String getTabType() {
            return this.tabType;
        }
        @Override
        public void loadUrl(String url) {
            // 仅“推荐”tab接口有loadType
            if ("recommend".equals(tabType)) {
                // The contains check stops a reused URL from getting the parameter twice. With
                // loadType 1, "?a=1" becomes "?a=1&loadtype=1", and passing that result in again
                // leaves it unchanged.
                if (!url.contains("loadtype")) {
                    url = url + "&loadtype=" + loadType;
                }
            }
            super.loadUrl(url);
        }
    }

    /**
     * canLoadMore can be true only for the recommend tab. isTopData marks the result of a
     * LOAD_TYPE_TOP recommend request.
     */
    public interface LoadCallback {
        public void onLoadFinish(boolean success, boolean canLodMore, boolean isTopData, IJsonDataObject dataObject);
    }

    /**
     * One loader is shared by all callers. While a load for the same tab runs, the observer is
     * replaced so its result goes to the newest callback, and the new URL is dropped. A request
     * for another tab during a load starts on a new loader.
     */
    public void loadInitPageData(int loadType, String tabType, String url, final LoadCallback callback) {
        Log.d(TAG, "loadInitPageData loadtype:" + loadType + ", tabtype:" + tabType + ", url:" + url);
        if (mPageJsonLoader == null) {
            mPageJsonLoader = new PageJsonLoader(new InitPageLoadObserver(loadType, tabType, callback));
        } else if (mPageJsonLoader.isLoading() && !TextUtils.equals(tabType, mPageJsonLoader.getTabType())) {
            // The earlier loader is no longer referenced by this manager, and its observer still
            // holds the earlier callback.
            mPageJsonLoader = new PageJsonLoader(new InitPageLoadObserver(loadType, tabType, callback));
        } else {
            // Same tab, or any tab while idle: the loader keeps running or is reused, and only the
            // observer, and so the callback, changes.
            mPageJsonLoader.setObserver(new InitPageLoadObserver(loadType, tabType, callback));
            if (mPageJsonLoader.isLoading()) {
                Log.d(TAG, "mPageJsonLoader is loading");
                return;
            }
        }
        // Set just before loadUrl because PageJsonLoader.loadUrl reads tabType and loadType.
        mPageJsonLoader.setLoadParams(loadType, tabType);
        mPageJsonLoader.loadUrl(url);
    }

    public RetrieveListObject getRecommendList(){
        return mRecommendList;
    }

    /**
     * A valid list is stored both in this observer, for OnLoadEnd, and in mRecommendList, for
     * getRecommendList.
     */
    private class RecommendListObserver implements JsonLoadObserver {
        LoadCallback callback;
        RetrieveListObject listObject;
        public RecommendListObserver(final LoadCallback callback) {
            this.callback = callback;
        }

        @Override
        public void OnLoadStart() {

        }

        @Override
        public boolean OnLoadResult(String url, String jsonStr) {
            Log.d(TAG, "loadRecommendPlayList OnLoadResult url:" + url + ", jsonStr:" + jsonStr);
            RetrieveListObject object = null;
            boolean ret = true;
            try {
                object = JSON.parseObject(jsonStr, RetrieveListObject.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (object == null) {
                Log.e(TAG, "loadRecommendPlayList OnLoadResult object is null!");
                ret = false;
            } else if (!object.isDataValid(null)) {
                Log.e(TAG, "loadRecommendPlayList OnLoadResult object data is invalid!");
                ret = false;
            } else {
                Log.d(TAG, "loadRecommendPlayList OnLoadResult json decode data size:" + object.getData().size());
                this.listObject = object;
                mRecommendList = object;
            }
            return ret;
        }

        @Override
        public void OnLoadError(String msg) {
        }

        /**
         * canLoadMore and isTopData are always false for the playlist. On failure, listObject is
         * null unless a valid list was parsed.
         */
        @Override
        public void OnLoadEnd(final StateCode stateCode) {
            if (callback != null) {
                if (stateCode == StateCode.SUCCESS) {
                    callback.onLoadFinish(true, false, false, listObject);
                } else {
                    callback.onLoadFinish(false, false, false, listObject);
                }
            }
        }
    }

    /**
     * Unlike loadInitPageData, a call made during a running load returns without swapping the
     * observer, so its callback is never invoked and only the earlier caller hears the result.
     */
    public void loadRecommendPlayList(final LoadCallback callback) {
        if (mRecommendJsonLoader == null) {
            mRecommendJsonLoader = new JsonLoader(new RecommendListObserver(callback));
        } else {
            if (mRecommendJsonLoader.isLoading()) {
                return;
            }
            mRecommendJsonLoader.setObserver(new RecommendListObserver(callback));
        }
        // The playlist URL is fetched from ApiUrls on every call.
        mRecommendJsonLoader.loadUrl(ApiUrls.getAutoPlaylistUrl());
    }

    interface FindSpecialResult {
        public int[] onFindResult();
    }
}
