/*
 * Receives broadcasts whose action is the app package name plus ".p2plog.open" or ".p2plog.close"
 * and turns P2P engine logging on or off through PlayModeHelper on a work thread, logging the
 * result code; other actions are ignored. The static flag records the last requested state.
 */
package tv.fun.orange.p2p;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import tv.fun.orange.common.AppConfig;
import tv.fun.orange.common.GlobalApplication;

public class P2pLogBroadcast extends BroadcastReceiver {

	private static final String OPEN_ACTION = AppConfig.packageName +".p2plog.open";
	private static final String CLOSE_ACTION = AppConfig.packageName +".p2plog.close";
	
	public static boolean p2pLogEnabled = false;

	public P2pLogBroadcast() {
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent != null) {
			String action = intent.getAction();
			Log.i("P2pLogBroadcast", "onReceive, action:" + action);
			if (OPEN_ACTION.equals(action)) {
				GlobalApplication.getInstance().runOnWorkThread(new Runnable() {
					@Override
					public void run() {
						int result = PlayModeHelper.getInstance().setPrintP2pLog(true);
						Log.i("P2pLogBroadcast", "open p2p log, result:" + result);
					}
				});
				// The flag is set right after scheduling, not after the call succeeds. It
				// therefore reflects the request even when setPrintP2pLog returns -2 because no
				// engine exists yet; in that case PlayModeHelper keeps the request and applies it
				// once initialization succeeds.
				p2pLogEnabled = true;
			} else if (CLOSE_ACTION.equals(action)) {
				GlobalApplication.getInstance().runOnWorkThread(new Runnable() {
					@Override
					public void run() {
						int result = PlayModeHelper.getInstance().setPrintP2pLog(false);
						Log.i("P2pLogBroadcast", "close p2p log, result:" + result);
					}
				});
				p2pLogEnabled = false;
			}
		}
	}
}
