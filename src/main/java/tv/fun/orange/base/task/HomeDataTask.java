/*
 * Loads the home tab list at launch and then the default tab's first page, and reports one of
 * three result codes through notifyFinish. run starts a 4000 ms main-thread timeout and a
 * JsonLoader for the tab list. When the tab list succeeds, TabManager is updated, the default tab
 * is chosen and HomeInitDataManager.loadInitPageData is called; its callback sets the manager's
 * load type and finishes the task. No network, a failed tab load or the timeout all lead to
 * loadHomeDefaultData, which finishes with RESULT_REFRESH_DEFAULT once local tab data is ready.
 * loadTimedOut carries the timeout across these paths and selects the recommend tab's load type.
 */
package tv.fun.orange.base.task;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;

import java.util.concurrent.atomic.AtomicBoolean;

import tv.fun.baseplayer.advertise.AdLoader;
import tv.fun.orange.base.BaseApplication;
import tv.fun.orange.base.bean.HomeTabDataObject;
import tv.fun.orange.base.initdata.HomeInitDataManager;
import tv.fun.orange.base.initdata.TabManager;
import tv.fun.orange.url.UrlBuilder;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.prefs.PrefsHelper;
import tv.fun.orange.common.jsonloader.JsonLoadObserver;
import tv.fun.orange.common.jsonloader.JsonLoader;
import tv.fun.orange.common.utils.NetworkUtils;
import tv.fun.orange.media.bean.IJsonDataObject;
import tv.fun.orange.media.utils.ApiUrls;
import tv.fun.orange.router.provider.ProviderFactory;

/**
 * 首页数据加载任务
 */
public class HomeDataTask extends AbstractTask<HomeDataTask.HomeDataResult>{
    private static final String TAG = "HomeDataTask";
    // 默认显示
    public static final int RESULT_REFRESH_DEFAULT = 1;
    // 接口显示
    public static final int RESULT_REFRESH_ONLINE = 2;
    // 第一条tab有更新，重新加载
    public static final int RESULT_RELOAD_RECOMMEND_DATA = 3;

    // tab数据加载成功时记录时间
    public static volatile long lastRefreshTime = 0;
    // tab数据加载器
    private JsonLoader tabLoader;
    // 加载超时标记
    private AtomicBoolean loadTimedOut = new AtomicBoolean(false);
    // 被更新的tab数量
    private int updateCount = 0;
    // 当前选中的tab
    private String tabType;
    /**
     * Holds the value returned by TabManager.updateLocalAllTabData on the last successful tab
     * load; 0 until then.
     */
    public int getUpdateCount() {
        return updateCount;
    }

    /**
     * Fires 4000 ms after loadHomeInitData starts unless the tab load ends first. It finishes the
     * task with local data while the tab load keeps going, and a later online success calls
     * notifyFinish again. The raised flag makes a recommend page load ask for LOAD_TYPE_ALL.
     */
    Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            Log.d(TAG, "loadHomeInitData loadingbar timeout!");
            loadTimedOut.set(true);
            loadHomeDefaultData();
        }
    };

    public HomeDataTask() {

    }

    @Override
    public boolean run() {
        boolean ret = true;
        if (isRunning()) {
            ret = false;
        } else {
            super.run();
            this.loadHomeInitData();
        }
        return ret;
    }

    /**
     * 首页初始化数据，包括本地默认tab和所有在线tab列表
     * 4000ms内未加载到tab数据时先显示默认tab数据
     */
    private void loadHomeInitData() {
        Log.d(TAG, "loadHomeInitData");
        // Posted first, so the offline branch can remove it and the online path can time out.
        mainHandler.postDelayed(timeoutRunnable, 4000);
        //加载网络tab列表
        if (!NetworkUtils.isNetworkAvailable()) {
            // Offline: local data is used at once, and removing the timeout keeps
            // loadHomeDefaultData from being called a second time.
            this.loadHomeDefaultData();
            mainHandler.removeCallbacks(timeoutRunnable);
        } else {
            // Built once with the homepage URL and reused on later runs.
            if (tabLoader == null) {
                tabLoader = new JsonLoader(new JsonLoadObserver() {
                    @Override
                    public void OnLoadStart() {

                    }

                    @Override
                    public boolean OnLoadResult(String url, String jsonStr) {
                        Log.d(TAG, "loadTabData OnLoadResult url:" + url + ", jsonStr:" + jsonStr);

                        HomeTabDataObject object = null;
                        boolean ret = true;
                        try {
                            object = JSON.parseObject(jsonStr, HomeTabDataObject.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // A response counts only with retCode "200" and a non-empty item list.
                        // Otherwise false is returned, which the loader receives as the result of
                        // this check.
                        if (object == null || !"200".equals(object.getRetCode())) {
                            Log.e(TAG, "loadTabData OnLoadResult object is null or retcode not 200!");
                            ret = false;
                        } else if (object.getData() == null || object.getData().getItems() == null || object.getData().getItems().size() <= 0) {
                            Log.e(TAG, "loadTabData OnLoadResult object data is invalid!");
                            ret = false;
                        } else {
                            // TabManager's tab list is replaced here, before OnLoadEnd looks up
                            // the default tab in it.
                            ProviderFactory.getMainProvider().saveBgImgInfo(object);
                            lastRefreshTime = SystemClock.elapsedRealtime();
                            updateCount = TabManager.INSTANCE.updateLocalAllTabData(jsonStr, object.getData().getItems());
                            if (!TextUtils.isEmpty(tabType)) {
                                TabManager.INSTANCE.checkTabAndPullIfNotChosen(tabType);
                            }
                        }
                        return ret;
                    }

                    @Override
                    public void OnLoadError(String msg) {

                    }

                    @Override
                    public void OnLoadEnd(final JsonLoadObserver.StateCode stateCode) {
                        Log.d(TAG, "loadTabData OnLoadEnd stateCode:" + stateCode);
                        if (stateCode == JsonLoadObserver.StateCode.SUCCESS) {
                            // tab数据加载完成

                            // 移除timeout
                            mainHandler.removeCallbacks(timeoutRunnable);
                            // 默认选中的tab
                            String defaultTabType = TabManager.INSTANCE.getDefaultFocusedTab();
                            // 可能已经刷新了tab，查找一下有没有该标题
                            HomeTabDataObject.TabData defaultTabData = TabManager.INSTANCE.getTabDataByType(defaultTabType);
                            // If the default tab has left the refreshed list, the first displayed
                            // tab is used and stored as the new default, so later lookups agree.
                            if (defaultTabData == null) {
                                Log.e(TAG, "loadTabData default tab is not exist!!!");
                                defaultTabData = TabManager.INSTANCE.getDisplayedTabData().get(0);
                                TabManager.INSTANCE.changeDefaultFocusedTab(defaultTabData.getType());
                            }
                            Log.d(TAG, "loadTabData default tab is " + defaultTabData.getType() + ", mLoadInitDataTimeOut:" + loadTimedOut.get());
                            // Non-recommend tabs always load LOAD_TYPE_ALL. For the recommend tab,
                            // no timeout yet gives LOAD_TYPE_TOP and a timeout that already fired
                            // gives LOAD_TYPE_ALL. Either way the flag is then cleared.
                            int loadType = HomeInitDataManager.LOAD_TYPE_ALL;
                            // 如果默认是推荐
                            if ("recommend".equals(defaultTabData.getType())) {
                                if (loadTimedOut.get())
                                    loadType = HomeInitDataManager.LOAD_TYPE_ALL;
                                else
                                    loadType = HomeInitDataManager.LOAD_TYPE_TOP;
                                loadTimedOut.set(false);
                            }
                            // 获取对应tab数据
                            String url = defaultTabData.getUrl();

                            //这里添加UrlParams.appendCommonParams()方法，如果已经存在不会重复添加
                            if(!url.contains("version=")){
                                url = UrlBuilder.build(url);
                            }

                            // First launch only. For example, tab "recommend" with saved position
                            // "3" turns "?a=1" into
                            // "?a=1&firstlaunch=true&tabtype=recommend&preference=3"; the
                            // preference part is left out when nothing is saved.
                            if(BaseApplication.sFirstStartApp){
                                //首次启动时添加标记和个性化参数
                                StringBuilder sb = new StringBuilder(url);
                                sb.append("&firstlaunch=true");
                                sb.append("&tabtype=");
                                sb.append(defaultTabData.getType());
                                String posStr = PrefsHelper.getInstance().getString("user_like_position");
                                if(!TextUtils.isEmpty(posStr)) {
                                    sb.append("&preference=");
                                    sb.append(posStr);
                                }
                                url = sb.toString();
                            }
                            Log.d("Home", "loadInitPageData");
                            // Stored before loading, so getInitUrl returns the exact URL
                            // requested.
                            HomeInitDataManager.getInstance().setInitUrl(url);
                            HomeInitDataManager.getInstance().loadInitPageData(loadType, defaultTabData.getType(), url, new HomeInitDataManager.LoadCallback() {
                                @Override
                                public void onLoadFinish(boolean success, boolean canLoadMore, boolean isTopData, IJsonDataObject dataObj) {
                                    // stateCode here is the tab-list result, which is SUCCESS on
                                    // this path; the page result comes in through success.
                                    Log.d(TAG, "loadInitPageData OnLoadEnd stateCode:" + String.valueOf(stateCode)  + ", mLoadInitDataTimeOut:" + loadTimedOut.get());
                                    if (success) {  //没有loadingbar之前  loadTimedOut=false
                                                    //有loadingbar之后   loadTimedOut=true
                                        if (loadTimedOut.get() && isTopData) {
                                            // 顶条制造一次过期，清除缓存并重新加载
                                            loadTimedOut.set(false);
                                            // Top data that arrives with the flag set: the load
                                            // type becomes ALL, the cached page is cleared on the
                                            // work thread, and RESULT_RELOAD_RECOMMEND_DATA is
                                            // reported.
                                            HomeInitDataManager.getInstance().setLoadType(HomeInitDataManager.LOAD_TYPE_ALL);
                                            GlobalApplication.getInstance().runOnWorkThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    TabManager.INSTANCE.clearInitTabPageData();
                                                }
                                            });
                                            notifyFinish(true, new HomeDataResult(HomeDataTask.RESULT_RELOAD_RECOMMEND_DATA));
                                        } else {
                                            loadTimedOut.set(false);
                                            // 顶条加载完成
                                            if (canLoadMore && isTopData) {
                                                // Any non-NONE load type, MORE included, stops
                                                // InitPageLoadObserver from saving later pages to
                                                // the local cache.
                                                HomeInitDataManager.getInstance().setLoadType(HomeInitDataManager.LOAD_TYPE_MORE);
                                            }
                                            notifyFinish(true, new HomeDataResult(HomeDataTask.RESULT_REFRESH_ONLINE));
                                        }

                                    } else { //没有loadingbar之前  loadTimedOut=false
                                             //有loadingbar之后   loadTimedOut=true
                                        // 加载失败时，补充加载一次全量数据
                                        if (canLoadMore) {
                                            // 顶条制造一次过期，清除缓存并重新加载
                                            HomeInitDataManager.getInstance().setLoadType(HomeInitDataManager.LOAD_TYPE_ALL);
                                            GlobalApplication.getInstance().runOnWorkThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    TabManager.INSTANCE.clearInitTabPageData();
                                                }
                                            });
                                            notifyFinish(true, new HomeDataResult(HomeDataTask.RESULT_RELOAD_RECOMMEND_DATA));
                                        } else {
                                            // 加载失败，补充loadingbar实现
                                            loadTimedOut.set(true);
                                            // A failed page load with canLoadMore false raises the
                                            // flag again, yet the task still finishes with success
                                            // true and RESULT_REFRESH_ONLINE.
                                            notifyFinish(true, new HomeDataResult(HomeDataTask.RESULT_REFRESH_ONLINE));
                                        }
                                    }
                                    // Requested after every page result, success or failure.
                                    AdLoader.loadSplashAd();
                                }
                            });
                        } else {
                            // tab加载失败，重置加载传参
                            HomeInitDataManager.getInstance().setLoadType(HomeInitDataManager.LOAD_TYPE_ALL);
                            // Also reached on a timeout-free failure, in which case the 4000 ms
                            // timer is removed so loadHomeDefaultData runs only once here.
                            mainHandler.removeCallbacks(timeoutRunnable);
                            loadHomeDefaultData();
                        }
                    }
                }, ApiUrls.getHomepageUrl());
            }
            // Runs the load on every task run; the observer above is shared by all runs.
            tabLoader.execute();
        }
    }

    /**
     * 加载本地tab和数据
     */
    private void loadHomeDefaultData() {
        Log.d(TAG, "loadHomeDefaultData");
        // The finish is posted to the main thread, so it happens after the current call returns.
        if (HomeInitDataManager.getInstance().isTabInitFinished()) {
            Log.d(TAG, "loadHomeDefaultData tab init finish!");
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    notifyFinish(true, new HomeDataResult(RESULT_REFRESH_DEFAULT));
                }
            });
        } else {
            // Shared by both listener methods. The listener stays registered in
            // HomeInitDataManager until the page-load event removes it, so after the first event
            // the later one only flips nothing.
            final AtomicBoolean defaultNotified = new AtomicBoolean(false);
            HomeInitDataManager.getInstance().addPreloadCallback(new HomeInitDataManager.PreloadCallback() {
                @Override
                public void onTabInitFinish() {
                    Log.d(TAG, "loadHomeDefaultData onTabInitFinish!");
                    // Whichever event comes first calls notifyFinish, so a waiting task finishes
                    // once with RESULT_REFRESH_DEFAULT.
                    if (defaultNotified.compareAndSet(false, true)) {
                        notifyFinish(true, new HomeDataResult(RESULT_REFRESH_DEFAULT));
                    }
                }

                @Override
                public void onDefaultPageLoadFinish() {
                    Log.d(TAG, "loadHomeDefaultData onDefaultPageLoadFinish!");
                    if (defaultNotified.compareAndSet(false, true)) {
                        notifyFinish(true, new HomeDataResult(RESULT_REFRESH_DEFAULT));
                    }
                }
            });
        }
    }


    /**
     * Carries one RESULT_ code to the task callback through onTaskFinish and getResult.
     */
    public static class HomeDataResult {
        public int resultCode;
        public HomeDataResult(int result) {
            this.resultCode = result;
        }
    }
}
