/*
 * Starts the app process under Tinker. When the base context attaches, it fills AppConfig with
 * fixed build values, except in the multidex process. isMainProcess decides the main process by
 * comparing the process name with the package name. onAsyncInit then starts the player libraries,
 * networking, database, reporting, upgrade checks and ad data in a fixed sequence, and registers a
 * connectivity receiver. The receiver posts NetChangeEvent on the EventBus and reloads
 * configuration and login when the network comes back, while onActivityResumed finishes other
 * activities whenever the home screen returns.
 */
package tv.fun.orangemovie;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.fun.advert.api.AdvertApi;
import tv.fun.advert.api.MmaReporter;
import tv.fun.baseplayer.PlayInitDataManager;
import tv.fun.baseplayer.advertise.AdLoader;
import tv.fun.com.funnet.FunNetClient;
import tv.fun.orange.MainApplication;
import tv.fun.orange.base.BaseApplication;
import tv.fun.orange.base.initdata.GlobalDataManager;
import tv.fun.orange.common.AppConfig;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.customize.CustomizeConfig;
import tv.fun.orange.common.imageloader.TvGlideModule;
import tv.fun.orange.common.imageloader.ImageUrlBuilder;
import tv.fun.orange.common.prefs.PrefsHelper;
import tv.fun.orange.common.utils.NetworkUtils;
import tv.fun.orange.db.OrangeDatabaseHelper;
import tv.fun.orange.event.NetChangeEvent;
import tv.fun.orange.mediavip.login.LoginManager;
import tv.fun.orange.player.logcat.LogCaptureController;
import tv.fun.orange.report.ReportUtil;
import tv.fun.orange.report.TimingReporter;
import tv.fun.orange.report.collect.ReportCollector;
import tv.fun.orange.ui.home.HomeActivity;
import tv.fun.orange.upgrade.UpgradeManager;
import tv.fun.orange.utils.BackgroundHelper;

public class OrangeMovieApplication extends MainApplication {
    private static final String TAG = "OrangeMovieApplication";

    private static final String miAppID = "YOUR_MI_APP_ID";
    private static final String miAppKey = "YOUR_MI_APP_KEY";

    /**
     * Receives the values Tinker's loader hands to the delegate application and passes them
     * unchanged to MainApplication.
     */
    public OrangeMovieApplication(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag, long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent);
    }

    @Override
    public void onBaseContextAttached(Context base) {
        super.onBaseContextAttached(base);

        // The multidex helper process returns before initCommonBuildConfig, so AppConfig is not
        // filled by this method in that process.
        if (isMultiDexProcess()) {
            Log.d(TAG, "onBaseContextAttached, isMultiDexProcess return");
            return;
        }

        initCommonBuildConfig();
    }

    /**
     * Writes fixed build values into the static AppConfig fields; it runs from
     * onBaseContextAttached, which Android calls before onCreate.
     */
    public void initCommonBuildConfig() {
        AppConfig.debuggable = false;
        AppConfig.packageName = "tv.fun.orangemovie";
        AppConfig.buildType = "release";
        AppConfig.flavor = "shafa";
        AppConfig.versionCode = 5010902;
        AppConfig.versionName = "5.1.9.2";
        AppConfig.testMode = false;
        AppConfig.appName = "orangemovie";
        AppConfig.channelId = "83911cc1505";
        AppConfig.deviceId = "83911cc1505";
        AppConfig.serverUrl = "all";
    }

    @Override
    protected boolean isMainProcess() {
        // Only the process whose name equals the package name counts as main; a null name or a
        // differently named process, such as a ':'-suffixed one, returns false.
        String processName = getProcessName(getApplication());
        Log.d(TAG, "isMainProcess?, current process name:" + processName);
        return TextUtils.equals("tv.fun.orangemovie", processName);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Log.d(TAG, "==Orange onCreate: ");
    }

    @Override
    public void onInit() {
        String model = Build.BRAND +  "_" + Build.MODEL;
        Log.i(TAG, "device model:" + model);
    }

    @Override
    public void onAsyncInit() {

        // The native ijk libraries are loaded once, before any player can use them.
        if (CustomizeConfig.useIjkPlayer()) {
            /* Library load */
            IjkMediaPlayer.loadLibrariesOnce(null);
        }

        if (!CustomizeConfig.isImageLoaderDisabled()) {
            ImageUrlBuilder.init(getApplication());
        }

        MmaReporter.getInstance(GlobalApplication.getApplication()).init();

        if (TimingReporter.isEnabled()) {
            TimingReporter.start();
        }

        BaseApplication.initFirstStartAppTag();

        initUMConfig(false);

        // The last argument passes 100 * 1024 * 1024 = 104,857,600 bytes (100 MiB) as a size,
        // together with the Glide module's disk cache directory.
        FunNetClient.getInstance().init(getApplication().getPackageName(), NetworkUtils.getSysId(), NetworkUtils.getMac(), TvGlideModule.getDiskCacheDir(), 100 * 1024 * 1024L);
        // Requesting the writable database here makes the helper open it up front on this init
        // path rather than on first use.
        OrangeDatabaseHelper.getInstance(getApplication()).getWritableDatabase();

        BackgroundHelper.loadCommonBg();

        GlobalDataManager.getInstance().requestP2pConfig();

        if (!CustomizeConfig.isLogUploadDisabled()) {
            LogCaptureController.uploadLogs(getApplication());
        }

        // The upgrade manager is configured and initialised now, but its check runs on the work
        // thread only after 20 * 1000 ms = 20 s.
        UpgradeManager.getInstance().setVersionName(ReportUtil.getAppMode()).setVersionCode(ReportUtil.getAppType()).init(getApplication());
        GlobalApplication.getInstance().runOnWorkThreadDelayed(new Runnable() {
            @Override
            public void run() {
                UpgradeManager.getInstance().start(getApplication(), 1);
            }
        }, 20 * 1000L);

        AdvertApi.funReport(getApplication(), NetworkUtils.getAdvertDeviceId());

        reportStartApp();

        startTimeLockService();

        ReportCollector.init(getApplication());
        ReportCollector.start(getApplication());

        PlayInitDataManager.getInstance().loadEprBrandAd();

        // 注册网络监听
        IntentFilter intentFilter = new IntentFilter();
        // CONNECTIVITY_ACTION broadcasts drive mNetChangeReceiver below; registering on the
        // Application context ties it to the process rather than to an activity.
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        getApplication().registerReceiver(mNetChangeReceiver, intentFilter);

        // A stored "clarity" preference is reset to an empty string at each start, so a value from
        // one session does not carry over; the write is skipped when the value is already empty.
        if (!TextUtils.isEmpty(PrefsHelper.getInstance().getString("clarity", ""))) {
            PrefsHelper.getInstance().putString("clarity", "");
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // When HomeActivity resumes, every other live activity in the tracked list is finished and
        // removed, so HomeActivity is the only one left; entries whose activity was collected or
        // is already finishing are just dropped.
        if (activity instanceof HomeActivity) {
            // Removing through the iterator keeps the walk valid; calling remove on the list
            // itself during the loop would throw ConcurrentModificationException.
            Iterator<WeakReference<Activity>> iterator = mAliveActivityList.iterator();
            while (iterator.hasNext()) {
                Activity ac = iterator.next().get();
                if (ac != null && !ac.isFinishing()) {
                    if (!(ac instanceof HomeActivity)) {
                        ac.finish();
                        iterator.remove();
                        Log.d(TAG, "HomeActivity resume, finish:" + ac);
                    }
                } else {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Uses the inherited mNetAvailable flag. If the flag is false or the network is now down, it
     * posts the current state as a NetChangeEvent. Only when the flag is true and the network is
     * up does it log and return.
     */
    private BroadcastReceiver mNetChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean isAvailable = NetworkUtils.isNetworkAvailable();
            Log.d("OrangeApp", "NetWorkChange onReceive isAvailable:" + isAvailable);

            if (!mNetAvailable || !isAvailable) {
                EventBus.getDefault().post(new NetChangeEvent(isAvailable));
                // On recovery, the config reload, auto-login, splash ad load and P2P config
                // request run together off the broadcast thread through executeCommonTask.
                if (isAvailable) {
                    GlobalApplication.getInstance().executeCommonTask(new Runnable() {
                        @Override
                        public void run() {
                            GlobalDataManager.getInstance().loadOrangeConfig();
                            LoginManager.getInstance().autoLogin();

                            AdLoader.loadSplashAd();

                            GlobalDataManager.getInstance().requestP2pConfig();
                        }
                    });
                } else {
                    // Losing the network clears the flag, so the next broadcast that finds the
                    // network available is handled as a change.
                    mNetAvailable = false;
                }
            } else {
                Log.d(TAG, "current net is available, return");
            }
        }
    };

}
