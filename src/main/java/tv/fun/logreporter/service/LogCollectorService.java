package tv.fun.logreporter.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import tv.fun.logreporter.utils.States;

/**
 * Captures the device log into files/logs while asked to. Commands (extra "cmd"):
 * capture_start (extras src, for_launch, capture_timeout seconds), capture_stop keeps the file for
 * UploadService, capture_cancel deletes it. A capture also ends by itself after its timeout.
 */
public class LogCollectorService extends Service {
    private static final String TAG = "LogCollectorService";
    private static final long DEFAULT_TIMEOUT = 300L;

    /** The device is a YunOS box (its log command is the same; kept for the capture file name). */
    public static boolean isYunOs = false;

    private Process process;
    private File current;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            stopCapture(false);
        }
    };

    static File logDir(android.content.Context context) {
        File dir = new File(context.getFilesDir(), "logs");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String cmd = intent == null ? null : intent.getStringExtra("cmd");
        if ("capture_start".equals(cmd)) {
            String src = String.valueOf(intent.getStringExtra("src"));
            boolean forLaunch = intent.getBooleanExtra("for_launch", false);
            long seconds = intent.getLongExtra("capture_timeout", DEFAULT_TIMEOUT);
            startCapture(src, forLaunch, seconds);
        } else if ("capture_stop".equals(cmd)) {
            stopCapture(false);
        } else if ("capture_cancel".equals(cmd)) {
            stopCapture(true);
        }
        return START_NOT_STICKY;
    }

    private void startCapture(String src, boolean forLaunch, long seconds) {
        stopCapture(false);
        String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        current = new File(logDir(this), src + (isYunOs ? "_yunos_" : "_") + stamp + ".log");
        try {
            process = Runtime.getRuntime().exec(new String[]{"logcat", "-v", "time", "-f", current.getAbsolutePath()});
        } catch (Exception e) {
            Log.w(TAG, "log capture not available: " + e);
            process = null;
        }
        States.setState(forLaunch ? States.CAPTURING_LAUNCH : States.CAPTURING);
        handler.removeCallbacks(timeout);
        handler.postDelayed(timeout, seconds * 1000L);
    }

    private void stopCapture(boolean discard) {
        handler.removeCallbacks(timeout);
        if (process != null) {
            process.destroy();
            process = null;
        }
        if (discard && current != null) {
            current.delete();
        }
        current = null;
        States.setState(States.IDLE);
    }

    @Override
    public void onDestroy() {
        stopCapture(false);
        super.onDestroy();
    }
}
