package tv.fun.p2p;

import android.content.Context;
import android.util.Log;

import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * Stand-in for the native P2P download engine (its Java side; the engine library is not part of
 * this build). It has no peers and no local server of its own: initialize starts it and answers
 * command 0 with status 0; addTask answers command 1 with the task's infohash and file name taken
 * from the URL and, as play_url (URL-encoded), the HTTP address the file is served from: the local
 * content server named by the system property funnet.proxy.base, at /video/INFOHASH/FILE. Answers
 * come on the engine's own thread, as the native callbacks do. Other commands are accepted and
 * answer nothing.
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
    private static final ExecutorService engine = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "p2p-engine");
        t.setDaemon(true);
        return t;
    });

    public P2P(Context context) {
        this.context = context;
    }

    public static void setLocalIp(String ip) {
        sLocalIp = ip;
    }

    /** Starts the engine and answers command 0 (initialize) with status 0. */
    public void initialize(final P2PCallback callback, boolean printLog, String mac, String app, String customizeId) {
        running = true;
        engine.execute(() -> callback.onP2PResponse(0, 0, 0, new JSONObject()));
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

    public void addTask(final String url, String name, String type, boolean preload, final P2PCallback callback) {
        engine.execute(() -> {
            try {
                String path = url.split("\\?")[0];
                String infoHash = P2pHashUtils.getInfoHash(url);
                String fileName = path.substring(path.lastIndexOf('/') + 1);
                String playUrl = System.getProperty("funnet.proxy.base") + "/video/" + infoHash + "/" + fileName;
                JSONObject result = new JSONObject();
                result.put("error_code", 0);
                result.put("infohash", infoHash);
                result.put("file_name", fileName);
                result.put("play_url", URLEncoder.encode(playUrl, "UTF-8"));
                callback.onP2PResponse(1, 0, 0, result);
            } catch (Exception e) {
                Log.w(TAG, "addTask " + url, e);
            }
        });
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
