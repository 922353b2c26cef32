/*
 * Makes sure one named resource file exists under the app's dogRes folder, downloading and
 * unpacking it when it is missing, then flags it ready and announces it. run checks for the file;
 * if it is found, it sets the ready flag in GrowthResources and posts an EventLoadDogRes with the
 * finish flag straight away. Otherwise it prepares the dogTemp folder and hands the download to
 * DownloadManager, with this object as the callback. onDownloadSuccess then empties dogRes, unzips
 * the archive there, renames the first listed entry to the expected name, and sets the same flag
 * and posts the same event.
 */
package tv.fun.orange.growth.planting;

import android.util.Log;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.downloader.DownloadCallback;
import tv.fun.orange.common.downloader.DownloadException;
import tv.fun.orange.common.downloader.DownloadManager;
import tv.fun.orange.common.downloader.DownloadRequest;
import tv.fun.orange.growth.event.EventLoadDogRes;
import tv.fun.orange.growth.resource.GrowthResources;
import tv.fun.orange.growth.resource.ZipUtils;

public class DogResDownloader implements Runnable, DownloadCallback {

    /**
     * Name the unpacked file gets inside dogRes, and the stem of the download name: for a value of
     * "a" the archive is saved as "a_temp.zip" in dogTemp.
     */
    private String resFileName;
    private String downloadUrl;

    public DogResDownloader(String fileName, String downloadUrl) {
        this.resFileName = fileName;
        this.downloadUrl = downloadUrl;
    }

    @Override
    public void run() {
        Log.e("DwdRunnable", "start check file and start download");
        String filePath = GlobalApplication.getApplication().getFilesDir() + File.separator + "dogRes" + File.separator + resFileName;
        File res = new File(filePath);
        // Only existence is checked, so any file already at this path counts as ready and is not
        // downloaded again.
        if (res.exists()) {
            //动态资源已经存在，跳过
            GrowthResources.getInstance().setDogResReady(true);

            EventLoadDogRes dogRes = new EventLoadDogRes();
            dogRes.setResDownloadFinish(true);
            EventBus.getDefault().post(dogRes);

        } else {
            //动态资源不存在，检查临时文件夹
            String tmpDirPath = GlobalApplication.getApplication().getFilesDir() + File.separator + "dogTemp";
            File tmpDir = new File(tmpDirPath);
            // A leftover archive with the same name is deleted before a new download; mkdir
            // creates only dogTemp, inside the files directory.
            if (tmpDir.exists()) {
                String tempFilePath = GlobalApplication.getApplication().getFilesDir() + File.separator + "dogTemp" + File.separator + resFileName + "_temp.zip";
                File tmpRes = new File(tempFilePath);
                if (tmpRes.exists()) {
                    tmpRes.delete();
                }

            } else {
                tmpDir.mkdir();
            }
            Log.e("DwdRunnable", "start download res");
            // Results come back through the callbacks below, and only onDownloadSuccess acts on
            // them.
            DownloadManager.getInstance().download(downloadUrl, resFileName + "_temp.zip", tmpDirPath, "", true, this);
        }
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

    @Override
    public void onDownloadSuccess(DownloadRequest downloadRequest) {
        String downloadFilesDir = downloadRequest.getFilePath();
        String unzipPath = GlobalApplication.getApplication().getFilesDir() + File.separator + "dogRes";
        // dogRes is emptied before unzipping, so the files listed below come from this zip.
        // Subdirectories are emptied first, because File.delete does not remove non-empty ones.
        clearDirectory(unzipPath);
        try {
            ZipUtils.unzip(downloadFilesDir, unzipPath);

            File fileDir = new File(unzipPath);
            if (fileDir.exists() && fileDir.isDirectory()) {
                File[] files = fileDir.listFiles();
                // Only files[0] is renamed to resFileName; an empty dogRes skips the rename but
                // still reaches the ready flag below.
                if (files != null && files.length > 0) {
                    String fileName = GlobalApplication.getApplication().getFilesDir() + File.separator + "dogRes" + File.separator + resFileName;
                    File destFile = new File(fileName);
                    files[0].renameTo(destFile);
                }
            }
            GrowthResources.getInstance().setDogResReady(true);

            EventLoadDogRes dogRes = new EventLoadDogRes();
            dogRes.setResDownloadFinish(true);
            EventBus.getDefault().post(dogRes);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes everything below path recursively but keeps path itself; a missing path or a plain
     * file is left alone.
     */
    private void clearDirectory(String path) {
        File fileDir = new File(path);
        if (fileDir.exists() && fileDir.isDirectory()) {
            File[] files = fileDir.listFiles();
            for (File f : files) {
                if (f.isDirectory()) {
                    clearDirectory(f.getPath());
                }
                f.delete();
            }
        }
    }

    @Override
    public void onDownloadException(DownloadException e) {

    }

    @Override
    public void onDownloadStateChange(int oldState, int newState) {

    }

}
