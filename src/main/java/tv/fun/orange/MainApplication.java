/*
 * Startup delegate for the main process. It registers with EventBus, runs synchronous setup,
 * queues quick and ordinary async work on worker threads, and installs lifecycle callbacks that
 * track live activities and the resumed one. Subclasses supply onInit, onAsyncInit, isMainProcess
 * and onActivityResumed, which this class calls at fixed points. A login event schedules the
 * one-time global activity load through getAction. A time-lock event finishes every tracked
 * activity and exits the process.
 */
package tv.fun.orange;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tencent.tinker.anno.Keep;
import com.umeng.commonsdk.UMConfigure;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.fun.advert.api.AdvertApi;
import tv.fun.advert.bean.AdConfigBean;
import tv.fun.advert.bean.RequestParams;
import tv.fun.advert.bean.UrlBean;
import tv.fun.advert.util.SharePreferenceUtil;
import tv.fun.baseplayer.PlayInitDataManager;
import tv.fun.baseplayer.PlayerViewFactory;
import tv.fun.orange.base.BaseApplication;
import tv.fun.orange.base.bean.ActionResultBean;
import tv.fun.orange.base.initdata.GlobalDataManager;
import tv.fun.orange.base.initdata.HomeInitDataManager;
import tv.fun.orange.base.task.LaunchTaskManager;
import tv.fun.orange.common.AppConfig;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.customize.CustomizeConfig;
import tv.fun.orange.common.prefs.PrefsHelper;
import tv.fun.orange.common.requests.HttpImpl;
import tv.fun.orange.common.requests.OnResponseListener;
import tv.fun.orange.common.utils.FunDateTimer;
import tv.fun.orange.common.utils.NetworkUtils;
import tv.fun.orange.config.CommonConfig;
import tv.fun.orange.customize.AppType;
import tv.fun.orange.customize.MulticpManager;
import tv.fun.orange.db.UserDao;
import tv.fun.orange.event.CommonConfigEvent;
import tv.fun.orange.event.MessageUpdateEvent;
import tv.fun.orange.media.anchor.GlobalAnchorDataManager;
import tv.fun.orange.media.utils.ApiUrls;
import tv.fun.orange.mediavip.event.LoginEvent;
import tv.fun.orange.mediavip.login.LoginManager;
import tv.fun.orange.p2p.PlayModeHelper;
import tv.fun.orange.player.logcat.LogCaptureController;
import tv.fun.orange.report.ClickReportInfo;
import tv.fun.orange.report.ReportManager;
import tv.fun.orange.report.ReportSession;
import tv.fun.orange.report.ReportUtil;
import tv.fun.orange.report.TimingReporter;
import tv.fun.orange.router.bean.ExtraParams;
import tv.fun.orange.router.presenter.PresenterFactory;
import tv.fun.orange.router.provider.ProviderFactory;
import tv.fun.orange.storage.bean.message.MessageItemData;
import tv.fun.orange.storage.db.MessageDao;
import tv.fun.orange.ui.wakeup.WakeUpController;
import tv.fun.orange.utils.StyleSheetManager;
import tv.fun.orangeLock.timeLock.TimeLockManager;
import tv.fun.orangeLock.timeLock.event.TimeLockEventBase;

@Keep
public abstract class MainApplication extends BaseApplication {
    private static final String TAG = "MainApplication";
    /**
     * Sampled once in handleOnCreate and not refreshed anywhere in this class.
     */
    protected boolean mNetAvailable = false;
    /**
     * Kept weak so the application never keeps a finished activity reachable; replaced on every
     * resume.
     */
    private WeakReference<Activity> mCurActivity;
    /**
     * Posted to the main handler by getAction. The hasLoadedAction flag makes the whole load run
     * at most once per process, however many login events arrive.
     */
    private Runnable loadActionRunnable = new Runnable() {
        boolean hasLoadedAction = false;

        @Override
        public void run() {
            Log.d(TAG, "==拉取全局活动 run..." + "hasLoadedAction:" + hasLoadedAction);
            if (!hasLoadedAction) {
                // The flag is set before any work, so a later post is skipped even if a step below
                // throws.
                hasLoadedAction = true;
                ProviderFactory.getOrangeActivitiesManagerProvider().loadOrangeAllActivity();
                ProviderFactory.getOrangeActivitiesManagerProvider().loadFloationActivity();
                PresenterFactory.getActivitiesUtilsPresenter()
                        .initSdk(getApplication(), AppType.getAppType(), getApplication()
                                .getPackageName(), NetworkUtils.getMacAddress(), NetworkUtils.getIpAddress(),
                                FunDateTimer.getCurrentDayYear(),
                                UserDao.getInstance().getToken(),
                                UserDao.getInstance().getUserName());
                // ExtraParams is reused as the popup callback. putLong reports that the launch
                // popup was shown, with the value sent as a string. putString reports a click,
                // where key is either "back" or a JSON payload.
                PresenterFactory.getActivitiesUtilsPresenter().setParams(
                        new ExtraParams() {
                            @Override
                            public void putLong(String key, long value) {
                                Log.d(TAG, "==启动活动弹窗显示回调==");
                                ReportUtil.reportActionShow("1", value + "");
                            }

                            @Override
                            public void putString(String key, String value) {
                                Log.d(TAG, "==启动活动弹窗点击回调==" + key);
                                // "back" means the popup was dismissed: report click type 61 with
                                // extra "2" and handle nothing else.
                                if ("back".equalsIgnoreCase(key)) {
                                    final ClickReportInfo clickInfo = ClickReportInfo.copyInstance();
                                    clickInfo.setClickType("61");
                                    clickInfo.setExtra("2");
                                    ReportUtil.reportClick(clickInfo);
                                } else {
                                    ActionResultBean.ActionResultData data = null;
                                    try {
                                        // If parsing fails, data stays null, and that null is
                                        // still passed to handleActionResult after the click
                                        // report.
                                        data = JSON.parseObject(key, ActionResultBean.ActionResultData.class);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    final ClickReportInfo clickInfo = ClickReportInfo.copyInstance();
                                    clickInfo.setClickType("61");
                                    clickInfo.setExtra("1");
                                    ReportUtil.reportClick(clickInfo);
                                    // The source id is set before handleActionResult so that any
                                    // navigation it starts is attributed to the launch action.
                                    ReportSession.getInstance().setSourceId(ReportSession.SOURCE_LAUNCH_ACTION);
                                    PresenterFactory
                                            .getActivitiesUtilsPresenter()
                                            .isValid(data);
                                }
                            }
                        });
                // start is called only after init and setActionCallback, so the callback is in
                // place before the presenter can show anything.
                PresenterFactory.getActivitiesUtilsPresenter().clearCache();
            }
        }
    };
    private Field mFunActivity = null;
    /**
     * Weak references to every activity created in the main process. Entries are added in
     * onActivityCreated and removed in onActivityDestroyed, and onExitProcess walks the list to
     * finish them.
     */
    public List<WeakReference<Activity>> mAliveActivityList = new ArrayList<>();

    public MainApplication(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag, long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent);
    }

    /**
     * 获取该application的唯一实例
     *
     * @return MainApplication
     */
    public static MainApplication instance() {
        // sInstance is inherited from BaseApplication; the cast throws ClassCastException if it
        // holds another type.
        return (MainApplication)sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Secondary processes run only super.onCreate. EventBus registration, initialization and
        // activity tracking happen in the main process only.
        if (isMainProcess()) {
            // EventBus throws if the same subscriber registers twice, so the check guards against
            // a repeated onCreate path.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }

            handleOnCreate();

            handleWakeUpTips();
        }
    }

    /**
     * 执行onCreate初始化
     */
    private void handleOnCreate() {
        mNetAvailable = NetworkUtils.isNetworkAvailable();
        if (CustomizeConfig.isAdHidden()) {
            CommonConfig.setShowAdEnabled(false);
        }

        // GlobalApplication is initialized before anything below that uses its thread helpers
        // (executeCommonTask, runOnWorkThread), so this call must stay ahead of priorAsyncInit and
        // asyncinit.
        GlobalApplication.getInstance().initialize(getApplication());
        LogCaptureController.recordLaunchLogIfNeeded();

        // The two calls inside run only in debuggable builds; the call after the block runs in
        // every build.
        if (AppConfig.debuggable) {
            com.alibaba.android.arouter.launcher.ARouter.openLog();
            com.alibaba.android.arouter.launcher.ARouter.openDebug();
        }

        com.alibaba.android.arouter.core.RouteTables.register();
        com.alibaba.android.arouter.launcher.ARouter.init(getApplication());

        StyleSheetManager.getInstance().loadStyleSheet();
        // onInit runs on the main thread before any async work is queued, so subclass setup is
        // finished before the worker tasks begin.
        onInit();
        priorAsyncInit();
        PlayModeHelper.getInstance().setupP2p(true, null, null);
        asyncinit();
        MulticpManager.getInstance().init(getApplication());

        // youku is registered only for the orange app type, while douyu is registered for every
        // type. Each entry maps an id and name to a fully qualified class name.
        if (AppType.isOrange()) {
            PlayerViewFactory.registerPlayer("17172", "youku", "tv.fun.orange.youkuplayer.YoukuPlayerView");
        }
        PlayerViewFactory.registerPlayer("17174", "douyu", "tv.fun.orange.douyuplayer.DouyuPlayerView");

    }

    /**
     * 优先异步初始化，用于放置一些异步初始化中耗时较少的配置项，这部分配置项在onCreate后可以较快完成
     */
    public void priorAsyncInit() {
        // Runs on the calling thread before the worker tasks are queued.
        TimeLockManager.getInstance().setTags("shaoervip", "orangefilmrecommend");
        PresenterFactory.getActivitiesUtilsPresenter().refresh();

        // The local home data preload goes through executeCommonTask rather than the work-thread
        // runnable below.
        GlobalApplication.getInstance().executeCommonTask(new Runnable() {
            @Override
            public void run() {
                HomeInitDataManager.getInstance().preloadLocalData();
            }
        });

        GlobalApplication.getInstance().runOnWorkThread(new Runnable() {
            @Override
            public void run() {
                // The steps in this runnable run in sequence on one worker thread: launch tasks,
                // both configs, the message list, auto login, creating the anchor manager
                // singleton, and the ad config fetch last.
                LaunchTaskManager.getInstance().startAll();

                GlobalDataManager.getInstance().loadOrangeConfig();
                GlobalDataManager.getInstance().loadYoukuConfig();
                // 拉取消息列表：存入消息库，顶部消息条和消息中心从库中读取
                HttpImpl.fetchJson(ApiUrls.getMessageListUrl(), new OnResponseListener<JSONObject>() {
                    @Override
                    public void onResult(JSONObject res) {
                        if ("200".equals(res.getString("retCode"))) {
                            MessageDao.getInstance().batchInsertMessages(res.getJSONArray("data").toJavaList(MessageItemData.class));
                            EventBus.getDefault().post(new MessageUpdateEvent());
                        }
                    }

                    @Override
                    public void onError(int stateCode, String msg) {
                    }
                }, JSONObject.class);
                LoginManager.getInstance().autoLogin();
                // Called only to create the singleton; the returned instance is not used.
                GlobalAnchorDataManager.getInstance();
                // 获取广告配置
                RequestParams requestParams = UrlBean.getAdvertRequestParams();
                String configData = AdvertApi.getConfigData(GlobalApplication.getApplication(), requestParams);
                if (!TextUtils.isEmpty(configData)) {
                    Log.d(TAG, "==拉取到配置信息，更新广告可展示天数==" + configData);
                    // shouldRequest is true when the saved splash_advert_request_time is not
                    // today. The remaining count and the date are rewritten only then, so later
                    // launches on the same day keep the count saved earlier.
                    boolean shouldRequest = FunDateTimer.isNewDay(SharePreferenceUtil.getInstance(GlobalApplication.getApplication()).getShareString("splash_advert_request_time"));
                    try {
                        AdConfigBean configBean = JSON.parseObject(configData, AdConfigBean.class);
                        if (configBean != null) {
                            //定时请求ipdx接口间隔
                            ReportUtil.requestIpdx(configBean.getIpdx_interval());
                            // The value stored as splash_advert_remain is the config's
                            // lp_subpage_playtimes.
                            int times = configBean.getLp_subpage_playtimes();
                            if (shouldRequest) {
                                //保存可以展示广告天数
                                SharePreferenceUtil.getInstance(GlobalApplication.getApplication()).saveShareInt("splash_advert_remain", times);
                                SharePreferenceUtil.getInstance(GlobalApplication.getApplication()).saveShareString("splash_advert_request_time", FunDateTimer.getCurrentDayYear());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 异步init，在onCreate之后异步执行
     */
    private void asyncinit() {
        // onAsyncInit runs on a worker thread, so subclass implementations must not touch views.
        GlobalApplication.getInstance().runOnWorkThread(new Runnable() {
            @Override
            public void run() {
                MainApplication.this.onAsyncInit();
            }
        });
    }

    /**
     * 注册Activity生命周期回调，处理唤醒提示相关逻辑
     */
    @RequiresApi(api = Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void handleWakeUpTips() {
        getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                try {
                    boolean isExist = false;
                    // Duplicates are detected by identity. Entries whose activity has been
                    // collected return null and never match.
                    for (WeakReference<Activity> at : mAliveActivityList) {
                        Activity ar = at.get();
                        if (activity == ar) {
                            isExist = true;
                            break;
                        }
                    }
                    if (isExist) {
                        return;
                    }
                    // Added only when no live entry already refers to this activity.
                    mAliveActivityList.add(new WeakReference<Activity>(activity));
                } catch (Exception e) {
                    Log.e(TAG, "onActivityCreated exception:" + e);
                    e.printStackTrace();
                }
                Log.d(TAG, "onActivityCreated add to list:" + activity);

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                // The last-active time and the tips count are updated before the subclass callback
                // runs.
                WakeUpController.saveLastTime(getApplication());
                WakeUpController.resetShowTipsCount(getApplication());
                MainApplication.this.onActivityResumed(activity);
                // mCurActivity is updated after the subclass callback, so during onActivityResumed
                // getCurActivity still returns the previously resumed activity.
                mCurActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                // The time is also saved on pause, so the stored value reflects when the user last
                // left an activity.
                WakeUpController.saveLastTime(getApplication());
            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                try {
                    // An explicit Iterator is used so entries can be removed while walking the
                    // list without a ConcurrentModificationException.
                    Iterator<WeakReference<Activity>> it = mAliveActivityList.iterator();
                    while (it.hasNext()) {
                        WeakReference<Activity> at = it.next();
                        Activity ar = at.get();
                        if (activity != null && activity == ar) {
                            it.remove();
                            Log.d(TAG, "onActivityDestroyed remove from list:" + activity);
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, "onActivityDestroyed exception:" + e);
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Returns null if no activity has resumed yet or the last resumed one has been garbage
     * collected.
     */
    public Activity getCurActivity() {
        return mCurActivity != null ? mCurActivity.get() : null;
    }

    /**
     * 同步初始化，在onCreate中执行
     */
    public abstract void onInit();

    /**
     * 异步初始化，此时UI线程不会阻塞
     */
    public abstract void onAsyncInit();

    /**
     * 当前应该是否是主进程
     */
    @Override
    protected abstract boolean isMainProcess();

    /**
     * activity resume回调
     */
    public abstract void onActivityResumed(Activity activity);

    protected void initUMConfig(boolean isDebugMode) {
        // Umeng is skipped entirely when CustomizeConfig disables it. Otherwise it is initialized
        // as a box device with null appkey, channel and push secret arguments.
        if (!CustomizeConfig.isUmengDisabled()) {
            UMConfigure.setLogEnabled(isDebugMode);
            UMConfigure.init(getApplication(), null, null, UMConfigure.DEVICE_TYPE_BOX, null);
        }
    }

    public void reportStartApp() {
        // The isBootReported guard keeps the boot start report, and the reset of sAppStartTime, to
        // once.
        if (!ReportUtil.isBootReported()) {
            sAppStartTime = System.currentTimeMillis();
            final ReportManager manager = ReportUtil.beginPlayReport();
            // The duration is SystemClock.elapsedRealtime() minus the buffer reporter's start
            // time, so that start time must be on the same clock. For example, 12,500 minus 10,000
            // gives 2,500 ms.
            manager.getBufferReporter().setDuration(SystemClock.elapsedRealtime() - manager.getBufferReporter().getStartTime());
            ReportUtil.fillBaseInfo(manager);
            try {
                ReportUtil.reportBootStart(ReportUtil.buildBootValues(manager.getBufferReporter()));
            } catch (Exception e) {
                // the boot report's key data is hidden (left blank), so building the report fails:
                // it is skipped, as ReportUtil.reportPlay skips its own, and the work thread lives on
                e.printStackTrace();
            }
        }
    }

    /**
     * 加载广告
     */
    public void loadAdJson() {
        int launchCount = PrefsHelper.getInstance().getInt("key_cricle_count", 0);

        // The guide ad is considered only while key_cricle_count is below 3, which defaults to 0.
        if (launchCount < 3) {
            long curLauncherTime = System.currentTimeMillis();
            long lastLauncherTime = PrefsHelper.getInstance().getLong("key_time_load_guild_ad");
            // Both times are reduced to yyyy-MM-dd strings in the default time zone, so "new day"
            // means a different calendar date, not 24 hours elapsed.
            SimpleDateFormat dateFormatOnlyDay = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            String curLauncher = dateFormatOnlyDay.format(new Date(curLauncherTime));
            String lastLauncher = dateFormatOnlyDay.format(new Date(lastLauncherTime));
            Log.d(TAG, "loadAdJson,lastLauncherTime:" + lastLauncher + ", currLauncherTime:" + curLauncher);
            if (!curLauncher.equals(lastLauncher)) {//当天首次启动才加载
                //上次播放时间与当前时间超过5天，则可以再播一次
                if ((curLauncherTime - lastLauncherTime) > (5 * 24 * 60
                        * 60 * 1000)) {
                    PrefsHelper.getInstance().putInt("key_day_play_guild_video", 1);
                }
                // loadGuildAd runs on every first launch of a day while the count is below 3,
                // whether or not the five-day flag was set.
                PlayInitDataManager.getInstance().loadGuildAd();
            }
        }
    }

    public void startTimeLockService() {
        BaseApplication.saveAppLaunchTime();//保存本次启动时间
    }

    @Subscribe(
        threadMode = ThreadMode.MAIN
    )
    public void onEventMainThread(LoginEvent event) {
        Log.d(TAG, "on login event, to load action data");

        // Only Fun logins trigger the load. Because loadActionRunnable latches, only the first
        // such login has any effect.
        if (event.isFunLogin()) {
            getAction();
        }
    }

    @Subscribe(
        threadMode = ThreadMode.MAIN
    )
    public void onEventMainThread(CommonConfigEvent event) {
        Log.d(TAG, "CommonConfigEvent");
        // The enabled state follows the config on every event. A start happens only when enabled
        // and not already running, so repeated events never start it twice. Disabling does not
        // stop it here.
        TimingReporter.setEnabled(CommonConfig.isAvcEnabled());
        if (CommonConfig.isAvcEnabled() && !TimingReporter.isRunning()) {
            TimingReporter.start();
        }
    }

    @Subscribe(
        threadMode = ThreadMode.MAIN
    )
    public void onExitProcess(TimeLockEventBase event) {
        Log.d(TAG, "exit process");

        // Every tracked activity gets a finish call before the exit below.
        for (WeakReference<Activity> at : instance().mAliveActivityList) {
            Activity ar = at.get();
            ar.finish();
        }
        // System.exit(0) ends the process right after the finish calls are issued.
        System.exit(0);
    }

    /**
     * 拉取全局活动
     */
    public void getAction() {
        Log.d(TAG, "getAction");
        // Removing before posting makes calls within 100 ms collapse into a single run; together
        // with the latch in loadActionRunnable, the load happens once.
        GlobalApplication.getInstance().getMainHandler()
                .removeCallbacks(loadActionRunnable);
        GlobalApplication.getInstance().getMainHandler()
                .postDelayed(loadActionRunnable, 100);
    }
}
