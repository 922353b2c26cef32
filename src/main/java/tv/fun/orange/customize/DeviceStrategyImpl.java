/*
 * Answers the IStrategy questions about channel- and device-specific behaviour: image caching,
 * memory class, dialogs, ads, upgrades, boot launch, player choice, P2P and proxy settings. It
 * does so by comparing AppConfig.flavor or a model string from NetworkUtils or Build against fixed
 * lists and literals. Several answers are computed once into a static int cache, where -1 means
 * not computed, 1 means true and 0 means false, so later changes to the flavor or model are not
 * seen. The preload and P2P-lite flags are mutable static state changed through setters.
 * onlyUseP2P reads isPreloadBeforePlay when it fills its cache, so the preload choice must be set
 * before that first call.
 */
package tv.fun.orange.customize;

import android.os.Build;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashSet;

import tv.fun.orange.common.AppConfig;
import tv.fun.orange.common.customize.IStrategy;
import tv.fun.orange.common.customize.StrategyUtils;
import tv.fun.orange.common.prefs.PrefsHelper;
import tv.fun.orange.common.utils.NetworkUtils;
import tv.fun.orange.common.utils.DebugFlags;

/**
 * 一些根据设备/渠道决定的策略
 */
public class DeviceStrategyImpl implements IStrategy {

    // 使用sdcard存储图片的机型列表
    private static String[] sdcardGlideModels = {"", "", "", "", "", "", "", ""};

    // 缓存结果：-1 未计算，1 是，0 否
    private static int extremeMemoryCache = -1;
    /**
     * A match in this flavor list, or a device-model match in extremeMemoryModels, makes
     * useExtremeMemory true.
     */
    private static String[] extremeMemoryChannels = {"", "", "", "",
            "", "", ""};
    // 内存不足机型
    private static String[] extremeMemoryModels = {""};

    /**
     * Model names for isObrilorOsTV; a match there also forces hideExitDialog to return true.
     */
    private static String[] obrilorOsModels = {"", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", ""};

    // 出现网络切换直接弹的toast
    private static String[] showNetToastModels = {""};

    // 在部分设备和渠道上强制隐藏返回键弹窗
    private static String[] hideExitDialogChannels = {"", "", ""};

    // 在部分渠道上隐藏VIP记录入口
    private static int hideVipRecordCache = -1;
    /**
     * Flavor list for hideVipRecordEntry, read once into hideVipRecordCache.
     */
    private static String[] hideVipRecordChannels = {
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", ""
    };

    /**
     * Same -1/1/0 convention as extremeMemoryCache, filled by noAdvert.
     */
    private static int noAdvertCache = -1;
    private static String[] noAdvertChannels = {
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", ""};

    // 屏蔽升级功能
    private static int hideUpgradeCache = -1;
    /**
     * Flavor list for hideUpgrade, consulted only for non-overseas builds.
     */
    private static String[] hideUpgradeChannels = {"", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "",
            "", "", "", "", "", "",
            "", "", "", "", "", "",
            "", "", "", ""};

    // 开机不启动
    private static int notLaunchBootCache = -1;
    /**
     * Flavor list for notLauncheWhenBoot, likewise skipped for overseas builds.
     */
    private static String[] notLaunchBootChannels = {
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", ""};

    // 隐藏收藏入口
    private static HashSet<String> hideFavChannels = new HashSet<String>(){
        {
            // Checked by exact, case-sensitive set membership rather than through
            // StrategyUtils.matches.
            add("");
        }
    };

    // 禁止优酷视频播放
    private static int forbidYoukuCache = -1;
    private static String[] forbidYoukuModels = {""};

    // 设备是否只使用p2p lite
    private static boolean onlyUseP2pLiteFlag = false;

    /**
     * Tri-state cache for onlyUseP2P; it also freezes the preload-driven part of that answer.
     */
    private static int onlyUseP2PCache = -1;
    /**
     * Compared with AppConfig.flavor in onlyUseP2P.
     */
    private static String[] onlyUseP2PModels = {"", "", ""};

    // 需要清除最后一帧的机型
    private static ArrayList<String> clearLastFrameModels = new ArrayList<String>(){
        {add(""); add("Droidlogic_x32a0");}
    };

    private static int specialChannelCache = -1;
    private static String[] specialChannels = {""};

    /**
     * Set during class initialisation by calling isSpecialChannel. This works only because
     * specialChannelCache and specialChannels are declared above this line. If this line came
     * earlier, the cache would still hold its default 0, and isSpecialChannel would return false
     * without looking at the list.
     */
    private static boolean preloadBeforePlay = isSpecialChannel();

    // 使用代理播放
    private static String[] proxyChannels = {"", "", ""};

    @Override
    public boolean useGlide() {
        return true;
    }

    @Override
    public boolean useSdcardForGlide() {
        String model = NetworkUtils.getModelName();
        return StrategyUtils.matches(model, sdcardGlideModels);
    }

    @Override
    public boolean useLiteImageCache() {
        return "huantvchanghong_orange".equals(AppConfig.flavor);
    }

    @Override
    public boolean isLowHardwareDevice() {
        // Checks run in order and the first true wins: extreme memory, then an overseas build of
        // one flavor, then a second flavor, then a prefix test on the hardware model.
        if (useExtremeMemory()) {
            return true;
        }
        if(AppConfig.overseas && "baofeng".equals(AppConfig.flavor)){
            return true;
        }

        if("jlgd_orange".equals(AppConfig.flavor)){
            return true;
        }
        String model = NetworkUtils.getHardwareModel();
        // A null hardware model gives false rather than an exception.
        return (model != null && model.startsWith(""));
    }

    @Override
    public boolean useExtremeMemory() {
        // The first call evaluates both the flavor list and the device-model list and stores 1 or
        // 0; every later call only reads the cache.
        if (extremeMemoryCache < 0) {
            if (StrategyUtils.matches(AppConfig.flavor, extremeMemoryChannels)
                    || StrategyUtils.matches(NetworkUtils.getDeviceModel(), extremeMemoryModels)) {
                extremeMemoryCache = 1;
            } else {
                extremeMemoryCache = 0;
            }
        }
        return extremeMemoryCache == 1;
    }

    @Override
    public boolean isObrilorOsTV() {
        String model = NetworkUtils.getModelName();
        return StrategyUtils.matches(model, obrilorOsModels);
    }

    @Override
    public boolean isShowNetToastOsTV() {
        String model = NetworkUtils.getModelName();
        return StrategyUtils.matches(model, showNetToastModels);
    }

    @Override
    public boolean hideExitDialog() {
        // True for any model that isObrilorOsTV matches, regardless of flavor; otherwise the
        // flavor list decides.
        if (isObrilorOsTV()) {
            return true;
        }
        return StrategyUtils.matches(AppConfig.flavor, hideExitDialogChannels);
    }

    @Override
    public boolean hideVipRecordEntry() {
        // Same once-only cache pattern as useExtremeMemory.
        if (hideVipRecordCache < 0) {
            boolean result = StrategyUtils.matches(AppConfig.flavor, hideVipRecordChannels);
            hideVipRecordCache = result ? 1 : 0;
        }
        return hideVipRecordCache == 1;
    }

    @Override
    public boolean noAdvert() {
        if (noAdvertCache < 0) {
            boolean result = StrategyUtils.matches(AppConfig.flavor, noAdvertChannels);
            noAdvertCache = result ? 1 : 0;
        }
        return noAdvertCache == 1;
    }

    @Override
    public boolean hideUpgrade() {
        // Overseas builds return before the cache is touched, so the cache reflects only the
        // flavor list.
        if (AppConfig.overseas) {
            return true;
        }
        if (hideUpgradeCache < 0) {
            boolean result = StrategyUtils.matches(AppConfig.flavor, hideUpgradeChannels);
            hideUpgradeCache = result ? 1 : 0;
        }
        return hideUpgradeCache == 1;
    }

    @Override
    public boolean notLauncheWhenBoot() {
        if(AppConfig.overseas){
            return true;
        }
        if(notLaunchBootCache < 0){
            boolean result = StrategyUtils.matches(AppConfig.flavor, notLaunchBootChannels);
            notLaunchBootCache = result ? 1 : 0;
        }
        return notLaunchBootCache == 1;
    }

    @Override
    public boolean hideFavButton() {
        // The movie and children variants always hide the favourite button; other variants depend
        // on hideFavChannels.
        if (AppType.isOrangeMovie() || AppType.isOrangeChildren()) {
            return true;
        }
        return hideFavChannels.contains(AppConfig.flavor);
    }

    @Override
    public boolean forbidYoukuMedia() {
        // Computed once from the device model and kept for the life of the process.
        if (forbidYoukuCache < 0) {
            String deviceModel = NetworkUtils.getDeviceModel();
            if (StrategyUtils.matches(deviceModel, forbidYoukuModels)) {
                forbidYoukuCache = 1;
            } else {
                forbidYoukuCache = 0;
            }
        }
        return forbidYoukuCache == 1;
    }

    @Override
    public boolean compatToucnMode() {
        return "funuistore".equals(AppConfig.flavor)
                || "toptech".equals(AppConfig.flavor);
    }

    @Override
    public boolean onlyuseP2pLite() {
        // Order matters here. The debug flag and then two flavors force true. After that, the
        // listed device models force true, and any other model returns the flag set by
        // setDeviceOnlyUseP2pLite.
        if(DebugFlags.isP2PLogEnabled()){
            return true;
        }
        if ("anhuiyidong_orange".equals(AppConfig.flavor)) {
            return true;
        }

        if ("jsyd_orange".equals(AppConfig.flavor)) {
            return true;
        }

        String model = NetworkUtils.getDeviceModel();
        // The comparison ignores case, so a model reported as "android_genericandroidonmt5880"
        // counts as listed.
        if (!"".equalsIgnoreCase(model)
                && !"Android_GenericAndroidonmt5880".equalsIgnoreCase(model)
                && !"lenovo_ideatvK82".equalsIgnoreCase(model)
                && !"lenovo_ideatvA21".equalsIgnoreCase(model)
                ) {
            return onlyUseP2pLiteFlag;
        }
        return true;
    }

    @Override
    public void setDeviceOnlyUseP2pLite() {
        // One-way switch: nothing in this class sets the flag back to false.
        onlyUseP2pLiteFlag = true;
    }

    @Override
    public boolean onlyUseP2P() {
        // The debug flag short-circuits without touching onlyUseP2PCache.
        if(DebugFlags.isPlayTimeWithoutP2PLog()){
            return true;
        }
        if (onlyUseP2PCache < 0) {
            boolean result = StrategyUtils.matches(AppConfig.flavor, onlyUseP2PModels);
            // A flavor not in the list still uses P2P only when preloading is on. Because the
            // result is cached, a later setPreloadBeforePlay call does not change it.
            if (!result && isPreloadBeforePlay()) {
                result = true;
            }
            onlyUseP2PCache = result ? 1 : 0;
        }
        return onlyUseP2PCache == 1;
    }

    @Override
    public boolean isDeviceUseTs(){
        return false;
    }

    @Override
    public boolean isFullScreenFirst() {
        // 根据渠道来判断
        if("huantvchanghong_orange".equals(AppConfig.flavor)){
            // For this flavor the model comes from getHuanModel; a null model falls through to the
            // device-model check below.
            String model = NetworkUtils.getHuanModel();
            if(model != null)
                return  "Skyworth_9R10_E690U".equalsIgnoreCase(model)
                        || "".equalsIgnoreCase(model)
                        || "".equalsIgnoreCase(model)
                        || "".equalsIgnoreCase(model);
        }

        String model = NetworkUtils.getDeviceModel();
        return "Skyworth_9R10_E690U".equalsIgnoreCase(model)
                || "".equalsIgnoreCase(model)
                || "".equalsIgnoreCase(model)
                || "".equalsIgnoreCase(model);
    }

    @Override
    public boolean isNeedWindowPlayer() {
        return !"".equalsIgnoreCase(NetworkUtils.getDeviceModel());
    }

    @Override
    public boolean needTextureView() {
        // For the first flavor tested, two models return false here before the flavor list below
        // would return true for them.
        if("ffalcon_orange".equalsIgnoreCase(AppConfig.flavor)){
            String model = NetworkUtils.getDeviceModel();
            if("".equalsIgnoreCase(model)
                    || "Android_GenericAndroidonmt5880".equalsIgnoreCase(model))
                return false;
        }

        if("ffalcon_orange".equalsIgnoreCase(AppConfig.flavor)
                ||"".equalsIgnoreCase(AppConfig.flavor)
                ||"jlgd_orange".equalsIgnoreCase(AppConfig.flavor)
                ||"bjyd_orange".equalsIgnoreCase(AppConfig.flavor)){
            return true;
        }

        // The model comes from getHuanModel for one flavor; it falls back to getDeviceModel when
        // that value is null or the flavor differs.
        String model = null;
        if ("huantvchanghong_orange".equals(AppConfig.flavor)) {
            model = NetworkUtils.getHuanModel();
        }
        if (model == null) {
            model = NetworkUtils.getDeviceModel();
        }

        // Models outside the exclusion list follow NetworkUtils.isTextureViewEnabled(), while
        // listed models always get true.
        return !"".equalsIgnoreCase(model)
                && !"".equalsIgnoreCase(model)
                && !"Skyworth_9S60_G60".equalsIgnoreCase(model)
                && !"".equalsIgnoreCase(model)
                && !"".equalsIgnoreCase(model)
                && !"Konka_KonkaAndroidTV828".equalsIgnoreCase(model)?
                NetworkUtils.isTextureViewEnabled() : true;
    }

    @Override
    public boolean needDouyuSoftPlayer() {
        String model = NetworkUtils.getDeviceModel();
        Log.i("DeviceStrategyImpl", "getDeviceModel:" + model);
        return "".equals(model)
                || "".equals(model)
                || "".equals(model)
                ;
    }

    @Override
    public boolean needSoftPlayer() {
        // One flavor is forced to false ahead of every other check, so the model list never
        // applies to it.
        if("ruicheng_orange".equals(AppConfig.flavor)){
            return false;
        }
        if("".equals(AppConfig.flavor)){
            return true;
        }
        String model = NetworkUtils.getDeviceModel();
        // Most tests ignore case, but one entry uses equals, so only that entry requires the exact
        // case.
        if("Skyworth_9S60_G60".equalsIgnoreCase(model)
                || "Skyworth_9R10_E690U".equalsIgnoreCase(model)
                || "Skyworth_6H70_G31".equalsIgnoreCase(model)
                || "".equalsIgnoreCase(model)
                || "".equalsIgnoreCase(model)
                || "".equals(model)
                || "".equalsIgnoreCase(model)
                || "".equalsIgnoreCase(model)
                || "".equalsIgnoreCase(model)
                || "Android_GenericAndroidonmt5882".equalsIgnoreCase(model)
                || "Android_GenericAndroidonmt5880".equalsIgnoreCase(model)
                || "".equalsIgnoreCase(model)
                || "".equalsIgnoreCase(model)
                || "lenovo_ideatvK82".equalsIgnoreCase(model)
                || "lenovo_ideatvA21".equalsIgnoreCase(model)
                ){

            return true;
        }
        return false;
    }

    @Override
    public boolean isShouldClearLastFrame() {
        // Uses ArrayList.contains, so case must match, unlike the equalsIgnoreCase tests
        // elsewhere; a null model gives false.
        if (clearLastFrameModels.contains(NetworkUtils.getDeviceModel()))
            return true;
        else
            return false;
    }

    @Override
    public boolean needSeekDelay(){
        return false;
    }

    @Override
    public boolean needMediaPlayerSetRec() {
        String model = NetworkUtils.getDeviceModel();
        return "".equalsIgnoreCase(model)
                || "".equalsIgnoreCase(model)
                || "".equalsIgnoreCase(model)
                || "Lenovo_LenovoTV55K3".equalsIgnoreCase(model)
                || "".equalsIgnoreCase(model);
    }

    @Override
    public boolean isSupportVideoPauseAd() {
        return NetworkUtils.isVideoPauseAdSupported();
    }

    private static boolean isSpecialChannel() {
        // Same -1/1/0 cache; it is first reached from the static initializer of preloadBeforePlay.
        if (specialChannelCache < 0) {
            boolean result = StrategyUtils.matches(AppConfig.flavor, specialChannels);
            specialChannelCache = result ? 1 : 0;
        }
        return specialChannelCache == 1;
    }

    @Override
    public void setPreloadBeforePlay(boolean preload) {
        // Updates the in-memory flag and persists it under "key_preload_before_play", so a later
        // process still sees the choice through isPreloadBeforePlay.
        preloadBeforePlay = preload;
        PrefsHelper.getInstance().putBoolean("key_preload_before_play", preload);
        Log.d("DeviceStrategyImpl", "devuser setPreloadBeforePlay:" + preload);
    }

    @Override
    public boolean isPreloadBeforePlay() {
        // A global disable in StrategyUtils overrides both the in-memory flag and the stored
        // preference.
        if (StrategyUtils.isPreloadDisabled()) {
            return false;
        }
        // A false in-memory flag defers to the stored preference. For example, a fresh process on
        // a non-special channel starts with false, then returns the stored true left by an earlier
        // setPreloadBeforePlay(true).
        if (!preloadBeforePlay) {
            return PrefsHelper.getInstance().getBoolean("key_preload_before_play");
        }
        return preloadBeforePlay;
    }

    @Override
    public boolean isSpecialBox() {
        // Spaces are removed first, so a model reported with spaces is compared in its space-free
        // form.
        String model = Build.MODEL.replaceAll(" ", ""); // 去掉空格
        if(model == null){
            return false;
        }

        // && binds tighter than ||, so each contains() test only counts together with its
        // Build.DEVICE condition.
        return model.startsWith("MagicBox")
                || model.contains("") && "".equalsIgnoreCase(Build.DEVICE)
                || model.equalsIgnoreCase("")
                || model.equalsIgnoreCase("ideatvK82")
                || model.contains("") && "".equalsIgnoreCase(Build.DEVICE)
                || model.equalsIgnoreCase("Android_GenericAndroidonmt5882");
        }

    @Override
    public boolean isDMBox() {
        String model = Build.MODEL.replaceAll(" ", ""); // 去掉空格
        if(model == null){
            return false;
        }
        return model.equalsIgnoreCase("")
                || model.equalsIgnoreCase("")
                || model.equalsIgnoreCase("");
        }

    @Override
    public boolean isSxBctv() {
        String model = NetworkUtils.getModelName();
        return "".equals(model);
    }

    @Override
    public boolean isSpecial720PDevice() {
        // Unlike isSpecialBox and isDMBox, this compares the raw Build.MODEL without stripping
        // spaces.
        String model = Build.MODEL;
        if(model == null)
            return false;
        else{
            return model.equalsIgnoreCase("")
                    || model.equalsIgnoreCase("")
                    || model.equalsIgnoreCase("");
        }
    }

    @Override
    public boolean checkUseProxyChannel() {
        // Overseas builds never use the proxy, whatever the flavor list says.
        if (AppConfig.overseas) {
            return false;
        }
        return StrategyUtils.matches(AppConfig.flavor, proxyChannels);
    }

    @Override
    public String getP2PDomainPrefix() {
        // In this chained conditional, the first matching flavor picks the prefix, and any flavor
        // not named falls through to the final default.
        return "guizhougd_orange".equals(AppConfig.flavor) ? "" :
                "scyd_orange".equals(AppConfig.flavor) ? "scyd" :
                        "cqyx_orange".equals(AppConfig.flavor) ? "" :
                                "jsyx_orange".equals(AppConfig.flavor) ? "" : "";
    }

    @Override
    public String getProxyDomain(boolean forAd) {
        // Flavors other than the three keep the initial domain value.
        String domain = "";
        if ("scyd_orange".equals(AppConfig.flavor)) {
            domain = "proxy-sc.example";
        } else if ("cqyx_orange".equals(AppConfig.flavor)) {
            domain = "proxy-cq.example";
        } else if ("jsyx_orange".equals(AppConfig.flavor)) {
            domain = "proxy-js.example";
        }
        if (!forAd) {
            return "http://" + domain;
        } else {
            return domain;
        }
    }

    @Override
    public String getDefaultProxyIp() {
        // Flavors other than the three get null here, whereas getProxyDomain never returns null.
        String ip = null;
        if ("scyd_orange".equals(AppConfig.flavor)) {
            ip = "http://203.0.113.10";
        } else if ("cqyx_orange".equals(AppConfig.flavor)) {
            ip = "http://203.0.113.11";
        } else if ("jsyx_orange".equals(AppConfig.flavor)) {
            ip = "http://172.31.233.2";
        }
        return ip;
    }
}
