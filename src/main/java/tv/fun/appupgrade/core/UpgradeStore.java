package tv.fun.appupgrade.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import tv.fun.appupgrade.common.DownloadInfo;

/**
 * What the upgrade SDK keeps between launches: a download waiting to be installed (by version
 * name or code), its download info, and the version the user chose to ignore.
 */
public class UpgradeStore {

    private static final UpgradeStore INSTANCE = new UpgradeStore();
    private SharedPreferences prefs;

    public static UpgradeStore getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        prefs = context.getSharedPreferences("appupgrade", Context.MODE_PRIVATE);
    }

    public String getPendingVersion() {
        return prefs == null ? null : prefs.getString("pending_version", null);
    }

    public void setPendingVersion(String version) {
        prefs.edit().putString("pending_version", version).apply();
    }

    public void clearPendingVersion() {
        prefs.edit().remove("pending_version").apply();
    }

    public int getPendingCode() {
        return prefs == null ? 0 : prefs.getInt("pending_code", 0);
    }

    public void setPendingCode(int code) {
        prefs.edit().putInt("pending_code", code).apply();
    }

    public void clearPendingCode() {
        prefs.edit().remove("pending_code").apply();
    }

    public DownloadInfo getDownloadInfo() {
        String json = prefs == null ? null : prefs.getString("download_info", null);
        return TextUtils.isEmpty(json) ? null : JSON.parseObject(json, DownloadInfo.class);
    }

    public void saveDownloadInfo(DownloadInfo info) {
        prefs.edit().putString("download_info", JSON.toJSONString(info)).apply();
    }

    public int getIgnoredVersionCode() {
        return prefs == null ? 0 : prefs.getInt("ignored_code", 0);
    }

    public void setIgnoredVersionCode(int code) {
        prefs.edit().putInt("ignored_code", code).apply();
    }
}
