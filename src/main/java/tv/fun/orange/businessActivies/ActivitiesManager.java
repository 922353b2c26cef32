/*
 * Fetches the remote activity list and sorts each entry, by its entryType, into in-memory lists
 * held by this singleton. It then posts EventBus events for the lists that hold data, so views can
 * read them through the getters. loadActionData uses an atomic flag to ignore calls while a
 * request is running, and both the result path and the error path clear that flag. Most entry
 * types become ActiviesDataWrapper objects: launch fields come from the entry's actionParams JSON,
 * and for card and floor types the tab type and position come from its entryParams JSON. Getters
 * return the live lists, return null for empty lists, or filter by tab type, while the
 * floating-window settings and queries are passed on to ActiviesDBManager.
 */
package tv.fun.orange.businessActivies;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;

import tv.fun.orange.base.bean.ActionResultBean;
import tv.fun.orange.base.bean.ActiviesDataWrapper;
import tv.fun.orange.base.event.ActionBannerDataChangeEvent;
import tv.fun.orange.base.initdata.GlobalDataManager;
import tv.fun.orange.businessActivies.db.ActiviesDBManager;
import tv.fun.orange.businessActivies.event.HomeActionDataEvent;
import tv.fun.orange.common.AppConfig;
import tv.fun.orange.common.requests.OnResponseListener;
import tv.fun.orange.common.requests.HttpImpl;
import tv.fun.orange.common.utils.NetworkUtils;
import tv.fun.orange.media.utils.ApiUrls;
import tv.fun.orange.router.bean.IActivitiesBean;
import tv.fun.orange.router.provider.IOrangeActivitiesManagerProvider;

/**
 * Registered with ARouter under this path so other modules can look it up through
 * IOrangeActivitiesManagerProvider.
 */
@Route(path = "/activities/activities_manager")
public class ActivitiesManager implements IOrangeActivitiesManagerProvider{

    private static final String TAG = "ActInitDataManager";

    /**
     * True while a request is running. It is set before fetchJson and cleared in onResult's
     * finally block or in onError, so a call made during a request only logs and returns.
     */
    private AtomicBoolean loading = new AtomicBoolean(false);
    /**
     * Each list below is filled by its matching branch in handleActionResult. Only bannerList is
     * cleared at the start of each result; the others keep adding to what they already hold.
     */
    private List<IActivitiesBean> topFloatingList = new ArrayList<>();               //顶部浮层数据
    private List<IActivitiesBean> rightTopFloatingList = new ArrayList<>();               //右上角浮层数据
    private List<IActivitiesBean> triggerPopList = new ArrayList<>();                //触发式浮层数据
    private List<IActivitiesBean> listPageList = new ArrayList<>();                       //列表页面数据
    private List<IActivitiesBean> bannerList = new ArrayList<>();               //活动banner数据
    private List<IActivitiesBean> smallBannerList = new ArrayList<>();         //MPlay小banner
    private List<IActivitiesBean> bigBannerList = new ArrayList<>();           //MPlay大banner
    private List<IActivitiesBean> firstFloorList = new ArrayList<>();           //第一楼层数据
    private List<IActivitiesBean> historyBannerList = new ArrayList<>();
    private List<IActivitiesBean> tabCardList = new ArrayList<>();               //卡片数据，根据tab类型
    private List<IActivitiesBean> tabFloorList = new ArrayList<>();              //楼层数据，根据tab类型

    /**
     * The holder class is loaded on first access, so the JVM creates the single instance lazily
     * and its class initialisation makes this thread-safe.
     */
    public static ActivitiesManager getInstance(){
        return InstanceHolder.instance;
    }

    private static class InstanceHolder{
        static ActivitiesManager instance = new ActivitiesManager();
    }

    /**
     * Nothing to set up here; all state lives in the field initialisers.
     */
    @Override
    public void init(Context context) {

    }
    /**
     * Requests the activity list only when the network is up and test mode is off; otherwise
     * nothing happens and the lists keep their current data.
     */
    @Override
    public void loadOrangeAllActivity(){
        if(NetworkUtils.isNetworkConnected()) {
            if (!AppConfig.testMode){
                loadActionData();
            }
        }
    }

    /***
     * 加载全局数据
     */
    private void loadActionData() {
        // A second load while one is running is dropped rather than queued.
        if (loading.get()) {
            Log.d(TAG, "it's loading action data");
            return;
        }

        loading.set(true);
        // fetchJson parses the response into ActionResultBean and reports it to this listener,
        // through either onResult or onError.
        HttpImpl.fetchJson(ApiUrls.getActivityInfoUrl(),new OnResponseListener<ActionResultBean>() {
            @Override
            public void onResult(ActionResultBean actionResultBean) {
                // The finally block clears the loading flag even if handling the result throws, so
                // later loads are not blocked for good.
                try {
                    handleActionResult(actionResultBean);
                } finally {
                    loading.set(false);
                }
            }

            public void handleActionResult(ActionResultBean responseBean){
                Log.e(TAG, "==拉取全局活动 url " +ApiUrls.getActivityInfoUrl());
                if (responseBean != null) {
                    // The return code is compared as the string "200". Any other code goes to
                    // onError, with the code parsed as an int.
                    if ("200".equalsIgnoreCase(responseBean.getRetCode())) {
                        List<ActionResultBean.ActionResultData> tagList = responseBean.getData();
                        if (tagList != null && tagList.size() > 0) {
                            // The banner count is kept from before the clear so the check after
                            // the loop can tell if it changed.
                            int size = bannerList.size();
                            bannerList.clear();
                            for(int i = 0; i < tagList.size(); i ++){
                                ActionResultBean.ActionResultData contentBean = tagList.get(i);
                                Log.d(TAG, "==拉取到活动==index:" + i + " ,content:" + contentBean.toString());
                                String entryType = contentBean.getEntryType();
                                // topFloating and rightTopFloating entries are stored as the
                                // received objects. Every other type below is copied into a new
                                // ActiviesDataWrapper.
                                if("topFloating".equalsIgnoreCase(entryType)){
                                    Log.d(TAG, "onResult: ACTION_TOP_FLOATING");
                                    topFloatingList.add(contentBean);
                                }else if("rightTopFloating".equalsIgnoreCase(entryType)){
                                    rightTopFloatingList.add(contentBean);
                                }else if("triggerPop".equalsIgnoreCase(entryType)){
                                    ActiviesDataWrapper activiesDataWrapper = new ActiviesDataWrapper();
                                    // The trigger interval is read from the "vv" key of the
                                    // triggers JSON. If that JSON is missing, the interval is 0,
                                    // which getTriggerActionData treats as never firing; for
                                    // example {"vv":5} gives 5.
                                    JSONObject triggersJsonObject = JSON.parseObject(contentBean.getTriggers());
                                    int vv = triggersJsonObject != null ? triggersJsonObject.getIntValue("vv") : 0;
                                    activiesDataWrapper.setVv(vv);
                                    JSONObject jsonObject = JSON.parseObject(contentBean.getActionParams());
                                    if (jsonObject != null) {
                                        activiesDataWrapper.setPackage_name(jsonObject.getString("package_name"));
                                        activiesDataWrapper.setApp_start_class(jsonObject.getString("app_start_class"));
                                        activiesDataWrapper.setApp_start_params(jsonObject.getString("app_start_params"));
                                        activiesDataWrapper.setApp_start_action(jsonObject.getString("app_start_action"));
                                        activiesDataWrapper.setApp_start_uri(jsonObject.getString("app_start_uri"));
                                    }
                                    activiesDataWrapper.setIcon(contentBean.getActivityImg());
                                    activiesDataWrapper.setActionType(contentBean.getActionType());
                                    // displayTimes is stored as the chance, which
                                    // getTriggerActionData reads as a percentage from 1 to 100.
                                    activiesDataWrapper.setChance(contentBean.getDisplayTimes());
                                    activiesDataWrapper.setId(contentBean.getId());
                                    triggerPopList.add(activiesDataWrapper);
                                    // The list is re-sorted after each insert so index 0 always
                                    // holds the entry with the smallest vv, the only one
                                    // getTriggerActionData looks at.
                                    Collections.sort(triggerPopList, new VvComparator());
                                }else if("listPage".equalsIgnoreCase(entryType)){
                                    ActiviesDataWrapper activiesDataWrapper = new ActiviesDataWrapper();
                                    JSONObject jsonObject = JSON.parseObject(contentBean.getActionParams());
                                    if (jsonObject != null) {
                                        activiesDataWrapper.setPackage_name(jsonObject.getString("package_name"));
                                        activiesDataWrapper.setApp_start_class(jsonObject.getString("app_start_class"));
                                        activiesDataWrapper.setApp_start_params(jsonObject.getString("app_start_params"));
                                        activiesDataWrapper.setApp_start_action(jsonObject.getString("app_start_action"));
                                        activiesDataWrapper.setApp_start_uri(jsonObject.getString("app_start_uri"));
                                        activiesDataWrapper.setP1(jsonObject.getString("p1"));
                                    }
                                    // Priority is stored as a string; PriorityComparator parses it
                                    // back to an int when sorting.
                                    activiesDataWrapper.setPriority(String.valueOf(contentBean.getPriority()));
                                    activiesDataWrapper.setIcon(contentBean.getActivityImg());
                                    activiesDataWrapper.setImgType(contentBean.getImgType());
                                    activiesDataWrapper.setActionType(contentBean.getActionType());
                                    activiesDataWrapper.setChance(contentBean.getDisplayTimes());
                                    activiesDataWrapper.setId(contentBean.getId());
                                    listPageList.add(activiesDataWrapper);
                                    // Sorted ascending, so the entry with the lowest priority
                                    // number comes first.
                                    Collections.sort(listPageList, new PriorityComparator());
                                }else if("activityBanner".equalsIgnoreCase(entryType)){
                                    ActiviesDataWrapper activiesDataWrapper = new ActiviesDataWrapper();
                                    JSONObject jsonObject = JSON.parseObject(contentBean.getActionParams());
                                    if (jsonObject != null) {
                                        activiesDataWrapper.setPackage_name(jsonObject.getString("package_name"));
                                        activiesDataWrapper.setApp_start_class(jsonObject.getString("app_start_class"));
                                        activiesDataWrapper.setApp_start_params(jsonObject.getString("app_start_params"));
                                        activiesDataWrapper.setApp_start_action(jsonObject.getString("app_start_action"));
                                        activiesDataWrapper.setApp_start_uri(jsonObject.getString("app_start_uri"));
                                        activiesDataWrapper.setP1(jsonObject.getString("p1"));
                                    }
                                    activiesDataWrapper.setIcon(contentBean.getActivityImg());
                                    activiesDataWrapper.setActionType(contentBean.getActionType());
                                    activiesDataWrapper.setChance(contentBean.getDisplayTimes());
                                    activiesDataWrapper.setId(contentBean.getId());
                                    // bannerList was cleared before the loop, so after this pass
                                    // it holds only this response's activityBanner entries.
                                    bannerList.add(activiesDataWrapper);
                                }else if("activityGrowthBanner".equalsIgnoreCase(entryType)){
                                    ActiviesDataWrapper activiesDataWrapper = new ActiviesDataWrapper();
                                    JSONObject jsonObject = JSON.parseObject(contentBean.getActionParams());
                                    if (jsonObject != null) {
                                        activiesDataWrapper.setPackage_name(jsonObject.getString("package_name"));
                                        activiesDataWrapper.setApp_start_class(jsonObject.getString("app_start_class"));
                                        activiesDataWrapper.setApp_start_params(jsonObject.getString("app_start_params"));
                                        activiesDataWrapper.setApp_start_action(jsonObject.getString("app_start_action"));
                                        activiesDataWrapper.setApp_start_uri(jsonObject.getString("app_start_uri"));
                                        activiesDataWrapper.setP1(jsonObject.getString("p1"));
                                    }
                                    activiesDataWrapper.setIcon(contentBean.getActivityImg());
                                    activiesDataWrapper.setActionType(contentBean.getActionType());
                                    activiesDataWrapper.setChance(contentBean.getDisplayTimes());
                                    activiesDataWrapper.setId(contentBean.getId());
                                    // Growth banners are added to GlobalDataManager's shared
                                    // activity list instead of a field here, and no event is
                                    // posted for them.
                                    GlobalDataManager.getInstance().getActivities().add(activiesDataWrapper);
                                }else if("activityMPlaySmallBanner".equalsIgnoreCase(entryType)){
                                    ActiviesDataWrapper activiesDataWrapper = new ActiviesDataWrapper();
                                    JSONObject jsonObject = JSON.parseObject(contentBean.getActionParams());
                                    if (jsonObject != null) {
                                        activiesDataWrapper.setPackage_name(jsonObject.getString("package_name"));
                                        activiesDataWrapper.setApp_start_class(jsonObject.getString("app_start_class"));
                                        activiesDataWrapper.setApp_start_params(jsonObject.getString("app_start_params"));
                                        activiesDataWrapper.setApp_start_action(jsonObject.getString("app_start_action"));
                                        activiesDataWrapper.setApp_start_uri(jsonObject.getString("app_start_uri"));
                                        activiesDataWrapper.setP1(jsonObject.getString("p1"));
                                    }
                                    activiesDataWrapper.setPriority(String.valueOf(contentBean.getPriority()));
                                    activiesDataWrapper.setIcon(contentBean.getActivityImg());
                                    activiesDataWrapper.setImgType(contentBean.getImgType());
                                    activiesDataWrapper.setActionType(contentBean.getActionType());
                                    activiesDataWrapper.setChance(contentBean.getDisplayTimes());
                                    activiesDataWrapper.setId(contentBean.getId());
                                    smallBannerList.add(activiesDataWrapper);
                                }else if("activityMPlayBigBanner".equalsIgnoreCase(entryType)){
                                    ActiviesDataWrapper activiesDataWrapper = new ActiviesDataWrapper();
                                    JSONObject jsonObject = JSON.parseObject(contentBean.getActionParams());
                                    if (jsonObject != null) {
                                        activiesDataWrapper.setPackage_name(jsonObject.getString("package_name"));
                                        activiesDataWrapper.setApp_start_class(jsonObject.getString("app_start_class"));
                                        activiesDataWrapper.setApp_start_params(jsonObject.getString("app_start_params"));
                                        activiesDataWrapper.setApp_start_action(jsonObject.getString("app_start_action"));
                                        activiesDataWrapper.setApp_start_uri(jsonObject.getString("app_start_uri"));
                                        activiesDataWrapper.setP1(jsonObject.getString("p1"));
                                    }
                                    activiesDataWrapper.setPriority(String.valueOf(contentBean.getPriority()));
                                    activiesDataWrapper.setIcon(contentBean.getActivityImg());
                                    activiesDataWrapper.setImgType(contentBean.getImgType());
                                    activiesDataWrapper.setActionType(contentBean.getActionType());
                                    activiesDataWrapper.setChance(contentBean.getDisplayTimes());
                                    activiesDataWrapper.setId(contentBean.getId());
                                    bigBannerList.add(activiesDataWrapper);
                                }else if("activityFirstFloor".equals(entryType)){
                                    ActiviesDataWrapper activiesFirstFloorWrapper = new ActiviesDataWrapper();
                                    JSONObject jsonObject = JSON.parseObject(contentBean.getActionParams());
                                    // From entryParams, "p1" becomes the tab type used by the tab
                                    // filters, and "p2" becomes the position. The position is left
                                    // at the wrapper's default when "p2" is absent.
                                    JSONObject entryParamsObject = JSON.parseObject(contentBean.getEntryParams());
                                    if (jsonObject != null) {
                                        activiesFirstFloorWrapper.setPackage_name(jsonObject.getString("package_name"));
                                        activiesFirstFloorWrapper.setApp_start_class(jsonObject.getString("app_start_class"));
                                        activiesFirstFloorWrapper.setApp_start_params(jsonObject.getString("app_start_params"));
                                        activiesFirstFloorWrapper.setApp_start_action(jsonObject.getString("app_start_action"));
                                        activiesFirstFloorWrapper.setApp_start_uri(jsonObject.getString("app_start_uri"));
                                        activiesFirstFloorWrapper.setP1(jsonObject.getString("p1"));
                                    }
                                    if (entryParamsObject != null) {
                                        activiesFirstFloorWrapper.setTabType(entryParamsObject.getString("p1"));
                                        Integer p2 = entryParamsObject.getInteger("p2");
                                        if (p2 != null) {
                                            activiesFirstFloorWrapper.setPosition(p2);
                                        }
                                    }
                                    activiesFirstFloorWrapper.setPriority(String.valueOf(contentBean.getPriority()));
                                    activiesFirstFloorWrapper.setIcon(contentBean.getActivityImg());
                                    activiesFirstFloorWrapper.setImgType(contentBean.getImgType());
                                    activiesFirstFloorWrapper.setActionType(contentBean.getActionType());
                                    activiesFirstFloorWrapper.setChance(contentBean.getDisplayTimes());
                                    activiesFirstFloorWrapper.setId(contentBean.getId());
                                    firstFloorList.add(activiesFirstFloorWrapper);
                                }else if("historyBanner".equals(entryType)){
                                    ActiviesDataWrapper activiesDataWrapper = new ActiviesDataWrapper();
                                    JSONObject jsonObject = JSON.parseObject(contentBean.getActionParams());
                                    if (jsonObject != null) {
                                        activiesDataWrapper.setPackage_name(jsonObject.getString("package_name"));
                                        activiesDataWrapper.setApp_start_class(jsonObject.getString("app_start_class"));
                                        activiesDataWrapper.setApp_start_params(jsonObject.getString("app_start_params"));
                                        activiesDataWrapper.setApp_start_action(jsonObject.getString("app_start_action"));
                                        activiesDataWrapper.setApp_start_uri(jsonObject.getString("app_start_uri"));
                                        activiesDataWrapper.setP1(jsonObject.getString("p1"));
                                    }
                                    activiesDataWrapper.setIcon(contentBean.getActivityImg());
                                    activiesDataWrapper.setActionType(contentBean.getActionType());
                                    activiesDataWrapper.setChance(contentBean.getDisplayTimes());
                                    activiesDataWrapper.setId(contentBean.getId());
                                    historyBannerList.add(activiesDataWrapper);
                                }else if ("activityTabCard".equalsIgnoreCase(entryType)) {
                                    ActiviesDataWrapper activiesDataWrapper = new ActiviesDataWrapper();
                                    JSONObject jsonObject = JSON.parseObject(contentBean.getActionParams());
                                    // Tab cards carry a tab type from entryParams "p1", which
                                    // getmChildTabCardAction matches against the requested type.
                                    JSONObject entryParamsObject = JSON.parseObject(contentBean.getEntryParams());
                                    if (jsonObject != null) {
                                        activiesDataWrapper.setPackage_name(jsonObject.getString("package_name"));
                                        activiesDataWrapper.setApp_start_class(jsonObject.getString("app_start_class"));
                                        activiesDataWrapper.setApp_start_params(jsonObject.getString("app_start_params"));
                                        activiesDataWrapper.setApp_start_action(jsonObject.getString("app_start_action"));
                                        activiesDataWrapper.setApp_start_uri(jsonObject.getString("app_start_uri"));
                                        activiesDataWrapper.setP1(jsonObject.getString("p1"));
                                    }
                                    if (entryParamsObject != null) {
                                        activiesDataWrapper.setTabType(entryParamsObject.getString("p1"));
                                        Integer p2 = entryParamsObject.getInteger("p2");
                                        if (p2 != null) {
                                            activiesDataWrapper.setPosition(p2);
                                        }
                                    }
                                    activiesDataWrapper.setPriority(String.valueOf(contentBean.getPriority()));
                                    activiesDataWrapper.setIcon(contentBean.getActivityImg());
                                    activiesDataWrapper.setImgType(contentBean.getImgType());
                                    activiesDataWrapper.setActionType(contentBean.getActionType());
                                    activiesDataWrapper.setChance(contentBean.getDisplayTimes());
                                    activiesDataWrapper.setId(contentBean.getId());
                                    tabCardList.add(activiesDataWrapper);
                                } else if ("activityTabFloor".equalsIgnoreCase(entryType)) {
                                    ActiviesDataWrapper activiesDataWrapper = new ActiviesDataWrapper();
                                    JSONObject jsonObject = JSON.parseObject(contentBean.getActionParams());
                                    // Tab floors use the same entryParams layout as tab cards and
                                    // are filtered by getmTabFloorAction.
                                    JSONObject entryParamsObject = JSON.parseObject(contentBean.getEntryParams());
                                    if (jsonObject != null) {
                                        activiesDataWrapper.setPackage_name(jsonObject.getString("package_name"));
                                        activiesDataWrapper.setApp_start_class(jsonObject.getString("app_start_class"));
                                        activiesDataWrapper.setApp_start_params(jsonObject.getString("app_start_params"));
                                        activiesDataWrapper.setApp_start_action(jsonObject.getString("app_start_action"));
                                        activiesDataWrapper.setApp_start_uri(jsonObject.getString("app_start_uri"));
                                        activiesDataWrapper.setP1(jsonObject.getString("p1"));
                                    }
                                    if (entryParamsObject != null) {
                                        activiesDataWrapper.setTabType(entryParamsObject.getString("p1"));
                                        Integer p2 = entryParamsObject.getInteger("p2");
                                        if (p2 != null) {
                                            activiesDataWrapper.setPosition(p2);
                                        }
                                    }
                                    activiesDataWrapper.setPriority(String.valueOf(contentBean.getPriority()));
                                    activiesDataWrapper.setIcon(contentBean.getActivityImg());
                                    activiesDataWrapper.setImgType(contentBean.getImgType());
                                    activiesDataWrapper.setActionType(contentBean.getActionType());
                                    activiesDataWrapper.setChance(contentBean.getDisplayTimes());
                                    activiesDataWrapper.setId(contentBean.getId());
                                    tabFloorList.add(activiesDataWrapper);
                                }
                            }
                            // Posts when banners exist, or when the count changed to zero. For
                            // example, 2 banners before and 0 now posts an event with 0; 0 before
                            // and 0 now posts nothing.
                            if (bannerList.size() > 0 || bannerList.size() != size) {
                                EventBus.getDefault().post(new ActionBannerDataChangeEvent(bannerList.size()));
                            }
                            // Only the topFloating and rightTopFloating events carry their list.
                            // The others carry null, so receivers must fetch the data through the
                            // matching getter.
                            if(topFloatingList.size() > 0){
                                EventBus.getDefault().post(new HomeActionDataEvent("topFloating", topFloatingList));
                            }
                            if(listPageList.size() > 0){
                                EventBus.getDefault().post(new HomeActionDataEvent("listPage", null));
                            }
                            if(rightTopFloatingList.size() > 0){
                                // In test mode, a first right-top entry of action type "growth"
                                // returns out of the handler, so neither this event nor any event
                                // after it in this pass is posted.
                                if(AppConfig.testMode
                                        && rightTopFloatingList.get(0) != null
                                        && "growth".equals(rightTopFloatingList.get(0).getActionType())) {
                                    return; //测试模式下禁用成长类型
                                } else {
                                    EventBus.getDefault().post(new HomeActionDataEvent("rightTopFloating", rightTopFloatingList));
                                }
                            }
                            if(smallBannerList.size() > 0){
                                EventBus.getDefault().post(new HomeActionDataEvent("activityMPlaySmallBanner", null));
                            }
                            if(bigBannerList.size() > 0){
                                EventBus.getDefault().post(new HomeActionDataEvent("activityMPlayBigBanner", null));
                            }
                            if(firstFloorList.size() > 0) {
                                EventBus.getDefault().post(new HomeActionDataEvent("activityFirstFloor", null));
                            }
                            if(historyBannerList.size() > 0){
                                EventBus.getDefault().post(new HomeActionDataEvent("historyBanner", null));
                            }
                            if(tabCardList.size() > 0){
                                EventBus.getDefault().post(new HomeActionDataEvent("activityTabCard", null));
                            }
                            if(tabFloorList.size() > 0){
                                EventBus.getDefault().post(new HomeActionDataEvent("activityTabFloor", null));
                            }
                        } else {
                            // An empty or missing data list is reported as error -1. The finally
                            // block in onResult clears the loading flag as well.
                            onError(-1, "date is null");
                        }
                    } else {
                        onError(Integer.parseInt(responseBean.getRetCode()), responseBean.getRetMsg());
                    }
                } else {
                    onError(-1, "date is null");
                }
            }

            @Override
            public void onError(int errCode, String errMsg) {
                // Errors only clear the flag; lists filled by earlier results are kept.
                loading.set(false);
            }
        }, ActionResultBean.class);
    }

    /**
     * Returns the live list itself, so callers see later additions and can change its contents.
     */
    @Override
    public List<IActivitiesBean> getActionData() {
        return topFloatingList;
    }

    /**
     * Only the first entry, the one with the smallest vv, is checked. With vv 3 and chance 30, a
     * call with vv 6 passes because 6 % 3 == 0 and then returns the entry if the roll from 1 to
     * 100 is at most 30, about 30% of the time. A call with vv 7 returns null.
     */
    public IActivitiesBean getTriggerActionData(int vv){
        Log.d(TAG, "getTriggerActionData, vv:" + vv);
        // A count of zero or less never triggers anything.
        if(vv <= 0){
            return null;
        }
        if(triggerPopList == null || triggerPopList.size() == 0){
            Log.d(TAG, "getTriggerActionData is null");
            return null;
        }
        IActivitiesBean activiesDataWrapper = triggerPopList.get(0);
        // Checking getVv() > 0 first keeps the modulo from dividing by zero when an entry had no
        // triggers.
        if(activiesDataWrapper.getVv() > 0 && vv % activiesDataWrapper.getVv() == 0){
            // nextInt(100) yields 0 to 99, so adding 1 gives 1 to 100. A chance of 100 therefore
            // always passes, and a chance of 0 never does.
            int randomInt = new Random().nextInt(100) + 1;
            Log.d(TAG, "getTriggerActionData, chance:" + activiesDataWrapper.getChance() + ", randomInt:" + randomInt);
            if(randomInt <= activiesDataWrapper.getChance()){
                return activiesDataWrapper;
            }
        }

        return null;
    }

    @Override
    public List<IActivitiesBean> getmListPageActionData() {
        // Returns null instead of an empty list, so callers must check for null.
        return listPageList == null || listPageList.size() ==0 ? null : listPageList;
    }

    @Override
    public List<IActivitiesBean> getBannerData(){
        // Unlike the list-page getter, this returns the list even when it is empty; use
        // hasBannerData to test for content.
        return bannerList;
    }

    @Override
    public List<IActivitiesBean> getmMPlaySmallBannerData() {
        return smallBannerList == null || smallBannerList.size() == 0 ? null : smallBannerList;
    }

    @Override
    public List<IActivitiesBean> getmMPlayBigBannerData() {
        return bigBannerList == null || bigBannerList.size() == 0 ? null : bigBannerList;
    }

    @Override
    public List<IActivitiesBean> getFirstFloorData() {
        return firstFloorList == null || firstFloorList.size() == 0 ? null : firstFloorList;
    }

    @Override
    public List<IActivitiesBean> getmChildHistoryBannerData() {
        // Returns the live list even when it is empty, unlike the MPlay and first-floor getters,
        // which return null.
        return historyBannerList;
    }

    @Override
    public List<IActivitiesBean> getmChildTabCardAction(String type) {
        // Builds a new list of the cards whose tab type equals type. TextUtils.equals is
        // null-safe, so a null type matches only cards with no tab type. The method returns null
        // when nothing matches or no cards exist.
        Log.d(TAG, "==getmChildTabCardAction==" + type);
        if (tabCardList.size() > 0) {
            List<IActivitiesBean> data = new ArrayList<>();
            for (IActivitiesBean activiesDataWrapper : tabCardList) {
                if (TextUtils.equals(type, activiesDataWrapper.getTabType())){
                    data.add(activiesDataWrapper);
                }
            }
            if (data.size() > 0) {
                return data;
            }
        }
        return null;
    }

    @Override
    public List<IActivitiesBean> getmTabFloorAction(String tabType) {
        // Same filtering as getmChildTabCardAction but over tab floors: for example, with floors
        // tagged "a", "b", "a", the tab type "a" returns the two "a" floors in their list order.
        Log.d(TAG, "==getmTabFloorAction==" + tabType);
        if (tabFloorList.size() > 0) {
            List<IActivitiesBean> data = new ArrayList<>();
            for (IActivitiesBean activiesDataWrapper : tabFloorList) {
                if (TextUtils.equals(tabType, activiesDataWrapper.getTabType())){
                    data.add(activiesDataWrapper);
                }
            }
            if (data.size() > 0) {
                return data;
            }
        }
        return null;
    }


    @Override
    public boolean hasBannerData() {
        // True only when at least one activityBanner entry arrived in the latest result.
        return bannerList != null && bannerList.size() > 0;
    }

    /**
     * 加载悬浮活动数据
     */
    @Override
    public void loadFloationActivity() {
        // Floating activities are loaded by FloatingActivitiesManager, not through the request in
        // this class.
        FloatingActivitiesManager.getInstance().loadActivities();
    }

    @Override
    public int getFloationInterval() {
        // This getter and the ones below read floating-window settings from ActiviesDBManager
        // rather than from the lists in this class.
        return ActiviesDBManager.getInstance().getFloatInterval2();
    }

    @Override
    public int getFloationTimes() {
        return ActiviesDBManager.getInstance().getFloatTiming2();
    }

    @Override
    public int getFloationDialyTimes() {
        return ActiviesDBManager.getInstance().getDailyFloatTimes2();
    }

    @Override
    public int getVToMTimes() {
        return ActiviesDBManager.getInstance().getVPlayFloatTiming();
    }

    @Override
    public List<IActivitiesBean> queryAllVToMPlayData(String contentId) {
        return ActiviesDBManager.getInstance().queryVToMPlayData(contentId);
    }

    /**
     * 查询悬浮活动数据
     */
    @Override
    public List<IActivitiesBean> queryAllFloationData(String contentId, String mediaId, String roomId) {
        // The content, media and room ids are passed unchanged to ActiviesDBManager's query across
        // those dimensions.
        return ActiviesDBManager.getInstance().queryAllDimensionData(contentId,mediaId,roomId);
    }

    /**
     * A raw Comparator, so each element is cast to IActivitiesBean; any other element type throws
     * ClassCastException.
     */
    public static class PriorityComparator implements Comparator {

        @Override
        public int compare(Object o1, Object o2) {
            return compareByPriority((IActivitiesBean) o1, (IActivitiesBean) o2);
        }

        /**
         * Parses both priority strings and returns their difference, so "2" against "5" gives -3
         * and the first sorts earlier. If either string fails to parse, both are treated as 0 and
         * the pair counts as equal.
         */
        public int compareByPriority(IActivitiesBean a, IActivitiesBean b) {
            int priorityA = 0;
            int priorityB = 0;
            try {
                priorityA = Integer.parseInt(a.getPriority());
                priorityB = Integer.parseInt(b.getPriority());
            } catch (Exception e) {
                e.printStackTrace();
                priorityA = 0;
                priorityB = 0;
            }
            return priorityA - priorityB; // 升序
        }
    }

    public static class VvComparator implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            return compareByVv((IActivitiesBean)o1, (IActivitiesBean)o2);
        }

        /**
         * Orders by vv ascending, so 3 against 8 gives -1. If either vv is null, the pair counts
         * as equal and their order is left to the sort.
         */
        public int compareByVv(IActivitiesBean a, IActivitiesBean b) {
            Integer vv1 = a.getVv();
            Integer vv2 = b.getVv();
            if (vv1 == null || vv2 == null) {
                return 0;
            }
            int vvA = vv1;
            int vvB = vv2;
            if (vvA == vvB) {
                return 0; // 相等
            } else {
                return vvA < vvB ? -1 : 1; // 升序
            }
        }
    }
}
