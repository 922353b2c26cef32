/*
 * Answers per-device and per-build questions by comparing the build flavor, app name, overseas
 * flag and device model strings against fixed lists. Many checks cache their first answer in a
 * static int with three states (-1 not yet computed, 1 matched, 0 not matched), so later changes
 * to the inputs are not seen. The preload-before-play setting is kept both in a static flag and in
 * preferences through PrefsHelper, and it feeds the P2P-only decision.
 */
package tv.fun.orange.common.customize;

import android.os.Build;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashSet;

import tv.fun.orange.common.AppConfig;
import tv.fun.orange.common.prefs.PrefsHelper;
import tv.fun.orange.common.utils.NetworkUtils;
import tv.fun.orange.common.utils.DebugFlags;

public class DeviceStrategy implements IStrategy {
    private static int youkuState = -1;
    private static String[] youkuModels = new String[]{""};
    /**
     * Set to true by setDeviceOnlyUseP2pLite; nothing in this class sets it back to false.
     */
    private static boolean deviceOnlyP2pLite = false;
    private static int p2pState = -1;
    private static String[] p2pModels = new String[]{"", "", ""};
    /**
     * Double-brace initialization creates an anonymous ArrayList subclass; isShouldClearLastFrame
     * matches against it with contains, which is case-sensitive.
     */
    private static ArrayList<String> clearFrameModels = new ArrayList<String>() {
        {
            add("");
            add("Droidlogic_x32a0");
        }
    };
    private static int presetState = -1;
    private static String[] presetModels = new String[]{""};
    /**
     * Static fields initialize in textual order, so presetState and presetModels must stay above
     * this line. If they were moved below, presetState would still hold its default 0 here, the
     * check would be skipped and the flag would start false.
     */
    private static boolean preloadBeforePlay = isPresetDevice();
    private static String[] proxyChannelModels = new String[]{"", "", ""};

    @Override
    public boolean useGlide() {
        // XOR with true negates the comparison, so Glide is used unless the device model matches
        // the listed one, ignoring case.
        return true ^ "".equalsIgnoreCase(NetworkUtils.getDeviceModel());
    }

    @Override
    public boolean useSdcardForGlide() {
        return CustomizeConfig.matchesAny(NetworkUtils.getFullDeviceModel(), sdcardGlideModels);
    }

    @Override
    public boolean useLiteImageCache() {
        // Decided by flavor alone, with no device check.
        return "huantvchanghong_orange".equals(AppConfig.flavor);
    }

    @Override
    public boolean isLowHardwareDevice() {
        if (useExtremeMemory()) {
            return true;
        }
        // Overseas builds of the baofeng flavor and all jlgd_orange builds count as low hardware;
        // other builds decide by the hardware name.
        if (!((AppConfig.overseas && "baofeng".equals(AppConfig.flavor)) || "jlgd_orange".equals(AppConfig.flavor))) {
            String hardware = NetworkUtils.getHardwareName();
            // A null hardware name means the device is not low hardware; otherwise the prefix test
            // decides.
            return !(hardware == null || !hardware.startsWith(""));
        } else {
            return true;
        }
    }

    private static int extremeMemoryState = -1;
    private static String[] extremeMemoryModels = new String[]{"", "", "", "", "",
            "", ""};
    private static String[] extremeMemoryGlideModels = new String[]{""};
    private static String[] sdcardGlideModels = new String[]{"", "", "", "", "", "", "", ""};

    @Override
    public boolean useExtremeMemory() {
        boolean result = true;
        // The flavor list and the device model list are combined into one cached answer on the
        // first call.
        if (extremeMemoryState < 0) {
            if (CustomizeConfig.matchesAny(AppConfig.flavor, extremeMemoryModels) || CustomizeConfig.matchesAny(NetworkUtils.getDeviceModel(), extremeMemoryGlideModels)) {
                extremeMemoryState = 1;
            } else {
                extremeMemoryState = 0;
            }
        }
        if (extremeMemoryState != 1) {
            result = false;
        }
        return result;
    }

    @Override
    public boolean isObrilorOsTV() {
        return CustomizeConfig.matchesAny(NetworkUtils.getFullDeviceModel(), osTvModels);
    }

    @Override
    public boolean isShowNetToastOsTV() {
        return CustomizeConfig.matchesAny(NetworkUtils.getFullDeviceModel(), netToastOsTvModels);
    }

    @Override
    public boolean hideExitDialog() {
        // Not cached: the OS TV model match and the flavor match are recomputed on every call.
        return isObrilorOsTV() || CustomizeConfig.matchesAny(AppConfig.flavor, exitDialogModels);
    }

    @Override
    public boolean hideVipRecordEntry() {
        // Uses the same first-call caching as the other flavor lists; noAdvert below works the
        // same way with advertState.
        if (vipRecordState < 0) {
            vipRecordState = CustomizeConfig.matchesAny(AppConfig.flavor, vipRecordModels) ? 1 : 0;
        }
        return vipRecordState == 1;
    }

    @Override
    public boolean noAdvert() {
        if (advertState < 0) {
            advertState = CustomizeConfig.matchesAny(AppConfig.flavor, advertModels) ? 1 : 0;
        }
        return advertState == 1;
    }

    @Override
    public boolean hideUpgrade() {
        boolean result = false;
        // Overseas builds return before the cache is touched, so upgradeState stays -1 for them.
        if (AppConfig.overseas) {
            return true;
        }
        if (upgradeState < 0) {
            upgradeState = CustomizeConfig.matchesAny(AppConfig.flavor, upgradeModels) ? 1 : 0;
        }
        if (upgradeState == 1) {
            result = true;
        }
        return result;
    }

    @Override
    public boolean notLauncheWhenBoot() {
        boolean result = false;
        // As in hideUpgrade, the overseas check runs before the cached flavor lookup.
        if (AppConfig.overseas) {
            return true;
        }
        if (bootState < 0) {
            bootState = CustomizeConfig.matchesAny(AppConfig.flavor, bootModels) ? 1 : 0;
        }
        if (bootState == 1) {
            result = true;
        }
        return result;
    }

    @Override
    public boolean hideFavButton() {
        // Both checks are exact, case-sensitive string comparisons.
        return "orangemovie".equals(AppConfig.appName) || favButtonModels.contains(AppConfig.flavor);
    }

    @Override
    public boolean forbidYoukuMedia() {
        if (youkuState < 0) {
            if (CustomizeConfig.matchesAny(NetworkUtils.getDeviceModel(), youkuModels)) {
                youkuState = 1;
            } else {
                youkuState = 0;
            }
        }
        return youkuState == 1;
    }

    @Override
    public boolean compatToucnMode() {
        return "funuistore".equals(AppConfig.flavor);
    }

    @Override
    public boolean onlyuseP2pLite() {
        // A debug flag forces lite mode whatever the device flag holds.
        return DebugFlags.isP2PLogEnabled() || deviceOnlyP2pLite;
    }

    @Override
    public void setDeviceOnlyUseP2pLite() {
        deviceOnlyP2pLite = true;
    }

    @Override
    public boolean onlyUseP2P() {
        // The debug flag returns early, before the cache, leaving p2pState untouched.
        if (DebugFlags.isPlayTimeWithoutP2PLog()) {
            return true;
        }
        boolean result = true;
        if (p2pState < 0) {
            // isPreloadBeforePlay is read only on the first uncached call, so a later
            // setPreloadBeforePlay does not change this result within the process.
            if (CustomizeConfig.matchesAny(AppConfig.flavor, p2pModels) || isPreloadBeforePlay()) {
                p2pState = 1;
            } else {
                p2pState = 0;
            }
        }
        if (p2pState != 1) {
            result = false;
        }
        return result;
    }

    @Override
    public boolean isDeviceUseTs() {
        return false;
    }

    @Override
    public boolean isFullScreenFirst() {
        String model;
        // Only the huantvchanghong_orange flavor tries the vendor model first; a null vendor
        // model, or any other flavor, falls back to the generic device model.
        if ("huantvchanghong_orange".equals(AppConfig.flavor)) {
            model = NetworkUtils.getVendorDeviceModel();
        } else {
            model = null;
        }
        if (model == null) {
            model = NetworkUtils.getDeviceModel();
        }
        // The model is compared with equalsIgnoreCase, so differences in case in the reported
        // model do not matter.
        if ("Skyworth_9R10_E690U".equalsIgnoreCase(model) || "".equalsIgnoreCase(model) || "".equalsIgnoreCase(model) || "".equalsIgnoreCase(model)) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isNeedWindowPlayer() {
        return true ^ "".equalsIgnoreCase(NetworkUtils.getDeviceModel());
    }

    @Override
    public boolean needTextureView() {
        String model;
        // For the ffalcon_orange flavor on the two listed models, the texture view is turned off
        // before any other check.
        if ("ffalcon_orange".equalsIgnoreCase(AppConfig.flavor) && ("".equalsIgnoreCase(NetworkUtils.getDeviceModel()) || "Android_GenericAndroidonmt5880".equalsIgnoreCase(NetworkUtils.getDeviceModel()))) {
            return false;
        }
        // The four listed flavors skip the model checks and get true; every other flavor resolves
        // the model as isFullScreenFirst does.
        if (!"ffalcon_orange".equalsIgnoreCase(AppConfig.flavor) && !"".equalsIgnoreCase(AppConfig.flavor) && !"jlgd_orange".equalsIgnoreCase(AppConfig.flavor) && !"bjyd_orange".equalsIgnoreCase(AppConfig.flavor)) {
            if ("huantvchanghong_orange".equals(AppConfig.flavor)) {
                model = NetworkUtils.getVendorDeviceModel();
            } else {
                model = null;
            }
            if (model == null) {
                model = NetworkUtils.getDeviceModel();
            }
            // Models not listed here defer to the device capability check
            if (!"".equalsIgnoreCase(model) && !"".equalsIgnoreCase(model) && !"Skyworth_9S60_G60".equalsIgnoreCase(model) && !"".equalsIgnoreCase(model) && !"".equalsIgnoreCase(model)) {
                return NetworkUtils.isTextureViewPreferred();
            }
        }
        // Reached by the listed flavors and by the listed models, and both use the texture view.
        return true;
    }

    @Override
    public boolean needDouyuSoftPlayer() {
        String model = NetworkUtils.getDeviceModel();
        Log.i("DefaultStrategyImpl", "getDeviceModel:" + model);
        // Logs the model on every call; the answer is an exact, case-sensitive match against three
        // listed models.
        return "".equals(model) || "".equals(model) || "".equals(model);
    }

    @Override
    public boolean needSoftPlayer() {
        boolean result = true;
        // Builds of the listed flavor always get the soft player; other builds need a model match
        // from the list below.
        if (!"".equals(AppConfig.flavor)) {
            String model = NetworkUtils.getDeviceModel();
            if (!("Skyworth_9S60_G60".equalsIgnoreCase(model) || "Skyworth_9R10_E690U".equalsIgnoreCase(model) || "Skyworth_6H70_G31".equalsIgnoreCase(model) || "".equalsIgnoreCase(model) || "".equalsIgnoreCase(model) || "".equals(model) || "".equalsIgnoreCase(model) || "".equalsIgnoreCase(model) || "".equalsIgnoreCase(model) || "Android_GenericAndroidonmt5882".equalsIgnoreCase(model) || "Android_GenericAndroidonmt5880".equalsIgnoreCase(model) || "".equalsIgnoreCase(model) || "".equalsIgnoreCase(model) || "lenovo_ideatvK82".equalsIgnoreCase(model) || "lenovo_ideatvA21".equalsIgnoreCase(model))) {
                result = false;
            }
        }
        return result;
    }

    @Override
    public boolean isShouldClearLastFrame() {
        return clearFrameModels.contains(NetworkUtils.getDeviceModel());
    }

    @Override
    public boolean needSeekDelay() {
        return false;
    }

    @Override
    public boolean needMediaPlayerSetRec() {
        String model = NetworkUtils.getDeviceModel();
        return "".equalsIgnoreCase(model) || "".equalsIgnoreCase(model) || "".equalsIgnoreCase(model) || "Lenovo_LenovoTV55K3".equalsIgnoreCase(model) || "".equalsIgnoreCase(model);
    }

    @Override
    public boolean isSupportVideoPauseAd() {
        return NetworkUtils.isVideoPauseAdEnabled();
    }

    /**
     * Static so it can run during class initialization to seed preloadBeforePlay; it uses the same
     * three-state caching as the instance checks.
     */
    private static boolean isPresetDevice() {
        boolean result = true;
        if (presetState < 0) {
            if (CustomizeConfig.matchesAny(AppConfig.flavor, presetModels)) {
                presetState = 1;
            } else {
                presetState = 0;
            }
        }
        if (presetState != 1) {
            result = false;
        }
        return result;
    }

    @Override
    public void setPreloadBeforePlay(boolean preload) {
        // Updates the in-memory flag and persists the value with a synchronous commit, so the
        // value survives a restart of the process.
        preloadBeforePlay = preload;
        PrefsHelper.getInstance().putBoolean("key_preload_before_play", preload);
        Log.d("DefaultStrategyImpl", "devuser setPreloadBeforePlay:" + preload);
    }

    @Override
    public boolean isPreloadBeforePlay() {
        // The global disable switch overrides both the in-memory flag and the stored value.
        if (CustomizeConfig.isPreloadDisabled()) {
            return false;
        }
        // A true in-memory flag is returned as is; a false one defers to the stored value, which
        // defaults to false. For example, a preset device starts true even if false was stored
        // earlier.
        if (!preloadBeforePlay) {
            return PrefsHelper.getInstance().getBoolean("key_preload_before_play");
        }
        return preloadBeforePlay;
    }

    private static String[] osTvModels = new String[]{"", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", ""};
    private static String[] netToastOsTvModels = new String[]{""};
    private static String[] exitDialogModels = new String[]{"", ""};
    private static int vipRecordState = -1;
    private static String[] vipRecordModels = new String[]{"", "", "", "", "",
            "", "", "", "", "", "",
            "", "", "", "", "", "",
            "", "", "", "", "", "",
            "", "", "", "", "", "",
            "", "", "", "", "", "", "",
            "", "", "", "", "", "", "",
            "", "", ""};
    private static int advertState = -1;
    private static String[] advertModels = new String[]{"", "", "", "",
            "", "", "", "", "", "",
            "", "", "", "", "", "",
            "", "", "", "", "", "",
            "", "", "", "", "", "",
            "", "", "", "", "", "", "",
            "", "", "", "", "", "", "",
            "", ""};
    private static int upgradeState = -1;
    private static String[] upgradeModels = new String[]{"", "", "", "", "", "",
            "", "", "", "", "", "", "",
            "", "", "", "", "", "",
            "", "", "", "", "", "",
            "", "", "", "", "", "", "",
            "", "", "", "", "", "", ""};
    private static int bootState = -1;
    private static String[] bootModels = new String[]{"", "", "", "", "",
            "", "", "", "", "", "", "",
            "", "", "", "", "", "",
            "", "", "", "", "", "", "",
            "", "", "", "", "", "", "",
            "", "", "", "", "", "", "",
            "", "", ""};
    private static HashSet<String> favButtonModels = new HashSet<String>() {
        {
            add("");
        }
    };

    @Override
    public boolean isSpecialBox() {
        // Spaces are removed before matching, so a model reported with spaces is compared in its
        // spaceless form. The prefix check is case-sensitive, while the exact matches ignore case.
        String model = Build.MODEL.replaceAll(" ", "");
        if (model == null || !model.startsWith("MagicBox") && !model.equalsIgnoreCase("") && !model.equalsIgnoreCase("ideatvK82") && !model.equalsIgnoreCase("Android_GenericAndroidonmt5882")) {
            return false;
        }
        return true;
    }

    @Override
    public boolean isDMBox() {
        String model = Build.MODEL.replaceAll(" ", "");
        if (model == null) {
            return false;
        }
        return model.equalsIgnoreCase("") || model.equalsIgnoreCase("") || model.equalsIgnoreCase("");
    }

    @Override
    public boolean isSxBctv() {
        // Compares the full device model, not the short one from getDeviceModel.
        return "".equals(NetworkUtils.getFullDeviceModel());
    }

    @Override
    public boolean isSpecial720PDevice() {
        // Unlike isSpecialBox and isDMBox, this check compares the raw model without stripping
        // spaces.
        String model = Build.MODEL;
        if (model == null) {
            return false;
        }
        return model.equalsIgnoreCase("") || model.equalsIgnoreCase("") || model.equalsIgnoreCase("");
    }

    @Override
    public boolean checkUseProxyChannel() {
        // Overseas builds never use the proxy channel, whatever the flavor.
        return !AppConfig.overseas && CustomizeConfig.matchesAny(AppConfig.flavor, proxyChannelModels);
    }

    @Override
    public String getP2PDomainPrefix() {
        // Each listed flavor maps to its own prefix; any other flavor gets the default at the end.
        if ("guizhougd_orange".equals(AppConfig.flavor)) {
            return "";
        }
        if ("scyd_orange".equals(AppConfig.flavor)) {
            return "scyd";
        }
        if ("cqyx_orange".equals(AppConfig.flavor)) {
            return "";
        }
        if ("jsyx_orange".equals(AppConfig.flavor)) {
            return "";
        }
        return "";
    }

    @Override
    public String getProxyDomain(boolean forAd) {
        String domain = "";
        if ("scyd_orange".equals(AppConfig.flavor)) {
            domain = "proxy-a.example";
        } else if ("cqyx_orange".equals(AppConfig.flavor)) {
            domain = "proxy-b.example";
        } else if ("jsyx_orange".equals(AppConfig.flavor)) {
            domain = "proxy-c.example";
        }
        // Callers not asking for ads get the domain with an http scheme prefix, and ad callers get
        // the bare host; flavors not listed keep the initial default domain.
        if (!forAd) {
            return "http://" + domain;
        }
        return domain;
    }

    @Override
    public String getDefaultProxyIp() {
        if ("scyd_orange".equals(AppConfig.flavor)) {
            return "http://203.0.113.1";
        }
        if ("cqyx_orange".equals(AppConfig.flavor)) {
            return "http://203.0.113.2";
        }
        if ("jsyx_orange".equals(AppConfig.flavor)) {
            return "http://172.31.233.2";
        }
        // Flavors without a configured proxy address get null, which callers must handle.
        return null;
    }
}
