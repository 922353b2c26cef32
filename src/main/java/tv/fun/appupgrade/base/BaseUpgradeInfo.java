/*
 * Holds one upgrade answer as plain mutable fields behind bean-style getters and setters, plus a
 * second set of reads (isPatch, isForceUpgrade, versionName, upgradeMsg) that return the same
 * fields under other names, so both spellings always agree. hasUpgrade is the only value derived
 * from the fields.
 */
package tv.fun.appupgrade.base;

import android.text.TextUtils;

/**
 * 升级信息 from the upgrade service: the newer version, where to get it, what it brings, and whether
 * it is a patch (installed by Tinker) or a forced upgrade.
 */
public class BaseUpgradeInfo {
    private int versionCode;
    private String versionName;
    private String url;
    private String description;
    private boolean isPatch;
    private boolean force;
    private String md5;

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean getIsPatch() {
        return isPatch;
    }

    public void setIsPatch(boolean isPatch) {
        this.isPatch = isPatch;
    }

    public boolean getForce() {
        return force;
    }

    public void setForce(boolean force) {
        this.force = force;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    /**
     * An upgrade counts only with a positive version code and a non-empty url: versionCode 5 with
     * url null or "" gives false, and so does versionCode 0 with any url.
     */
    public boolean hasUpgrade() {
        return versionCode > 0 && !TextUtils.isEmpty(url);
    }

    public boolean isPatch() {
        return isPatch;
    }

    public boolean isForceUpgrade() {
        return force;
    }

    public String versionName() {
        return versionName;
    }

    public String upgradeMsg() {
        return description;
    }

    @Override
    public String toString() {
        // Leaves out url, description and md5, so a logged instance shows only the version and the
        // two flags.
        return "BaseUpgradeInfo{versionCode=" + versionCode + ", versionName=" + versionName + ", isPatch=" + isPatch
                + ", force=" + force + "}";
    }
}
