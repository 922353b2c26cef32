package tv.fun.orange.report;

import android.content.ContentValues;
import android.os.SystemClock;
import android.util.Log;

import tv.fun.orange.common.GlobalApplication;

/**
 * Viewing-time ("avc") reports, switched on by the common config. start() marks the beginning of
 * the session; report(...) sends one timing event while enabled and running.
 */
public class TimingReporter {
    private static final String TAG = "TimingReporter";

    private static volatile boolean enabled = false;
    private static volatile boolean running = false;
    private static long startElapsed;

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean isEnabled) {
        enabled = isEnabled;
    }

    public static boolean isRunning() {
        return running;
    }

    public static void start() {
        startElapsed = SystemClock.elapsedRealtime();
        running = true;
    }

    /**
     * One play ended: video id, clarity, seconds watched and seconds since the play started.
     */
    public static void report(String vid, String rate, long duration, long totalTimeS) {
        ContentValues values = new ContentValues();
        values.put("vid", vid);
        values.put("rate", rate);
        values.put("dur", duration);
        values.put("total", totalTimeS);
        send(values);
    }

    /** An app-level timing event of the given type (3 = quit from the teenager time-out). */
    public static void report(int type) {
        ContentValues values = new ContentValues();
        values.put("type", type);
        values.put("dur", (SystemClock.elapsedRealtime() - startElapsed) / 1000L);
        send(values);
    }

    private static void send(ContentValues values) {
        if (!enabled || !running) {
            Log.d(TAG, "timing report off, enabled:" + enabled + ", running:" + running);
            return;
        }
        ReportUtil.statisticSend(GlobalApplication.getApplication(), "",
                ReportConstants.getAppEventPrefix() + "_timing", values);
    }
}
