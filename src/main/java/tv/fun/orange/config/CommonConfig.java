/*
 * Holds app-wide settings in static fields, filled mainly by applyDetailData from a server config
 * record and read through static getters. applyDetailData passes the record's values to setters,
 * parses some string flags, writes several values to PrefsHelper so they outlive the process, and
 * then posts a CommonConfigEvent on the default EventBus. getHomeRefreshDelay reads back from
 * preferences lazily while its field still holds -1. The autoplay and pause windows are
 * "start-end" strings in minutes of the day, checked against the hour and minute of FunDateTimer's
 * clock. showPopIfNeeded uses the saved pop settings and a stored counter to limit how often a
 * toast is shown.
 */
package tv.fun.orange.config;

import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;

import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.customize.CustomizeConfig;
import tv.fun.orange.common.prefs.PrefsHelper;
import tv.fun.orange.common.utils.FunDateTimer;
import tv.fun.orange.common.utils.NetworkUtils;
import tv.fun.orange.config.bean.OrangeConfig;
import tv.fun.orange.event.CommonConfigEvent;
import tv.fun.orange.p2p.PlayModeConfig;

public class CommonConfig {
    private static final String TAG = "CommonConfig";

    public static final String PLAY_PAUSE = "1";

    public static final int PAYMENT_TYPE_BESTV = 1;

    /**
     * Both durations are in milliseconds: 300000 ms is 5 minutes and 172800000 ms is 48 hours.
     */
    public static final long LIVE_TO_LOOKBACK = 300000L;
    public static final long LOOKBACK_LIFECYCLE = 172800000L;

    private static String pauseMode;
    private static String pauseTime;
    /**
     * Starts true; updateAutoplayForbidRegion recomputes it only when called, so it reflects the
     * clock at that call rather than the current time.
     */
    private static boolean autoplayAllowed = true;
    /**
     * Pause window bounds in minutes of the day, filled by updatePauseRegion; 0 means the window
     * is unset, and isInPausePeriod skips a window that has a 0 bound.
     */
    private static long morningStartMinutes = 0;
    private static long morningEndMinutes = 0;
    private static long nightStartMinutes = 0;
    private static long nightEndMinutes = 0;
    /**
     * -1 means "not loaded yet"; getHomeRefreshDelay then fills it from preferences.
     */
    private static long homeRefreshDelay = -1;
    private static boolean showAdEnabled = true;
    private static int brandId;
    private static int brandType;
    private static String brandName;
    private static String brandIdentify;
    private static int brandSn;
    private static boolean avcEnabled = true;
    private static int paymentType;
    private static boolean skipAnchorEnabled = true;
    private static boolean followEnabled = true;
    private static boolean searchEnabled = true;

    public static final String KEY_AD_REFRESH_TIME = "key_ad_refresh_time";
    public static final String KEY_FLOAT_MSG_TIME = "key_float_msg_time";
    public static final String KEY_HOME_REFRESH_DELAY = "key_home_refresh_delay";
    public static final String KEY_PAUSE_MODE = "key_pause_mode";
    public static final String KEY_PAUSE_TIME = "key_pause_time";
    public static final String KEY_NEED_PAUSE_REGION = "key_need_pause_region";

    private static int autoFullScreenTime = 0;

    /**
     * A null record is ignored and no event is posted. Flags arriving as strings are parsed inside
     * try blocks, so a bad value there keeps the previous setting. pause_time is parsed outside
     * any try, so a non-numeric value throws out of this method before the later setters and the
     * event run.
     */
    public static void applyDetailData(OrangeConfig.DetailData data){
        if (data != null) {
            long homeRefreshDelay = data.getHome_refresh_delay();
            // The server value is in seconds and is stored in milliseconds, e.g. 600 becomes
            // 600000. Zero or negative leaves the current delay and its stored value unchanged.
            if (homeRefreshDelay > 0){
                setHomeRefreshDelay(homeRefreshDelay * 1000);
            }

            savePopConfig(data.getPop_times(), data.getPop_title());

            // Only the value 1 enables ads; any other number disables them.
            setShowAdEnabled(data.getShow_ad() == 1);

            updateAutoplayForbidRegion(data.getAutoplay_forbid_region());
            updatePauseRegion(data.getNeed_pause_region());
            // The region is saved to preferences only when non-empty, but updatePauseRegion above
            // clears the in-memory windows even for an empty value.
            if (!TextUtils.isEmpty(data.getNeed_pause_region())) {
                PrefsHelper.getInstance().putString(KEY_NEED_PAUSE_REGION, data.getNeed_pause_region());
            }

            setBrandId(data.getBrand_id());
            setBrandName(data.getBrand_name());
            setBrandType(data.getBrand_type());
            setBrandIdentify(data.getBrand_identify());
            setBrandSn(data.getBrand_sn());

            // The pause mode is kept as a string in memory and as an int in preferences.
            setPauseMode(String.valueOf(data.getPause_mode()));
            PrefsHelper.getInstance().putInt(KEY_PAUSE_MODE, data.getPause_mode());
            PlayModeConfig.setQuality(data.getP2p_cache_mode());
            if (!TextUtils.isEmpty(data.getPause_time())) {
                setPauseTime(data.getPause_time());
                // The string is stored in memory as-is and in preferences as a long.
                PrefsHelper.getInstance().putLong(KEY_PAUSE_TIME, Long.parseLong(data.getPause_time()));
            }

            setBackgroundImage(data.getBg_img());
            setBackgroundColor(data.getBg_color());

            setViewPathEnabled(data.getView_path_enable() == 1);
            setViewPathText(data.getView_path_text());
            setViewPathImage(data.getView_path_image());

            try {
                // qrcode_enable arrives as a string; if it is not a number, the previous
                // qrcodeEnabled value stays.
                setQrcodeEnabled(Integer.parseInt(data.getQrcode_enable()) == 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
            setQrcodeUrl(data.getQrcode_url());
            setSearchAdImg(data.getSearch_ad_img());
            setHomeAdImg(data.getHome_ad_img());
            setMiniappAdType(data.getShow_miniapp_ad());
            // The steps in this block run in order; a parse failure in any of them skips those
            // after it. The logo flag is parsed on its own below.
            try {
                setAdRefreshEnabled(Integer.parseInt(data.getAd_refresh_enable()) == 1);
                if (!TextUtils.isEmpty(data.getAd_refresh_time())) {
                    setAdRefreshTime(data.getAd_refresh_time());
                    PrefsHelper.getInstance().putLong(KEY_AD_REFRESH_TIME, Long.parseLong(data.getAd_refresh_time()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                setLogoAdEnabled(Integer.parseInt(data.getLogo_ad_enable()) == 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
            setAdGameVideo(data.getAd_game_video());

            // A value of 0 means "not sent", so the last in-memory and stored values are kept.
            if (data.getFloat_msg_time() != 0) {
                setFloatMsgTime(data.getFloat_msg_time());
                PrefsHelper.getInstance().putInt(KEY_FLOAT_MSG_TIME, data.getFloat_msg_time());
            }

            // The meaning is inverted: VIP buying is enabled when vip_buy_type is 0.
            setVipBuyEnabled(data.getVip_buy_type() == 0);
            setMediaPhoneUrl(data.getMedia_phone_url());
            setMediaPhoneEnabled(data.getMedia_phone_enable() == 1);
            setVipReceiveEnabled(data.getVip_receive_enable() == 1);
            setVipPurchaseUrl(data.getVip_obrilor_url());
            setMediaVipEnabled(data.getMedia_vip_enable() == 1);

            PrefsHelper.getInstance().putInt("home_mode", data.getHome_mode());
            setAutoFullScreenTime(data.getAuto_full_screen_time());
            PlayModeConfig.setFirstPlayUseCdn(data.getFirst_play_use_cdn() == 1);

            CustomizeConfig.setPreloadBeforePlay(data.getPreload_before_play() == 1);
            setServicePhone(data.getService_phone());

            setAvcEnabled(data.getAvc_enable() == 1);
            setPaymentType(data.getPayment_type());
            // These three flags are inverted as well: 0 from the server means the feature is
            // enabled.
            setSkipAnchorEnabled(data.getSkip_anchor_enable() == 0);
            setSearchEnabled(data.getSearch_enable() == 0);
            setFollowEnabled(data.getFollow_enable() == 0);

            // Posted last so listeners only see the event after every setter above has run.
            EventBus.getDefault().post(new CommonConfigEvent());
        }
    }

    /**
     * Set only through setMediaVipType; applyDetailData does not touch it.
     */
    private static int mediaVipType;

    private static String servicePhone;

    public static void setVipPromptText(String vipPromptText) {
        CommonConfig.vipPromptText = vipPromptText;
    }

    private static String vipButtonText;

    private static String vipPromptText;

    public static String getVipButtonText() {
        // Falls back to a fixed default label when no text was set or the set text is empty.
        return !TextUtils.isEmpty(vipButtonText)?vipButtonText:"开通VIP观看完整版";
    }

    public static int getPaymentType() {
        return paymentType;
    }

    public static void setPaymentType(int paymentType) {
        CommonConfig.paymentType = paymentType;
    }

    public static boolean isSkipAnchorEnabled() {
        return skipAnchorEnabled;
    }

    public static void setSkipAnchorEnabled(boolean skipAnchorEnabled) {
        CommonConfig.skipAnchorEnabled = skipAnchorEnabled;
    }

    public static boolean isFollowEnabled() {
        return followEnabled;
    }

    public static void setFollowEnabled(boolean followEnabled) {
        CommonConfig.followEnabled = followEnabled;
    }

    public static boolean isSearchEnabled() {
        return searchEnabled;
    }

    public static void setSearchEnabled(boolean searchEnabled) {
        CommonConfig.searchEnabled = searchEnabled;
    }

    public static void setVipButtonText(String vipButtonText) {
        CommonConfig.vipButtonText = vipButtonText;
    }

    /**
     * 是否启用logo广告
     */
    private static boolean logoAdEnabled;

    public static boolean isLogoAdEnabled() {
        return logoAdEnabled;
    }

    public static void setLogoAdEnabled(boolean logoAdEnabled) {
        CommonConfig.logoAdEnabled = logoAdEnabled;
    }

    /**
     * Preferences are written only when the value changes, so repeating the same delay does not
     * write again.
     */
    public static void setHomeRefreshDelay(long delay) {
        if (delay!= homeRefreshDelay) {
            homeRefreshDelay = delay;
            PrefsHelper.getInstance().putLong(KEY_HOME_REFRESH_DELAY, delay);
        }
    }

    /**
     * On the first call after start-up, the field is -1 and is read from preferences. The default
     * is 10 * 60 * 1000 = 600000 ms (10 minutes). Later calls return the cached field.
     */
    public static long getHomeRefreshDelay() {
        if (homeRefreshDelay < 0) {
            homeRefreshDelay = PrefsHelper.getInstance().getLong(KEY_HOME_REFRESH_DELAY, 10 * 60 * 1000);
        }
        return homeRefreshDelay;
    }

    private static int floatMsgTime;

    public static void setFloatMsgTime(int floatMsgTime) {
        CommonConfig.floatMsgTime = floatMsgTime;
    }

    public static void setBrandId(int brandId) {
        CommonConfig.brandId = brandId;
    }

    public static void setBrandType(int brandType) {
        CommonConfig.brandType = brandType;
    }

    public static void setBrandName(String brandName) {
        CommonConfig.brandName = brandName;
    }

    public static void setBrandIdentify(String brandIdentify) {
        CommonConfig.brandIdentify = brandIdentify;
    }

    public static void setBrandSn(int brandSn) {
        CommonConfig.brandSn = brandSn;
    }

    public static void setShowAdEnabled(boolean showAdEnabled) {
        CommonConfig.showAdEnabled = showAdEnabled;
    }

    public static boolean isShowAdEnabled() {
        return showAdEnabled;
    }

    private static boolean qrcodeEnabled;

    private static String qrcodeUrl;

    public static boolean isQrcodeEnabled() {
        return qrcodeEnabled;
    }

    public static void setQrcodeEnabled(boolean qrcodeEnabled) {
        CommonConfig.qrcodeEnabled = qrcodeEnabled;
    }

    public static String getQrcodeUrl() {
        return qrcodeUrl;
    }

    public static void setQrcodeUrl(String qrcodeUrl) {
        CommonConfig.qrcodeUrl = qrcodeUrl;
    }

    private static String searchAdImg;

    private static String homeAdImg;

    private static int miniappAdType;

    private static int adGameVideo;

    /**
     * Defaults to true; applyDetailData replaces it only when ad_refresh_enable parses as a
     * number.
     */
    private static boolean adRefreshEnabled = true;

    private static String adRefreshTime;

    public static boolean isAdRefreshEnabled() {
        return adRefreshEnabled;
    }

    public static void setHomeAdImg(String homeAdImg) {
        CommonConfig.homeAdImg = homeAdImg;
    }

    public static void setSearchAdImg(String searchAdImg){
        CommonConfig.searchAdImg = searchAdImg;
    }

    public static String getSearchAdImg() {
        return searchAdImg;
    }

    public static void setAdGameVideo(int adGameVideo) {
        CommonConfig.adGameVideo = adGameVideo;
    }

    public static int getMiniappAdType() {
        return miniappAdType;
    }

    public static void setMiniappAdType(int miniappAdType){
        CommonConfig.miniappAdType = miniappAdType;
    }

    public static void setAdRefreshEnabled(boolean adRefreshEnabled) {
        CommonConfig.adRefreshEnabled = adRefreshEnabled;
    }

    public static String getAdRefreshTime() {
        return adRefreshTime;
    }

    public static void setAdRefreshTime(String adRefreshTime) {
        CommonConfig.adRefreshTime = adRefreshTime;
    }

    private static boolean viewPathEnabled;
    private static String viewPathText;
    private static String viewPathImage;
    public static void setViewPathEnabled(boolean viewPathEnabled) {
        CommonConfig.viewPathEnabled = viewPathEnabled;
    }
    public static void setViewPathText(String viewPathText) {
        CommonConfig.viewPathText = viewPathText;
    }
    public static void setViewPathImage(String viewPathImage) {
        CommonConfig.viewPathImage = viewPathImage;
    }

    private static String backgroundImage;
    private static String backgroundColor;

    public static void setBackgroundImage(String backgroundImage) {
        CommonConfig.backgroundImage = backgroundImage;
    }

    public static void setBackgroundColor(String backgroundColor) {
        CommonConfig.backgroundColor = backgroundColor;
    }

    /**
     * Overwrites the limit and title but leaves the shown counter "key_home_poped_times" alone, so
     * toasts already shown still count against a new limit.
     */
    public static void savePopConfig(int times, String title) {
        PrefsHelper.getInstance().putInt("key_home_pop_times", times);
        PrefsHelper.getInstance().putString("key_home_pop_title", title);
    }

    /**
     * Shows nothing without network, with a limit of 0 or less, or with an empty title. The
     * counter is increased and stored before the toast is shown. With a limit of 2, the first call
     * moves the counter from 0 to 1 and shows the toast, the second moves it from 1 to 2 and shows
     * it, and later calls show nothing.
     */
    public static void showPopIfNeeded() {
        if (!NetworkUtils.isNetworkAvailable()) {
            return;
        }
        int popTimes = PrefsHelper.getInstance().getInt("key_home_pop_times");
        String popTitle = PrefsHelper.getInstance().getString("key_home_pop_title");
        if (popTimes <= 0 || TextUtils.isEmpty(popTitle)) {
            return;
        }
        int popedTimes = PrefsHelper.getInstance().getInt("key_home_poped_times");
        if (popedTimes < popTimes) {
            PrefsHelper.getInstance().putInt("key_home_poped_times", ++popedTimes);
            Toast.makeText(GlobalApplication.getApplication(), popTitle, Toast.LENGTH_LONG).show();
        }
    }

    public static boolean isAutoplayAllowed() {
        return autoplayAllowed;
    }

    /**
     * Expects "start-end" in minutes of the day. For example, "1320-1439" makes autoplay forbidden
     * from 22:00 (22*60 = 1320) through 23:59 when this runs at such a time. A malformed or empty
     * value, or a bound of 0, leaves autoplay allowed.
     */
    public static void updateAutoplayForbidRegion(String autoplayForbidRegion) {
        if (!TextUtils.isEmpty(autoplayForbidRegion) && autoplayForbidRegion.contains("-")) {
            String[] autoplayForbidTimes = autoplayForbidRegion.split("-");
            // The split must give exactly two parts, so a string like "1-2-3" is treated as no
            // window.
            if (autoplayForbidTimes != null && autoplayForbidTimes.length == 2) {
                try {
                    long startTime = Long.parseLong(autoplayForbidTimes[0]);
                    long endTime = Long.parseLong(autoplayForbidTimes[1]);
                    // Bounds are inclusive, and a match needs start <= now <= end, so a pair with
                    // start greater than end never matches.
                    if (startTime > 0 && endTime > 0) {
                        long currentTime = FunDateTimer.getCurrentTimeMillis();
                        Calendar cale = Calendar.getInstance();
                        cale.setTimeInMillis(currentTime);
                        int totalMinutes = cale.get(Calendar.HOUR_OF_DAY) * 60 + cale.get(Calendar.MINUTE);
                        if (totalMinutes >= startTime && totalMinutes <= endTime) {
                            autoplayAllowed = false;
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached on every path that did not return above, including a parse failure caught below.
        autoplayAllowed = true;
    }

    /**
     * Unlike the autoplay flag, this reads the clock on every call, so the answer follows the time
     * of day without reparsing the region.
     */
    public static boolean isInPausePeriod() {
        if ((morningStartMinutes > 0 && morningEndMinutes > 0)
                || (nightStartMinutes > 0 && nightEndMinutes > 0)) {
            long currentTime = FunDateTimer.getCurrentTimeMillis();
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(currentTime);
            int totalMinutes = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
            Log.d(TAG, "checkNeedPausePlay totalMinutes:" + totalMinutes);
            // Only one window needs to be set for this check to run; an unset window (bounds
            // 0-0) is skipped.
            if ((morningStartMinutes > 0 && morningEndMinutes > 0
                    && totalMinutes >= morningStartMinutes && totalMinutes <= morningEndMinutes)
                    || (nightStartMinutes > 0 && nightEndMinutes > 0
                    && totalMinutes >= nightStartMinutes && totalMinutes <= nightEndMinutes)) {
                return true;
            }
        }
        return false;
    }

    // Region format: "start-end:start-end" (morning:night), in minutes of the day
    public static void updatePauseRegion(String pauseRegion) {
        // For example, "420-480:1380-1439" sets a morning window of 7:00 to 8:00 and a night
        // window of 23:00 to 23:59.
        String morningPauseRegion = null;
        String nightPauseRegion = null;
        Log.i(TAG, "updateNeedPausdeStateByConfig pauseRegion:" + pauseRegion);
        if (!TextUtils.isEmpty(pauseRegion) && pauseRegion.contains(":")) {
            String[] pauseRegionTimes = pauseRegion.split(":");
            // Anything other than exactly two parts leaves both strings null, which clears both
            // windows below.
            if (pauseRegionTimes != null && pauseRegionTimes.length == 2) {
                morningPauseRegion = pauseRegionTimes[0];
                nightPauseRegion = pauseRegionTimes[1];
            }
        }
        if (!TextUtils.isEmpty(morningPauseRegion) && morningPauseRegion.contains("-")) {
            // A string like "420-" splits into one element, so reading index 1 throws and the
            // catch clears the window. The same happens when either part is not a number.
            String[] morningTimes = morningPauseRegion.split("-");
            try {
                morningStartMinutes = Long.parseLong(morningTimes[0]);
                morningEndMinutes = Long.parseLong(morningTimes[1]);
            } catch (Exception e) {
                // Both bounds are reset together, so a start parsed just before a failing end
                // never stays behind on its own.
                morningStartMinutes = 0;
                morningEndMinutes = 0;
                e.printStackTrace();
            }
            Log.i(TAG, "updateNeedPausdeStateByConfig morningStartTime:" + morningStartMinutes + ",morningEndTime:" + morningEndMinutes);
        } else {
            morningStartMinutes = 0;
            morningEndMinutes = 0;
        }
        // The night window is parsed independently, so a bad morning part does not stop a valid
        // night window from being set.
        if (!TextUtils.isEmpty(nightPauseRegion) && nightPauseRegion.contains("-")) {
            String[] nightTimes = nightPauseRegion.split("-");
            try {
                nightStartMinutes = Long.parseLong(nightTimes[0]);
                nightEndMinutes = Long.parseLong(nightTimes[1]);
            } catch (Exception e) {
                nightStartMinutes = 0;
                nightEndMinutes = 0;
                e.printStackTrace();
            }
            Log.i(TAG, "updateNeedPausdeStateByConfig nightStartTime:" + nightStartMinutes + ",nightEndTime:" + nightEndMinutes);
        } else {
            nightStartMinutes = 0;
            nightEndMinutes = 0;
        }
    }

    public static void setPauseMode(String pauseMode) {
        CommonConfig.pauseMode = pauseMode;
    }

    public static String getPauseTime() {
        return pauseTime;
    }

    public static void setPauseTime(String pauseTime) {
        CommonConfig.pauseTime = pauseTime;
    }

    public static void setMediaVipType(int mediaVipType) {
        CommonConfig.mediaVipType = mediaVipType;
    }

    private static boolean vipBuyEnabled;

    public static boolean isVipBuyEnabled() {
        return vipBuyEnabled;
    }

    public static void setVipBuyEnabled(boolean vipBuyEnabled) {
        CommonConfig.vipBuyEnabled = vipBuyEnabled;
    }

    private static String vipPurchaseUrl;

    public static void setVipPurchaseUrl(String vipPurchaseUrl) {
        CommonConfig.vipPurchaseUrl = vipPurchaseUrl;
    }

    private static boolean vipReceiveEnabled;

    public static void setVipReceiveEnabled(boolean vipReceiveEnabled) {
        CommonConfig.vipReceiveEnabled = vipReceiveEnabled;
    }

    private static boolean mediaPhoneEnabled;

    public static boolean isMediaPhoneEnabled() {
        return mediaPhoneEnabled;
    }

    public static void setMediaPhoneEnabled(boolean mediaPhoneEnabled) {
        CommonConfig.mediaPhoneEnabled = mediaPhoneEnabled;
    }

    private static String mediaPhoneUrl;

    public static String getMediaPhoneUrl() {
        return mediaPhoneUrl;
    }

    public static void setMediaPhoneUrl(String mediaPhoneUrl) {
        CommonConfig.mediaPhoneUrl = mediaPhoneUrl;
    }

    private static boolean mediaVipEnabled;

    public static boolean isMediaVipEnabled() {
        return mediaVipEnabled;
    }

    public static void setMediaVipEnabled(boolean mediaVipEnabled) {
        CommonConfig.mediaVipEnabled = mediaVipEnabled;
    }

    /**
     * Copied from auto_full_screen_time with no unit conversion; it stays 0 until a config record
     * is applied.
     */
    public static void setAutoFullScreenTime(int autoFullScreenTime) {
        CommonConfig.autoFullScreenTime = autoFullScreenTime;
    }

    public static int getAutoFullScreenTime() {
        return autoFullScreenTime;
    }

    /**
     * Defaults to true until applyDetailData sets it, which it does only when avc_enable equals 1.
     */
    public static boolean isAvcEnabled() {
        return avcEnabled;
    }

    public static void setAvcEnabled(boolean avcEnabled) {
        CommonConfig.avcEnabled = avcEnabled;
    }

    /**
     * Stays null until applyDetailData or setServicePhone assigns a value.
     */
    public static String getServicePhone() {
        return servicePhone;
    }

    public static void setServicePhone(String servicePhone) {
        CommonConfig.servicePhone = servicePhone;
    }

}
