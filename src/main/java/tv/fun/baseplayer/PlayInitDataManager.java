/*
 * Lazily created singleton holding startup data for the player: a logo configuration derived from
 * the OrangeConfig, a guide ad cached in preferences, and a brand ad whose video is downloaded
 * into app storage. setOrangeConfig must be called before getLogoConfig can build anything.
 * loadGuildAd and loadEprBrandAd each keep one JsonLoader, skip the request when the network is
 * down, and do not start a new one while the previous is still loading. The brand-ad getters
 * expose what the last successful response left behind, and the interval and ratio fall back to
 * defaults.
 */
package tv.fun.baseplayer;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;

import java.io.File;

import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.downloader.DownloadManager;
import tv.fun.orange.common.jsonloader.JsonLoadObserver;
import tv.fun.orange.common.jsonloader.JsonLoader;
import tv.fun.orange.common.prefs.PrefsHelper;
import tv.fun.orange.common.utils.NetworkUtils;
import tv.fun.orange.config.bean.OrangeConfig;
import tv.fun.orange.media.bean.AdInfoBean;
import tv.fun.orange.media.bean.EprBrandAdBean;
import tv.fun.orange.media.utils.ApiUrls;

public class PlayInitDataManager {
    private PlayInitDataManager() {}

    /**
     * Holder class idiom: INSTANCE is created only when getInstance first touches Holder, and
     * class initialization makes that creation happen once.
     */
    private static class Holder {
        static PlayInitDataManager INSTANCE = new PlayInitDataManager();
    }

    public static PlayInitDataManager getInstance() {
        return Holder.INSTANCE;
    }

    private OrangeConfig orangeConfig;
    private OrangeConfig.ClarityConfig logoConfig = null;

    public void setOrangeConfig(OrangeConfig config) {
        orangeConfig = config;
    }

    /**
     * Built once and then cached. Later setOrangeConfig calls do not change an existing result. It
     * stays null until a config has been set.
     */
    public OrangeConfig.ClarityConfig getLogoConfig() {
        if (logoConfig == null && orangeConfig != null) {
            logoConfig = new OrangeConfig.ClarityConfig();
            logoConfig.setState(orangeConfig.getData().getTv_logo_enable());
            logoConfig.setCount(orangeConfig.getData().getTv_logo_type());
            logoConfig.setRank(orangeConfig.getData().getTv_logo_img_type());
            logoConfig.setUrl(orangeConfig.getData().getTv_logo_img());
            logoConfig.setOrder(orangeConfig.getData().getTv_logo_interval());

            try {
                String tv_logo_position = orangeConfig.getData().getTv_logo_position();
                if (!TextUtils.isEmpty(tv_logo_position)) {
                    // For a position of "12,34", id becomes 12 and type becomes 34; extra parts
                    // are ignored. A non-numeric part throws, the exception is caught, and the
                    // fields not yet assigned keep their defaults.
                    if (tv_logo_position.contains(",")) {
                        String[] tv_logo_position_int = tv_logo_position.split(",");
                        if (tv_logo_position_int != null && tv_logo_position_int.length >= 2) {
                            logoConfig.id = Integer.parseInt(tv_logo_position_int[0]);
                            logoConfig.type = Integer.parseInt(tv_logo_position_int[1]);
                        }
                    }
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            try {
                String tv_logo_size = orangeConfig.getData().getTv_logo_size();
                if (!TextUtils.isEmpty(tv_logo_size)) {
                    if (tv_logo_size.contains(",")) {
                        String[] tv_logo_size_int = tv_logo_size.split(",");
                        // Same parsing for size, so "200,80" gives width 200 and height 80. If
                        // only the second part is non-numeric, width is already set when the
                        // exception is caught.
                        if (tv_logo_size_int != null && tv_logo_size_int.length >= 2) {
                            logoConfig.width = Integer.parseInt(tv_logo_size_int[0]);
                            logoConfig.height = Integer.parseInt(tv_logo_size_int[1]);
                        }
                    }
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return logoConfig;
    }

    // --- 引导广告 ---
    private JsonLoader guildAdLoader;
    private AdInfoBean guildAdInfo;

    /**
     * Reads the cached copy first, on a background task, then refreshes over the network. A fresh
     * response is only written to preferences, so guildAdInfo reflects it on the next call to this
     * method, not on this one.
     */
    public void loadGuildAd() {
        // 先从本地加载引导广告信息
        GlobalApplication.getInstance().executeCommonTask(new Runnable() {
            @Override
            public void run() {
                String guild_json = PrefsHelper.getInstance().getString("guild_ad_json");
                if(!TextUtils.isEmpty(guild_json)) {
                    try {
                        guildAdInfo = JSON.parseObject(guild_json, AdInfoBean.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The timestamp is written whenever cached JSON exists, even if parsing it
                    // failed.
                    PrefsHelper.getInstance().putLong("key_time_load_guild_ad", System.currentTimeMillis());
                }
            }
        });

        // 再从网络请求后台获取引导广告信息
        if(NetworkUtils.isNetworkConnected()){
            String url = ApiUrls.getAdUrl();
            // Created once and reused, so the observer and the URL are fixed at the first
            // connected call.
            if(guildAdLoader == null) {
                guildAdLoader = new JsonLoader(new JsonLoadObserver() {
                    @Override
                    public void OnLoadStart() {

                    }

                    @Override
                    public void OnLoadEnd(StateCode statusCode) {

                    }

                    @Override
                    public boolean OnLoadResult(String jsonUrl, String result) {
                        // Stores the raw response without parsing or checking it. The next
                        // loadGuildAd call parses it in the background task above.
                        PrefsHelper.getInstance().putString("guild_ad_json", result);
                        return true;
                    }

                    @Override
                    public void OnLoadError(String jsonUrl) {

                    }
                }, url);
            }
            if(!guildAdLoader.isLoading()) {
                guildAdLoader.execute();
            }
        }
    }

    public AdInfoBean getAdInfo() {
        return guildAdInfo;
    }

    // 引导视频及其图片
    public AdInfoBean.AdInfoData.Video getGuildVideo() {
        AdInfoBean info = guildAdInfo;
        return info != null && info.getData() != null ? info.getData().getVideo() : null;
    }

    public String getGuildImg() {
        AdInfoBean.AdInfoData.Video video = getGuildVideo();
        return video != null ? video.getImg() : null;
    }

    public interface LoadCallback {

        void onLoadSuccess(Object data);

        void onLoadFail();
    }

    // --- 品牌广告 ---
    private JsonLoader eprBrandLoader;
    private EprBrandAdBean eprBrandAd;

    private EprBrandAdBean.Image eprBrandImage;
    private EprBrandAdBean.Video eprBrandVideo;
    private boolean eprBrandEnabled = false;
    private int eprBrandInterval = 3; // 品牌广告
    private int ratioFirst = 1;
    private int ratioSecond = 1;

    public void loadEprBrandAd() {
        if(NetworkUtils.isNetworkConnected()){
            String url = ApiUrls.getEprBrandAdUrl();
            if(eprBrandLoader == null) {
                eprBrandLoader = new JsonLoader(new JsonLoadObserver() {
                    @Override
                    public void OnLoadStart() {

                    }

                    @Override
                    public void OnLoadEnd(StateCode statusCode) {

                    }

                    @Override
                    public boolean OnLoadResult(String jsonUrl, String result) {
                        Log.d("InitDataManager", "loadEprBrandAdJson json:" + result);
                        // success becomes true only for a "200" ret code with non-null data, even
                        // when the ad is disabled. A parse failure clears eprBrandAd and fails.
                        boolean success = false;
                        try {
                            eprBrandAd = JSON.parseObject(result, EprBrandAdBean.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                            eprBrandAd = null;
                        }

                        if(eprBrandAd != null && "200".equals(eprBrandAd.getRetCode())) {
                            if(eprBrandAd.getData() != null) {
                                success = true;

                                // Brand ad state changes only when the ad is not disabled and its
                                // data is valid. An image or video that fails its own validity
                                // check is not stored.
                                if(eprBrandAd.getData().getDisable() == 0 && eprBrandAd.getData().isDataValid()) {
                                    Log.d("InitDataManager", " need show epr brand ad");
                                    eprBrandEnabled = true;
                                    if(eprBrandAd.getData().getImage() != null
                                            && eprBrandAd.getData().getImage().isDataValid()) {
                                        eprBrandImage = eprBrandAd.getData().getImage();
                                    }

                                    if(eprBrandAd.getData().getVideo() != null
                                            && eprBrandAd.getData().getVideo().isDataValid()) {
                                        eprBrandVideo = eprBrandAd.getData().getVideo();
                                    }

                                    eprBrandInterval = eprBrandAd.getData().getDis_interval();
                                    // A missing or non-positive interval falls back to 3.
                                    if(eprBrandInterval <= 0) eprBrandInterval = 3;

                                    String ratio = eprBrandAd.getData().getDis_ratio();
                                    // "2:3" sets ratioFirst 2 and ratioSecond 3. "2:3:4" has three
                                    // parts and leaves the previous values unchanged. "a:3" throws
                                    // and sets both to 0, which the checks below turn into 1.
                                    if (!TextUtils.isEmpty(ratio) && ratio.contains(":")) {
                                        try {
                                            String[] arr = ratio.split(":");
                                            if (arr.length == 2) {
                                                ratioFirst = Integer.parseInt(arr[0]);
                                                ratioSecond = Integer.parseInt(arr[1]);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            ratioFirst = 0;
                                            ratioSecond = 0;
                                        }
                                    }

                                    // Together these keep both ratio parts at 1 or more, so a
                                    // response of "0:5" ends as 1:5.
                                    if(ratioFirst <= 0) {
                                        ratioFirst = 1; // 注意：容错处理
                                    }

                                    if(ratioSecond <= 0) {
                                        ratioSecond = 1; // 注意：容错处理
                                    }

                                    downloadEprBrandVideo(eprBrandVideo);
                                }
                            }
                        }

                        return success;
                    }

                    @Override
                    public void OnLoadError(String jsonUrl) {

                    }
                }, url);
            }
            if(!eprBrandLoader.isLoading()) {
                eprBrandLoader.execute();
            }
        }
    }

    /**
     * Video files live under filesDir/eprbrandad, named by their md5 plus ".mp4", so a changed md5
     * means a new file name.
     */
    private void downloadEprBrandVideo(final EprBrandAdBean.Video video) {
        if (video != null) {
            String url = video.url;
            String md5 = video.md5;
            Log.d("InitDataManager", "updateLocalEprBrandVideo url:" + url + ", md5:" + md5);
            String dirPath = GlobalApplication.getApplication().getFilesDir().getAbsolutePath() + File.separator + "eprbrandad";
            File videoDir = new File(dirPath);
            // A non-empty file for the current md5 means nothing is downloaded. Otherwise every
            // file in the folder is deleted before the new download, so only one video is kept
            // there.
            if (videoDir.exists()) {
                File videoFile = new File(dirPath + File.separator + md5 + ".mp4");
                if (videoFile.exists() && videoFile.length() > 0) {
                    Log.d("InitDataManager", "updateLocalEprBrandVideo video file exist:"+videoFile.getAbsolutePath());
                    return;
                } else {
                    File[] files = videoDir.listFiles();
                    for (File file : files){
                        file.delete();
                    }
                }
            } else {
                videoDir.mkdir();
            }
            DownloadManager.getInstance().download(url, md5 + ".mp4", dirPath, md5, true, null);
        }
    }

    public boolean isEprBrandEnabled() {
        return eprBrandEnabled;
    }

    public EprBrandAdBean.Image getEprBrandImage() {
        return eprBrandImage;
    }

    public EprBrandAdBean.Video getEprBrandVideo() {
        return eprBrandVideo;
    }

    /**
     * Returns a path only when the file exists. It does not check the length, so an empty file
     * still counts.
     */
    public String getLocalVideoPath() {
        if (eprBrandVideo != null) {
            String dirPath = GlobalApplication.getApplication().getFilesDir().getAbsolutePath() + File.separator + "eprbrandad";
            String videoPath = dirPath + File.separator + eprBrandVideo.md5 + ".mp4";
            File localVideo = new File(videoPath);
            if (localVideo.exists()) {
                return localVideo.getAbsolutePath();
            }
        }
        return null;
    }

    /**
     * Checks for the file a second time through getLocalVideoPath, which already returns null when
     * it is missing.
     */
    public boolean hasLocalVideo() {
        String videoPath = getLocalVideoPath();
        if (videoPath != null){
            File localVideo = new File(videoPath);
            return localVideo.exists();
        }
        return false;
    }

    public int getEprBrandInterval() {
        return eprBrandInterval;
    }

    public int getRatioFirst() {
        return ratioFirst;
    }

    public int getRatioSecond() {
        return ratioSecond;
    }
}
