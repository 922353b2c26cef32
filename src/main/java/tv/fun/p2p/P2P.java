package tv.fun.p2p;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

/**
 * Java side of the native P2P download engine. The engine library is not part of this build, so
 * initialize leaves it stopped: isRunning() stays false, tasks and commands are not sent, no
 * callback arrives, and PlayModeHelper plays from the CDN.
 */
public class P2P {
    private static final String TAG = "P2P";

    /** Source name written into engine requests. */
    public static String source = "tv_app_orange";

    private static String sLocalIp;

    public interface P2PCallback {
        void onP2PResponse(int command, int status, int mode, JSONObject result);
    }

    /** A task's file as listed in an infohash-map request. */
    public static class InfoHashItem {
        public String fileName;
    }

    private final Context context;
    private boolean running = false;
    private boolean debugLog;

    public P2P(Context context) {
        this.context = context;
    }

    public static void setLocalIp(String ip) {
        sLocalIp = ip;
    }

    /** Starts the engine; without its native library it stays stopped. */
    public void initialize(P2PCallback callback, boolean printLog, String mac, String app, String customizeId) {
        Log.i(TAG, "initialize: no native p2p engine, CDN is used");
        running = false;
    }

    public boolean isRunning() {
        return running;
    }

    public void setDebugLog(boolean debug) {
        debugLog = debug;
    }

    /** Engine log switch; -1 while the engine is not running. */
    public int setPrintLog(boolean print) {
        return running ? 0 : -1;
    }

    public void log(String msg) {
        if (debugLog) {
            Log.d(TAG, msg);
        }
    }

    public void notifyEvent(String event) {
        log("event " + event);
    }

    public void setCacheSize(long bytes) {
    }

    public void setBufferSize(int size) {
    }

    public void setFilterLevel(int level) {
    }

    public void setExtendedMode(boolean extended) {
    }

    public void setAutoOptimize(boolean optimize) {
    }

    public void setCallbackInterval(int type, long intervalMs) {
    }

    public void controlTask(int command, int param, P2PCallback callback) {
    }

    public void queryTask(String infoHash, String fileName, int flags, P2PCallback callback) {
    }

    public void addTask(String url, String name, String type, boolean preload, P2PCallback callback) {
    }

    public void sendTaskCommands(String fileName, String infoHash, int[] commands, P2PCallback callback) {
    }

    public void preloadTask(String url, String key, String type) {
    }

    public void queryPreloadTask(P2PCallback callback) {
    }

    public void clearPreloadTask() {
    }

    public void deletePreloadTasks() {
    }
}
