/*
 * Downloads an app package into a "tempapk" folder through DownloadManager, named after the given
 * package name plus ".apk". It then opens the system installer for it. run starts the transfer
 * with this object as its listener. onDownloadSuccess and onDownloadException switch to the main
 * thread and report to the AppDownloadCallback. The success path first launches the installer, or
 * shows a failure toast if the file is not there. cancelDownload stops and removes the
 * DownloadManager task keyed by the same URL.
 */
package tv.fun.orange.ui.appdownload;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.util.Log;

import java.io.File;

import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.downloader.DownloadCallback;
import tv.fun.orange.common.downloader.DownloadException;
import tv.fun.orange.common.downloader.DownloadManager;
import tv.fun.orange.common.downloader.DownloadRequest;

/**
 * Serves as both the work-thread task and the download listener, so the folder and file name
 * chosen in run must match the ones rebuilt in onDownloadSuccess.
 */
public class AppDownloadRunnable implements Runnable, DownloadCallback {
    private String url;
    private String apkName;
    private AppDownloadCallback callback;

    public AppDownloadRunnable(String url, AppDownloadCallback callback, String apkName) {
        this.url = url;
        this.callback = callback;
        this.apkName = apkName;
    }

    /**
     * DownloadManager tasks are keyed by URL; with a null URL there is nothing to cancel.
     */
    public void cancelDownload() {
        if (url != null) {
            DownloadManager.getInstance().cancelTask(url);
            DownloadManager.getInstance().removeTask(url);
        }
    }

    @Override
    public void run() {
        // From Android 7 the installer reads the package through the app's file provider, so it is
        // kept in the app's own files, where no other app can replace it.
        // 检查存放下载早前资源的目录是否存在，不存在创建目录
        String videoDir = (Build.VERSION.SDK_INT >= 24 ? GlobalApplication.getApplication().getFilesDir()
                : Environment.getExternalStorageDirectory()) + File.separator + "tempapk";
        // mkdir creates only the last folder, and its parent (files dir or storage root) is
        // expected to exist. An existing non-empty file is only logged, and the download still
        // runs.
        File file = new File(videoDir);
        if (!file.exists()) {
            file.mkdir();
        } else {
            File videoFile = new File(videoDir + File.separator + apkName + ".apk");
            if (videoFile.exists() && videoFile.length() > 0) {
                Log.d("AppDownloadRunnable", "updateLocalEprBrandVideo video file exist:" + videoFile.getAbsolutePath());
            }
        }

        // Starts the transfer into videoDir as "<apkName>.apk"; progress and results come back
        // through the DownloadCallback methods below.
        DownloadManager.getInstance().download(url, apkName + ".apk", videoDir, "",
                true, this);
    }

    @Override
    public void onDownloadInit() {

    }

    @Override
    public void onDownloadStart(int totalSize, int currentSize) {

    }

    @Override
    public void onDownloadProgress(int totalSize, int currentSize) {

    }

    /**
     * Rebuilds the same path as run; the installer only opens if the file is found there.
     */
    @Override
    public void onDownloadSuccess(DownloadRequest downloadRequest) {
        GlobalApplication.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                String videoDir = (Build.VERSION.SDK_INT >= 24 ? GlobalApplication.getApplication().getFilesDir()
                        : Environment.getExternalStorageDirectory()) + File.separator + "tempapk";
                File videoFile = new File(videoDir + File.separator + apkName + ".apk");
                if (videoFile.exists()) {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    // From Android 7 the installer gets a file provider uri (a file uri sent out of the
                    // app ends it) with leave to read the file.
                    intent.setDataAndType(Build.VERSION.SDK_INT >= 24 ? FileProvider.getUriForFile(GlobalApplication.getApplication(),
                            GlobalApplication.getApplication().getPackageName() + ".fileprovider", videoFile)
                            : Uri.parse("file://" + videoFile.getAbsolutePath()), "application/vnd.android.package-archive");
                    // The read grant lets the installer open the content uri. NEW_TASK is needed
                    // because the intent is started from the application context, not an activity.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addCategory("android.intent.category.DEFAULT");
                    GlobalApplication.getApplication().startActivity(intent);
                    callback.success();
                } else {
                    GlobalApplication.getInstance().showToast("应用下载失败");
                    callback.failure();
                }
            }
        });
    }

    /**
     * Any download error reports failure on the main thread with the same toast as a missing file.
     */
    @Override
    public void onDownloadException(DownloadException e) {
        GlobalApplication.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                GlobalApplication.getInstance().showToast("应用下载失败");
                callback.failure();
            }
        });
    }

    @Override
    public void onDownloadStateChange(int oldState, int newState) {

    }
}
