/*
 * Carries one download as plain mutable fields with getters and setters and no checks of its own.
 * DownloadController reads url and savePath to fetch and write the file, isPatch to decide whether
 * the finished file goes to the installer, and md5 to verify it.
 */
package tv.fun.appupgrade.common;

/**
 * One download: the file's URL, where it is saved, the version it holds and its md5, if the
 * upgrade info gave one.
 */
public class DownloadInfo {
    private String url;
    /**
     * Needed before a mode 0 download, since fetch builds its File from it first; mode 1 deletes
     * it only when it is non-null.
     */
    private String savePath;
    private String versionName;
    private int versionCode;
    private boolean patch;
    /**
     * Null or empty means the finished file is accepted without a checksum comparison.
     */
    private String md5;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public boolean isPatch() {
        return patch;
    }

    public void setPatch(boolean patch) {
        this.patch = patch;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }
}
