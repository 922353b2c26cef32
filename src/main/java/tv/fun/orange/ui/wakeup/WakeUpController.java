/*
 * Listens for boot, unlock, screen-on, mount, USB, date and connectivity broadcasts and shows a
 * wake-up tips window, unless one was already shown during the current boot. The window follows a
 * configuration fetched from the server or taken from a cached copy. onReceive ends the process
 * for unwanted cases, then debounces: each qualifying broadcast cancels the pending WakeUpTask and
 * reposts a 45-second timer on a shared handler thread, so only the last task starts. The task
 * checks the boot time, loads the configuration, and picks from elapsed days and the stored show
 * count whether to show and which image. Static fields share the handler, pending task and shown
 * flag across receiver instances, and the "toptips" preferences keep the times, counts and cached
 * JSON.
 */
package tv.fun.orange.ui.wakeup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.usb.UsbManager;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import tv.fun.orange.R;
import tv.fun.orange.bean.TopTipsBean;
import tv.fun.orange.common.AppConfig;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.customize.CustomizeConfig;
import tv.fun.orange.common.utils.NetworkUtils;
import tv.fun.orange.media.utils.ApiUrls;
import tv.fun.orange.report.ClickReportInfo;
import tv.fun.orange.utils.HttpUtils;

/**
 * 开机逻辑的整体设计如下：
 * 每个开机广播到来后，我们首先记录当前的开机时间；
 * 由开机时间来判断当前是不是第一次触发（没有开机时间就表示是第一次启动）
 * 第一次启动，不显示任何界面。之后开机启动，首先和记录的时间进行比较，判断时间是否相同
 * 相同，查看是否曾经弹出过广告。
 * 不相同，继续进行后续的逻辑操作。
 */
public class WakeUpController extends BroadcastReceiver {
    public static final boolean REPORT_ENABLE = false;
    public static final String WAKEUP_PREFERENCE = "toptips";
    /**
     * Milliseconds two boot time estimates of one boot may differ by (see calculateBootTime).
     */
    private static final long BOOT_TIME_SLACK = 1000;
    private volatile Context context;

    // 异步任务持有的handle，通过这个handle来终止进程。
    private static HandlerThread handlerThread = null;
    /**
     * Created together with handlerThread when first needed and then reused; it only ever runs
     * timeoutRunnable.
     */
    private static Handler handler = null;

    /**
     * The single task waiting for its timer; replaced on every qualifying broadcast and cleared by
     * clearReferences when that task ends.
     */
    private static WakeUpTask pendingTask = null;
    /**
     * Set by the window's show callback on the UI thread and read from the task thread, hence
     * volatile; once true, later broadcasts in this process schedule nothing.
     */
    private static volatile boolean tipsShown = false;
    /**
     * Runs on handlerThread after the 45-second delay and starts whichever task is pending at that
     * moment.
     */
    private static Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (pendingTask != null) {
                pendingTask.execute();
            }
        }
    };

    // 未完成的上报，任务结束前会等待队列清空
    private LinkedBlockingQueue<Integer> pendingTasks = new LinkedBlockingQueue<>();
    /**
     * Separate markers for the request report (click type 18) and the shown report (click type
     * 17), so both can be outstanding in the queue at once.
     */
    private Integer requestTag = new Integer(0);
    private Integer backTag = new Integer(1);


    // 判断当前的启动是不是第一次启动
    private boolean isFirstTrigger(Context context) {
        // -1 means no last_time is stored yet; the first call records the current time, so a later
        // call finds it and returns false.
        long lastTime = getLastTime(context);
        if (lastTime == -1) {
            saveLastTime(context);
            return true;
        }

        return false;
    }

    private boolean isWakeAction(String action) {
        // Connectivity changes count only when a network is available at that moment; the other
        // actions match by name, most of them case-insensitively.
        return "com.test.wakeup".equals(action)
                || Intent.ACTION_BOOT_COMPLETED.equals(action)
                || Intent.ACTION_DATE_CHANGED.equalsIgnoreCase(action)
                || Intent.ACTION_MEDIA_MOUNTED.equalsIgnoreCase(action)
                || Intent.ACTION_USER_PRESENT.equalsIgnoreCase(action)// 解锁时接受
                || Intent.ACTION_SCREEN_ON.equalsIgnoreCase(action)
                || UsbManager.ACTION_USB_DEVICE_ATTACHED.equalsIgnoreCase(action)
                || (ConnectivityManager.CONNECTIVITY_ACTION.equalsIgnoreCase(action) &&
                NetworkUtils.isNetworkAvailable());

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("WakeUpController", "onReceive: action " + intent.getAction());

        // Ordered broadcasts are not handled: the process is killed at once.
        boolean isOrderedBroadCast = isOrderedBroadcast();
        if (isOrderedBroadCast) {
            android.os.Process.killProcess(android.os.Process.myPid());
            Log.d("WakeUpController", "return because is orderedBroadCast");
            return;
        }

        // Devices whose customization disables this feature, and one build flavor below, end the
        // process before any state is touched.
        if (CustomizeConfig.isFusionOs()||CustomizeConfig.isNotLaunchWhenBoot()) {
            Log.d("WakeUpController", "return because is fusion os tv " + CustomizeConfig.isFusionOs()
                    + "not Launche when Boot " + CustomizeConfig.isNotLaunchWhenBoot());
            android.os.Process.killProcess(android.os.Process.myPid());
            return;
        }
        if ("ffalcon_orange".equals(AppConfig.flavor)) {
            android.os.Process.killProcess(android.os.Process.myPid());
            return;
        }

        this.context = context;
        if (intent == null) {
            return;
        }

        String action = intent.getAction();

        Log.d("WakeUpController", "onReceive: action " + action);
        if (isWakeAction(action)) {
            // On the very first wake action only last_time is recorded and the process ends, so
            // tips never appear on that trigger.
            boolean first = isFirstTrigger(context);
            if (!first) {
                // Element 0 is the boot time saved with the last show (or -1); element 1 is 0 when
                // tips_show is true and 1 otherwise.
                long[] showBootState = getShowAndBootTime(context);
                // 获得当前的启动时间
                long curBoot = calculateBootTime();

                Log.d("WakeUpController", "onReceive: currentBootTime " + curBoot +
                        " prev boot time " + showBootState[0]);
                // 本次开机已经弹出过toptips，结束进程
                if (Math.abs(curBoot - showBootState[0]) < BOOT_TIME_SLACK && showBootState[1] == 0) {
                    android.os.Process.killProcess(android.os.Process.myPid());
                }

                Log.d("WakeUpController", "onReceive: trigger show" + tipsShown);
                if (!tipsShown) {
                    if (handler != null) {
                        handler.removeCallbacks(timeoutRunnable);
                    }

                    // The thread starts once and is kept for the process; the handler is bound to
                    // its looper, so the delayed start does not run on the main thread.
                    if (handlerThread == null) {
                        handlerThread = new HandlerThread("WakeUpTips Thread");
                        handlerThread.start();
                        handler = new Handler(handlerThread.getLooper());
                    }

                    // 当请求发生时，试图取消之前的请求，确保每次启动时我们只需要一个和网络相关的工作线程
                    if (pendingTask != null) {
                        // Dropping the reference means timeoutRunnable can only ever start the
                        // newest task.
                        pendingTask.cancel(true);
                        pendingTask = null;
                    }

                    // goAsync keeps the broadcast open past onReceive; the task finishes it in
                    // clearReferences.
                    BroadcastReceiver.PendingResult pr = goAsync();
                    pendingTask = new WakeUpTask(pr, context);

                    // 延迟45秒后执行任务
                    Log.d("WakeUpController", "onReceive: action " + action + " post runnable delay 45s");
                    // The previous timer was removed above, so repeated broadcasts keep pushing
                    // the start back; broadcasts at 0 s and 20 s start one task at 65 s.
                    handler.postDelayed(timeoutRunnable, 45000);
                }
            } else {
                Log.d("WakeUpController", "onReceive: is First Trigger");
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }
    }

    // 记录当前时间为上次触发时间
    public static void saveLastTime(Context context) {
        // Within this class it is called only from isFirstTrigger; showTopTips measures elapsed
        // days from the value it stores.
        if (context == null) {
            return;
        }

        try {
            Log.d("WakeUpController", "updateLastTime: ");
            // MODE_MULTI_PROCESS makes the file reload from disk so writes by other processes are
            // seen, and commit writes synchronously.
            SharedPreferences.Editor sharedPreferencesEditor = context
                    .getSharedPreferences(WAKEUP_PREFERENCE, Context.MODE_MULTI_PROCESS)
                    .edit();
            sharedPreferencesEditor.putLong("last_time", System.currentTimeMillis());
            sharedPreferencesEditor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 读取上次记录的触发时间
    private long getLastTime(Context context) {
        // -1 stands for both never recorded and could not read, and isFirstTrigger treats either
        // as a first trigger.
        if (context == null) {
            return -1;
        }

        long time = -1;
        try {
            Log.d("WakeUpController", "getLastTime: ");
            SharedPreferences sharedPreferences = context
                    .getSharedPreferences(WAKEUP_PREFERENCE, Context.MODE_MULTI_PROCESS);
            time = sharedPreferences.getLong("last_time", -1);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return time;
    }

    /**
     * Setting -1 makes the next showTopTips use the first image, and the next show stores a count
     * of 2 again.
     */
    public static void resetShowTipsCount(Context context) {
        if (context == null) {
            return;
        }

        try {
            SharedPreferences.Editor sharedPreferencesEditor = context
                    .getSharedPreferences(WAKEUP_PREFERENCE, Context.MODE_MULTI_PROCESS)
                    .edit();
            sharedPreferencesEditor.putInt("show_tips_count", -1);
            sharedPreferencesEditor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Records whether tips were shown together with the current boot estimate; the task calls it
     * only after a successful show.
     */
    private void saveShowAndBootTime(Context context, boolean show) {
        if (context == null) {
            return;
        }

        Log.d("WakeUpController", "updateShowAndBootTime: ");
        try {
            SharedPreferences.Editor sharedPreferencesEditor = context
                    .getSharedPreferences(WAKEUP_PREFERENCE, Context.MODE_MULTI_PROCESS)
                    .edit();
            sharedPreferencesEditor.putBoolean("tips_show", show);
            sharedPreferencesEditor.putLong("boot_time", calculateBootTime());
            sharedPreferencesEditor.commit();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns {bootTime, flag}; a null context yields {-1, 1}, which never passes the
     * already-shown test because the flag is 1.
     */
    private long[] getShowAndBootTime(Context context) {
        if (context == null) {
            return new long[]{-1, 1};
        }

        long retArray[];
        Log.d("WakeUpController", "getShowAndTime: ");
        SharedPreferences sharedPreferences = context
                .getSharedPreferences(WAKEUP_PREFERENCE, Context.MODE_MULTI_PROCESS);
        long boot = sharedPreferences.getLong("boot_time", -1);
        if (sharedPreferences.getBoolean("tips_show", false)) {
            retArray = new long[]{
                    boot,
                    0
            };
        } else {
            retArray = new long[]{
                    boot,
                    1
            };
        }
        return retArray;
    }

    private void showWakeUpTips(Handler handler, final Context context, final int resId,
                                final SharedPreferences sharedPreferences) {

        // Blocks the calling task thread until the window reports hide or 10 seconds pass,
        // whichever comes first.
        final CountDownLatch latch = new CountDownLatch(1);
        // The window is built on the given handler's looper, which WakeUpTask sets to the main
        // looper, and only if tips are not already shown.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!tipsShown) {
                    Log.d("WakeUpController", "run: showWakeUpTips");
                    WakeUpWindow wakeUpWindow = new WakeUpWindow(context);
                    wakeUpWindow.setImg(resId);
                    wakeUpWindow.setmWakeUpListener(new WakeUpListener() {
                        @Override
                        public void show() {
                            tipsShown = true;
                            Log.d("WakeUpController", "wakeUpTips show: ");
                        }

                        @Override
                        public void hide() {
                            latch.countDown();
                        }
                    });
                }
            }
        });


        try {
            // A timeout just continues; tipsShown then decides whether a show is reported.
            latch.await(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
            Log.d("WakeUpController", "showWakeUpTips: exception is " + e.getMessage());

        }

        // This reads tipsShown after the wait, so the window's show callback has had time to run.
        if (tipsShown) {
            ClickReportInfo info = new ClickReportInfo();
            info.setLevel2(GlobalApplication.getApplication().getResources().getString(R.string.back_dialog));
            info.setClickType("17");
            // The marker is queued before the report, and the finish callback removes it even when
            // the request failed.
            pendingTasks.add(backTag);
            UploadUtils.reportClick(info, new UploadUtils.UploadFinishListener() {
                @Override
                public void finish() {
                    pendingTasks.remove(backTag);
                }
            });

            // A count of -1 (never shown or reset) becomes 1 and is then incremented, so the first
            // show stores 2, the next 3, and so on.
            int value = sharedPreferences.getInt("show_tips_count", -1);
            if (value == -1) {
                value = 1;
            }

            sharedPreferences.edit().putInt("show_tips_count", ++value).commit();
        }
    }

    // 开机后，用当前的系统时间减去系统的uptime时间，就大概等于开机时间
    private long calculateBootTime() {
        // Example: wall clock 1,000,000 ms with 400,000 ms of uptime gives a boot time of 600,000
        // ms. Small timing jitter can shift the result by a millisecond, so callers compare two
        // estimates within BOOT_TIME_SLACK.
        long bootTime = System.currentTimeMillis() - SystemClock.elapsedRealtime();

        Log.d("WakeUpController", "calculateBootTime: bootTime" + bootTime + " SystemClock.elapsedRealtime() is " + SystemClock.elapsedRealtime());

        return bootTime;
    }


    /**
     * Runs the network and decision work off the main thread once the timer fires, and finishes
     * the broadcast's PendingResult when it ends through onPostExecute or onCancelled.
     */
    class WakeUpTask extends AsyncTask<String, Void, Integer> {

        private Context context;
        private BroadcastReceiver.PendingResult pendingResult;
        private Handler mainHandler;
        private SharedPreferences prefs;
        private TopTipsBean tipsBean;

        private WakeUpTask(BroadcastReceiver.PendingResult pr, Context context) {
            this.pendingResult = pr;
            this.context = context;
            // mainHandler targets the main looper, so the window is created on the UI thread while
            // doInBackground waits.
            mainHandler = new Handler(context.getMainLooper());
            prefs = context.getSharedPreferences(WAKEUP_PREFERENCE, Context.MODE_MULTI_PROCESS);
        }

        @Override
        protected Integer doInBackground(String... params) {
            // 0:弹出成功
            // 1:URL为空且没有缓存的JSON
            // 2:请求失败或retCode无效
            // 3:没有天数配置
            // 4:离上次的天数不符合TopTips显示的条件
            // 5:弹出背景失败
            // 6:显示次数已超过
            // 7:解析错误
            // 8:本次开机已经弹出过
            long[] showBootState = getShowAndBootTime(context);
            // 获得当前的启动时间
            long curBoot = calculateBootTime();

            Log.d("WakeUpController", "doInBackground: currentBootTime " + curBoot +
                    " prev boot time " + showBootState[0]);
            // 本次开机已经弹出过toptips，不进行操作
            if (Math.abs(curBoot - showBootState[0]) < BOOT_TIME_SLACK && showBootState[1] == 0) {
                return 8;
            }

            // 获得进行top tips的URLs
            String topTipsUrl = ApiUrls.getTopTipUrl();
            Log.d("WakeUpController", "doInBackground: topTipsUrl" + topTipsUrl);
            String jsonStr = null;

            // topTipsUrl 为空时使用缓存的json，没有缓存的json，直接返回
            if (TextUtils.isEmpty(topTipsUrl)) {
                if (!prefs.contains("prev_toptis_json")) {
                    return 1;
                } else {
                    jsonStr = prefs.getString("prev_toptis_json", "");
                }
            } else {// 取得了有效的URL,
                try {
                    // Uses six-second connect and read timeouts; a failure leaves jsonStr null and
                    // falls back to the cache below.
                    jsonStr = HttpUtils.fetchStringWithTimeout(topTipsUrl, 6000, 6000);
                    Log.d("WakeUpController", "doInBackground: requestJsonGet " + jsonStr);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Cached prev_toptis_json is used whenever the fetched text is empty, unparsable or
            // lacks retCode "200"; with no cache these cases return 2.
            if (TextUtils.isEmpty(jsonStr)) {
                if (!prefs.contains("prev_toptis_json")) {
                    return 2;
                } else {
                    jsonStr = prefs.getString("prev_toptis_json", "");
                }
            } else {
                Log.d("WakeUpController", "doInBackground: final json " + jsonStr);
                // 判断JSON是不是有效
                JSONObject resultObject = null;
                try {
                    resultObject = JSON.parseObject(jsonStr);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (resultObject == null || !resultObject.containsKey("retCode") || !"200".equalsIgnoreCase(resultObject.getString("retCode"))) {
                    if (!prefs.contains("prev_toptis_json")) {
                        return 2;
                    } else {
                        jsonStr = prefs.getString("prev_toptis_json", "");
                    }
                }
            }


            try {
                // The text, fresh or cached, is parsed into TopTipsBean, and only a reply with
                // retCode 200 reaches the cache write below.
                tipsBean = JSON.parseObject(jsonStr, TopTipsBean.class);
                if (tipsBean == null || !"200".equalsIgnoreCase(tipsBean.getRetCode())) {
                    return 2;
                }

                prefs.edit().putString("prev_toptis_json", jsonStr).commit();

                if (tipsBean.getData() == null || tipsBean.getData().getDays() == null
                        || tipsBean.getData().getDays().size() == 0) {
                    return 3;
                } else {
                    int back = showTopTips(context, mainHandler, prefs,
                            tipsBean);
                    // Only a real show (0) records the boot time and tips_show, which later
                    // broadcasts in the same boot use to stop early.
                    if (back == 0) {
                        saveShowAndBootTime(context, true);
                    }

                    // 等待上报完成，最多等待5次
                    int cnt = 0;
                    // Waits at most five rounds of three seconds (15 s) for outstanding reports;
                    // an empty queue ends the wait at once.
                    while (cnt++ < 5 && !pendingTasks.isEmpty()) {
                        Thread.sleep(3 * 1000);
                    }
                    return back;
                }

            } catch (Exception e) {
                Log.d("WakeUpController", "doInBackground: exception " + e.getMessage());
                e.printStackTrace();
                // Any exception from parsing, showing or the sleep ends here as code 7.
                return 7;
            }

        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // A cancelled task still finishes its broadcast and releases its static slot.
            clearReferences();
        }

        @Override
        protected void onPostExecute(Integer state) {
            super.onPostExecute(state);
            Log.d("WakeUpController", "onPostExecute: state " + state);
            clearReferences();
            // The process is ended only after a successful show; otherwise the handler thread is
            // kept for later broadcasts.
            if (tipsShown) {
                if (handlerThread != null) {
                    handlerThread.quit();
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            }
        }

        private void clearReferences() {
            context = null;
            mainHandler = null;
            prefs = null;
            if (pendingResult != null) {
                // Finishing the PendingResult lets the system treat the broadcast as handled.
                pendingResult.finish();
            }
            // Clears the static slot only if no newer task has replaced this one.
            if (pendingTask == this) {
                pendingTask = null;
            }
        }


        /**
         * Return state code:
         * 0, 弹出成功
         * 4, 离上次的天数不符合显示条件
         * 5, 弹出背景失败
         * 6, 显示次数已超过，不展示
         */

        private int showTopTips(Context context, Handler handler, SharedPreferences prefs,
                                TopTipsBean tipsBean) {
            Log.d("WakeUpController", "showTopTips: ");
            // 距离上次记录时间的秒数
            long previousTime = prefs.getLong("last_time", -1);
            // Seconds since last_time; with no stored time (-1) the difference is the whole epoch
            // time, which passes every day threshold.
            long subTime = (System.currentTimeMillis() - previousTime) / 1000;

            // 设置多长时间显示一次背景
            int rangeIndex = 0;
            // Scans days from the last entry backwards and keeps the first index whose day count,
            // in seconds, has elapsed; with days [1, 3, 7] and 4 days elapsed it stops at index 1.
            int i = tipsBean.getData().getDays().size() - 1;
            for (; i >= 0; i--) {
                int day = tipsBean.getData().getDays().get(i);
                Log.d("WakeUpController", "showWakeUpTips: subTime " + subTime + ", day is " + day);
                if (subTime >= day * 24 * 60 * 60) {
                    rangeIndex = i;
                    break;
                }
            }

            // i reaches -1 only when no threshold has passed, e.g. 12 hours elapsed against days
            // [1, 3].
            if (i == -1) {
                return 4;
            }


            Log.d("WakeUpController", "showTopTips: rangeIndex is " + rangeIndex);

            // 默认的广播展示次数
            int showTipsCount = prefs.getInt("show_tips_count", -1);
            int resId = 0;
            // 选择广播背景
            if (showTipsCount <= 0) {
                resId = R.drawable.wakeup1;
            } else if (showTipsCount == 2) {
                resId = R.drawable.wakeup2;
            } else {
                resId = R.drawable.wakeup3;
            }
            Log.d("WakeUpController", "showWakeUpTips: showTipsCount " + showTipsCount);
            // rangeIndex is incremented before the comparison, so index 1 allows counts up to 2:
            // counts -1 and 2 show, while 3 returns 6.
            if (showTipsCount <= ++rangeIndex) {
                // 上报一次请求弹出背景
                ClickReportInfo info = new ClickReportInfo();
                info.setLevel2(context.getString(R.string.request_wakeup_tips));
                info.setClickType("18");
                pendingTasks.add(requestTag);
                UploadUtils.reportClick(info, new UploadUtils.UploadFinishListener() {
                    @Override
                    public void finish() {
                        pendingTasks.remove(requestTag);
                    }
                });

                // Blocks until the window hides or 10 seconds pass; tipsShown afterwards tells
                // whether it actually appeared.
                showWakeUpTips(handler, context, resId, prefs);
                if (tipsShown) {
                    return 0;
                } else {
                    return 5;
                }
            } else {
                return 6;
            }
        }
    }

}
