/*
 * Application delegate run by Tinker, setting up the app in order: the constructor records the
 * instance and logs the patch load result, onBaseContextAttached installs multidex and then
 * initializes global state, prefs and Tinker, and onCreate finishes Tinker setup in the main
 * process. A process that BoostMultiDex reports as its optimizing process returns early from all
 * three. Static helpers keep day-based state in PrefsHelper: a first-start window, a daily
 * time-lock reset, and accumulated daily usage time and play counts.
 */
package tv.fun.orange.base;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;

import com.bytedance.boost_multidex.BoostMultiDex;
import com.tencent.tinker.anno.Keep;
import com.tencent.tinker.entry.DefaultApplicationLike;
import com.tencent.tinker.lib.a.a;
import com.tencent.tinker.lib.util.TinkerLog;
import com.tencent.tinker.loader.shareutil.ShareIntentUtil;
import com.tencent.tinker.loader.shareutil.ShareTinkerInternals;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.prefs.PrefsHelper;
import tv.fun.orange.common.customize.CustomizeConfig;
import tv.fun.orange.common.utils.LaunchTimePrinter;
import tv.fun.orange.config.PlayConfig;
import tv.fun.orange.customize.DeviceStrategyImpl;
import tv.fun.orange.tinker.TinkerLoadListener;
import tv.fun.orange.tinker.TinkerManager;

@Keep
public abstract class BaseApplication extends DefaultApplicationLike {
    private static final String TAG = "BaseApplication";

    /**
     * In this class only resetAppStartTime writes it; saveUseTimeAndPlayvv reads it as the start
     * of the span it adds to the daily total.
     */
    public static long sAppStartTime;//保存每次应用启动时间

    /**
     * Set only by initFirstStartAppTag, true while less than 24 hours have passed since the stored
     * first-start time.
     */
    public static boolean sFirstStartApp = false;

    /**
     * Assigned before the multidex-process check, so it is set in every process.
     */
    protected static BaseApplication sInstance;

    public BaseApplication(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag,
            long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag,
                applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent);

        sInstance = this;

        // In the multidex optimizing process the constructor stops here, skipping launch timing
        // and the patch logging.
        if (isMultiDexProcess()) {
            Log.d(TAG, "create instance, isMultiDexProcess return");
            return;
        }

        LaunchTimePrinter.markAppStart();

        TinkerLog.a(TAG, "============[Tinker]local tinkerId is " + ShareTinkerInternals.e(application)
                + "============");
        int resultCode = ShareIntentUtil.a(tinkerResultIntent);
        // A result code of 0 is logged as a successful load with its cost time; any other code is
        // logged as a failure with that code.
        if (resultCode == 0) {
            TinkerLog.a(TAG, "============[Tinker]patch load success(costTime:" + ShareIntentUtil.b(tinkerResultIntent)
                    + ")============");
        } else {
            TinkerLog.a(TAG, "============[Tinker]patch load fail(errorCode:" + resultCode + ")============");
        }
    }

    @Override
    public void onBaseContextAttached(Context base) {
        super.onBaseContextAttached(base);
        Log.d(TAG, "onBaseContextAttached");

        // Runs in the main process before the multidex check below.
        if (isMainProcess()) {
            a.a(this, "armeabi");
        }
        if (isMultiDexProcess()) {
            Log.d(TAG, "onBaseContextAttached, isMultiDexProcess return");
            return;
        }

        long start = SystemClock.elapsedRealtime();
        // Classes outside the main dex can be loaded only after this install, so the setup that
        // follows must stay after it.
        BoostMultiDex.install(base);
        long cost = SystemClock.elapsedRealtime() - start;
        Log.d("devtrace", "MultiDex.install cost time:" + cost);

        LaunchTimePrinter.markMultidexInstalled();

        // The global application is set up before the device strategy, prefs and Tinker steps
        // below.
        GlobalApplication.getInstance().setApplication(getApplication());
        CustomizeConfig.setDeviceStrategy(new DeviceStrategyImpl());

        PrefsHelper.getInstance(); // init it

        TinkerManager.initTinker(this);//初始化 tinker
        TinkerManager.loadTinker();//加载 tinker
        TinkerManager.setAutoLoad(true);
        com.tencent.tinker.lib.c.c.a(new TinkerLoadListener());
        TinkerManager.attachApplication(this);

        com.tencent.tinker.lib.c.a tinker = com.tencent.tinker.lib.c.a.a(getApplication());
        Log.d(TAG, "Tinker[isMainProcess:" + tinker.c() + ",isTinkerLoaded:" + tinker.i() + "]");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate: ");
        // The multidex process skips the rest; other processes run the Tinker onCreate step only
        // if isMainProcess says so.
        if (isMultiDexProcess()) {
            Log.d(TAG, "onCreate, isMultiDexProcess return");
            return;
        }

        if (isMainProcess()) {
            //tinker启动初始化
            TinkerManager.initOnCreate();
        }
    }

    /**
     * Supplied by the subclass; onBaseContextAttached and onCreate both gate main-process-only
     * work on it.
     */
    protected abstract boolean isMainProcess();

    /**
     * getProcessName may give null or "", which is passed to isOptimizeProcess as is.
     */
    protected boolean isMultiDexProcess() {
        String processName = getProcessName(getApplication());
        return BoostMultiDex.isOptimizeProcess(processName);
    }

    /**
     * 获取进程号对应的进程名
     *
     * @param context
     * @return 进程名
     */
    public String getProcessName(Context context) {
        // Finds the running process whose pid matches this one; no match gives "", and a null
        // process list gives null.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        if (processInfos != null) {
            for (ActivityManager.RunningAppProcessInfo procInfo : processInfos) {
                if (procInfo.pid == android.os.Process.myPid()) {
                    return procInfo.processName;
                }
            }
            return "";
        }
        return null;
    }

    public boolean isForeground() {
        boolean isForeground = false;

        String pkgName = getApplication().getPackageName();
        try {
            ActivityManager am = (ActivityManager) getApplication().getSystemService(Context.ACTIVITY_SERVICE);
            // Any SecurityException from this query is caught below, and the result then stays
            // false.
            List<ActivityManager.RunningTaskInfo> runningTaskInfo = am.getRunningTasks(1);
            if (runningTaskInfo != null && !runningTaskInfo.isEmpty()) {
                // getRunningTasks(1) asks for at most one task, the top one; an empty list is
                // skipped.
                ActivityManager.RunningTaskInfo taskInfo = runningTaskInfo.get(0);
                if (taskInfo != null && taskInfo.topActivity != null
                        && pkgName.equals(taskInfo.topActivity.getPackageName())) {
                    isForeground = true;
                }
            }
        } catch (SecurityException e) {
            e.printStackTrace();
            Log.e(TAG, "isForeground Exception:" + e);
        }
        return isForeground;
    }

    /**
     * 记录第一次启动时间
     * 在一天范围内认为是第一次启动
     */
    public static void initFirstStartAppTag() {

        // While ORANGE_APP_START reads false, each call stores the current time, so the 24-hour
        // window runs from the latest such call.
        if (!PrefsHelper.getInstance().getBoolean("ORANGE_APP_START")) {
            PrefsHelper.getInstance().putLong("first_start_app_time", System.currentTimeMillis());
        }

        long firstStartTime = PrefsHelper.getInstance().getLong("first_start_app_time");
        long period = System.currentTimeMillis() - firstStartTime;

        Log.d(TAG, "initFirstStartAppTag, time:" + period);
        // 24 * 60 * 60 * 1000 = 86,400,000 ms; a first start 10 hours ago (36,000,000 ms) gives
        // true, one 30 hours ago gives false.
        if (period < 24 * 60 * 60 * 1000L) {
            sFirstStartApp = true;
        } else {
            sFirstStartApp = false;
        }
    }

    //保存应用最后一次启动时间，用于判断时间锁是否是第二天的5时之后
    public static void saveAppLaunchTime() {
        // In this yyyy-MM-dd-HH form, substring(0, 10) is the full date, (8, 10) the day and (11,
        // 13) the two-digit hour.
        SimpleDateFormat mFormatSimple = new SimpleDateFormat("yyyy-MM-dd-HH", Locale.getDefault());//精确到小时
        String appStartTime = mFormatSimple.format(new Date(System.currentTimeMillis()));//App启动时间
        boolean isHasSet = PrefsHelper.getInstance().getBoolean("key_set_time_lock");
        boolean isTimeOut = PrefsHelper.getInstance().getBoolean("key_time_out");
        int timeState = PrefsHelper.getInstance().getInt("key_time_lock_type");
        // The daily reset is checked only while a lock is set, not timed out, and of lock type 1.
        if (isHasSet && !isTimeOut && timeState == 1) {
            //已经设置过锁
            //检测是否是第二天
            String lastTime = PrefsHelper.getInstance().getString("key_time_lock_launch_time");
            Log.i("TimeLockService", "上次启动 day:" + lastTime.substring(8, 10));
            Log.i("TimeLockService", "本次启动 day:" + appStartTime.substring(8, 10));
            Log.i("TimeLockService", "本次启动 hour:" + appStartTime.substring(11, 13));
            // The full date (year, month and day) is compared.
            if (!lastTime.substring(0, 10).equals(appStartTime.substring(0, 10))) {
                //不是同一天启动应用
                if (Integer.parseInt(appStartTime.substring(11, 13)) >= 5) {
                    //大于第二天的5时
                    Log.i("TimeLockService", "第二天5时，需要重置每天锁");
                    PrefsHelper.getInstance().putBoolean("key_time_out", false);
                    //剩下的看电视的时间
                    int remainTime = PrefsHelper.getInstance().getInt("key_set_looked_time");
                    PrefsHelper.getInstance().putInt("key_looked_time", remainTime);
                } else {
                    return;
                }
            }
        }
        // The launch time is saved on every call, except a new-day launch before 5 o'clock
        // while the lock is checked.
        PrefsHelper.getInstance().putString("key_time_lock_launch_time", appStartTime);
        Log.i("TimeLockService", "app启动时刻:" + appStartTime.toString());
    }

    public static void saveUseTimeAndPlayvv() {
        // Integer division gives whole seconds; 90,500 ms since the start adds 90.
        long usedTime = (System.currentTimeMillis() - sAppStartTime) / 1000;
        long totalUseTime = PrefsHelper.getInstance().getLong("key_day_usetime");
        totalUseTime += usedTime;//当天累加使用时长

        int totalVV = PrefsHelper.getInstance().getInt("key_day_vv");
        // playerState holds the play-start count at the previous save, so a count of 12 against a
        // state of 9 adds 3 plays.
        int vv = PlayConfig.playStartCount.get() - PlayConfig.playerState;
        totalVV += vv;//当天累加vv

        // Both baselines move to now before storing, so the next call counts only time and plays
        // after this one.
        resetAppStartTime();
        PlayConfig.playerState = PlayConfig.playStartCount.get();

        PrefsHelper.getInstance().putLong("key_day_usetime", totalUseTime);
        PrefsHelper.getInstance().putInt("key_day_vv", totalVV);
    }

    public static long getAppStartTime() {
        return sAppStartTime;
    }

    public static void resetAppStartTime() {
        sAppStartTime = System.currentTimeMillis();
    }
}
