/*
 * Configures the shared AppUpgrade instance for one app and starts its check-and-download run,
 * then reacts when a download finishes. startUpgrade must be called first: it builds the
 * configuration from the app name, type, channel, launch mode, dialog style and base id, and
 * passes it to AppUpgrade.getInstance().init. start then asks that same instance to run and passes
 * the downloadListener field. When a patch download finishes, the listener hands the file path to
 * Tinker, unless a patch is already installed in the current launch.
 */
package tv.fun.orange.upgrade;

import android.content.Context;
import android.util.Log;

import tv.fun.appupgrade.AppUpgrade;
import tv.fun.appupgrade.base.BaseUpgradeInfo;
import tv.fun.appupgrade.core.DownloadListener;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.utils.NetworkUtils;
import tv.fun.orange.tinker.Utils;
import tv.fun.orange.tinker.TinkerManager;

public class AppUpgrader implements IUpgrade {

    /**
     * Only onFinish acts; start and progress events are ignored. One listener object is shared by
     * every start call on this upgrader.
     */
    private DownloadListener downloadListener = new DownloadListener() {
        @Override
        public void onStart() {

        }

        @Override
        public void onProgress(int precent) {

        }

        @Override
        public void onFinish(int errCode, String msg, int downloadPercent, String path, BaseUpgradeInfo upgradeInfo) {
            // state 2: the download finished successfully
            if (errCode == 2 && upgradeInfo != null && upgradeInfo.isPatch()) {
                Log.d("OrangeUpgrade", "============[Tinker]patch download success, start install============");
                // If a patch was already installed in this launch, the new patch is left alone;
                // the log says it waits for the next launch.
                if (TinkerManager.isPatchInstalled()) {
                    Log.d("OrangeUpgrade", "============[Tinker]current launch, a patch has install success, wait next launch============");
                    return;
                }
                // Reached only for a successful patch download when no patch is installed yet in
                // this launch; receives the application and the downloaded file path.
                com.tencent.tinker.lib.c.c.a(GlobalApplication.getApplication(), path);
            }
        }
    };

    public void startUpgrade(Context context, String appName, int appType,
                             int launchMode, int dialogStyle) {
        try {
            AppUpgrade.Builder builder = new AppUpgrade.Builder(GlobalApplication.getApplication())
                    .setAppName(appName).setAppType(appType).setChannel(NetworkUtils.getChannel())
                    .setUrl("http://upgrade.example/ottauth-service/app/outgoing/update/index").setLaunchMode(launchMode)
                    .setDialogStyle(dialogStyle).setBaseId(Utils.getBaseId());
            // Any exception while building or initializing is printed and swallowed, so the caller
            // gets no signal that configuration failed.
            AppUpgrade.getInstance().init(builder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void init(Context context) {

    }

    @Override
    public void start(Context context, int startMode) {
        // Mode 1 passes false as the first argument of AppUpgrade.startUpgrade, and every other
        // mode passes true; the second argument is always null.
        if (startMode == 1)
            AppUpgrade.getInstance().startUpgrade(false, null, downloadListener);
        else
            AppUpgrade.getInstance().startUpgrade(true, null, downloadListener);

    }

}
