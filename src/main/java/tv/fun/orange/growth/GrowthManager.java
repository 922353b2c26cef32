/*
 * Process-wide singleton that starts and coordinates the orange-growth feature: missions,
 * planting, tips and ad incentives. init registers it with EventBus and a once-a-minute time-tick
 * receiver, then posts initTask to the work handler. initTask creates the managers, resets state
 * if the stored account differs from the current one, loads today's state, prunes points older
 * than 30 days and sets initialized; until then, refreshOnTick, startTasks, stopTasks and the
 * login and logout handlers do nothing. Afterwards, each time tick runs VIP, energy and tip checks
 * as a background task. EventBus events show dialogs or toasts on the last resumed activity, which
 * ActivityTracker records.
 */
package tv.fun.orange.growth;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.fun.orange.base.BaseUMActivity;
import tv.fun.orange.common.AppConfig;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.prefs.PrefsHelper;
import tv.fun.orange.common.utils.FunDateTimer;
import tv.fun.orange.customize.AppType;
import tv.fun.orange.db.AccountHelper;
import tv.fun.orange.growth.advert.AdvertIncentiveManager;
import tv.fun.orange.growth.dialog.GrowthToastDialog;
import tv.fun.orange.growth.dialog.PickPestDialog;
import tv.fun.orange.growth.event.EventEnergyChange;
import tv.fun.orange.growth.event.EventGetGrowthMainPage;
import tv.fun.orange.growth.event.EventMissionDone;
import tv.fun.orange.growth.event.EventOpenBox;
import tv.fun.orange.growth.mission.MissionInfo;
import tv.fun.orange.growth.mission.MissionManager;
import tv.fun.orange.growth.mission.UserInfo;
import tv.fun.orange.growth.planting.PlantingManager;
import tv.fun.orange.growth.planting.TreeInfo;
import tv.fun.orange.growth.utils.TipController;
import tv.fun.orange.mediavip.event.LoginEvent;
import tv.fun.orange.mediavip.event.LogoutEvent;

/**
 * 桔子生长管理
 */
public class GrowthManager {

    /**
     * Set only at the end of initTask; it gates refreshOnTick, startTasks, stopTasks and the login
     * and logout handlers.
     */
    private boolean initialized = false;
    /**
     * Preferences key for the account id seen at the last check; each later check compares against
     * it to detect an account switch.
     */
    private final String accountIdKey = "key_growth_account_id";
    /**
     * The last resumed activity, held weakly so this long-lived singleton does not keep a finished
     * activity alive.
     */
    private WeakReference<Activity> activityRef;
    private ActivityTracker lifecycleCallbacks = null;
    /**
     * Guards against registering timeTickReceiver more than once.
     */
    private boolean timeTickRegistered = false;

    private MissionManager missionManager;
    private PlantingManager plantingManager;
    private AdvertIncentiveManager advertManager;
    private TipController tipController;

    private static GrowthManager instance;

    /**
     * Double-checked lazy creation; the lock is taken only while no instance exists.
     */
    public static GrowthManager getInstance() {
        if (instance == null) {
            synchronized(GrowthManager.class) {
                if (instance == null) {
                    instance = new GrowthManager();
                }
            }
        }
        return instance;
    }

    private  GrowthManager() {
    }

    /**
     * Each init helper creates its manager on first call, and each public getter calls its helper,
     * so a getter returns a manager even before initTask has run.
     */
    private void initMissionManager() {
        if (missionManager == null) {
            Log.d("OrangeGrowth", "initMissionManager");
            missionManager = new MissionManager();
        }
    }

    private void initPlantingManager() {
        if (plantingManager == null) {
            Log.d("OrangeGrowth", "initPlantingManager");
            plantingManager = new PlantingManager();
        }
    }

    private void initTipController() {
        if (tipController == null) {
            tipController = TipController.newTipController();
        }
    }

    private void initAdvertManager() {
        if (advertManager == null) {
            Log.d("OrangeGrowth", "initAdvertIncentiveManager");
            advertManager = new AdvertIncentiveManager();
        }
    }

    private void clearOldPoints() {
        long now = FunDateTimer.getCurrentTimeMillis() / 1000L;
        // 30 days in seconds is 30 × 24 × 60 × 60 = 2,592,000, subtracted from the current time in
        // seconds because the points table stores times in seconds.
        long day30Ago = now - 30L * 24L * 60L * 60L;
        PointsDao.getInstance().deleteBefore(day30Ago);
    }

    // 检查账户id是否变更
    private void checkAccountChange() {
        // A reset happens only when a stored id exists and differs from this one, so an empty
        // stored id on a first run never triggers one.
        String accountId = AccountHelper.getAccountIdOrDefault();
        String localAccountId = loadAccountId();
        // 检查账号是否变换
        if (!TextUtils.isEmpty(localAccountId) && !localAccountId.equals(accountId)) {
            // 重置成就、任务、能量豆
            resetAccount();
        }
        // Stored on every check, even when unchanged, so the next check compares against the
        // current account.
        saveAccountId(accountId);
        Log.d("OrangeGrowth", "checkoutAccountId accountId=" + accountId + " localAccountId=" + localAccountId);
    }

    // 重新获取状态
    private void refreshManagers() {
        // 获取完成任务列表
        getMissionManager().loadDoneMissions();
        // 获取今日观看电影VV
        getMissionManager().loadTodayPlayVv();
        // 获取今天的各种状态任务
        getMissionManager().loadTodayMissions();

        // 获取树苗信息
        getPlantingManager().loadPlantMainPage(false);

        // 上报userInfo信息
        getPlantingManager().postUserInfo();
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * 初始化
     * @param loading 首次加载页面
     */
    public void init(boolean loading) {
        Log.d("OrangeGrowth", "growth init isInit=" + initialized);
        // The feature is switched off entirely for these two app types, and nothing is registered
        // or scheduled.
        if (AppType.isOrangeMovie() || AppType.isOrangeChildren()) {
            return;
        }

        // A repeated call after initialization schedules nothing; only the jsyx_orange flavor gets
        // an immediate refresh.
        if (initialized) {
            if ("jsyx_orange".equals(AppConfig.flavor)) {
                refreshOnTick();
            }
            return;
        }

        // Without the application there is no work handler or receiver registration, so init is
        // skipped and a later call can try again.
        if (GlobalApplication.getApplication() == null) {
            return;
        }

        // Guarded because EventBus rejects a second registration of the same subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Removing any pending initTask first means that repeated init calls before it runs leave
        // just one pending run, timed from the latest call.
        GlobalApplication.getInstance().getWorkHandler().removeCallbacks(initTask);
        if (loading) {
            // 首次加载，延迟一分钟再进行初始化
            GlobalApplication.getInstance().getWorkHandler().postDelayed(initTask, 60L * 1000L);
        } else {
            // 快速进入，延迟 50 ms 再进行初始化
            GlobalApplication.getInstance().getWorkHandler().postDelayed(initTask, 50);
        }

        // Runs on every uninitialized init call; registerTimeTick registers the receiver only once.
        registerTimeTick();
    }

    /**
     * Runs on the work handler; initialized is set only after these steps, so refreshOnTick and
     * the handlers gated on it stay idle until the load has been started.
     */
    private Runnable initTask = new Runnable() {
        @Override
        public void run() {
            Log.d("OrangeGrowth", "start init");
            initMissionManager();
            initPlantingManager();
            initTipController();
            // The account check runs before the managers are loaded, so a detected switch resets
            // state before this load begins.
            checkAccountChange();
            refreshManagers();
            clearOldPoints();
            // Set before the first refreshOnTick, because that method returns early while
            // initialized is false.
            initialized = true;
            refreshOnTick();
        }
    };

    private void registerTimeTick() {
        if (timeTickRegistered) {
            return;
        }
        // ACTION_TIME_TICK is broadcast once a minute and can only be received by a receiver
        // registered in code, as here.
        timeTickRegistered = true;
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_TICK);
        GlobalApplication.getApplication().registerReceiver(timeTickReceiver, filter);
    }

    private final BroadcastReceiver timeTickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // getInstance returns this same singleton, and refreshOnTick ignores ticks that arrive
            // before initialization.
            getInstance().refreshOnTick();
        }
    };

    public MissionManager getMissionManager() {
        initMissionManager();
        return missionManager;
    }

    public PlantingManager getPlantingManager() {
        initPlantingManager();
        return plantingManager;
    }

    public TipController getTipController() {
        initTipController();
        return tipController;
    }

    public AdvertIncentiveManager getAdvertManager() {
        initAdvertManager();
        return advertManager;
    }

    private void saveAccountId(String accountId) {
        // A null or empty id is stored as "", which checkAccountChange treats as no stored
        // account.
        PrefsHelper.getInstance().putString(accountIdKey, TextUtils.isEmpty(accountId) ? "" : accountId);
    }

    private String loadAccountId() {
        return PrefsHelper.getInstance().getString(accountIdKey, "");
    }

    public void refreshOnTick() {
        if (!initialized) {
            return;
        }

        // The checks run as a common background task instead of on the caller's thread, which for
        // the time-tick receiver is the main thread.
        GlobalApplication.getInstance().executeCommonTask(new Runnable() {
            @Override
            public void run() {

                // 检查开通会员
                getMissionManager().checkVipStatus();

                // 检查统计能量
                getPlantingManager().onTimeTick();

                // 检查各种tip
                getTipController().onTimeTick();
            }
        });
    }

    public String getUserId() {
        return getMissionManager().getUserId();
    }

    public int getUserLevel() {
        return getMissionManager().getUserLevel();
    }

    /**
     * The setters write to UserInfo and TreeInfo, whichever exist, so the two copies stay in step.
     */
    public void setPoints(int points) {
        UserInfo userInfo = getMissionManager().getUserInfo();
        if (userInfo != null) {
            userInfo.setPoints(points);
        }

        TreeInfo treeInfo = getPlantingManager().getTreeInfo();
        if (treeInfo != null) {
            treeInfo.setPoints(points);
        }
    }

    /**
     * The getters read UserInfo first and fall back to TreeInfo only when UserInfo is null; with
     * neither present, points default to 0.
     */
    public int getPoints() {
        int points = 0;
        UserInfo userInfo = getMissionManager().getUserInfo();
        if (userInfo != null) {
            points = userInfo.getPoints();
        } else {
            TreeInfo treeInfo = getPlantingManager().getTreeInfo();
            if (treeInfo != null) {
                points = treeInfo.getPoints();
            }
        }
        return points;
    }

    public void setNickName(String nickName) {
        UserInfo userInfo = getMissionManager().getUserInfo();
        if (userInfo != null) {
            userInfo.setNickName(nickName);
        }

        TreeInfo treeInfo = getPlantingManager().getTreeInfo();
        if (treeInfo != null) {
            treeInfo.setNickName(nickName);
        }
    }

    public String getNickName() {
        String nickName = "";

        UserInfo userInfo = getMissionManager().getUserInfo();
        if (userInfo != null) {
            nickName = userInfo.getNickName();
        } else {
            TreeInfo treeInfo = getPlantingManager().getTreeInfo();
            if (treeInfo != null) {
                nickName = treeInfo.getNickName();
            }
        }
        return nickName;
    }

    public void setSex(int val) {
        UserInfo userInfo = getMissionManager().getUserInfo();
        if (userInfo != null) {
            userInfo.setSex(val);
        }

        TreeInfo treeInfo = getPlantingManager().getTreeInfo();
        if (treeInfo != null) {
            treeInfo.setSex(val);
        }
    }

    public int getSex() {
        // With neither object present, the sex value defaults to 2.
        int sex = 2;

        UserInfo info = getMissionManager().getUserInfo();
        if (info != null) {
            sex = info.getSex();
        }else {
            TreeInfo treeInfo = getPlantingManager().getTreeInfo();
            if (treeInfo != null) {
                sex = treeInfo.getSex();
            }
        }

        return sex;
    }

    public void registerLifecycle(Application application) {
        Log.d("OrangeGrowth", "registerActivityLifecycleCallbacks application is valid: " + (application != null));
        if (application == null) {
            return;
        }
        // The tracker is registered only once; the Build check matches the API level at which
        // activity lifecycle callbacks were added.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && lifecycleCallbacks == null) {
            lifecycleCallbacks = new ActivityTracker();
            application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
        }
    }

    private Activity getCurrentActivity() {
        // Returns null when no activity has resumed yet or the last one has been garbage
        // collected; the instanceof checks then fail and no dialog is shown.
        return activityRef != null ? activityRef.get() : null;
    }

    @RequiresApi(api = Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public class ActivityTracker implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            Log.d("OrangeGrowth", "onActivityResumed");
            // Only resume is tracked, so the reference keeps pointing at the last resumed activity
            // even after it pauses or stops.
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }

    /**
     * 开启定时任务
     */
    public void startTasks() {
        // Does nothing before initialization; the mission and planting tasks are started together
        // here and stopped together in stopTasks.
        if (isInitialized()) {
            getMissionManager().startTasks();
            getPlantingManager().startPlay();
        }
    }

    /**
     * 停止定时任务
     */
    public void stopTasks() {
        if (isInitialized()) {
            getMissionManager().stopTasks();
            getPlantingManager().stopPlay();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMissionDoneEvent(EventMissionDone event) {
        // Ignores failed or empty results; EventBus delivers these events on the main thread,
        // where the dialogs are shown.
        if (event == null || !event.isSuccess()) {
            return;
        }
        MissionInfo missionInfo = event.getMissionInfo();
        if (missionInfo == null) {
            return;
        }

        Log.d("OrangeGrowth", "task=" + missionInfo.getHandleType() + " is done");

        // A level gain takes precedence: only the level-up dialog built from the user info is
        // shown, and the media_play dialog is skipped.
        if (event.getAddLevel() > 0) {
            // 升级时优先展示升级通知
            UserInfo info = getMissionManager().getUserInfo();
            if (info != null && getCurrentActivity() instanceof FragmentActivity) {
                FragmentActivity fa = (FragmentActivity) getCurrentActivity();
                GrowthToastDialog dialog = GrowthToastDialog.newInstance(info);
                dialog.show(fa.getSupportFragmentManager(), "growthToastDialog");
            }
            return;
        }

        // Handle types are compared without regard to case.
        if ("media_play".equalsIgnoreCase(missionInfo.getHandleType())) {
            if (getCurrentActivity() instanceof FragmentActivity) {
                FragmentActivity fa = (FragmentActivity) getCurrentActivity();
                GrowthToastDialog dialog = GrowthToastDialog.newInstance(missionInfo);
                dialog.show(fa.getSupportFragmentManager(), "growthToastDialog");
            }
            return;
        }

        if ("sign_in".equalsIgnoreCase(missionInfo.getHandleType())) {
            // 登录任务成功后
        }
    }

    private void showPickPestDialog() {
        Activity activity = getCurrentActivity();
        // The pest dialog needs every one of these: the home activity on top, a pest present with
        // a count below 3, the push switch on (an unset value counts as on), and the tip
        // controller's permission.
        if (activity instanceof BaseUMActivity && ((BaseUMActivity)activity).isHomeActivity()
                && getPlantingManager().getCumulativeEnergy().hasPest()
                && getPlantingManager().getCumulativeEnergy().getPest().getNum() < 3
                && PrefsHelper.getInstance().getInt("key_setting_push_switch", 1) == 1
                && getTipController().canShowPickPest()) {
            PickPestDialog.newInstance().showDialog(((BaseUMActivity)activity).getSupportFragmentManager(), "pickPestDialog");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGrowthMainPage(EventGetGrowthMainPage event) {
        if (event.isSuccess()) {
            // 存在虫子且次数<3
            showPickPestDialog();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCumulativeEnergyChange(EventEnergyChange event) {
        // Only events of type 2 that arrive with tree info already loaded lead to the pest check.
        if (getInstance().getPlantingManager().getTreeInfo() != null
                && event.getType() == 2) {
            // 累积能量时
            showPickPestDialog();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpenBox(EventOpenBox event) {
        // A toast rather than a dialog, shown only when the push switch is on, planting reports
        // that a box can open and the event agrees.
        if (PrefsHelper.getInstance().getInt("key_setting_push_switch", 1) == 1
                && getPlantingManager().canOpenBox() && event.isCanOpen()) {
            GlobalApplication.getInstance().showToastById(R.string.growth_toast_to_open_box);
        }
    }

    private void resetAccount() {
        // 会员状态相关
        getMissionManager().setVipState(0);

        // 观影状态相关
        getPlantingManager().setPlayVv(0);

        // 还原默认积分豆数目
        getPlantingManager().getCumulativeEnergy().reset();
        // The 5 starting energies are granted only while the plant-guide flag is unset; either way
        // the result is then saved locally.
        if (!PrefsHelper.getInstance().getBoolean("key_plant_guide_page_show", false)) {
            getPlantingManager().getCumulativeEnergy().setEnergies(5);
        }
        getPlantingManager().getCumulativeEnergy().saveToLocal();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccountLogin(LoginEvent event) {
        // Only QR-code logins trigger a recheck, and only after initialization, since initTask
        // runs the same check itself.
        if (!event.isQrLogin()) {
            return;
        }
        if (isInitialized()) {
            checkAccountChange();
            refreshManagers();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccountLogout(LogoutEvent event) {
        if (isInitialized()) {
            // Resets state, then stores the current default id so the next checkAccountChange sees
            // no switch and does not reset again, then reloads.
            resetAccount();
            saveAccountId(AccountHelper.getAccountIdOrDefault());
            refreshManagers();
        }
    }
}
