/*
 * Opens or fetches the app described by the MediaExtend in the "media_data" extra. The extra gives
 * the display name, download URL, package name (aword) and poster image. If that package is
 * already installed, its launch intent is started and the activity closes. Otherwise
 * AppDownloadRunnable is queued on the work thread, and its callback updates the tip and closes
 * the activity on success. onDestroy cancels any download still pending or running.
 */
package tv.fun.orange.ui.appdownload;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;

import java.util.List;

import tv.fun.orange.R;
import tv.fun.orange.base.BaseUMActivity;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.imageloader.ImageLoader;
import tv.fun.orange.common.prefs.PrefsHelper;
import tv.fun.orange.media.bean.MediaExtend;
import tv.fun.orange.utils.BackgroundHelper;

/**
 * Registers this screen with ARouter under the path "/media/app_download".
 */
@Route(path = "/media/app_download")
public class AppDownloadActivity extends BaseUMActivity {
    private ImageView poster;
    private TextView tipsText;
    private MediaExtend mediaExtend;
    private String packageName;
    private String url;
    private AppDownloadRunnable downloadTask;
    /**
     * AppDownloadRunnable calls these on the main thread. Both set the same tip text, but only
     * success closes the screen, so after a failure the user stays on the poster.
     */
    private AppDownloadCallback downloadCallback = new AppDownloadCallback() {
        @Override
        public void success() {
            Log.d("AppDownloadActivity", "download success");
            tipsText.setText(String.format(GlobalApplication.getApplication().getResources().getString(R.string.hot_app_tip)
                    , mediaExtend.getName()));
            finish();
        }

        @Override
        public void failure() {
            tipsText.setText(String.format(GlobalApplication.getApplication().getResources().getString(R.string.hot_app_tip)
                    , mediaExtend.getName()));
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_download);
        Log.d("AppDownloadActivity", "==== onCreate ====");
        getWindow().setBackgroundDrawable(BackgroundHelper.getDefaultDrawable(this));

        mediaExtend = getIntent().getParcelableExtra("media_data");
        poster = findViewById(R.id.poster);
        tipsText = findViewById(R.id.tips);
        if (!TextUtils.isEmpty(mediaExtend.getName())) {
            tipsText.setText(String.format(GlobalApplication.getApplication().getResources().getString(R.string.hot_app_tip)
                    , mediaExtend.getName()));
        }
        url = mediaExtend.getUrl();
        // The aword value serves as the package name. It is used for the install check, the launch
        // intent, the saved prefs entry and the apk file name.
        packageName = mediaExtend.getAword();
        Log.d("AppDownloadActivity", "package name :" + mediaExtend.getAword());
        // Stores the package being fetched under "ORANGE_DOWNLOAD_APP_PACKAGE_NAME" in shared
        // prefs, before any install check.
        PrefsHelper.getInstance().putString("ORANGE_DOWNLOAD_APP_PACKAGE_NAME", mediaExtend.getAword());
        if (mediaExtend != null && !TextUtils.isEmpty(mediaExtend.getStill())) {
            ImageLoader.loadImageDefault(this, poster, mediaExtend.getStill());
        }
        // An installed package with no launcher activity gives a null intent; the screen still
        // closes without starting anything.
        if (isAppInstalled(mediaExtend.getAword(), AppDownloadActivity.this)) {
            Intent intent = getPackageManager().getLaunchIntentForPackage(mediaExtend.getAword());
            if (intent != null) {
                startActivity(intent);
            }
            finish();
        } else {
            startDownload();
        }
    }

    /**
     * Cancels the transfer in DownloadManager and removes the runnable from the work handler if it
     * has not run yet.
     */
    @Override
    protected void onDestroy() {
        if (downloadTask != null) {
            downloadTask.cancelDownload();
            GlobalApplication.getInstance().getWorkHandler().removeCallbacks(downloadTask);
        }
        super.onDestroy();
    }

    /**
     * Scans every installed package and compares names ignoring case, so "Com.A" matches "com.a".
     * An empty package list gives false.
     */
    public static boolean isAppInstalled(String uri, Context context) {
        PackageManager pm = context.getPackageManager();
        boolean installed = false;
        List<PackageInfo> packageInfos = pm.getInstalledPackages(0);
        for (int i = 0; i < packageInfos.size(); i++) {
            if (packageInfos.get(i).packageName.equalsIgnoreCase(uri)) {
                installed = true;
                break;
            }
        }
        return installed;
    }

    /**
     * With no URL nothing is started and the tip stays on screen. Inside the common task, any
     * earlier download is cancelled and unqueued before a new runnable replaces it.
     */
    private void startDownload() {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        GlobalApplication.getInstance().executeCommonTask(new Runnable() {
            @Override
            public void run() {
                if (downloadTask != null) {
                    downloadTask.cancelDownload();
                    GlobalApplication.getInstance().getWorkHandler().removeCallbacks(downloadTask);
                }
                downloadTask = new AppDownloadRunnable(mediaExtend.getUrl(), downloadCallback, packageName);
                GlobalApplication.getInstance().runOnWorkThread(downloadTask);
            }
        });
    }
}
