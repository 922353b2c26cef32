package tv.fun.appupgrade.core;

import tv.fun.appupgrade.base.BaseUpgradeInfo;

/**
 * Result of an upgrade check: the info (null when there is none) and a message.
 */
public interface RequestListener {
    void onStart();

    void onFinish(boolean success, String msg, BaseUpgradeInfo upgradeInfo);
}
