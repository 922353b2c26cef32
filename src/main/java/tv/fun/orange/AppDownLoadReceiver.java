/*
 * Launches an app that was downloaded earlier as soon as the system reports it installed. It acts
 * only on ACTION_PACKAGE_ADDED, and only when the added package matches the name saved under
 * ORANGE_DOWNLOAD_APP_PACKAGE_NAME in PrefsHelper.
 */
package tv.fun.orange;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import tv.fun.orange.common.prefs.PrefsHelper;

public class AppDownLoadReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("AppDownLoadReceiver", "AppDownLoadReceiver onReceive");
        String action = intent.getAction();
        String localPkgName = PrefsHelper.getInstance().getString("ORANGE_DOWNLOAD_APP_PACKAGE_NAME");
        // Package broadcasts carry a package:<name> data URI, so the scheme-specific part is the
        // bare package name.
        String installedPkgName = intent.getData().getSchemeSpecificPart();
        Log.d("AppDownLoadReceiver", "localPkgName :" + localPkgName + "  installedPkgName :" + installedPkgName);
        if (action.equals(Intent.ACTION_PACKAGE_ADDED) && localPkgName.equals(installedPkgName)) {
            Log.d("AppDownLoadReceiver", "AppDownLoadReceiver startActivity");
            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(localPkgName);
            if (launchIntent != null) {
                context.startActivity(launchIntent);
            }
        }
    }
}
