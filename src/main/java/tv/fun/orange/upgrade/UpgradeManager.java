/*
 * Process-wide singleton that sends upgrade init and start calls to one of two IUpgrade
 * implementations, chosen by the build flavor in AppConfig.flavor. For the "guizhougd_orange"
 * flavor it loads GzgdUpgrade by reflection and forwards both calls. Every other flavor uses an
 * AppUpgrader, configured in init and run in start. Each delegate is created on first use and kept
 * for later calls. Version name and code must be set before init, because init reads them.
 */
package tv.fun.orange.upgrade;

import android.content.Context;

import tv.fun.orange.common.AppConfig;

public class UpgradeManager implements IUpgrade{

    private String versionName;
    private int versionCode;
    /**
     * No method in this class changes either value from 0; init passes them to AppUpgrader as the
     * launch mode and the dialog style.
     */
    private int upgradeType = 0;
    private int upgradeMode = 0;

    private static UpgradeManager instance = new UpgradeManager();

    private IUpgrade upgrader;

    private IUpgrade gzgdUpgrader;

    private UpgradeManager(){

    }

    public static UpgradeManager getInstance() {
        return instance;
    }

    public UpgradeManager setVersionName(String versionName) {
        this.versionName = versionName;
        return this;
    }

    public UpgradeManager setVersionCode(int versionCode) {
        this.versionCode = versionCode;
        return this;
    }

    @Override
    public void init(Context context) {
        if("guizhougd_orange".equals(AppConfig.flavor)) {
            try {
                if (gzgdUpgrader == null) {
                    // The class is loaded by name and cast to IUpgrade. A missing class or a
                    // failed cast is caught and printed, so the call does nothing and the next
                    // call tries again.
                    Class clazz = Class.forName("tv.fun.orange.customize.upgrade.GzgdUpgrade");
                    gzgdUpgrader = (IUpgrade) clazz.newInstance();
                }
                gzgdUpgrader.init(context);
            }catch (Exception e) {
                e.printStackTrace();
            }
        }else {
            if (upgrader == null) {
                upgrader = new AppUpgrader();
            }
            ((AppUpgrader)upgrader).startUpgrade(context, versionName, versionCode, upgradeType,
                    upgradeMode);
        }
    }

    @Override
    public void start(Context context, int startMode) {
        if("guizhougd_orange".equals(AppConfig.flavor)) {
            try {
                if (gzgdUpgrader == null) {
                    Class clazz = Class.forName("tv.fun.orange.customize.upgrade.GzgdUpgrade");
                    gzgdUpgrader = (IUpgrade) clazz.newInstance();
                }
                gzgdUpgrader.start(context, startMode);
            }catch (Exception e) {
                e.printStackTrace();
            }
        }else{
            if (upgrader == null) {
                upgrader = new AppUpgrader();
            }
            upgrader.start(context, startMode);
        }
    }

}
