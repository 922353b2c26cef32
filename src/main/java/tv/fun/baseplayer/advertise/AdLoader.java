/*
 * Fetches ad deliveries from the ad server for one video player and for app-wide placements, and
 * keeps the results where players and home screens can read them. For a player, bindPlayer copies
 * media and page data. Each load method then checks isAdUnavailable and calls its download method,
 * which builds query parameters with UrlBean.getDeliverParamsMap, appends them to an endpoint from
 * the ad config, sends a GET, parses the JSON and stores a DeliverBean in a field. Pre-roll and
 * post-roll requests run on the caller's thread, while pause and corner requests run on a
 * background task and publish into psDeliver and corDeliver later. Static methods and fields hold
 * app-wide results (spotlight, float, encourage, feed) and the per-tab spotlight state shared by
 * every instance. bindPlayer has to run before any load call, because a null playerInfo makes
 * every instance load return at once.
 */
package tv.fun.baseplayer.advertise;

import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

import tv.fun.advert.api.AdvertApi;
import tv.fun.advert.bean.AdConfigBean;
import tv.fun.advert.bean.AdItemBean;
import tv.fun.advert.bean.DeliverBean;
import tv.fun.advert.bean.FloatConfigJsonBean;
import tv.fun.advert.bean.HomeInsertAdvertBean;
import tv.fun.advert.bean.UrlBean;
import tv.fun.advert.util.SharePreferenceUtil;
import tv.fun.baseplayer.PlayerSettings;
import tv.fun.baseplayer.playerview.PlayDataBuilder;
import tv.fun.baseplayer.utils.PlayConstants;
import tv.fun.baseplayer.utils.PlayLogger;
import tv.fun.baseplayer.utils.PlayUtils;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.downloader.DownloadException;
import tv.fun.orange.common.downloader.DownloadManager;
import tv.fun.orange.common.downloader.DownloadRequest;
import tv.fun.orange.common.downloader.SimpleDownloadListener;
import tv.fun.orange.common.imageloader.ImageLoader;
import tv.fun.orange.common.jsonloader.JsonLoadObserver;
import tv.fun.orange.common.jsonloader.JsonLoader;
import tv.fun.orange.common.utils.DebugFlags;
import tv.fun.orange.common.utils.FileUtil;
import tv.fun.orange.config.CommonConfig;
import tv.fun.orange.config.PlayConfig;
import tv.fun.orange.mediavip.AccountManager;
import tv.fun.orange.mediavip.bean.PayLevelBean;
import tv.fun.orange.report.ClickReportInfo;
import tv.fun.orange.report.ReportUtil;
import tv.fun.orange.router.presenter.PresenterFactory;
import tv.fun.orange.router.bean.IRequestParams;

public class AdLoader {

    /**
     * "recommend" is the only tab a fullscreen float ad is accepted for, and it is the tab
     * loadFloatAds marks as shown.
     */
    public static final String HOME_TAB_TYPE_RECOMMEND = "recommend";
    /**
     * registerTabs never registers this tab name, compared without regard to case.
     */
    public static final String HOME_TAB_TYPE_SETTING = "my";
    /**
     * Preference key holding the file name of the float ad video that finished downloading; it is
     * emptied before a new download starts and set only after success, and getFloatAdItem returns
     * nothing while it is empty.
     */
    private static final String FLOAT_KEY_NAME = "float_last_save_name";
    /**
     * Folder for float ad files and their config.json: on API 27 (O_MR1) and lower it sits at the
     * root of shared external storage, on newer versions under the app's own external files
     * directory.
     */
    public static final String FLOAT_ADVERT_SAVE_PATH = Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1 ?
            Environment.getExternalStorageDirectory().getAbsolutePath() + "/orange_float_ads" : GlobalApplication.getApplication().getExternalFilesDir(null) + "/orange_float_ads";

    private static final String TAG = "AdLoader";

    /**
     * Held weakly so this loader does not keep the player from being collected; once the player is
     * gone, isPlayerGone turns true and the instance loads and background tasks return early.
     */
    private WeakReference<AdPlayer> playerRef;
    private AdUtils.AdPosition presenter;
    /**
     * Set only by bindPlayer; while it is null isAdUnavailable is true and the instance load
     * methods return without requesting.
     */
    private PlayDataBuilder playerInfo;
    /**
     * Both sourceId and mediaId are filled from playerInfo.getMediaId(), so after bindPlayer they
     * hold the same value.
     */
    private String sourceId;
    /**
     * Picks the parameter layout of each request: 0, 1 and 2 each place the ids in different
     * argument slots of getDeliverParamsMap, 5 and 6 suppress player ads, corner requests also
     * skip 1, and any other value ends the request without a result.
     */
    private int videoType;
    private String mediaId;
    /**
     * "home" blocks pre-roll only, "verticalplay" blocks every player ad, and unless
     * pageTypeSkipped is set this value is sent with each player request.
     */
    private String pageType;
    /**
     * When true the page type is sent empty, which also makes the dt count empty.
     */
    private boolean pageTypeSkipped;
    /**
     * Set by stop and never cleared in this class, so every later instance load becomes a no-op;
     * background tasks already queued still run because they only check isPlayerGone.
     */
    private boolean stopped;
    /**
     * Counts pre-roll loads that passed the entry checks; it is incremented before the request, so
     * the first request sends dt "1", and every player request sends its current value while a
     * page type is sent.
     */
    private int prAdCount;//前贴广告次数
    /**
     * The pause task sets this when it starts and clears it on each exit after that, so
     * isPsLoading separates "still loading" from "no pause ad".
     */
    private boolean psLoading;
    /**
     * Corner counterpart of psLoading, set when the corner background task starts.
     */
    private boolean corLoading;

    /**
     * Last results per placement: pre-roll, post-roll, pause and corner; the pause and corner
     * fields are written from the background task and are reset to null when a new request starts.
     */
    private DeliverBean prDeliver;
    private DeliverBean eprDeliver;
    private DeliverBean psDeliver;
    private DeliverBean corDeliver;

    /**
     * Most recent loader created by loadJson, kept so stopJsonLoad can cancel it.
     */
    private static JsonLoader jsonLoader;

    /**
     * These static results are shared by every instance and filled by the static loaders; nothing
     * in this class resets tipsDeliver or fullscreenDeliver to null, so loadFloatAds fills each of
     * them only once.
     */
    public static DeliverBean tipsDeliver;//聚光灯广告
    public static DeliverBean fullscreenDeliver;//浮层广告
    public static DeliverBean encourageDeliver;//激励广告
    /**
     * registerTabs adds names as false, markTabShown flips them to true and isTabEnabled reads
     * them.
     */
    public static HashMap<String, Boolean> tabStates = new HashMap<>();//配置了聚光灯的tab页
    public static volatile boolean initialized;
    /**
     * Set on the first registerTabs call with data, so later calls cannot add more tabs.
     */
    public static volatile boolean tabsRegistered;//是否已经注册过tab
    public static int adCount = 0;
    /**
     * Last successful feed ad list from downloadFeedAd; failed requests leave the previous list in
     * place.
     */
    public static List<AdItemBean> feedAds;

    /**
     * Only the player is captured here; bindPlayer supplies the media data before loading.
     */
    public AdLoader(AdPlayer player) {
        playerRef = new WeakReference<>(player);
    }

    /**
     * Copies the media fields once, so later changes in the builder are not seen until bindPlayer
     * runs again; prAdCount, stopped and earlier delivers keep their values across rebinds.
     */
    public void bindPlayer(final PlayDataBuilder player) {
        playerInfo = player;
        sourceId = playerInfo.getMediaId();
        videoType = playerInfo.getMediaType();
        mediaId = playerInfo.getMediaId();
        pageType = playerInfo.getPageType();
        presenter = playerInfo.getAdInfo();
    }

    public void stop() {
        // No method here turns this back on, so the instance stays stopped for good.
        stopped = true;
    }

    public DeliverBean getPrDeliver() {
        // Null until a pre-roll load returns ads, and set back to null when a later pre-roll load
        // returns nothing.
        return prDeliver;
    }

    public DeliverBean getEprDeliver() {
        return eprDeliver;
    }

    public void setEprDeliver(DeliverBean deliver) {
        // Lets callers replace or clear the post-roll result; loadEprAd and downloadEprAd
        // overwrite it on their next run.
        eprDeliver = deliver;
    }

    public DeliverBean getPsDeliver() {
        return psDeliver;
    }

    public DeliverBean getCorDeliver() {
        return corDeliver;
    }

    public void setPageTypeSkipped(boolean skipped) {
        // Affects every later player request: their and dt are sent empty while this is true.
        pageTypeSkipped = skipped;
    }

    public boolean isPsLoading() {
        // True only during the background pause request; false together with a null getPsDeliver
        // means the request ended without an ad or never started.
        return psLoading;
    }

    //check 播放器是否可用
    private boolean isPlayerGone() {
        // True when no player was given or the weak reference was cleared.
        return playerRef == null || playerRef.get() == null;
    }

    //check 播放器状态是否可用
    private boolean isAdUnavailable() {
        // Instance loads require a live player, a bound PlayDataBuilder and a loader that was not
        // stopped.
        return isPlayerGone() || playerInfo == null || stopped;
    }

    /**
     * Fetches the launch-screen ad through AdvertApi with placement "ftv_orange_lp" on a shared
     * background task, then preloads the returned image URL on the main thread; nothing is
     * requested when ads are disabled in CommonConfig, and no result is stored here.
     */
    public static void loadSplashAd() {
        if (!CommonConfig.isShowAdEnabled()) {
            Log.d(TAG, "==loadAdvertSplash return, config not show advert");
            return;
        }
        GlobalApplication.getInstance().executeCommonTask(new Runnable() {

            @Override
            public void run() {
                // Request parameters come from the router's presenter and are filled with report
                // fields before use; a null result skips the request.
                IRequestParams urlBean = PresenterFactory.getUrlBeanPresenter().getRequestParams();
                ReportUtil.fillRequestParams(urlBean);
                Log.d(TAG, "==拉取启动广告==");
                if(urlBean != null) {
                    final String url = AdvertApi.loadAdvert(GlobalApplication.getApplication(), "ftv_orange_lp", urlBean);
                    // Only a non-empty return value is preloaded, and the preload is posted to the
                    // main thread.
                    if (!TextUtils.isEmpty(url)) {
                        GlobalApplication.getInstance().runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                ImageLoader.preloadImage(url);
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Runs the pre-roll request on the caller's thread and stores its result in prDeliver, even
     * when that result is null, so a failed load clears any previous pre-roll. Autoplay and the
     * "home" page return before prAdCount changes.
     */
    public void loadPrAd(final String channelId, final String live_id, final String videoId) {
        PlayLogger.logDebug(TAG, "loadPrAd channelId:" + channelId + ", live_id:" + live_id + ", videoId:" + videoId);

        if (isAdUnavailable() || PlayerSettings.isAutoPlay() || "home".equals(pageType)) {
            Log.e(TAG, "==loadPrAd do not load==" + "mPageType:" + pageType);
            return;
        }
        // Incremented even when downloadPrAd later returns null, so dt counts attempts, not ads
        // received.
        prAdCount ++;
        // Arguments are positional and do not line up by name: the bound sourceId arrives as
        // live_id, mediaId as channel, channelId as mediaId, live_id as videoId and videoId as
        // channelId.
        prDeliver = downloadPrAd(videoType, sourceId, mediaId, channelId, live_id, videoId);
    }

    /**
     * Fetches the post-roll ad on the caller's thread; when nothing comes back it may substitute a
     * brand ad built from PlayUtils settings, except for video types 5 and 6 and the vertical play
     * page.
     */
    public void loadEprAd(final String channelId, final String videoId) {
        PlayLogger.logDebug(TAG, "loadEprAd channelId:" + channelId + ", videoId:" + videoId);

        if (isAdUnavailable()) {
            return;
        }

        // Only a positive brand type, together with logo ads enabled in CommonConfig, lets the
        // fallback below run.
        final int pickBrandAdType = PlayUtils.pickBrandAdType();
        // Same positional mapping as loadPrAd; downloadEprAd also stores a non-null result in
        // eprDeliver itself.
        eprDeliver = downloadEprAd(videoType, sourceId, mediaId, channelId, null, videoId);
        if (eprDeliver == null) {
            if (5 == videoType || 6 == videoType || "verticalplay".equals(pageType)) {
                PlayLogger.logDebug(TAG, "loadEprAdConfig not need show epr brand ad");
            } else if(pickBrandAdType > 0 && CommonConfig.isLogoAdEnabled()){
                // Fallback post-roll built locally from the picked type, its duration and its URL;
                // no server request is made for it.
                eprDeliver = UrlBean.createEprBrandAd(pickBrandAdType, PlayUtils.getBrandAdDuration(pickBrandAdType), PlayUtils.getBrandAdUrl(pickBrandAdType));
            }
        }
    }
    /**
     * Needs the ad config before queuing the background corner request; the result arrives later
     * in corDeliver, so callers read getCorDeliver after the task finishes.
     */
    public void loadCorAd(final String channelId, final String videoId) {
        PlayLogger.logDebug(TAG, "loadCorAd channelId:" + channelId + ", videoId:" + videoId);
        if (isAdUnavailable()) {
            return;
        }
        if(UrlBean.getAdConfig() == null){
            return;
        }
        // Returns at once; the request itself runs on a JSON task thread.
        downloadCorAd(videoType, sourceId, mediaId, channelId, null, videoId);
    }

    /**
     * Queues the pause ad request; progress is visible through isPsLoading and the result through
     * getPsDeliver.
     */
    public void loadPsAd(final String channelId, final String videoId) {
        PlayLogger.logDebug(TAG, "loadPsAd channelId:" + channelId + ", videoId:" + videoId);
        if (isAdUnavailable()) {
            return;
        }
        // Positional like the other loads: the background task gets channelId in its videoId slot
        // and videoId in its channelId slot, and sourceTag is null here.
        downloadPsAd(videoType, sourceId, mediaId, channelId, null, videoId);
    }

    /**
     * 拉取前贴片广告
     */
    public DeliverBean downloadPrAd(int videoType, String live_id, String channel, String mediaId, String videoId, String channelId) {
        // Builds and sends the pre-roll request after a chain of gates (debug timing flag, ads
        // disabled, video type 5 or 6, no ad config, vertical page, play-count interval), each
        // returning null without network traffic. The first element of the JSON array becomes the
        // DeliverBean, and only playable items are kept. Parameter names shadow fields, so
        // mediaId, videoId and channelId below are the arguments, while pageType, pageTypeSkipped
        // and prAdCount are fields.
        PlayLogger.logInfo(TAG, "广告前贴片downloadprAd, mediaid:" + live_id + ", videoType:" + videoType + ", vip_type:" + channel + " ,isShowAd:" + CommonConfig.isShowAdEnabled());

        String responseJson = null;
        DeliverBean deliver = null;

        if (DebugFlags.isPlayTimeTagEnabled()) {
            PlayLogger.logDebug(TAG, "downloadprAd isTestPlayCostTime");
            return deliver;
        }

        if (!CommonConfig.isShowAdEnabled()) {
            PlayLogger.logDebug(TAG, "downloadprAd can't show ad or video is advert");
            return deliver;
        }

        if (5 == videoType || 6 == videoType) {
            PlayLogger.logDebug(TAG, "downloadprAd can't show ad or video is advert");
            return deliver;
        }

        AdConfigBean adConfig = UrlBean.getAdConfig();
        if (adConfig == null) {
            PlayLogger.logDebug(TAG, "downloadprAd advert config is null");
            return deliver;
        }

        if ("verticalplay".equals(pageType)) {
            PlayLogger.logDebug(TAG, "downloadprAd playerAdvertPresenter is null or from vertical play page");
            return deliver;
        }

        // Pre-roll is requested only on every (interval + 1)th play start: with interval 2, play
        // counts 0, 3 and 6 pass, while 4 gives 4 % 3 = 1 and returns null. An interval of 0 or
        // less disables the check.
        int vv = PlayConfig.playStartCount.get();
        int ad_interval = adConfig.getPr_interval();
        PlayLogger.logDebug(TAG, "==downloadPrAd, vv:" + vv + ", ad_interval:" + ad_interval);
        if (ad_interval > 0) {
            if (vv % (ad_interval + 1) != 0) {
                PlayLogger.logDebug(TAG, "前贴间隔未到不拉取 downloadPrAd vv % (ad_interval + 1) != 0");
                return deliver;
            }
        }

        // Defaults used when no pay level is known: not VIP, no ad-free code and no free channels.
        String isVip = "0";
        String bcode = "";
        String ap_ids = "";
        String hp = ClickReportInfo.getInstance().getIsHp();
        PayLevelBean payLevelBean = AccountManager.getInstance().getPayLevel();
        if (payLevelBean != null) {
            isVip = payLevelBean.getData().getIsvip();
            bcode = payLevelBean.getData().getAdfree();
            ap_ids = payLevelBean.getFreeChannelsForReport();
        }

        // A positive timeout from the config, in seconds, overwrites the shared
        // PlayConstants.defaultDelayMs for all later players; 5 becomes 5000 ms, while 0 or less
        // keeps the current value.
        int delayTimeSec = adConfig.getFtv_pr_ad_time_out();
        if (delayTimeSec > 0) {
            PlayConstants.defaultDelayMs = delayTimeSec * 1000;
        }

        // With a page type and three counted pre-roll loads, their is the page type and dt is "3";
        // when the page type is skipped or empty, both are sent empty.
        String their =  pageTypeSkipped ? "" : pageType;
        String dt = TextUtils.isEmpty(their) ? "" : String.valueOf(prAdCount);
        String params = "&";
        // Each supported video type puts live_id into a different argument slot of
        // getDeliverParamsMap: 0 right after mediaId with channelId later, 2 one slot further, and
        // 1 two slots further with videoId later. Any other type ends with null.
        if(videoType == 2){
            params += UrlBean.getDeliverParamsMap(GlobalApplication.getApplication(), mediaId, null, live_id, null, isVip, null, null, bcode, their, dt, ap_ids, hp);
        } else if(videoType == 1){
            params += UrlBean.getDeliverParamsMap(GlobalApplication.getApplication(), mediaId, null, null, live_id, isVip, videoId, null, bcode, their, dt, ap_ids, hp);
        } else if(videoType == 0){
            params += UrlBean.getDeliverParamsMap(GlobalApplication.getApplication(), mediaId, live_id, null, null, isVip, null, channelId, bcode, their, dt, ap_ids, hp);
        }else {
            PlayLogger.logInfo(TAG, "downloadprAd, videoType:"+videoType);
            return deliver;
        }

        if(adConfig != null){
            // The config supplies the pre-roll endpoint, the parameters are appended after an "&",
            // and the whole URL passes through ReportUtil.buildIpdxUrl before it is sent.
            String url = adConfig.getFtv_orange_pr() + params;
            url = ReportUtil.buildIpdxUrl(url);
            PlayLogger.logInfo(TAG, "==downloadprAd, adDeliverUrl:" + url);

            // requestByGet returns the body synchronously, so the calling thread waits for the
            // whole request.
            responseJson = UrlBean.requestByGet(url);

            // Status codes passed to reportState: "2" for an empty response, "3" for no entries or
            // no ads, "4" for unparsable JSON, "1" for ads present.
            if (TextUtils.isEmpty(responseJson)) {
                PlayLogger.logErrorNoThrowable(TAG, "downloadprAd deliverJson is empty");
                reportState("2");
                return null;
            } else {
                try {
                    // org.json checks that the body is an array; only its first element is mapped
                    // to a DeliverBean by fastjson, and any further entries are ignored.
                    JSONArray array = new JSONArray(responseJson);
                    int size = array.length();
                    if (size <= 0) {
                        PlayLogger.logErrorNoThrowable(TAG, "downloadprAd, deliverData size is 0");
                        reportState("3");
                        return null;
                    }
                    Object obj = array.get(0);
                    deliver = JSON.parseObject(obj.toString(),
                            DeliverBean.class);
                } catch (Exception ex) {
                    PlayLogger.logErrorNoThrowable(TAG, "downloadprAd parseJson error:" + ex);
                    reportState("4");
                    return null;
                }
                if (deliver == null || deliver.getAd_list() == null || deliver.getAd_list().size() == 0) {
                    PlayLogger.logErrorNoThrowable(TAG, "downloadprAd on getDeliver list size is 0");
                    reportState("3");
                    return null;
                } else {
                    // "1" is reported before filtering, so a delivery whose items are all dropped
                    // below still reports "1" but returns null.
                    reportState("1");
                    // Keeps items that are non-null, have a non-empty material, a positive time
                    // and a picture or video format; items with times 15, 0 and 10, where the last
                    // has an unsupported format, leave one item. The filtered list replaces
                    // ad_list, and an empty result returns null.
                    List<AdItemBean> deliverItem = new ArrayList<>();
                    for (int i = 0; i < deliver.getAd_list().size(); i++) {
                        if (deliver.getAd_list().get(i) != null &&
                                deliver.getAd_list().get(i).getMaterial() != null &&
                                !"".equals(deliver.getAd_list().get(i).getMaterial()) &&
                                deliver.getAd_list().get(i).getTime() > 0) {
                            if (UrlBean.isPicAd(deliver.getAd_list().get(i).getFormat())
                                    || UrlBean.isVideoAd(deliver.getAd_list().get(i).getFormat())) {
                                deliverItem.add(deliver.getAd_list().get(i));
                            } else {
                                PlayLogger.logErrorNoThrowable(TAG, "downloadprAd, ad format:" + deliver.getAd_list().get(i).getFormat() + ", isnt support");
                            }
                        }
                    }
                    if (deliverItem != null && deliverItem.size() > 0) {
                        deliver.setAd_list(deliverItem);
                    } else {
                        return null;
                    }
                }
            }
        }

        if (deliver != null) {
            // The result is also stored in prDeliver here, so a direct call updates the field
            // without going through loadPrAd.
            prDeliver = deliver;
        }
        return deliver;
    }

    /**
     * 拉取后贴片广告
     */
    public DeliverBean downloadEprAd(int videoType, String live_id, String channel, String mediaId, String videoId, String channelId) {
        // Post-roll counterpart of downloadPrAd, with the same positional parameters, status
        // codes, first-element parsing and item filtering; it has no play-count interval and does
        // not touch the shared timeout.
        PlayLogger.logInfo(TAG, "广告后贴片downloadEprAd, mediaid:" + live_id + ", videoType:" + videoType + ", vip_type:" + channel);
        String responseJson = null;
        DeliverBean deliver = null;

        if (DebugFlags.isPlayTimeTagEnabled()) {
            PlayLogger.logDebug(TAG, "downloadEprAd isTestPlayCostTime");
            return deliver;
        }

        if (!CommonConfig.isShowAdEnabled()) {
            return deliver;
        }

        // Type 5 or 6 and the vertical page return null before the pay level or config is read.
        if (5 == videoType || 6 == videoType || "verticalplay".equals(pageType)) {
            return deliver;
        }

        String isVip = "0";
        String bcode = "";
        String ap_ids = "";
        String hp = ClickReportInfo.getInstance().getIsHp();
        PayLevelBean payLevelBean = AccountManager.getInstance().getPayLevel();
        if (payLevelBean != null) {
            isVip = payLevelBean.getData().getIsvip();
            bcode = payLevelBean.getData().getAdfree();
            ap_ids = payLevelBean.getFreeChannelsForReport();
        }

        AdConfigBean adConfig = UrlBean.getAdConfig();
        if (adConfig == null) {
            return deliver;
        }

        String their =  pageTypeSkipped ? "" : pageType;
        // dt comes from the pre-roll counter, so post-roll requests send the number of pre-roll
        // loads made by this loader.
        String dt = TextUtils.isEmpty(their) ? "" : String.valueOf(prAdCount);
        String params = "&";
        if(videoType == 2){
            params += UrlBean.getDeliverParamsMap(GlobalApplication.getApplication(), mediaId, null, live_id, null, isVip, null, null, bcode, their, dt, ap_ids, hp);
        } else if(videoType == 1){
            params += UrlBean.getDeliverParamsMap(GlobalApplication.getApplication(), mediaId, null, null, live_id, isVip, videoId, null, bcode, their, dt, ap_ids, hp);
        } else if(videoType == 0){
            params += UrlBean.getDeliverParamsMap(GlobalApplication.getApplication(), mediaId, live_id, null, null, isVip, null, channelId, bcode, their, dt, ap_ids, hp);
        }else {
            PlayLogger.logInfo(TAG, "downloadEprAd, videoType:"+videoType);
            return deliver;
        }

        if(adConfig != null) {
            String url;
            url = adConfig.getFtv_orange_epr() + params;
            url = ReportUtil.buildIpdxUrl(url);
            PlayLogger.logInfo(TAG, "==downloadEprAd, adDeliverUrl:" + url);
            responseJson = UrlBean.requestByGet(url);

            if (TextUtils.isEmpty(responseJson)) {
                PlayLogger.logErrorNoThrowable(TAG, "downloadEprAd deliverJson is empty");
                reportState("2");
                return null;
            } else {
                try {
                    JSONArray array = new JSONArray(responseJson);
                    int size = array.length();
                    if (size <= 0) {
                        PlayLogger.logErrorNoThrowable(TAG, "downloadEprAd, deliverData size is 0");
                        reportState("3");
                        return null;
                    }
                    Object obj = array.get(0);
                    deliver = JSON.parseObject(obj.toString(),
                            DeliverBean.class);
                } catch (Exception ex) {
                    PlayLogger.logErrorNoThrowable(TAG, "downloadEprAd parseJson error:" + ex);
                    reportState("4");
                    return null;
                }
                if (deliver == null || deliver.getAd_list() == null || deliver.getAd_list().size() == 0) {
                    PlayLogger.logErrorNoThrowable(TAG, "on downloadEprAd list size is 0");
                    reportState("3");
                    return null;
                } else {
                    reportState("1");
                    // Same filter as for pre-roll: only items with material, a positive time and a
                    // picture or video format survive.
                    List<AdItemBean> deliverItem = new ArrayList<>();
                    for (int i = 0; i < deliver.getAd_list().size(); i++) {
                        if (deliver.getAd_list().get(i) != null &&
                                deliver.getAd_list().get(i).getMaterial() != null &&
                                !"".equals(deliver.getAd_list().get(i).getMaterial()) &&
                                deliver.getAd_list().get(i).getTime() > 0) {
                            if (UrlBean.isPicAd(deliver.getAd_list().get(i).getFormat())
                                    || UrlBean.isVideoAd(deliver.getAd_list().get(i).getFormat())) {
                                deliverItem.add(deliver.getAd_list().get(i));
                            } else {
                                PlayLogger.logErrorNoThrowable(TAG, "downloadEprAd, ad format:" + deliver.getAd_list().get(i).getFormat() + ", isnt support");
                            }
                        }
                    }
                    if (deliverItem != null && deliverItem.size() > 0) {
                        deliver.setAd_list(deliverItem);
                    } else {
                        return null;
                    }
                }
            }
        }
        if (deliver != null) {
            // A successful result is stored in eprDeliver, which loadEprAd then assigns again with
            // the same value or with a brand fallback.
            eprDeliver = deliver;
        }
        return deliver;
    }

    /**
     * 暂停广告
     */
    public void downloadPsAd(final int videoType, final String liveId, final String unuse, final String videoId, final String sourceTag, final String channelId) {
        // Checks ads enabled and video type on the caller's thread and does the rest on a JSON
        // task thread, so the player and page are checked again there; the result is published
        // through psDeliver, with psLoading marking the request.
        PlayLogger.logInfo(TAG, "广告暂停 downLoadPsAd, videoType:" + videoType);

        if (!CommonConfig.isShowAdEnabled()) {
            return;
        }

        if (5 == videoType || 6 == videoType ) {
            return;
        }

        GlobalApplication.getInstance().executeJsonTask(new Runnable() {
            @Override
            public void run() {

                // Rechecked at run time because the player may be collected while the task waits
                // in the queue; this check does not look at stopped.
                if (isPlayerGone() || "verticalplay".equals(pageType)) {
                    return;
                }
                String responseJson = null;
                DeliverBean deliver = null;

                // Clears the previous pause ad before the request, so a reader sees null rather
                // than the last pause ad while the new request runs.
                psDeliver = deliver;
                psLoading = true;

                String isVip = "0";
                String bcode = "";
                String ap_ids = "";
                String hp = ClickReportInfo.getInstance().getIsHp();
                PayLevelBean payLevelBean = AccountManager.getInstance().getPayLevel();
                if (payLevelBean != null) {
                    isVip = payLevelBean.getData().getIsvip();
                    bcode = payLevelBean.getData().getAdfree();
                    ap_ids = payLevelBean.getFreeChannelsForReport();
                }
                AdConfigBean adConfig = UrlBean.getAdConfig();

                if (adConfig == null) {
                    PlayLogger.logInfo(TAG, "==downLoadPsAd, mAdConfig is null");
                    psLoading = false;
                    return;
                }

                String their =  pageTypeSkipped ? "" : pageType;
                String params = "";
                String dt = TextUtils.isEmpty(their) ? "" : String.valueOf(prAdCount);
                // Unlike the pre-roll layout, the videoId argument takes the first slot, and the
                // sourceId field, read at run time, fills the live_id slot; type 1 uses liveId and
                // sourceTag instead.
                if(videoType == 2){
                    params = "&" + UrlBean.getDeliverParamsMap(GlobalApplication.getApplication(), videoId, null, sourceId, null, isVip, null, null, bcode, their, dt, ap_ids, hp);
                } else if(videoType == 0){
                    params = "&" + UrlBean.getDeliverParamsMap(GlobalApplication.getApplication(), videoId, sourceId, null, null, isVip, null, channelId, bcode, their, dt, ap_ids, hp);
                } else if(videoType == 1){
                    params = "&" + UrlBean.getDeliverParamsMap(GlobalApplication.getApplication(), videoId, null, null, liveId, isVip, sourceTag, null, bcode, their, dt, ap_ids, hp);
                }else {
                    PlayLogger.logErrorNoThrowable(TAG, "downLoadPsAd, do not need, videoType:" + videoType);
                    psLoading = false;
                    return;
                }

                String url = adConfig.getFtv_orange_ps() + params;
                url = ReportUtil.buildIpdxUrl(url);
                PlayLogger.logInfo(TAG, "==downLoadPsAd, adDeliverUrl:" + url);

                responseJson = UrlBean.requestByGet(url);
                if (TextUtils.isEmpty(responseJson)) {
                    PlayLogger.logErrorNoThrowable(TAG, "deliverJson is Empty");
                    psLoading = false;
                    reportState("2");
                    return;
                } else {

                    try {
                        JSONArray array = new JSONArray(responseJson);
                        int size = array.length();
                        if (size <= 0) {
                            PlayLogger.logErrorNoThrowable(TAG, "downLoadPsAd size is 0");
                            psLoading = false;
                            reportState("3");
                            return;
                        }
                        Object obj = array.get(0);
                        deliver = JSON.parseObject(obj.toString(),
                                DeliverBean.class);
                    } catch (Exception ex) {
                        PlayLogger.logErrorNoThrowable(TAG, "downLoadPsAd parseJson error:" + ex);
                        psLoading = false;
                        reportState("4");
                        return;
                    }
                    if (deliver == null || deliver.getAd_list() == null || deliver.getAd_list().size() == 0) {
                        PlayLogger.logErrorNoThrowable(TAG, "on downLoadPsAd list size is 0");
                        psLoading = false;
                        reportState("3");
                        return;
                    } else {
                        reportState("1");
                        // Only the first item is checked, for a non-null entry with a material; no
                        // time or format filter applies to pause ads, and this exit comes after
                        // "1" was already reported.
                        if (deliver.getAd_list().get(0) == null || TextUtils.isEmpty(deliver.getAd_list().get(0).getMaterial())) {
                            PlayLogger.logErrorNoThrowable(TAG, "downLoadPsAd Material == null");
                            psLoading = false;
                            return;
                        }

                        // Only a delivery whose first item has a material gets here, and its whole
                        // list is stored unfiltered.
                        psDeliver = deliver;
                        psLoading = false;
                    }
                }
            }
        });
    }

    /**
     * 角标广告
     */
    public void downloadCorAd(final int videoType, final String liveId, final String unuse, final String videoId, final String sourceTag, final String channelId) {
        // Corner ads follow the pause-ad path on a JSON task thread, but they also skip video type
        // 1, preload every item's image and optional link image, and sort the list before
        // publishing it into corDeliver.
        PlayLogger.logInfo(TAG, "广告 角标 downLoadCorAd, videoType:" + videoType);
        if (!CommonConfig.isShowAdEnabled()) {
            return;
        }

        if (5 == videoType || 6 == videoType || 1 == videoType) {
            return;
        }

        GlobalApplication.getInstance().executeJsonTask(new Runnable() {
            @Override
            public void run() {

                if (isPlayerGone() || "verticalplay".equals(pageType)) {
                    return;
                }
                String responseJson = null;
                DeliverBean deliver = null;

                // Clears the previous corner result, so readers see null while corLoading is true.
                corDeliver = deliver;
                corLoading = true;

                String isVip = "0";
                String bcode = "";
                String ap_ids = "";
                String hp = ClickReportInfo.getInstance().getIsHp();
                PayLevelBean payLevelBean = AccountManager.getInstance().getPayLevel();
                if (payLevelBean != null) {
                    isVip = payLevelBean.getData().getIsvip();
                    bcode = payLevelBean.getData().getAdfree();
                    ap_ids = payLevelBean.getFreeChannelsForReport();
                }
                AdConfigBean adConfig = UrlBean.getAdConfig();
                if (adConfig == null) {
                    return;
                }

                String url;
                String their =  pageTypeSkipped ? "" : pageType;
                String params = "";
                String dt = TextUtils.isEmpty(their) ? "" : String.valueOf(prAdCount);
                if(videoType == 2){
                    params = "&" + UrlBean.getDeliverParamsMap(GlobalApplication.getApplication(), videoId, null, sourceId, null, isVip, null, null, bcode, their, dt, ap_ids,hp);
                } else if(videoType == 0){
                    params = "&" + UrlBean.getDeliverParamsMap(GlobalApplication.getApplication(), videoId, sourceId, null, null, isVip, null, channelId, bcode, their, dt, ap_ids,hp);
                } else if(videoType == 1){
                    params = "&" + UrlBean.getDeliverParamsMap(GlobalApplication.getApplication(), videoId, null, null, liveId, isVip, sourceTag, null, bcode, their, dt, ap_ids,hp);
                }else {
                    PlayLogger.logErrorNoThrowable(TAG, "downLoadCorAd, do not need, videoType:" + videoType);
                    corLoading = false;
                    return;
                }

                url = adConfig.getFtv_orange_cor() + params;
                url = ReportUtil.buildIpdxUrl(url);

                PlayLogger.logInfo(TAG, "downLoadCorAd, adDeliverUrl:" + url);

                responseJson = UrlBean.requestByGet(url);
                if (TextUtils.isEmpty(responseJson)) {
                    PlayLogger.logErrorNoThrowable(TAG, "deliverJson is Empty");
                    corLoading = false;
                    reportState("2");
                    return;
                } else {

                    try {
                        JSONArray array = new JSONArray(responseJson);
                        int size = array.length();
                        if (size <= 0) {
                            PlayLogger.logErrorNoThrowable(TAG, "downLoadCorAd size is 0");
                            corLoading = false;
                            reportState("3");
                            return;
                        }
                        Object obj = array.get(0);
                        deliver = JSON.parseObject(obj.toString(),
                                DeliverBean.class);
                    } catch (Exception ex) {
                        PlayLogger.logErrorNoThrowable(TAG, "downLoadCorAd parseJson error:" + ex);
                        corLoading = false;
                        reportState("4");
                        return;
                    }
                    if (deliver == null || deliver.getAd_list() == null || deliver.getAd_list().size() == 0) {
                        PlayLogger.logErrorNoThrowable(TAG, "on downLoadCorAd list size is 0");
                        corLoading = false;
                        reportState("3");
                        return;
                    } else {
                        // Only the first item decides: a null first entry or an empty material
                        // reports "3" and publishes nothing.
                        if (deliver.getAd_list().get(0) == null || TextUtils.isEmpty(deliver.getAd_list().get(0).getMaterial())) {
                            PlayLogger.logErrorNoThrowable(TAG, "downLoadCorAd Material is null");
                            corLoading = false;
                            reportState("3");
                        }else {
                            reportState("1");
                            // Each item gets initCorShowTime before publishing, and its material
                            // is preloaded on the main thread; the link is also preloaded as an
                            // image, but only when open_type is "1".
                            for (int i = 0; i < deliver.getAd_list().size(); i++) {
                                deliver.getAd_list().get(i).initCorShowTime();
                                final String material = deliver.getAd_list().get(i).getMaterial();
                                GlobalApplication.getInstance().runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ImageLoader.preloadImage(material);
                                    }
                                });
                                final String link = deliver.getAd_list().get(i).getLink();
                                if (!TextUtils.isEmpty(link) &&
                                        "1".equals(deliver.getAd_list().get(i).getOpen_type())) {
                                    GlobalApplication.getInstance().runOnMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ImageLoader.preloadImage(link);
                                        }
                                    });
                                }
                            }

                            // Sorting uses AdItemBean's own ordering and runs before corDeliver is
                            // published, so a reader only sees the sorted list.
                            Collections.sort(deliver.getAd_list());
                            corDeliver = deliver;
                            corLoading = false;
                        }
                    }
                }
            }
        });
    }

    /**
     * 浮层广告
     */
    public static void loadFloatAds() {
        // On a work thread, fetches the spotlight deliveries and keeps the first "ftv_orange_tips"
        // delivery as tipsDeliver and the first valid "ftv_orange_fullscreen" delivery as
        // fullscreenDeliver. A fullscreen delivery counts only if its first item targets the
        // "recommend" tab and has a material, and its video is downloaded into
        // FLOAT_ADVERT_SAVE_PATH before fullscreenDeliver is set. Both fields are set only while
        // null, so repeated calls do not replace earlier results.
        GlobalApplication.getInstance().runOnWorkThread(new Runnable() {
            @Override
            public void run() {
                ArrayList<DeliverBean> delivers = downloadSpotlightAds(null);
                if (delivers != null && delivers.size() > 0) {
                    for (int position = 0; position < delivers.size(); position++) {
                        DeliverBean deliver = delivers.get(position);
                        if (deliver != null && deliver.getAd_list() != null && deliver.getAd_list().size() > 0) {
                            // Registers the tabs of every item with a tab and material, but only
                            // the first registerTabs call takes effect: items with tabs
                            // "recommend,movie" and then "sports" register only recommend and
                            // movie.
                            if (tipsDeliver == null && deliver.getAp().equals("ftv_orange_tips")) {
                                for (AdItemBean item : deliver.getAd_list()) {
                                    if (!TextUtils.isEmpty(item.getTab()) && !TextUtils.isEmpty(item.getMaterial())) {
                                        registerTabs(item.getTab());
                                    }
                                }
                                tipsDeliver = deliver;
                                PlayLogger.logDebug(TAG, "拉取到聚光灯广告==");
                            } else if (fullscreenDeliver == null && deliver.getAp().equals("ftv_orange_fullscreen") &&
                                    !TextUtils.isEmpty(deliver.getAd_list().get(0).getTab()) &&
                                    HOME_TAB_TYPE_RECOMMEND.equals(deliver.getAd_list().get(0).getTab()) &&
                                    !TextUtils.isEmpty(deliver.getAd_list().get(0).getMaterial())) {
                                try {
                                    PlayLogger.logDebug(TAG, "拉取到浮层广告,检查是否需要下载");
                                    AdItemBean item = deliver.getAd_list().get(0);
                                    File file = new File(FLOAT_ADVERT_SAVE_PATH);
                                    if (!file.exists()) {
                                        file.mkdirs();
                                    }
                                    // The file name is the checksum plus the format, defaulting to
                                    // mp4; a checksum "c1" with no format gives "c1.mp4".
                                    final String fileName = item.getChecksum() + "." + (TextUtils.isEmpty(item.getFormat()) ? "mp4" : item.getFormat());
                                    SharePreferenceUtil spUtils = SharePreferenceUtil.getInstance(GlobalApplication.getApplication());
                                    String lastSaveName = spUtils.getShareString(FLOAT_KEY_NAME);

                                    //检查上次存储的广告是否相同
                                    if (!fileName.equals(lastSaveName) || !new File(FLOAT_ADVERT_SAVE_PATH, fileName).exists()) {
                                        PlayLogger.logDebug(TAG, "开始下载新广告,并删除旧广告，还原浮层广告标志位" + item.toString());
                                        // The old file is deleted and the saved name emptied
                                        // first, so getFloatAdItem returns null until the new
                                        // download completes.
                                        if (!TextUtils.isEmpty(lastSaveName)) {
                                            FileUtil.deleteFile(FLOAT_ADVERT_SAVE_PATH + File.separator + lastSaveName);
                                        }
                                        spUtils.saveShareString(FLOAT_KEY_NAME, "");
                                        // The checksum goes to the download manager along with the
                                        // URL, name and folder, and the listener below runs when
                                        // the download ends.
                                        DownloadManager.getInstance().download(item.getMaterial(), fileName, FLOAT_ADVERT_SAVE_PATH, item.getChecksum(), new SimpleDownloadListener(TAG) {
                                            @Override
                                            public void onDownloadSuccess(DownloadRequest request) {
                                                super.onDownloadSuccess(request);
                                                // On success a config.json naming the new file for
                                                // two screen entries is written next to it, and only
                                                // then are fullscreenDeliver and the saved name set,
                                                // which makes getFloatAdItem return the item.
                                                FloatConfigJsonBean.ScreenBean homePage = new FloatConfigJsonBean.ScreenBean(fileName, 8);
                                                FloatConfigJsonBean.ScreenBean detailInfo = new FloatConfigJsonBean.ScreenBean(fileName, 2);
                                                FloatConfigJsonBean configBean = new FloatConfigJsonBean(homePage, detailInfo);
                                                PlayLogger.logDebug(TAG, "==写入新的浮层广告配置文件==" + JSON.toJSONString(configBean));
                                                File file = new File(FLOAT_ADVERT_SAVE_PATH, "config.json");
                                                FileUtil.writeStringToFile(JSON.toJSONString(configBean), file);

                                                fullscreenDeliver = deliver;
                                                PlayLogger.logDebug(TAG, "==下载浮层广告成功，设置标记位==");
                                                spUtils.saveShareString(FLOAT_KEY_NAME, fileName);
                                            }

                                            @Override
                                            public void onDownloadException(DownloadException e) {
                                                // On failure both the field and the saved name stay
                                                // empty, so no float ad is offered and the next
                                                // loadFloatAds tries again.
                                                super.onDownloadException(e);
                                                PlayLogger.logErrorNoThrowable(TAG, "==下载浮层广告异常==");
                                            }
                                        });
                                    } else {
                                        PlayLogger.logDebug(TAG, "相同广告,并且广告文件存在，不用重复下载");
                                        fullscreenDeliver = deliver;
                                    }
                                } catch (Exception ex) {
                                    // Any exception while preparing the file is printed and
                                    // swallowed, so the loop goes on with the remaining
                                    // deliveries.
                                    ex.printStackTrace();
                                }
                            } else {
                                // Reached for any later tips delivery, a second fullscreen
                                // delivery, or a fullscreen delivery not aimed at "recommend" or
                                // lacking a material.
                                PlayLogger.logErrorNoThrowable(TAG, "==浮层广告配置错误==" + deliver.toString());
                            }
                        }
                    }
                    // Marks "recommend" as shown when both ads are present and the spotlight has a
                    // recommend item. A freshly started download sets fullscreenDeliver only in
                    // its callback, so in that run this check passes only if an earlier run
                    // already set the field.
                    if (tipsDeliver != null && fullscreenDeliver != null && tipsDeliver.isNotNull() && fullscreenDeliver.isNotNull() && tipsDeliver.getTabAdItem("recommend") != null) {
                        markTabShown("recommend");
                    }
                } else {
                    // A missing or empty result clears the saved float file name, which hides the
                    // float ad from getFloatAdItem; the file itself stays on disk.
                    clearFloatSaveName();
                }
            }
        });
    }

    /**
     * After this, getFloatAdItem returns null even if fullscreenDeliver is still set.
     */
    private static void clearFloatSaveName() {
        SharePreferenceUtil spUtils = SharePreferenceUtil.getInstance(GlobalApplication.getApplication());
        spUtils.saveShareString(FLOAT_KEY_NAME, "");
    }

    /**
     * 拉取激励广告
     * @param callBack
     */
    public static void loadEncourageAd(final String channelId, final OnAdLoadedCallBack callBack) {
        // On a work thread, fetches the encourage ad with channelId sent as the media_id argument,
        // replaces encourageDeliver even with null, and calls back on that work thread only when
        // an ad arrived.
        GlobalApplication.getInstance().runOnWorkThread(new Runnable() {
            @Override
            public void run() {
                encourageDeliver = downloadEncourageAds(null, channelId);
                if (encourageDeliver != null && callBack != null) {
                    callBack.onAdLoadedSuccess("encourage");
                }
            }
        });
    }

    /**
     * Callback for static loads; the only adType passed in this class is "encourage".
     */
    public interface OnAdLoadedCallBack {
        void onAdLoadedSuccess(String adType);
    }

    /**
     * Returns the spotlight item for a tab, or null when there is no spotlight delivery, the name
     * is empty or the delivery has no item for it.
     */
    public static AdItemBean getTipsAdItem(String tabName) {
        AdItemBean item = null;
        if (tipsDeliver != null && !TextUtils.isEmpty(tabName)) {
            AdItemBean temp = tipsDeliver.getTabAdItem(tabName);
            if (temp != null) {
                item = temp;
            }
        }
        return item;
    }

    /**
     * Needs both the fullscreen delivery and a saved file name, so it returns null while a
     * download is pending or after clearFloatSaveName.
     */
    public static AdItemBean getFloatAdItem() {
        AdItemBean item = null;
        if (fullscreenDeliver != null && !TextUtils.isEmpty(SharePreferenceUtil.getInstance(GlobalApplication.getApplication()).getShareString(FLOAT_KEY_NAME)) && fullscreenDeliver.getAd_list().size() > 0) {
            item = fullscreenDeliver.getAd_list().get(0);
        }
        return item;
    }

    public static DeliverBean getEncourageDeliver() {
        return encourageDeliver;
    }


    /**
     * 拉取信息流广告
     * @param channelId
     */
    public static List<AdItemBean> downloadFeedAd(String channelId, String live_id, String videoId) {
        // Fetches feed ads on the caller's thread with the shorter getDeliverParamsMap overload;
        // the ad list of the first array element is returned without item filtering and is also
        // kept in feedAds.
        String responseJson = null;
        DeliverBean deliver = null;

        if (!CommonConfig.isShowAdEnabled()) {
            return null;
        }

        String isVip = "0";
        String hp = ClickReportInfo.getInstance().getIsHp();
        PayLevelBean payLevelBean = AccountManager.getInstance().getPayLevel();
        if (payLevelBean != null) {
            isVip = payLevelBean.getData().getIsvip();
        }
        PlayLogger.logInfo(TAG, "==广告 信息流 downloadFeedAd, isVip:" + isVip);

        AdConfigBean adConfig = UrlBean.getAdConfig();
        if (adConfig == null) {
            PlayLogger.logInfo(TAG, "==downloadFeedAd, mAdConfig is null");
            return null;
        }

        String params = "&" + UrlBean.getDeliverParamsMap(GlobalApplication.getApplication(), channelId, live_id, videoId, isVip, hp);

        String url = adConfig.getFtv_orange_feed() + params;
        url = ReportUtil.buildIpdxUrl(url);
        PlayLogger.logInfo(TAG, "==downloadFeedAd, adDeliverUrl:" + url);

        responseJson = UrlBean.requestByGet(url);
        if (TextUtils.isEmpty(responseJson)) {
            PlayLogger.logErrorNoThrowable(TAG, "deliverJson is Empty");
            reportState("2");
            return null;
        } else {

            try {
                JSONArray array = new JSONArray(responseJson);
                int size = array.length();
                if (size <= 0) {
                    PlayLogger.logErrorNoThrowable(TAG, "downloadFeedAd size is 0");
                    reportState("3");
                    return null;
                }
                Object obj = array.get(0);
                deliver = JSON.parseObject(obj.toString(),
                        DeliverBean.class);
            } catch (Exception ex) {
                PlayLogger.logErrorNoThrowable(TAG, "downloadFeedAd parseJson error:" + ex);
                reportState("4");
                return null;
            }
            if (deliver == null || deliver.getAd_list() == null || deliver.getAd_list().size() == 0) {
                PlayLogger.logErrorNoThrowable(TAG, "on downloadFeedAd list size is 0");
                reportState("3");
                return null;
            } else {
                reportState("1");
                feedAds = deliver.getAd_list();
                return feedAds;
            }
        }
    }

    /**
     * 拉取首页插入广告
     */
    public static HomeInsertAdvertBean downloadHomeAd(String channelId) {
        // Fetches home insert ads on the caller's thread; unlike the player placements, fastjson
        // parses every array element into a DeliverBean, and HomeInsertAdvertBean builds its data
        // from them, returning null when that data is empty.
        String responseJson = null;
        HomeInsertAdvertBean homeAdvert = null;

        if (!CommonConfig.isShowAdEnabled()) {
            return null;
        }

        String isVip = "0";
        String ap_ids = "";
        String hp = ClickReportInfo.getInstance().getIsHp();
        PayLevelBean payLevelBean = AccountManager.getInstance().getPayLevel();
        if (payLevelBean != null) {
            isVip = payLevelBean.getData().getIsvip();
            String bcode = payLevelBean.getData().getAdfree();
            ap_ids = payLevelBean.getFreeChannelsForReport();
        }


        AdConfigBean adConfig = UrlBean.getAdConfig();
        if (adConfig == null) {
            PlayLogger.logDebug(TAG, "===downloadHomeAdverts, mAdConfig is null");
            return null;
        }
        // Only the channel, VIP flag, free channel ids and hp are sent; the other slots are null.
        String params = "&" + UrlBean.getDeliverParamsMap(GlobalApplication.getApplication(), channelId, null, null, null, isVip, null, null, null, null, null, ap_ids, hp);
        String url = adConfig.getFtv_orange_home_ad() + params;
        url = ReportUtil.buildIpdxUrl(url);
        PlayLogger.logInfo(TAG, "===downloadHomeAdverts, adDeliverUrl:" + url);

        responseJson = UrlBean.requestByGet(url);
        if (TextUtils.isEmpty(responseJson)) {
            PlayLogger.logDebug(TAG, "===downloadHomeAdverts deliverJson is Empty");
            reportState("2");
            return null;
        } else {

            try {
                // Any parse or cast failure falls into the catch and reports "4".
                ArrayList<DeliverBean> deliverData = (ArrayList<DeliverBean>) com.alibaba.fastjson.JSONObject.parseArray(responseJson, DeliverBean.class);

                //判断是否有广告
                homeAdvert = new HomeInsertAdvertBean(deliverData);
                if (homeAdvert.getData().size() <= 0) {
                    PlayLogger.logDebug(TAG, "===downloadHomeAdverts null");
                    reportState("3");
                    return null;
                }
            } catch (Exception ex) {
                PlayLogger.logDebug(TAG, "===downloadHomeAdverts parseJson error:" + ex.getLocalizedMessage());
                reportState("4");
                return null;
            }
            reportState("1");
            return homeAdvert;
        }
    }

    /**
     * 拉取聚光灯广告
     */
    public static ArrayList<DeliverBean> downloadSpotlightAds(String channelId) {
        // Fetches the spotlight and float deliveries from the homevideo endpoint on the caller's
        // thread and returns every parsed entry; loadFloatAds passes null as channelId.
        String responseJson = null;
        ArrayList<DeliverBean> deliverData = null;

        if (!CommonConfig.isShowAdEnabled()) {
            return null;
        }

        String isVip = "0";
        String ap_ids = "";
        String hp = ClickReportInfo.getInstance().getIsHp();
        PayLevelBean payLevelBean = AccountManager.getInstance().getPayLevel();
        if (payLevelBean != null) {
            isVip = payLevelBean.getData().getIsvip();
            String bcode = payLevelBean.getData().getAdfree();
            ap_ids = payLevelBean.getFreeChannelsForReport();
        }


        AdConfigBean adConfig = UrlBean.getAdConfig();
        if (adConfig == null) {
            PlayLogger.logDebug(TAG, "===downloadSpotlightAdverts, mAdConfig is null");
            return null;
        }
        String params = "&" + UrlBean.getDeliverParamsMap(GlobalApplication.getApplication(), channelId, null, null, null, isVip, null, null, null, null, null, ap_ids, hp);
        String url = adConfig.getFtv_orange_homevideo() + params;
        url = ReportUtil.buildIpdxUrl(url);
        PlayLogger.logInfo(TAG, "===downloadSpotlightAdverts, adDeliverUrl:" + url);

        responseJson = UrlBean.requestByGet(url);
        if (TextUtils.isEmpty(responseJson)) {
            PlayLogger.logDebug(TAG, "===downloadSpotlightAdverts deliverJson is Empty");
            reportState("2");
            return null;
        } else {

            try {
                // All entries are kept; loadFloatAds later tells them apart by their ap value.
                deliverData = (ArrayList<DeliverBean>) com.alibaba.fastjson.JSONObject.parseArray(responseJson, DeliverBean.class);

                //判断是否有广告
                if (deliverData.size() <= 0) {
                    PlayLogger.logDebug(TAG, "===downloadSpotlightAdverts null");
                    reportState("3");
                    return null;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                PlayLogger.logDebug(TAG, "===downloadSpotlightAdverts parseJson error:" + ex.getLocalizedMessage());
                reportState("4");
                return null;
            }
            reportState("1");
            return deliverData;
        }
    }

    /**
     * Receives the status code of each fetch in this class: "1" ads found, "2" empty response, "3"
     * no entries, "4" parse failure.
     */
    public static void reportState(String state) {
    }

    /**
     * 拉取激励广告
     * @param channelId
     * @param media_id
     */
    public static DeliverBean downloadEncourageAds(String channelId, String media_id) {
        // Fetches the encourage ad on the caller's thread; only the first array element is used,
        // items are not filtered, and a delivery with an empty ad list returns null after
        // reporting "3".
        String responseJson = null;
        DeliverBean deliver = null;

        if (!CommonConfig.isShowAdEnabled()) {
            return null;
        }

        String isVip = "0";
        String ap_ids = "";
        String hp = ClickReportInfo.getInstance().getIsHp();
        PayLevelBean payLevelBean = AccountManager.getInstance().getPayLevel();
        if (payLevelBean != null) {
            isVip = payLevelBean.getData().getIsvip();
            String bcode = payLevelBean.getData().getAdfree();
            ap_ids = payLevelBean.getFreeChannelsForReport();
        }


        AdConfigBean adConfig = UrlBean.getAdConfig();
        if (adConfig == null) {
            PlayLogger.logDebug(TAG, "===downloadEncourageAdverts, mAdConfig is null");
            return null;
        }
        String params = "&" + UrlBean.getDeliverParamsMap(GlobalApplication.getApplication(), channelId, media_id, null, null, isVip, null, null, null, null, null, ap_ids, hp);
        String url = adConfig.getFtv_orange_jl() + params;
        url = ReportUtil.buildIpdxUrl(url);
        PlayLogger.logInfo(TAG, "===downloadEncourageAdverts, adDeliverUrl:" + url);

        responseJson = UrlBean.requestByGet(url);
        if (TextUtils.isEmpty(responseJson)) {
            PlayLogger.logDebug(TAG, "===downloadEncourageAdverts deliverJson is Empty");
            reportState("2");
            return null;
        } else {

            try {
                JSONArray array = new JSONArray(responseJson);
                int size = array.length();
                if (size <= 0) {
                    PlayLogger.logErrorNoThrowable(TAG, "downloadEncourageAdverts, deliverData size is 0");
                    reportState("3");
                    return null;
                }
                Object obj = array.get(0);
                deliver = JSON.parseObject(obj.toString(),
                        DeliverBean.class);

                //判断是否有广告
                if (deliver.getAd_list() == null || deliver.getAd_list().size() == 0) {
                    PlayLogger.logDebug(TAG, "===downloadEncourageAdverts null");
                    reportState("3");
                    return null;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                PlayLogger.logDebug(TAG, "===downloadEncourageAdverts parseJson error:" + ex.getLocalizedMessage());
                reportState("4");
                return null;
            }
            reportState("1");
            return deliver;
        }
    }

    /**
     * Each call with a URL and ads enabled creates a new JsonLoader and stores it in jsonLoader,
     * so stopJsonLoad can cancel only the latest one.
     */
    public static void loadJson(String url, JsonLoadObserver observer) {
        if (!TextUtils.isEmpty(url) && CommonConfig.isShowAdEnabled()) {
            jsonLoader = new JsonLoader(observer);
            if (!jsonLoader.isLoading()) {
                jsonLoader.loadUrl(url);
            }
        }
    }

    public static void stopJsonLoad() {
        // Cancels the latest loader unless it is already cancelled; without an earlier loadJson it
        // does nothing.
        if (jsonLoader != null && !jsonLoader.isCancelled()) {
            jsonLoader.cancel();
        }
    }

    /**
     * Splits a comma-separated tab list and adds each non-empty name except "my", in any case, as
     * not yet shown. Only the first call with data has effect: "recommend,my,,movie" registers
     * recommend and movie.
     */
    public static void registerTabs(String data) {
        if (!TextUtils.isEmpty(data) && !tabsRegistered) {
            tabsRegistered = true;
            String[] tabs = data.split(",");
            for (int i = 0; i < tabs.length; i++) {
                if (!HOME_TAB_TYPE_SETTING.equalsIgnoreCase(tabs[i]) && !TextUtils.isEmpty(tabs[i])) {
                    tabStates.put(tabs[i], false);
                    PlayLogger.logDebug(TAG, "==配置了聚光灯的tab==" + tabs[i]);
                }
            }
        }
    }

    public static void markTabShown(String tabName) {
        // Only tabs that are already registered change; other names are ignored, so the map never
        // grows here.
        if (!TextUtils.isEmpty(tabName) && tabStates.containsKey(tabName)) {
            tabStates.put(tabName, true);
        }
    }

    /**
     * Unregistered or empty tags return true, and a registered tab returns its stored flag. After
     * registerTabs("recommend,movie"), isTabEnabled("movie") is false until markTabShown("movie")
     * makes it true, while isTabEnabled("sports") is true.
     */
    public static boolean isTabEnabled(String tag) {
        return !TextUtils.isEmpty(tag) && tabStates.containsKey(tag) ? tabStates.get(tag) : true;
    }
}
