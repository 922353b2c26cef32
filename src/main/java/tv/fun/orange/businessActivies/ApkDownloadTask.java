/*
 * Downloads an APK from one URL into a fixed temp.apk file, then opens the system package
 * installer on it. run() picks the folder by API level, empties it and passes the download to
 * DownloadManager with this object as callback. onDownloadSuccess rebuilds the same path on the
 * main thread to launch the install, and onDownloadException shows a failure toast.
 */
package tv.fun.orange.businessActivies;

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

public class ApkDownloadTask implements Runnable, DownloadCallback {
    private static final String TAG = "DAndIRunnable";

    /**
     * The URL is also the key DownloadManager uses for this task, so cancelDownload cancels and
     * removes by it.
     */
    private String downloadUrl;

    public void cancelDownload() {
        if (downloadUrl != null) {
            DownloadManager.getInstance().cancelTask(downloadUrl);

            DownloadManager.getInstance().removeTask(downloadUrl);
        }

    }

    public ApkDownloadTask(String url) {
        this.downloadUrl = url;
    }

    @Override
    public void run() {
        // From Android 7 the installer reads the package through the app's file provider, so it is
        // kept in the app's own files, where no other app can replace it.
        String fileDir = (Build.VERSION.SDK_INT >= 24 ? GlobalApplication.getApplication().getFilesDir()
                : Environment.getExternalStorageDirectory()) + File.separator + "tempapk";
        // 先清除上次的东西
        File dir = new File(fileDir);
        // An existing folder is emptied so the new download never mixes with an earlier temp.apk;
        // the file check above the loop only logs.
        if(dir.exists()) {
            File apkFile = new File( fileDir+File.separator+"temp.apk");
            if(apkFile.exists() && apkFile.length() > 0){
                Log.d(TAG, "updateLocalEprBrandVideo video file exist:" + apkFile.getAbsolutePath());
            }
            File[] files = dir.listFiles();
            if (files != null) {
                for(File file: files) {
                    file.delete();
                }
            }
        } else {
            // mkdir creates a single level, relying on the files directory or external storage
            // root already existing.
            dir.mkdir();
        }
        // Passing this as the callback routes the download outcome to the methods below.
        DownloadManager.getInstance().download(downloadUrl,  "temp" + ".apk", fileDir, "", true, this);
    }

    @Override
    public void onDownloadInit() {

    }

    @Override
    public void onDownloadStart(int position, int fileSize) {

    }

    @Override
    public void onDownloadProgress(int currentSize, int totalSize) {

    }

    @Override
    public void onDownloadSuccess(DownloadRequest downloadRequest) {
        // The install intent and the toast are run on the main thread.
        GlobalApplication.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // This path must match the one built in run(), or the installer finds no file.
                String updateFilePath = (Build.VERSION.SDK_INT >= 24 ? GlobalApplication.getApplication().getFilesDir()
                        : Environment.getExternalStorageDirectory()) + File.separator + "tempapk" ;
                File file = new File(updateFilePath +File.separator + "temp.apk");
                if(file.exists()) {
                    Intent intent = new Intent("android.intent.action.VIEW");
                    // From Android 7 the installer gets a file provider uri (a file uri sent out of the
                    // app ends it) with leave to read the file.
                    intent.setDataAndType(Build.VERSION.SDK_INT >= 24 ? FileProvider.getUriForFile(GlobalApplication.getApplication(),
                            GlobalApplication.getApplication().getPackageName() + ".fileprovider", file)
                            : Uri.parse("file://" + file.getAbsolutePath()), "application/vnd.android.package-archive");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // The activity is started from the application context, not from an activity,
                    // which requires FLAG_ACTIVITY_NEW_TASK.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    GlobalApplication.getApplication().startActivity(intent);
                } else {
                    // Reached when the download reported success but temp.apk is missing.
                    GlobalApplication.getInstance().showToast("应用下载失败");
                }
            }
        });
    }

    @Override
    public void onDownloadException(final DownloadException exception) {
        GlobalApplication.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                GlobalApplication.getInstance().showToast("应用下载失败");
            }
        });
    }

    @Override
    public void onDownloadStateChange(int oldState, int newState) {

    }
}
