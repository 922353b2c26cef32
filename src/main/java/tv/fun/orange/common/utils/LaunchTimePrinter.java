/*
 * Records app-launch milestones as elapsed-time offsets in static fields and logs them when debug
 * output is enabled. markAppStart sets the base time that every other mark subtracts, so it must
 * run first; otherwise the offsets are measured from device boot. The load-data, tab, page,
 * play-item and first-item marks record only their first call, while the multidex, create and
 * inflate marks overwrite their value on every call. The first markFirstItemShown logs the whole
 * summary, so marks made after it are not reported unless printSummary is called again.
 */
package tv.fun.orange.common.utils;

import android.os.SystemClock;
import android.util.Log;

public class LaunchTimePrinter {
    /**
     * Read once at class initialisation, so changing the debug tag later has no effect until the
     * process restarts.
     */
    private final static boolean debug = DebugFlags.isLaunchTimeDebugEnabled();
    
    /**
     * Base time from SystemClock.elapsedRealtime; every other time field except inflateTime holds
     * milliseconds measured from it.
     */
    private static long appStartTime;
    private static long multidexCostTime;
    private static long onCreateTime;
    private static long inflateTime;
    private static long loadDataTime;
    private static long refreshTabTime;
    private static long refreshPageTime;
    private static long playItemTime;
    private static long firstItemShowTime;

    /**
     * One-shot guards that are never reset, so later launches within the same process record
     * nothing for these milestones.
     */
    private static boolean dataLoaded = false;
    private static boolean tabRefreshed = false;
    private static boolean pageRefreshed = false;
    private static boolean playItemFound = false;
    private static boolean firstItemShown = false;
    

    public static void markAppStart() {
        if(debug)
            Log.d("LaunchTimePrinter", "app_new_instance");
        appStartTime = SystemClock.elapsedRealtime();
    }
    
    public static void markMultidexInstalled() {
        multidexCostTime = SystemClock.elapsedRealtime() - appStartTime;
        if(debug)
            Log.d("LaunchTimePrinter", "multidex_intall cost time:" + multidexCostTime);
    }
    
    public static void markHomeCreated() {
        onCreateTime = SystemClock.elapsedRealtime() - appStartTime ;
        if(debug)
            Log.d("LaunchTimePrinter", "home_activity_oncreate");
    }
    
    public static void markHomeDataLoaded() {
        if (!dataLoaded) {
           dataLoaded = true;
           loadDataTime = SystemClock.elapsedRealtime() - appStartTime;
           if(debug)
               Log.d("LaunchTimePrinter", "home_activity_load_data");
        }
    }
    
    /**
     * Measures time since the create mark rather than since app start, so markHomeCreated must
     * come first: with the start at 1000 ms, the create mark at 1300 ms (onCreateTime 300) and
     * inflation at 1500 ms, inflateTime is 1500 - 1000 - 300 = 200.
     */
    public static void markHomeInflated() {
        inflateTime = SystemClock.elapsedRealtime()  - appStartTime - onCreateTime;
        if(debug)
            Log.d("LaunchTimePrinter", "home_activity_inflate cost time:" + inflateTime);
    }
    
    public static void markTabDataRefreshed() {
        if (!tabRefreshed) {
           tabRefreshed = true;
           refreshTabTime = SystemClock.elapsedRealtime() - appStartTime;
           if(debug)
               Log.d("LaunchTimePrinter", "home_activity_refresh_tabdata");
        }
    }
    
    public static void markPageDataRefreshed() {
        if (!pageRefreshed) {
           pageRefreshed = true;
           refreshPageTime = SystemClock.elapsedRealtime() - appStartTime;
           if(debug)
               Log.d("LaunchTimePrinter", "home_activity_refresh_pagedata");
        }
    }
    
    public static void markPlayItemFound() {
        if (!playItemFound) {
           playItemFound = true;
           playItemTime = SystemClock.elapsedRealtime()  - appStartTime;
           if(debug)
               Log.d("LaunchTimePrinter", "home_activity_find_playitem");
        }
    }

    public static void markFirstItemShown() {
        if (!firstItemShown) {
           firstItemShown = true;
           firstItemShowTime = SystemClock.elapsedRealtime()  - appStartTime;
           if(debug)
               Log.d("LaunchTimePrinter", "home_activity_first_item_show");
           printSummary();
        }
    }
    
    /**
     * Logs the values twice, first as a tab-separated list in milestone order and then as a
     * labelled multi-line block; milestones that were never marked show 0.
     */
    public static void printSummary() {
        if (debug) {
            Log.d("LaunchTimePrinter", "time list:["+multidexCostTime + "\t" + onCreateTime + "\t" + inflateTime + "\t" + loadDataTime + "\t"
                    + refreshTabTime + "\t" + refreshPageTime + "\t" + playItemTime + "\t" + firstItemShowTime+ "]");
            StringBuilder sb = new StringBuilder();
            sb.append("AppLaunchCostTime[\n");
            sb.append("multidex_intall:").append(multidexCostTime).append("\n");
            sb.append("home_activity_oncreate:").append(onCreateTime).append("\n");
            sb.append("home_activity_inflate:").append(inflateTime).append("\n");
            sb.append("home_activity_load_data:").append(loadDataTime).append("\n");
            sb.append("home_activity_refresh_tabdata:").append(refreshTabTime).append("\n");
            sb.append("home_activity_refresh_pagedata:").append(refreshPageTime).append("\n");
            sb.append("home_activity_find_playitem:").append(playItemTime).append("\n");
            sb.append("home_activity_first_item_show:").append(firstItemShowTime);
            sb.append("]");
            Log.d("LaunchTimePrinter", sb.toString());
        }
    }
}
