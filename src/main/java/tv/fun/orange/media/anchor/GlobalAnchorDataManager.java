/*
 * Keeps the local anchor favorites table in step with the follow list stored for the logged-in
 * account. A lazily created singleton registers itself with EventBus; on login it compares local
 * favorites with the server's and either uploads the local ids or clears local data and pages
 * through the server list, fetching each anchor's details into the database. The list,
 * relation-query and relation-modify requests each reuse one lazily created JsonLoader, while
 * every anchor detail request gets a new one. Parsed results pass from OnLoadResult to OnLoadEnd
 * through fields of the observer or of the manager. setFavorite toggles one anchor remotely and
 * locally, and logout clears the local anchor entries.
 */
package tv.fun.orange.media.anchor;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.fun.orange.R;
import tv.fun.orange.bean.AnchorBean;
import tv.fun.orange.bean.FavData;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.prefs.PrefsHelper;
import tv.fun.orange.common.jsonloader.JsonLoadObserver;
import tv.fun.orange.common.jsonloader.JsonLoader;
import tv.fun.orange.common.utils.NetworkUtils;
import tv.fun.orange.media.bean.AnchorResultBean;
import tv.fun.orange.media.bean.MediaExtend;
import tv.fun.orange.media.utils.ApiUrls;
import tv.fun.orange.mediavip.AccountManager;
import tv.fun.orange.mediavip.event.LoginEvent;
import tv.fun.orange.mediavip.event.LogoutEvent;
import tv.fun.orange.router.AppRouter;
import tv.fun.orange.storage.db.HandleDbManager;

public class GlobalAnchorDataManager {
    private static final String TAG = "GlobalAnchorDataManager";
    private static GlobalAnchorDataManager sInstance = null;
    /**
     * Passed as the type argument of the relation-modify URL to remove a follow; SAVE_ANCHOR adds
     * one.
     */
    public static final String DELETE_ANCHOR = "0";
    public static final String SAVE_ANCHOR = "1";
    private JsonLoader anchorLoader;
    private JsonLoader modifyAnchorLoader;
    private JsonLoader anchorInfoLoader;
    private JsonLoader allAnchorLoader;
    /**
     * Last successful relation query result, read by the Runnable handed to queryAnchor once the
     * load ends.
     */
    private AnchorResultBean anchorQueryResult;
    private Runnable anchorQueryEnd;
    /**
     * Accumulates the full anchor list across pages; it is the first page's bean, with later
     * pages' lists appended to it.
     */
    private AnchorResultBean allAnchorResult;
    /**
     * Never reassigned in this class, so every loadData call requests the list with the same page
     * arguments.
     */
    private static String loadKey = "";
    private static String loadValue = "";
    private GlobalAnchorDataManager() {
        // The isRegistered check keeps the instance from being registered twice; both @Subscribe
        // handlers below then run on the main thread.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Lazily creates the single instance on first use; callbacks below reach the manager through
     * this method rather than through captured references.
     */
    public static GlobalAnchorDataManager getInstance() {
        if (sInstance == null) {
            sInstance = new GlobalAnchorDataManager();
        }
        return sInstance;
    }

    public void loadData() {
        Log.d(TAG, "loadData");
        // loadKey and loadValue are used as page number and page size for the first list request.
        queryAllAnchors(loadKey, loadValue);
    }

    //获取所有主播列表
    public void queryAllAnchors(String pageNum, String pageSize) {
        if (NetworkUtils.isNetworkAvailable()) {
            if (allAnchorLoader == null) {
                // The observer keeps the parsed page in resultBean, so OnLoadEnd relies on
                // OnLoadResult having stored it for the same response.
                allAnchorLoader = new JsonLoader(new JsonLoadObserver() {
                    private AnchorResultBean resultBean;

                    @Override
                    public void OnLoadStart() {
                    }

                    @Override
                    public void OnLoadEnd(JsonLoadObserver.StateCode stateCode) {
                        Log.d(TAG, "OnLoadEnd: stateCode " + stateCode);
                        if (stateCode == JsonLoadObserver.StateCode.SUCCESS) {
                            // Only the first element of data carries paging info. A page number of
                            // 0 stops the paging chain without touching allAnchorResult.
                            if (resultBean.getData().get(0).getPageNum() == 0){
                                return;
                            }
                            if (resultBean.getData().get(0).getPageNum() == 1){
                                allAnchorResult = new AnchorResultBean();
                                // allAnchorResult becomes the first page's bean itself, so its
                                // list is the one later pages append into.
                                allAnchorResult = resultBean;
                                // 无关注时 pages 为 0：第一页即最后一页
                                if (resultBean.getData().get(0).getPageNum() >= resultBean.getData().get(0).getPages()) {
                                    GlobalAnchorDataManager.getInstance().loadAnchorInfos(allAnchorResult.getData().get(0).getList());
                                    return;
                                }
                                // Requests the next page with the server-supplied nextPage and
                                // pageSize, so paging continues through this same observer.
                                GlobalAnchorDataManager.getInstance().queryAllAnchors(resultBean.getData().get(0).getNextPage(), resultBean.getData().get(0).getPageSize());
                                return;
                            }
                            // Middle pages, e.g. page 2 of 3, are appended and the next page is
                            // requested; if no first page was stored, the chain stops here.
                            if (resultBean.getData().get(0).getPageNum() != 1 && resultBean.getData().get(0).getPageNum() < resultBean.getData().get(0).getPages()){
                                if (allAnchorResult != null) {
                                    allAnchorResult.getData().get(0).getList().addAll(resultBean.getData().get(0).getList());
                                    GlobalAnchorDataManager.getInstance().queryAllAnchors(resultBean.getData().get(0).getNextPage(), resultBean.getData().get(0).getPageSize());
                                    return;
                                }
                                return;
                            }
                            // The final page, e.g. page 3 of 3, is appended and the whole
                            // accumulated id list is handed to loadAnchorInfos. With pages 3 the
                            // chain is page 1 stores, page 2 appends and requests, page 3 appends
                            // and loads details.
                            if (resultBean.getData().get(0).getPageNum() == resultBean.getData().get(0).getPages() && allAnchorResult != null){
                                allAnchorResult.getData().get(0).getList().addAll(resultBean.getData().get(0).getList());
                                GlobalAnchorDataManager.getInstance().loadAnchorInfos(allAnchorResult.getData().get(0).getList());
                                return;
                            }
                        }
                    }

                    @Override
                    public void OnLoadError(String url) {
                    }

                    @Override
                    public boolean OnLoadResult(String url, String jsonStr) {
                        Log.d(TAG, "load url: " + url);
                        Log.d(TAG, "load queryAllAnchorList data:" + jsonStr);
                        try {
                            resultBean = JSON.parseObject(jsonStr, AnchorResultBean.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                            resultBean = null;
                        }
                        // Returning false marks the load as failed, so OnLoadEnd does not see
                        // SUCCESS for unparsable or empty data.
                        if (resultBean != null && resultBean.getData() != null && resultBean.getData().size() > 0) {
                            return true;
                        } else {
                            return false;
                        }
                    }
                });
            }
            allAnchorLoader.loadUrl(ApiUrls.getAnchorListUrl(pageNum, pageSize));
        }
    }

    //修改主播关注关系（多个主播）
    public void modifyAnchors(String type, String... anchorIds) {
        if (NetworkUtils.isNetworkAvailable()) {
            String anchors = "";
            // Joins the ids with commas and no trailing separator, e.g. ids "7", "9" become "7,9",
            // then sends them as one modify request.
            for (int i = 0; i <= anchorIds.length - 1; i++) {
                anchors += anchorIds[i];
                if (i < anchorIds.length - 1) {
                    anchors += ",";
                }
            }
            Log.d(TAG, "anchorIds: " + anchors);
            modifyAnchor(type, anchors);
        }
    }

    //修改主播关注关系
    public void modifyAnchor(String type, String anchorIds) {
        if (NetworkUtils.isNetworkAvailable()) {
            if (modifyAnchorLoader == null) {
                // The modify request has no follow-up action; its outcome only decides the
                // loader's state code, success meaning retCode "200".
                modifyAnchorLoader = new JsonLoader(new JsonLoadObserver() {
                    @Override
                    public void OnLoadStart() {
                    }

                    @Override
                    public void OnLoadEnd(JsonLoadObserver.StateCode stateCode) {
                    }

                    @Override
                    public void OnLoadError(String url) {
                    }

                    @Override
                    public boolean OnLoadResult(String url, String jsonStr) {
                        Log.d(TAG, "load url: " + url);
                        Log.d(TAG, "load modifyAnchor data:" + jsonStr);
                        AnchorResultBean result = null;
                        try {
                            result = JSON.parseObject(jsonStr, AnchorResultBean.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (result != null && TextUtils.equals(result.getRetCode(), "200")) {
                            return true;
                        } else {
                            return false;
                        }
                    }
                });
            }
            // Local favorites are changed by callers independently of this request's result.
            modifyAnchorLoader.loadUrl(ApiUrls.getAnchorRelationModifyUrl(anchorIds, type));
        }
    }

    //查询关注主播列表，结果到达后执行 onEnd
    public void queryAnchor(String uid, Runnable onEnd) {
        if (NetworkUtils.isNetworkAvailable()) {
            if (anchorLoader == null) {
                anchorLoader = new JsonLoader(new JsonLoadObserver() {
                    @Override
                    public void OnLoadStart() {
                    }

                    @Override
                    public void OnLoadEnd(JsonLoadObserver.StateCode stateCode) {
                        // Runs the caller's Runnable whatever the state code, so onEnd also fires
                        // on failure and must check anchorQueryResult itself.
                        anchorQueryEnd.run();
                    }

                    @Override
                    public void OnLoadError(String url) {
                    }

                    @Override
                    public boolean OnLoadResult(String url, String jsonStr) {
                        Log.d(TAG, "load url: " + url);
                        Log.d(TAG, "load queryAnchor data:" + jsonStr);
                        AnchorResultBean queryResultBean = null;
                        try {
                            queryResultBean = JSON.parseObject(jsonStr, AnchorResultBean.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (queryResultBean != null && queryResultBean.getData() != null && queryResultBean.getData().size() > 0) {
                            // anchorQueryResult is replaced only when the response parses with
                            // non-empty data; otherwise the earlier value stays in the field.
                            anchorQueryResult = queryResultBean;
                            return true;

                        } else {
                            return false;
                        }
                    }
                });
            }
            // Stored before loadUrl so the shared observer runs this call's onEnd. Without a
            // network neither the request nor onEnd runs.
            anchorQueryEnd = onEnd;
            anchorLoader.loadUrl(ApiUrls.getAnchorRelationUrl(uid));
        }
    }

    //读取主播信息列表
    public void loadAnchorInfos(List<String> anchorIds){
        // Starts one independent detail request per id; the order the responses arrive in is not
        // controlled here.
        if (anchorIds != null && anchorIds.size() != 0) {
            for (int i = 0; i < anchorIds.size(); i++) {
                loadAnchorInfo(anchorIds.get(i));
            }
        }
    }

    //读取主播信息
    public void loadAnchorInfo(String anchorId) {
        if (NetworkUtils.isNetworkAvailable()) {
            // A new loader and observer are created for each call, so concurrent detail requests
            // keep separate anchorBean values; the field only holds the latest loader.
            anchorInfoLoader = new JsonLoader(new JsonLoadObserver() {
                private AnchorBean anchorBean;

                @Override
                public void OnLoadStart() {

                }

                @Override
                public boolean OnLoadResult(String url, String jsonStr) {
                    Log.d(TAG, "loadAnchorInfo OnLoadResult,url:" + url);
                    Log.d(TAG, "loadAnchorInfo OnLoadResult,jsonStr:" + jsonStr);
                    if (TextUtils.isEmpty(jsonStr)) {
                        return false;
                    } else {
                        anchorBean = new AnchorBean();
                        try {
                            anchorBean = JSON.parseObject(jsonStr, AnchorBean.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // A response counts as valid only if it has at least one item and a
                        // retCode equal to "200", ignoring case.
                        if (anchorBean != null && anchorBean.getData() != null && anchorBean.getData().getItems() != null && anchorBean.getData().getItems().length > 0 && "200".equalsIgnoreCase(anchorBean.getRetCode())) {
                            return true;
                        } else {
                            Log.e(TAG, "OnLoadResult object is invalid!");
                            return false;
                        }
                    }
                }

                @Override
                public void OnLoadError(String url) {

                }

                @Override
                public void OnLoadEnd(JsonLoadObserver.StateCode errCode) {
                    if (errCode == JsonLoadObserver.StateCode.SUCCESS) {
                        // Refreshes the stored name and icon of the matching favorite under the
                        // "anchor" type.
                        HandleDbManager.getInstance().updateFavoriteInfo(anchorBean.getData().getAnchor_id(), "anchor", anchorBean.getData().getName(), anchorBean.getData().getIcon());
                    }
                }
            });
            anchorInfoLoader.loadUrl(ApiUrls.getAnchorVideoNewUrl(anchorId));
        }
    }

    //设置关注
    public boolean setFavorite(MediaExtend data, boolean fav, boolean isRadio) {
        // The anchor id is converted to a string by concatenation before delegating.
        return setFavorite(data.getAnchor_id() + "", data.getAnchor_name(), data.getAnchor_icon(), fav, isRadio);
    }

    public boolean setFavorite(String anchorId, String anchorName, String anchorIconUri, boolean fav, boolean isRadio) {
        // A user who is not logged in is sent to the account page and nothing changes; false tells
        // the caller the toggle did not happen.
        if (!AccountManager.getInstance().isLoggedIn()) {
            AppRouter.openAccountDetailByType(GlobalApplication.getApplication(), 3);
            return false;
        } else {
            // fav is the current state: true removes the follow remotely and locally, false adds
            // it. Radio entries use an empty type instead of "anchor".
            if (fav) {
                GlobalAnchorDataManager.getInstance().modifyAnchor(DELETE_ANCHOR, anchorId);
                HandleDbManager.getInstance().removeFavorite(anchorId + "", isRadio ? "" : "anchor");
            } else {
                GlobalAnchorDataManager.getInstance().modifyAnchor(SAVE_ANCHOR, anchorId);
                HandleDbManager.getInstance().addFavorite(anchorId + "", isRadio ? "" : "anchor", anchorName, anchorIconUri, "4");
            }
            if (fav) {
                GlobalApplication.getInstance().showToastById(R.string.un_cancel_anchor_favorited);
            } else {
                GlobalApplication.getInstance().showToastById(R.string.un_anchor_favorited);
            }
            return true;
        }
    }

    //订阅login事件，用于增量传递关注列表
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginEvent event) {
        Log.d(TAG, "on login!");
        // Reads local favorites of type "anchor" and receives them as a JSON string parsed into
        // FavData.
        HandleDbManager.getInstance().queryFavorites(new HandleDbManager.CallBack() {
            @Override
            public void call(Object data) {
                if (TextUtils.isEmpty(data.toString())) {
                } else {
                    Log.d(TAG, data.toString());
                    try {
                        FavData mediaFav = JSON.parseObject((String) data, FavData.class);
                        if (AccountManager.getInstance().isLoggedIn()) {
                            if (mediaFav.getData() != null && mediaFav.getData().size() != 0) {
                                // The ORANGE_UPGRADE_APP_FIRST flag limits this merge to the first
                                // login that finds local favorites; once set, later logins with
                                // local data do nothing.
                                if (PrefsHelper.getInstance().getBoolean("ORANGE_UPGRADE_APP_FIRST", false)) {
                                } else {
                                    Log.d(TAG, "");
                                    // 查询帐号下是否有关注列表，查询结果到达后再判断
                                    GlobalAnchorDataManager.getInstance().queryAnchor("" + mediaFav.getData().get(0).getAnchor_id(), new Runnable() {
                                        @Override
                                        public void run() {
                                            // 服务器已有关注数据时清空本地并从服务器加载，否则上传本地关注列表
                                            if (anchorQueryResult != null && anchorQueryResult.getData() != null && anchorQueryResult.getData().get(0).getTotal() != 0 && anchorQueryResult.getRetCode().equals("200")) {
                                                HandleDbManager.getInstance().clearFavorite("anchor");
                                                GlobalAnchorDataManager.getInstance().loadData();
                                                Log.d(TAG, "server not data!");
                                            } else {
                                                // Otherwise every local anchor id is uploaded in one
                                                // comma-joined SAVE_ANCHOR request.
                                                String[] anchorIds= new String[mediaFav.getData().size()];
                                                for (int i = 0; i < mediaFav.getData().size(); i++) {
                                                    anchorIds[i] = "" + mediaFav.getData().get(i).getAnchor_id();
                                                }
                                                GlobalAnchorDataManager.getInstance().modifyAnchors(SAVE_ANCHOR, anchorIds);
                                            }
                                        }
                                    });
                                    // The flag is set as soon as the query is sent, before onEnd
                                    // runs, so a failed query is not retried on a later login.
                                    PrefsHelper.getInstance().putBoolean("ORANGE_UPGRADE_APP_FIRST", true);
                                }
                            } else {
                                // 本地无关注数据，从服务器加载
                                GlobalAnchorDataManager.getInstance().loadData();
                                if (PrefsHelper.getInstance().getBoolean("ORANGE_UPGRADE_APP_FIRST", false)) {

                                } else {
                                    Log.d(TAG, "");
                                    PrefsHelper.getInstance().putBoolean("ORANGE_UPGRADE_APP_FIRST", true);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, "anchor");
    }

    //订阅logout事件，清除本地关注列表
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LogoutEvent event) {
        Log.d(TAG, "on logout!");
        // Only entries of type "anchor" are cleared; radio favorites, stored with an empty type,
        // stay.
        HandleDbManager.getInstance().clearFavorite("anchor");
    }
}
