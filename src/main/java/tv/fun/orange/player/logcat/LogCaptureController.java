/*
 * Starts and stops log capture by sending command intents to LogCollectorService, and turns P2P
 * logging on or off alongside. A manual capture also schedules stopCaptureTask on the shared work
 * handler, so it ends on its own after three minutes, or five on the jlgd_orange flavor. A
 * separate short launch capture runs on at most ten launches, counted in prefs, and
 * launchLogPending tracks whether it is still open. A manual start cancels any open launch capture
 * first. The jsyx_orange flavor skips uploads and launch capture.
 */
package tv.fun.orange.player.logcat;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.concurrent.atomic.AtomicBoolean;

import tv.fun.logreporter.service.DumpUploadService;
import tv.fun.logreporter.service.LogCollectorService;
import tv.fun.logreporter.service.UploadService;
import tv.fun.logreporter.utils.States;
import tv.fun.orange.common.AppConfig;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.customize.CustomizeConfig;
import tv.fun.orange.common.prefs.PrefsHelper;
import tv.fun.orange.customize.AppType;
import tv.fun.orange.p2p.P2pLogBroadcast;
import tv.fun.orange.p2p.PlayModeHelper;

public class LogCaptureController {

    private static String TAG = LogCaptureController.class.getSimpleName();

    /**
     * One shared instance, so removeCallbacks can find and drop a stop that was scheduled earlier.
     */
    private static Runnable stopCaptureTask;
    /**
     * Set only when a launch capture starts, and cleared by the first cancel or stop, so at most
     * one closing command is sent per launch capture.
     */
    private static AtomicBoolean launchLogPending;

    static {
        // Runs once at class load, before any intent is sent; the flavor is compared without
        // regard to case.
        LogCollectorService.isYunOs = "yunos".equalsIgnoreCase(AppConfig.flavor);
        stopCaptureTask = new Runnable() {
            @Override
            public void run() {
                LogCaptureController.stopCapture(GlobalApplication.getApplication());
            }
        };
        launchLogPending = new AtomicBoolean(false);
    }

    /**
     * A failure to start the service is printed and swallowed, so callers still go on to change
     * P2P logging and timers.
     */
    private static void startServiceSafely(Context context, Intent intent) {
        try {
            context.startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setP2pLogEnabled(boolean enabled) {
        // On customized builds the P2P log setting is never touched.
        if (!CustomizeConfig.isCustomized()) {
            if (enabled) {
                GlobalApplication.getInstance().runOnWorkThread(new Runnable() {
                    @Override
                    public void run() {
                        int resuld = PlayModeHelper.getInstance().setPrintP2pLog(true);
                        Log.i(TAG, "open p2p log, result:" + resuld);
                    }
                });
            } else {
                // While P2pLogBroadcast.p2pLogEnabled is set, a request to disable only logs, and
                // P2P logging stays on.
                if (P2pLogBroadcast.p2pLogEnabled) {
                    Log.d(TAG, "mark close P2P Log, opened by user!");
                } else {
                    GlobalApplication.getInstance().runOnWorkThread(new Runnable() {
                        @Override
                        public void run() {
                            int resuld = PlayModeHelper.getInstance().setPrintP2pLog(false);
                            Log.i(TAG, "close p2p log, result:" + resuld);
                        }
                    });
                }

            }
        }
    }

    public static void closeP2pLog(Context context) {
        setP2pLogEnabled(false);
    }

    public static void uploadLogs(Context context) {
        if (!"jsyx_orange".equals(AppConfig.flavor)) {
            Intent intent = new Intent(context, UploadService.class);
            startServiceSafely(context, intent);
        }
    }

    public static void startCapture(Context context) {
        Log.d(TAG, "startCapture");
        // Any open launch capture is sent capture_cancel before the manual capture begins.
        cancelLaunchLog();
        Intent intent = new Intent(context, LogCollectorService.class);
        intent.putExtra("src", AppType.getAppType());
        intent.putExtra("cmd", "capture_start");
        intent.putExtra("copy_to_usb", true);

        // 3 * 60 * 1000 = 180000 ms by default; jlgd_orange uses 300000 ms and also passes a
        // capture_timeout of 600 to the service.
        long cap_to = 3 * 60 * 1000;
        if ("jlgd_orange".equals(AppConfig.flavor)) {
            cap_to = 5 * 60 * 1000;
            intent.putExtra("capture_timeout", 600L);
        }

        startServiceSafely(context, intent);
        setP2pLogEnabled(true);

        // set stop timer, stop after 3 or 5 minutes
        GlobalApplication.getInstance().getWorkHandler().removeCallbacks(stopCaptureTask);
        // The earlier pending stop was removed just above, so calling startCapture again restarts
        // the countdown instead of stacking stops.
        GlobalApplication.getInstance().runOnWorkThreadDelayed(stopCaptureTask, cap_to);
    }

    public static void stopCapture(Context context) {
        Log.d(TAG, "stopCapture");
        Intent intent = new Intent(context, LogCollectorService.class);
        intent.putExtra("src", AppType.getAppType());
        intent.putExtra("cmd", "capture_stop");
        startServiceSafely(context, intent);
        setP2pLogEnabled(false);
        // Clears the timer, so a manual stop is not followed by a second stop later; when the
        // timer itself calls this, the removal has nothing left to do.
        GlobalApplication.getInstance().getWorkHandler().removeCallbacks(stopCaptureTask);
    }

    public static boolean isCapturing() {
        // Any nonzero state counts as capturing; LogcatMenuItem shows states 1 and 2 as active.
        return States.getState() != 0;
    }

    public static void exportToUsb(Context context) {
        Intent intent = new Intent(context, DumpUploadService.class);
        intent.putExtra("cmd", "export_to_usb");
        startServiceSafely(context, intent);
    }


    public static void recordLaunchLogIfNeeded() {
        if (!"jsyx_orange".equals(AppConfig.flavor)) {
            // The counter defaults to 0; values 0 to 9 start a capture and store cnt+1, so after
            // the tenth recorded launch the counter holds 10 and no more are recorded.
            int cnt = PrefsHelper.getInstance().getInt("key_record_launchlog_cnt", 0);
            if (cnt < 10) {
                launchLogPending.set(true);
                startLaunchLog(GlobalApplication.getApplication());
                PrefsHelper.getInstance().putInt("key_record_launchlog_cnt", cnt+1);
            }
        }
    }

    /**
     * Acts only while a launch capture is open: it clears the flag and sends capture_cancel, so a
     * second call does nothing.
     */
    public static void cancelLaunchLog() {
        if (!"jsyx_orange".equals(AppConfig.flavor)) {
            if (launchLogPending.get()) {
                launchLogPending.set(false);
                sendLaunchLogCommand(GlobalApplication.getApplication(), true);
            }
        }
    }

    /**
     * Same guard as cancelLaunchLog, but closes with capture_stop instead of capture_cancel.
     */
    public static void stopLaunchLog() {
        if (!"jsyx_orange".equals(AppConfig.flavor)) {
            if (launchLogPending.get()) {
                launchLogPending.set(false);
                sendLaunchLogCommand(GlobalApplication.getApplication(), false);
            }
        }
    }

    private static void startLaunchLog(Context context) {
        Log.d(TAG, "recordLaunchLog");
        Intent intent = new Intent(context, LogCollectorService.class);
        intent.putExtra("src", "orange_launch");
        intent.putExtra("cmd", "capture_start");
        intent.putExtra("for_launch", true);
        // Tagged orange_launch with a capture_timeout of 40 handed to the service; unlike
        // startCapture it switches P2P logging off.
        intent.putExtra("capture_timeout", 40L);
        startServiceSafely(context, intent);
        setP2pLogEnabled(false);
    }

    private static void sendLaunchLogCommand(Context context, boolean cancel) {
        Log.d(TAG, "stopRecordLaunchLog");
        Intent intent = new Intent(context, LogCollectorService.class);
        intent.putExtra("src", "orange_launch");
        intent.putExtra("cmd", cancel ? "capture_cancel" : "capture_stop");
        startServiceSafely(context, intent);
    }
}
