/*
 * Gathers what requests and reports send about the device: network state from the active
 * NetworkInfo, addresses from network interfaces, /sys files and WifiManager, model and build
 * fields from Build, app version and channel from AppConfig or the PackageManager, and storage
 * sizes from the file system and StatFs. Ability questions are answered from CustomizeConfig and
 * the screen size held by GlobalApplication. Many public methods are aliases that forward to one
 * base method, so changing a base method changes every alias. The only shared state is two static
 * strings: the MAC, cached by getMacAddress, and the public IP, stored by setPublicIp. Many reads
 * catch exceptions and fall back to "", null, 0 or false instead of throwing.
 */
package tv.fun.orange.common.utils;

import android.animation.ObjectAnimator;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.List;

import tv.fun.orange.common.AppConfig;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.customize.CustomizeConfig;

/**
 * Network state and device identity (MAC, model, versions, channel) as the requests and reports
 * send them, plus the small edge feedback the screens play on a key that leads nowhere.
 */
public class NetworkUtils {
    /**
     * Log tag used by getIpAddress when enumerating interfaces fails.
     */
    private static final String TAG = "NetworkUtils";
    /**
     * Lazily filled MAC cache. An empty lookup stores "", which TextUtils.isEmpty still treats as
     * unset, so the lookup is retried on the next call until a MAC is found.
     */
    private static String sMac;
    /**
     * Stays null until some caller hands a value to setPublicIp; nothing in this class fills it.
     */
    private static String sPublicIp;

    /**
     * Can be null; activeInfo and the cache-size methods check for that, while the WifiManager and
     * PackageManager readers rely on their catch blocks instead.
     */
    private static Context ctx() {
        return GlobalApplication.getApplication();
    }

    // ---------------------------------------------------------------- network state

    private static NetworkInfo activeInfo() {
        // Without an application context there is no ConnectivityManager, so the network is
        // treated as absent.
        Context c = ctx();
        if (c == null) {
            return null;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
            // A null result here means no active network; every caller reads null as offline.
            return cm == null ? null : cm.getActiveNetworkInfo();
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isNetworkAvailable() {
        NetworkInfo info = activeInfo();
        // Requires an actual connection, not just a network that is present but still connecting.
        return info != null && info.isConnected();
    }

    /**
     * The three methods below are plain aliases of isNetworkAvailable, kept as separate entry
     * points.
     */
    public static boolean isNetworkConnected() { return isNetworkAvailable(); }

    public static boolean isConnected() { return isNetworkAvailable(); }

    public static boolean isNetworkValid() { return isNetworkAvailable(); }

    public static boolean isWifiConnect(Context context) {
        if (context == null) {
            return false;
        }
        // Unlike activeInfo, this uses the caller's context and has no try/catch, so exceptions
        // from getSystemService reach the caller.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** "wifi", "ethernet", "mobile" or "none". */
    public static String getNetworkType() {
        NetworkInfo info = activeInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // Only Wi-Fi and Ethernet are named; every other connected type falls to the default. For
        // example, TYPE_MOBILE and TYPE_VPN both give "mobile".
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return "wifi";
            case ConnectivityManager.TYPE_ETHERNET:
                return "ethernet";
            default:
                return "mobile";
        }
    }

    /** A mobile connection counts as limited and weak: images and autoplay are scaled down there. */
    public static boolean isLimitedNetwork() { return "mobile".equals(getNetworkType()); }

    /**
     * Same answer as isLimitedNetwork; a Wi-Fi or Ethernet link is never reported as weak.
     */
    public static boolean isWeakNetwork() { return isLimitedNetwork(); }

    /** The special network mode: no connection, so pages show posters instead of playing. */
    public static boolean isSpecialMode() { return !isNetworkAvailable(); }

    public static String getIpAddress() {
        try {
            // Returns the first non-loopback IPv4 address in interface enumeration order, skipping
            // IPv6. The null check guards getNetworkInterfaces returning null when the device has
            // no interfaces.
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en != null && en.hasMoreElements(); ) {
                NetworkInterface nif = en.nextElement();
                for (Enumeration<InetAddress> addrs = nif.getInetAddresses(); addrs.hasMoreElements(); ) {
                    InetAddress a = addrs.nextElement();
                    if (!a.isLoopbackAddress() && a instanceof Inet4Address) {
                        return a.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // The failure is only logged; the caller gets "" just as when no address exists.
            LogHelper.error(TAG, "getIpAddress:" + e.getMessage());
        }
        return "";
    }

    public static String getPublicIp() { return sPublicIp; }

    public static void setPublicIp(String ip) { sPublicIp = ip; }

    // ---------------------------------------------------------------- MAC addresses

    private static String readLine(String path) {
        // Returns the trimmed first line, or null when the file is missing, empty or unreadable.
        // The reader is closed in finally on every path.
        BufferedReader r = null;
        try {
            File f = new File(path);
            if (!f.exists()) {
                return null;
            }
            r = new BufferedReader(new FileReader(f));
            String s = r.readLine();
            return s == null ? null : s.trim();
        } catch (Exception e) {
            return null;
        } finally {
            if (r != null) {
                try { r.close(); } catch (Exception ignore) { }
            }
        }
    }

    public static String getEthernetMac() {
        // Reads the kernel's address file for eth0; on devices without that interface the path is
        // absent and "" is returned.
        String mac = readLine("/sys/class/net/eth0/address");
        return mac == null ? "" : mac;
    }

    public static String getWifiMac() {
        String mac = readLine("/sys/class/net/wlan0/address");
        // Falls back to WifiManager only when the wlan0 file gives nothing.
        if (!TextUtils.isEmpty(mac)) {
            return mac;
        }
        try {
            WifiManager wm = (WifiManager) ctx().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wm == null ? null : wm.getConnectionInfo();
            if (info != null && info.getMacAddress() != null) {
                return info.getMacAddress();
            }
        } catch (Exception ignore) {
        }
        return "";
    }

    /** The device MAC: wired first, then wireless; lower case with colons. */
    public static String getMacAddress() {
        // Lower-casing makes the cached value stable whichever source answered, e.g.
        // "AA:BB:CC:DD:EE:FF" becomes "aa:bb:cc:dd:ee:ff".
        if (TextUtils.isEmpty(sMac)) {
            String mac = getEthernetMac();
            if (TextUtils.isEmpty(mac)) {
                mac = getWifiMac();
            }
            sMac = mac == null ? "" : mac.toLowerCase();
        }
        return sMac;
    }

    /**
     * Alias of getMacAddress, so it shares the same cache.
     */
    public static String getMac() { return getMacAddress(); }

    /** The MAC without colons, as the ad requests send it. */
    public static String getMacNoColons() { return getMacAddress().replace(":", ""); }

    /**
     * Returns the BSSID of the access point the Wi-Fi is connected to, or "" when there is none or
     * the read throws.
     */
    public static String getRouterMac() {
        try {
            WifiManager wm = (WifiManager) ctx().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wm == null ? null : wm.getConnectionInfo();
            return info == null || info.getBSSID() == null ? "" : info.getBSSID();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getWifiApName() {
        try {
            WifiManager wm = (WifiManager) ctx().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wm == null ? null : wm.getConnectionInfo();
            // Strips the double quotes Android puts around SSIDs, so "\"Home\"" becomes "Home".
            return info == null || info.getSSID() == null ? "" : info.getSSID().replace("\"", "");
        } catch (Exception e) {
            return "";
        }
    }

    public static String getWifiRssi() {
        try {
            WifiManager wm = (WifiManager) ctx().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wm == null ? null : wm.getConnectionInfo();
            // The signal strength in dBm as text, e.g. "-55"; "" only when no WifiInfo is
            // available.
            return info == null ? "" : String.valueOf(info.getRssi());
        } catch (Exception e) {
            return "";
        }
    }

    // ---------------------------------------------------------------- device identity

    public static String getDeviceModel() { return Build.MODEL == null ? "" : Build.MODEL; }

    /**
     * The aliases below all return the bare Build.MODEL.
     */
    public static String getModelName() { return getDeviceModel(); }

    /**
     * Brand and model joined by a space, e.g. BRAND "Acme" and MODEL "X1" give "Acme X1".
     */
    public static String getFullDeviceModel() { return getBrand() + " " + getDeviceModel(); }

    /**
     * Manufacturer and model joined by an underscore.
     */
    public static String getVendorDeviceModel() { return Build.MANUFACTURER + "_" + getDeviceModel(); }

    public static String getHuanModel() { return getDeviceModel(); }

    /**
     * Build.HARDWARE is the source for every chip and hardware alias that follows.
     */
    public static String getHardwareModel() { return Build.HARDWARE == null ? "" : Build.HARDWARE; }

    public static String getHardwareName() { return getHardwareModel(); }

    public static String getChip() { return getHardwareModel(); }

    public static String getChipType() { return getHardwareModel(); }

    public static String getBrand() { return Build.BRAND == null ? "" : Build.BRAND; }

    public static String getDeviceBrand() { return getBrand(); }

    public static String getModelDetail() { return Build.PRODUCT; }

    public static String getBuildInfo() { return Build.DISPLAY; }

    /**
     * Fixed platform tag; getPlatformId returns the same value.
     */
    public static String getPlatType() { return "tv"; }

    public static String getPlatformId() { return "tv"; }

    /**
     * A configured AppConfig.deviceId wins. Otherwise the id is derived through Md5Util.md5String
     * from the current MAC, and it is recomputed on every call rather than cached.
     */
    public static String getDeviceId() {
        if (!TextUtils.isEmpty(AppConfig.deviceId)) {
            return AppConfig.deviceId;
        }
        return Md5Util.md5String(getMacAddress());
    }

    /**
     * The four aliases below forward to getDeviceId, so they all carry the same value.
     */
    public static String getSysId() { return getDeviceId(); }

    public static String getDeviceUid() { return getDeviceId(); }

    public static String getFudid() { return getDeviceId(); }

    public static String getAdvertDeviceId() { return getDeviceId(); }

    /**
     * A null context throws inside the try and yields "".
     */
    public static String getAndroidId(Context context) {
        try {
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAid(Context context) { return getAndroidId(context); }

    /** No telephony on a TV: the IMEI is empty. */
    public static String getImei(Context context) { return ""; }

    // ---------------------------------------------------------------- app identity

    private static PackageInfo packageInfo() {
        // Flag 0 asks only for basic package fields such as versionName and firstInstallTime; null
        // when there is no context or the lookup fails.
        try {
            return ctx().getPackageManager().getPackageInfo(ctx().getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getVersionName() {
        // The build-time value in AppConfig takes precedence over the installed package's
        // versionName.
        if (!TextUtils.isEmpty(AppConfig.versionName)) {
            return AppConfig.versionName;
        }
        PackageInfo pi = packageInfo();
        return pi == null || pi.versionName == null ? "" : pi.versionName;
    }

    public static String getVersion() { return getVersionName(); }

    public static String getAppVer() { return getVersionName(); }

    public static String getAppVersion() { return getVersionName(); }

    public static String getCurrentVersionName() { return getVersionName(); }

    /** The version with the build number, e.g. 3.1.0.12. */
    public static String getRealVersion() { return getVersionName() + "." + AppConfig.versionCode; }

    /**
     * Both aliases forward to getRealVersion.
     */
    public static String getIntegratVer() { return getRealVersion(); }

    public static String getIntegratVersion() { return getRealVersion(); }

    /**
     * Version and build number in parentheses, e.g. "3.1.0" with code 12 gives "3.1.0(12)".
     */
    public static String getVersionInfo() { return getVersionName() + "(" + AppConfig.versionCode + ")"; }

    public static String getAppName(Context context) {
        try {
            return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
        } catch (Exception e) {
            // Falls back to the configured name when the label cannot be loaded.
            return AppConfig.appName;
        }
    }

    public static String getChannelId() { return AppConfig.channelId; }

    public static String getChannel() { return getChannelId(); }

    /**
     * The channel name and the source both come from AppConfig.flavor, not from channelId.
     */
    public static String getChannelName() { return AppConfig.flavor; }

    public static String getSource() { return AppConfig.flavor; }

    public static String getSourceChannel() { return getSource(); }

    public static long getInstallTime() {
        PackageInfo pi = packageInfo();
        // First install time in seconds since the epoch; 0 when package info is unavailable.
        return pi == null ? 0 : pi.firstInstallTime / 1000;
    }

    public static boolean isForegroundApp(Context context, String packageName) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
            if (list != null) {
                for (ActivityManager.RunningAppProcessInfo p : list) {
                    // Matches processName, not the package name, against processes with foreground
                    // importance. A null list or any exception gives false.
                    if (p.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                            && packageName.equals(p.processName)) {
                        return true;
                    }
                }
            }
        } catch (Exception ignore) {
        }
        return false;
    }

    @SuppressWarnings("deprecation")
    public static boolean isForegroundAppLegacy(Context context, String packageName) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Looks only at the single top task and compares its top activity's package.
            List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
            return tasks != null && !tasks.isEmpty() && tasks.get(0).topActivity != null
                    && packageName.equals(tasks.get(0).topActivity.getPackageName());
        } catch (Exception e) {
            return false;
        }
    }

    // ---------------------------------------------------------------- storage

    private static long dirSize(File dir) {
        // Sums file sizes in bytes, recursing into subfolders. A missing folder counts 0, and a
        // folder whose listFiles returns null is counted as empty.
        if (dir == null || !dir.exists()) {
            return 0;
        }
        if (dir.isFile()) {
            return dir.length();
        }
        long size = 0;
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                size += dirSize(f);
            }
        }
        return size;
    }

    /**
     * Both cache sizes are in bytes and are 0 without a context.
     */
    public static long getInternalCacheSize() { return ctx() == null ? 0 : dirSize(ctx().getCacheDir()); }

    public static long getExternalCacheSize() { return ctx() == null ? 0 : dirSize(ctx().getExternalCacheDir()); }

    public static File getCacheDir(Context context) {
        // Prefers external cache storage and uses internal cache when none is mounted.
        File dir = context.getExternalCacheDir();
        return dir != null ? dir : context.getCacheDir();
    }

    /** Deletes what the folder holds, and the folder itself when deleteSelf is set. */
    public static void deleteDirectory(String path, boolean deleteSelf) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File dir = new File(path);
        // listFiles is null when the path is missing or is a file, so nothing inside is removed in
        // that case.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory()) {
                    // Subfolders are always removed together with their contents, whatever
                    // deleteSelf says. Failed deletes are ignored silently.
                    deleteDirectory(f.getAbsolutePath(), true);
                } else {
                    f.delete();
                }
            }
        }
        if (deleteSelf) {
            dir.delete();
        }
    }

    public static void deleteDir(String path, boolean deleteSelf) { deleteDirectory(path, deleteSelf); }

    /**
     * The total in MB rendered as text.
     */
    public static String getTotalStorage() { return String.valueOf(getTotalDisk()); }

    /** Size of the data partition in MB. */
    public static long getTotalDisk() {
        try {
            StatFs fs = new StatFs(Environment.getDataDirectory().getPath());
            // Integer division truncates, e.g. 8 GiB of bytes gives 8192.
            return fs.getTotalBytes() / (1024 * 1024);
        } catch (Exception e) {
            return 0;
        }
    }

    /** Free space of the data partition in MB. */
    public static long getFreeDisk() {
        try {
            StatFs fs = new StatFs(Environment.getDataDirectory().getPath());
            return fs.getAvailableBytes() / (1024 * 1024);
        } catch (Exception e) {
            return 0;
        }
    }

    // ---------------------------------------------------------------- device abilities

    public static boolean isLowMemory() { return CustomizeConfig.isLowMemoryDevice(); }

    public static boolean isLowEndDevice() { return isLowMemory(); }

    public static boolean isGifDisabled() { return CustomizeConfig.isGifDisabled(); }

    public static boolean shouldReduceImageSize() { return isLowMemory(); }

    public static boolean shouldScaleImage() { return isLowMemory(); }

    public static boolean isScaledImageEnabled() { return isLowMemory(); }

    /**
     * Strictly wider than 1920, so a 1920-wide screen is not high resolution.
     */
    public static boolean isHighResolution() { return GlobalApplication.screenWidth > 1920; }

    public static boolean shouldHideOnPause() { return isLowMemory(); }

    public static boolean isNavigationLimited() { return CustomizeConfig.isJsyxChannel(); }

    /**
     * Either dimension alone is enough, e.g. 3840x1600 counts as 4K.
     */
    public static boolean supports4K() { return GlobalApplication.screenWidth >= 3840 || GlobalApplication.screenHeight >= 2160; }

    public static boolean isSupport4k() { return supports4K(); }

    /**
     * TextureView is enabled from API 21 (Lollipop) upward.
     */
    public static boolean isTextureViewEnabled() { return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP; }

    public static boolean isTextureViewPreferred() { return isTextureViewEnabled(); }

    /**
     * Pause ads are offered only on devices that are not low-memory.
     */
    public static boolean isVideoPauseAdSupported() { return !isLowMemory(); }

    public static boolean isVideoPauseAdEnabled() { return isVideoPauseAdSupported(); }

    // ---------------------------------------------------------------- edge feedback

    /** Shakes the view sideways: the key leads nowhere (the edge of a list or page). */
    public static void shakeView(int times, View view) {
        if (view == null) {
            return;
        }
        // Shake amplitude is 1/240 of the screen width with a 4 px floor, e.g. 1920 gives 8, 3840
        // gives 16, 720 gives 4.
        int d = Math.max(4, view.getResources().getDisplayMetrics().widthPixels / 240);
        // Keyframes alternate +d and -d and end at 0 so the view returns to rest. For example
        // times 2 gives [d, -d, d, -d, 0].
        float[] values = new float[times * 2 + 1];
        for (int i = 0; i < times * 2; i++) {
            values[i] = (i % 2 == 0) ? d : -d;
        }
        values[times * 2] = 0;
        // Each half swing takes 80 ms, so times 2 runs 320 ms.
        ObjectAnimator.ofFloat(view, "translationX", values).setDuration(80L * times * 2).start();
    }

    public static void showHint(int times, View view) { shakeView(times, view); }

    /** Plays the navigation sound of the view (a tab or filter moved). */
    public static void notifyFocusEvent(int soundEffect, View view) {
        if (view != null) {
            // soundEffect is a SoundEffectConstants value handed to View.playSoundEffect.
            view.playSoundEffect(soundEffect);
        }
    }

    /**
     * Both aliases only play the sound; they do not move focus or change view state.
     */
    public static void handleKeyPress(int soundEffect, View view) { notifyFocusEvent(soundEffect, view); }

    public static void updateViewState(int soundEffect, View view) { notifyFocusEvent(soundEffect, view); }
}
