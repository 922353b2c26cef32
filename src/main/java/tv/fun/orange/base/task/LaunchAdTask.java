/*
 * Loads the cached launch ad image once per task instance on a background task thread. It holds
 * the decoded Bitmap through a SoftReference and reports the outcome through AbstractTask.finish.
 * The image file is found from AdvertApi's cached URL for the current time, mapped to a file by
 * ImageLoader's cache. getAdBitmap returns the held bitmap if it still exists,
 * readAdBitmapFromCache decodes again on the caller's thread, and getLaunchAdInfo parses the saved
 * splash JSON from preferences.
 */
package tv.fun.orange.base.task;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;

import java.io.File;
import java.lang.ref.SoftReference;

import tv.fun.advert.api.AdvertApi;
import tv.fun.advert.bean.AdItemBean;
import tv.fun.advert.util.SharePreferenceUtil;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.imageloader.ImageLoader;
import tv.fun.orange.common.utils.BitMapUtil;
import tv.fun.orange.common.utils.DebugFlags;

/**
 * 启动图广告任务
 */

public class LaunchAdTask extends AbstractTask{
    /**
     * Soft, so the decoded image can be reclaimed under memory pressure; callers must handle a
     * null bitmap.
     */
    private SoftReference<Bitmap> bitmapRef = null;
    @Override
    public boolean run() {
        boolean ret = true;
        // hasRan blocks any second run, even after the task has finished or been cancelled.
        if (isRunning() || hasRan()) {
            ret = false;
        } else {
            super.run();
            // Decoding happens off the calling thread, and finish posts the outcome to the main
            // thread.
            GlobalApplication.getInstance().executeCommonTask(new Runnable() {
                @Override
                public void run() {
                    loadAdBitmap();
                }
            });
        }
        return ret;
    }

    /**
     * 执行图片加载任务
     */
    public void loadAdBitmap() {
        String advertImgUrl = AdvertApi.getCacheAdvertImgUrl(GlobalApplication.getApplication(), System.currentTimeMillis());
        Log.d("LaunchAdTask", "==loadAdverBitmap advertImgUrl:" + advertImgUrl);
        // With launch-time tagging on in DebugFlags, or with no ad URL, the task ends as failed
        // without reading the disk.
        if (DebugFlags.isLaunchTimeTagEnabled() || advertImgUrl == null) {
            finish(false);
            return;
        } else {
            File imgFile = ImageLoader.getCacheFile(advertImgUrl);
            if (imgFile == null || !imgFile.exists()) {
                finish(false);
            } else {
                Bitmap bitmap = BitMapUtil.decodeFile(imgFile.getAbsolutePath(), true);
                Log.d("LaunchAdTask", "==loadAdverBitmap bitmap:" + bitmap);
                if (bitmap != null){
                    bitmapRef = new SoftReference<>(bitmap);
                    finish(true);
                } else {
                    // A failed decode drops any earlier bitmap, so getAdBitmap then returns null.
                    if (bitmapRef != null) {
                        bitmapRef.clear();
                    }
                    bitmapRef = null;
                    finish(false);
                }

            }
        }
    }

    /**
     * 获取缓存的启动图广告
     */
    public Bitmap getAdBitmap() {
        // Returns null if the reference is unset, was cleared, or holds a recycled bitmap.
        if (bitmapRef != null && bitmapRef.get() != null && !bitmapRef.get().isRecycled()) {
            return bitmapRef.get();
        }
        return null;
    }

    /**
     * 读取缓存
     */
    public Bitmap readAdBitmapFromCache() {
        // Uses the same lookup as loadAdBitmap but neither keeps the bitmap nor finishes the task.
        // It returns null when the URL or the cached file is missing.
        Bitmap bitmap = null;
        String advertImgUrl = AdvertApi.getCacheAdvertImgUrl(GlobalApplication.getApplication(), System.currentTimeMillis());
        Log.d("LaunchAdTask", "==getAdvertBitmapFormSource advertImgUrl:" + advertImgUrl);

        if (advertImgUrl != null) {
            File imgFile = ImageLoader.getCacheFile(advertImgUrl);
            if (imgFile != null && imgFile.exists()) {
                bitmap = BitMapUtil.decodeFile(imgFile.getAbsolutePath(), true);
            }
        }
        return bitmap;
    }

    /**
     * 获取广告json
     */
    public AdItemBean getLaunchAdInfo() {
        String json = SharePreferenceUtil.getInstance(GlobalApplication.getApplication()).getShareString("splash_json");
        String fileName = SharePreferenceUtil.getInstance(GlobalApplication.getApplication()).getShareString("splash_last_save_name");
        Log.d("LaunchAdTask", "==获取视频启动广告本地json：" + json);

        AdItemBean adItemBean = null;
        // Both the JSON and the last saved file name must be non-empty; a parse error also leaves
        // the result null.
        if (!TextUtils.isEmpty(json) && !TextUtils.isEmpty(fileName)) {
            try {
                adItemBean = JSON.parseObject(json, AdItemBean.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return adItemBean;
    }
}
