/*
 * Holds one download's fixed parameters and its mutable state. The URL, file name, directory,
 * expected MD5, resume flag and callback are set once in the constructor. The state starts at
 * STATE_WAITING and changes only through the package-private setState, which reports each real
 * change to the callback.
 */
package tv.fun.orange.common.downloader;

import java.io.File;

/** One download: the URL, where the file goes, its expected MD5 and its state. */
public class DownloadRequest {
    public static final int STATE_WAITING = 0;
    public static final int STATE_RUNNING = 1;
    public static final int STATE_SUCCESS = 2;
    public static final int STATE_FAILED = 3;
    public static final int STATE_CANCELED = 4;

    private final String url;
    private final String fileName;
    private final String dirPath;
    private final String md5;
    private final boolean resume;
    private final DownloadCallback callback;
    /**
     * Volatile, so a state written by the downloading thread is seen by any thread that calls
     * getState.
     */
    private volatile int state = STATE_WAITING;

    public DownloadRequest(String url, String fileName, String dirPath, String md5, boolean resume, DownloadCallback callback) {
        this.url = url;
        this.fileName = fileName;
        this.dirPath = dirPath;
        this.md5 = md5;
        this.resume = resume;
        this.callback = callback;
    }

    public String getUrl() {
        return url;
    }

    public String getFileName() {
        return fileName;
    }

    public String getDirPath() {
        return dirPath;
    }

    /** The full path of the downloaded file. */
    public String getFilePath() {
        // Joins the directory and the name; for example, dirPath "/data/dl" and fileName "a.apk"
        // give "/data/dl/a.apk".
        return new File(dirPath, fileName).getAbsolutePath();
    }

    public String getMd5() {
        return md5;
    }

    /** Continue a partial file left by an earlier attempt. */
    public boolean isResume() {
        return resume;
    }

    public DownloadCallback getCallback() {
        return callback;
    }

    public int getState() {
        return state;
    }

    void setState(int newState) {
        // The old value is kept so the callback gets both ends of the change. Setting the same
        // state again is silent, and with a null callback the value is only stored.
        int old = state;
        state = newState;
        if (callback != null && old != newState) {
            callback.onDownloadStateChange(old, newState);
        }
    }
}
