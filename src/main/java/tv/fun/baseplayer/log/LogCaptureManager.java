/*
 * Controls log capture by sending command intents to LogCollectorService, and switches P2P logging
 * on a work thread. The commands differ only in their src and cmd extras. stopCapture ends a
 * capture and also turns P2P logging off, while cancelLaunchCapture cancels a pending launch-time
 * capture once. The static block sets the service's isYunOs flag from the build flavor when the
 * class loads, before any command is sent.
 */
package tv.fun.baseplayer.log;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.concurrent.atomic.AtomicBoolean;

import tv.fun.logreporter.service.LogCollectorService;
import tv.fun.orange.common.AppConfig;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.customize.CustomizeConfig;
import tv.fun.orange.customize.AppType;
import tv.fun.orange.p2p.P2pLogBroadcast;
import tv.fun.orange.p2p.PlayModeHelper;

public class LogCaptureManager {

    private static String TAG = LogCaptureManager.class.getSimpleName();

    static {
        LogCollectorService.isYunOs = "yunos".equalsIgnoreCase(AppConfig.flavor);
    }
    /**
     * Start failures are printed and swallowed, so a command can be lost without the caller
     * knowing.
     */
    private static void startCaptureService(Context context, Intent i) {
        try {
            context.startService(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setP2pLogEnabled(boolean enabled) {
        // Nothing happens when P2P is disabled in the device config.
        if (!CustomizeConfig.isP2pDisabled()) {
            if (enabled) {
                GlobalApplication.getInstance().runOnWorkThread(new Runnable() {
                    @Override
                    public void run() {
                        int ret = PlayModeHelper.getInstance().setPrintP2pLog(true);
                        Log.i(TAG, "open p2p log, result:" + ret);
                    }
                });
            } else {
                // When the user turned P2P logging on through P2pLogBroadcast, a request to turn
                // it off is only logged, and logging stays on.
                if (P2pLogBroadcast.p2pLogEnabled) {
                    Log.d(TAG, "mark close P2P Log, opened by user!");
                } else {
                    GlobalApplication.getInstance().runOnWorkThread(new Runnable() {
                        @Override
                        public void run() {
                            int ret = PlayModeHelper.getInstance().setPrintP2pLog(false);
                            Log.i(TAG, "close p2p log, result:" + ret);
                        }
                    });

                }

            }
        }
    }

    private static Runnable stopCaptureTask = new Runnable() {
        @Override
        public void run() {
            stopCapture(GlobalApplication.getApplication());
        }
    };

    public static void stopCapture(Context context) {
        Log.d(TAG, "stopCapture");
        Intent i = new Intent(context, LogCollectorService.class);
        i.putExtra("src", AppType.getAppType());
        i.putExtra("cmd", "capture_stop");
        startCaptureService(context, i);
        setP2pLogEnabled(false);
        // Removes any pending stopCaptureTask from the work handler, so a scheduled stop does not
        // repeat this one.
        GlobalApplication.getInstance().getWorkHandler().removeCallbacks(stopCaptureTask);
    }

    private static AtomicBoolean launchPending = new AtomicBoolean(false);

    public static void cancelLaunchCapture() {
        // Returns for the "jsyx_orange" flavor or when no launch capture is pending; clearing the
        // flag before stopping means a second call does nothing.
        if ("jsyx_orange".equals(AppConfig.flavor) || !launchPending.get()) {
            return;
        }
        launchPending.set(false);
        stopLaunchRecord(GlobalApplication.getApplication(), true);
    }

    private static void stopLaunchRecord(Context context, boolean cancel) {
        Log.d(TAG, "stopRecordLaunchLog");
        Intent i = new Intent(context, LogCollectorService.class);
        i.putExtra("src", "orange_launch");
        // cancel selects "capture_cancel" instead of "capture_stop".
        i.putExtra("cmd", cancel ? "capture_cancel" : "capture_stop");
        startCaptureService(context, i);
    }

}
