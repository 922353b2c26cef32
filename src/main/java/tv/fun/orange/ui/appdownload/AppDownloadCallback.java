/*
 * Reports the outcome of an app package download to the waiting screen.
 */
package tv.fun.orange.ui.appdownload;

public interface AppDownloadCallback {
    void success();

    void failure();
}
