/*
 * Gives every DownloadCallback step a default, so a subclass overrides only the steps it needs.
 * Init, start, success and failure are logged under the given tag, and failures are logged at
 * error level.
 */
package tv.fun.orange.common.downloader;

import android.util.Log;

/** DownloadCallback that logs every step under the tag; override the steps of interest. */
public class SimpleDownloadListener implements DownloadCallback {
    protected final String tag;

    public SimpleDownloadListener(String tag) {
        this.tag = tag;
    }

    @Override
    public void onDownloadInit() {
        Log.d(tag, "download init");
    }

    @Override
    public void onDownloadStart(int downloaded, int fileSize) {
        Log.d(tag, "download start " + downloaded + "/" + fileSize);
    }

    /**
     * Left empty because progress can be reported many times per download, and logging each call
     * would flood the log.
     */
    @Override
    public void onDownloadProgress(int downloaded, int fileSize) {
    }

    @Override
    public void onDownloadSuccess(DownloadRequest request) {
        Log.d(tag, "download success " + request.getFilePath());
    }

    @Override
    public void onDownloadException(DownloadException e) {
        Log.e(tag, "download failed: " + e.getMessage());
    }

    @Override
    public void onDownloadStateChange(int oldState, int newState) {
    }
}
