/*
 * Fetches the advert config and boot-ad material over HTTP and turns the results into local
 * caches. fetchConfig downloads a JSON config that maps material names to delivery URLs and keeps
 * it in memory. fetchAdvertMaterial looks up one URL in that config, requests the delivery list
 * and acts on its first ad. A picture ad is saved to shared preferences and its material URL is
 * returned; a video ad inside its date window is downloaded into the splash directory. The keys
 * splash_last_save_name and splash_json track the downloaded video, and advert_json holds the
 * picture ad that the boot show and click reports later read back.
 */
package tv.fun.advert.api;

import tv.fun.orange.common.GlobalApplication;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;

import tv.fun.advert.bean.AdItemBean;
import tv.fun.advert.bean.DeliverBean;
import tv.fun.advert.bean.UrlBean;
import tv.fun.advert.http.HttpUtils;
import tv.fun.advert.util.LogUtils;
import tv.fun.advert.util.SharePreferenceUtil;
import tv.fun.orange.common.downloader.DownloadCallback;
import tv.fun.orange.common.downloader.SimpleDownloadListener;
import tv.fun.orange.common.downloader.DownloadException;
import tv.fun.orange.common.downloader.DownloadManager;
import tv.fun.orange.common.downloader.DownloadRequest;
import tv.fun.orange.router.bean.IMonitor;
import tv.fun.orange.router.bean.IRequestParams;

public class AdvertConfigManager {

    private static AdvertConfigManager instance = null;
    /**
     * Splash video directory: the app files dir up to API 27 (O_MR1) and the external files dir
     * above that, each with /orange_splash_ads appended.
     */
    public static final String SPLASH_VIDEO_AD_PATH = (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1 ? GlobalApplication.getInstance().getFilesDirPath() : GlobalApplication.getApplication().getExternalFilesDir(null)) + "/orange_splash_ads";

    /**
     * Held in memory only. It stays null until fetchConfig runs and is replaced by every fetch.
     */
    private String lastConfig = null;

    /**
     * Lazily creates the single shared instance on the first call.
     */
    public static AdvertConfigManager getInstance() {
        if (instance == null) {
            instance = new AdvertConfigManager();
        }

        return instance;
    }

    /**
     * Returns a material URL only for a picture ad; every other outcome returns null. A video ad
     * is cached as a side effect, and failures clear the video cache.
     */
    public String fetchAdvertMaterial(Context context, String name, IRequestParams iRequestParams) {
        String result = null;
        // Reuses the in-memory config and fetches one only when it is empty.
        String json = getLastConfig();
        if (TextUtils.isEmpty(json)) {
            json = fetchConfig(context, iRequestParams);
        }

        if (json != null) {
            String url = null;
            try {
                JSONObject object = JSON.parseObject(json);
                if (null != object) {
                    url = object.getString(name);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (url == null) {
                LogUtils.e("config fromJson error!");
            } else {
                // The delivery URL from the config already holds a query string, so the request
                // parameters are appended after "&".
                url += "&" + UrlBean.getDeliverParamsMap(iRequestParams);
                Log.d("DeliverManager", "==拉取启动广告json deliverUrl: " + url);
                json = HttpUtils.get(url);

                // A failed request, a parse error or an empty array only clears the video cache.
                // The picture-ad preferences stay as they were in these cases.
                if (json == null) {
                    clearSplashCache(context);
                } else {
                    JSONArray jsonArr = null;
                    try {
                        jsonArr = JSON.parseArray(json);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (jsonArr == null || jsonArr.size() == 0) {
                        clearSplashCache(context);
                    } else {
                        DeliverBean bean = null;
                        try {
                            // Only the first element of the delivery array is parsed, and later
                            // elements are ignored.
                            bean = JSON.parseObject(jsonArr.getString(0).toString(), DeliverBean.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (bean != null && bean.getAd_list() != null) {
                            if (bean.getAd_list().size() == 0) {
                                // An empty ad list clears both caches: the picture cache by
                                // writing null and zero values, and the video cache by deleting
                                // the file.
                                saveAdvertCache(context, null, 0, 0, null, 0, 0);
                                clearSplashCache(context);
                            } else {
                                AdItemBean item = bean.getAd_list().get(0);
                                if (item == null) {
                                    clearSplashCache(context);
                                } else {
                                    // Any format that isPicAd rejects is treated as video. The
                                    // picture cache is wiped first so that getCacheAdvertImgUrl
                                    // returns null from then on.
                                    if (!UrlBean.isPicAd(item.getFormat())) {//为启动视频广告
                                        Log.d("DeliverManager", "==拉取到视频启动广告，删除图片启动广告缓存==");
                                        saveAdvertCache(context, null, 0, 0, null, 0, 0);
                                        //缓存视频广告
                                        long currentTime = System.currentTimeMillis();
                                        // The window is compared in milliseconds with both ends
                                        // inclusive. Outside it, nothing is downloaded and any
                                        // older video is removed.
                                        if (currentTime >= item.getStartDate() && currentTime <= item.getEndDate()) {
                                            cacheSplashAd(context, item);
                                        } else {//未在可用时间内
                                            Log.d("DeliverManager", "==广告时间不在可用时间段内==");
                                            clearSplashCache(context);
                                        }
                                    } else {
                                        // Picture branch: any video is removed, then the item
                                        // JSON, window, material URL, display time and id are
                                        // stored together. The material URL becomes the method's
                                        // result.
                                        clearSplashCache(context);
                                        result = item.getMaterial();
                                        saveAdvertCache(context, JSON.toJSONString(item), item.getStartDate(), item.getEndDate(), result, item.getTime(), item.getAdId());
                                        LogUtils.i("imgUrl: " + result);
                                    }
                                }
                            }
                        } else {//接口数据异常
                            clearSplashCache(context);
                        }
                    }
                }
            }
        }

        return result;
    }

    /**
     * Deletes the recorded file only when its name is non-empty and resolves inside the splash
     * directory. It then blanks both video keys in every case, so no video stays recorded even if
     * the file was missing.
     */
    private void clearSplashCache(Context context) {
        String lastName = SharePreferenceUtil.getInstance(context).getShareString("splash_last_save_name");
        if (!TextUtils.isEmpty(lastName) && isInsideSplashDir(lastName)) {
            File file = new File(SPLASH_VIDEO_AD_PATH, lastName);
            if (file.exists()) {
                Log.d("DeliverManager", "==删除本地启动视频广告素材==");
                file.delete();
            }
        }
        SharePreferenceUtil.getInstance(context).saveShareString("splash_last_save_name", "");
        SharePreferenceUtil.getInstance(context).saveShareString("splash_json", "");
    }

    /**
     * Does nothing when the item is null or has no material URL.
     */
    private void cacheSplashAd(final Context context, final AdItemBean item) {
        if (null != item && !TextUtils.isEmpty(item.getMaterial())) {
            // For example, checksum "a1b2" with no format gives "a1b2.mp4", and with format "mp4"
            // gives the same name.
            final String saveName = item.getChecksum() + "." + (TextUtils.isEmpty(item.getFormat()) ? "mp4" : item.getFormat());//如果不传递format字段，默认为视频
            // Rejects names that resolve outside the directory, such as a checksum starting with
            // "../".
            if (!isInsideSplashDir(saveName)) {
                Log.e("DeliverManager", "==启动视频广告文件名无效==" + saveName);
                return;
            }
            String lastName = SharePreferenceUtil.getInstance(context).getShareString("splash_last_save_name");
            // A name equal to the recorded one means the same checksum and format were already
            // downloaded, so only the JSON is refreshed. Otherwise the old file and both keys are
            // cleared before the download starts. A failed download then leaves no record pointing
            // at the previous material.
            if (TextUtils.equals(saveName, lastName)) {//缓存的视频和当前拉下来的视频相同，保存视频json信息，下次开机播放
                Log.d("DeliverManager", "==启动视频广告素材相同，无需重新下载==");
                SharePreferenceUtil.getInstance(context).saveShareString("splash_json", JSON.toJSONString(item));
            } else {
                //先删除之前下载的视频广告素材，然后下载对应的新视频广告素材
                clearSplashCache(context);

                File storeFile = new File(SPLASH_VIDEO_AD_PATH);
                if (!storeFile.exists()) {
                    Log.d("DeliverManager", "==创建splash ad保存目录==" + storeFile.mkdirs());
                }
                String material = item.getMaterial();
                Log.d("DeliverManager", "==开始下载启动广告==" + "material:" + material);
                // The checksum is passed to the download manager with the target name and
                // directory. The video keys are written only in the success callback, so until it
                // runs getSplashVideoPath yields the directory path followed by a separator.
                DownloadManager.getInstance().download(material, saveName, SPLASH_VIDEO_AD_PATH, item.getChecksum(), new SimpleDownloadListener("DeliverManager") {
                    @Override
                    public void onDownloadSuccess(DownloadRequest result) {
                        Log.d("DeliverManager", "==启动视频广告下载成功，下次启动展示==");
                        super.onDownloadSuccess(result);
                        SharePreferenceUtil.getInstance(context).saveShareString("splash_json", JSON.toJSONString(item));
                        SharePreferenceUtil.getInstance(context).saveShareString("splash_last_save_name", saveName);
                    }

                    // On failure no key is written, so the video cache stays cleared and the next
                    // fetch downloads again.
                    @Override
                    public void onDownloadException(DownloadException e) {
                        Log.e("DeliverManager", "==启动视频广告下载异常==" + e.getLocalizedMessage());
                        super.onDownloadException(e);
                    }
                });
            }
        }
    }

    /**
     * Compares canonical paths, e.g. "a1b2.mp4" resolves to base/a1b2.mp4 and passes, while
     * "../x.mp4" resolves outside and fails. Requiring the trailing separator also rejects an
     * empty name, which resolves to the base itself. It rejects sibling directories whose path
     * merely starts with the base path too.
     */
    private static boolean isInsideSplashDir(String name) {
        try {
            File base = new File(SPLASH_VIDEO_AD_PATH).getCanonicalFile();
            File target = new File(base, name).getCanonicalFile();
            return target.getPath().startsWith(base.getPath() + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * The path is built from the recorded name without checking that the file exists.
     */
    public String getSplashVideoPath(Context context) {
        String lastName = SharePreferenceUtil.getInstance(context).getShareString("splash_last_save_name");
        String videoPath = SPLASH_VIDEO_AD_PATH + File.separator + lastName;
        return videoPath;
    }

    /**
     * Writes all six picture-ad keys together. Passing null and zeros is how callers clear the
     * picture cache.
     */
    private void saveAdvertCache(Context context, String json, long startDate, long endDate, String imgUrl, int time, int adId) {
        SharePreferenceUtil.getInstance(context).saveShareString("advert_json", json);
        SharePreferenceUtil.getInstance(context).saveShareLong("start_date", startDate);
        SharePreferenceUtil.getInstance(context).saveShareLong("end_date", endDate);
        SharePreferenceUtil.getInstance(context).saveShareString("advert_img_url", imgUrl);
        SharePreferenceUtil.getInstance(context).saveShareInt("ad_time", time);
        SharePreferenceUtil.getInstance(context).saveShareInt("ad_id", adId);
    }

    /**
     * Blocking request: lastConfig is overwritten with whatever comes back, even null. A failed
     * fetch therefore drops the previous in-memory config, and the preference copy is updated only
     * for a non-empty result.
     */
    public String fetchConfig(Context context, IRequestParams iRequestParams) {
        final String configUrl = "http://conf.example" + "/interface/config?" + UrlBean.getConfigParams(iRequestParams);
        LogUtils.e("==拉取广告配置 url: " + configUrl);
        lastConfig = HttpUtils.get(configUrl);
        if (!TextUtils.isEmpty(lastConfig)) {
            SharePreferenceUtil.getInstance(context).saveShareString("advert_config", lastConfig);
        }
        return lastConfig;
    }

    public String getLastConfig() {
        return lastConfig;
    }

    /**
     * Reads the picture ad stored by fetchAdvertMaterial and reports its view monitors with type 1
     * and the given view. A missing or unparsable advert_json reports nothing.
     */
    public void reportBootShowMonitors(Context context, View mokerView) {
        String advertJson = SharePreferenceUtil.getInstance(context).getShareString("advert_json");
        if (!TextUtils.isEmpty(advertJson)) {
            AdItemBean adItem = null;
            try {
                adItem = JSON.parseObject(advertJson, AdItemBean.class);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (adItem != null && adItem.getMonitor().getView() != null && adItem.getMonitor().getView().length > 0) {
                for (int i = 0; i < adItem.getMonitor().getView().length; i ++) {
                    IMonitor view = adItem.getMonitor().getView()[i];
                    // Only view monitors whose point is 0 fire at boot show time, and the others
                    // are skipped.
                    if (view.getPoint() == 0) {
                        String provider = view.getProvider();
                        String packagename = view.getUrl();

                        if (!TextUtils.isEmpty(provider) && !TextUtils.isEmpty(packagename)) {
                            LogUtils.i("provider = " + provider + ": url = " + packagename);
                            MmaReporter.getInstance(context).report(packagename, provider, 1, mokerView);
                        }
                    }
                }
            }
        }
    }

    /**
     * Reports every click monitor that has both a provider and a URL, with type 0 and no view.
     */
    public void reportBootClickMonitors(Context context) {
        String advertJson = SharePreferenceUtil.getInstance(context).getShareString("advert_json");
        if (!TextUtils.isEmpty(advertJson)) {
            AdItemBean adItem = null;
            try {
                adItem = JSON.parseObject(advertJson, AdItemBean.class);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (adItem != null && adItem.getMonitor().getClick() != null && adItem.getMonitor().getClick().length > 0) {
                for (int i = 0; i < adItem.getMonitor().getClick().length; i ++) {
                    String provider = adItem.getMonitor().getClick()[i].getProvider();
                    String packagename = adItem.getMonitor().getClick()[i].getUrl();

                    if (!TextUtils.isEmpty(provider) && !TextUtils.isEmpty(packagename)) {
                        LogUtils.i("provider = " + provider + ": url = " + packagename);
                        MmaReporter.getInstance(context).report(packagename, provider, 0, null);
                    }
                }
            }
        }
    }
}
