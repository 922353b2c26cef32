package tv.fun.appupgrade.core;

import tv.fun.appupgrade.base.BaseUpgradeInfo;

/**
 * Progress of an upgrade download. errCode 2 means the file was downloaded to path.
 */
public interface DownloadListener {
    void onStart();

    void onProgress(int precent);

    void onFinish(int errCode, String msg, int downloadPercent, String path, BaseUpgradeInfo upgradeInfo);
}
