/*
 * The collect task reposts itself after each save, so one chain of delayed runs keeps going for as
 * long as the process lives. The sStarted flag, checked under the class lock, stops a second start
 * call from beginning another chain.
 */
package tv.fun.orange.report.collect;

import android.app.Application;

import java.util.concurrent.TimeUnit;

import tv.fun.orange.base.BaseApplication;
import tv.fun.orange.common.GlobalApplication;

/**
 * Keeps the day's usage time and play count (BaseApplication.saveUseTimeAndPlayvv) up to date
 * while the app runs, every ten minutes after start.
 */
public class ReportCollector {
    /**
     * 600,000 ms, used both for the delay before the first run and between runs.
     */
    private static final long INTERVAL = TimeUnit.MINUTES.toMillis(10);

    private static Application sApplication;
    private static boolean sStarted = false;

    private static final Runnable collect = new Runnable() {
        @Override
        public void run() {
            BaseApplication.saveUseTimeAndPlayvv();
            // The repost comes after the save returns, so the gap between saves is ten minutes
            // plus the time the save itself took.
            GlobalApplication.getInstance().runOnWorkThreadDelayed(this, INTERVAL);
        }
    };

    public static void init(Application application) {
        sApplication = application;
    }

    public static synchronized void start(Application application) {
        if (sStarted) {
            return;
        }
        sStarted = true;
        if (sApplication == null) {
            sApplication = application;
        }
        GlobalApplication.getInstance().runOnWorkThreadDelayed(collect, INTERVAL);
    }
}
