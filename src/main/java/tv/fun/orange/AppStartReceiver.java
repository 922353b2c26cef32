/*
 * Handles package broadcasts. For the anhuiyidong_orange flavor, it opens HomeActivity when this
 * app's own package was just added or replaced. Every other case, including all other flavors,
 * ends by killing the current process.
 */
package tv.fun.orange;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import tv.fun.orange.common.AppConfig;
import tv.fun.orange.ui.home.HomeActivity;

public class AppStartReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("AppStartReceiver", "AppStartReceiver onReceive");
        if ("anhuiyidong_orange".equals(AppConfig.flavor)) {
            String action = intent.getAction();
            String myPkgName = context.getPackageName();
            // The scheme-specific part of a package: URI is the package name, which is compared
            // with our own name below.
            String installedPkgName = intent.getData().getSchemeSpecificPart();
            if (action.equals(Intent.ACTION_PACKAGE_ADDED) || action.equals(Intent.ACTION_PACKAGE_REPLACED)) {
                if (myPkgName.equals(installedPkgName)) {
                    Intent homeIntent = new Intent(context, HomeActivity.class);
                    // FLAG_ACTIVITY_NEW_TASK is required because a receiver's Context is not an
                    // Activity.
                    homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(homeIntent);
                    // Returning here is the only way the process stays alive; falling through
                    // reaches killProcess.
                    return;
                }
            }
            android.os.Process.killProcess(android.os.Process.myPid());
        }else{
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }
}
