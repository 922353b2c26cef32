package tv.fun.orange.common.downloader;

/**
 * Steps of a DownloadManager download, told on the download's worker thread. Sizes are bytes:
 * first the bytes done, then the file size (-1 when the server does not say).
 */
public interface DownloadCallback {
    void onDownloadInit();

    void onDownloadStart(int downloaded, int fileSize);

    void onDownloadProgress(int downloaded, int fileSize);

    void onDownloadSuccess(DownloadRequest request);

    void onDownloadException(DownloadException e);

    /** The state (DownloadRequest.STATE_*) changed. */
    void onDownloadStateChange(int oldState, int newState);
}
