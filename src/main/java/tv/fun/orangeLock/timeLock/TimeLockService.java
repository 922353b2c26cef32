/*
 * Enforces the viewing-time limits from a bound service that counts seconds of viewing and opens a
 * lock screen when a limit is reached. On creation the binder restores the stored time-out flags
 * and, if a lock is already active and expired, shows the matching page at once. Clients start and
 * stop a once-per-second tick through the binder; each LoopHandler tick adds one second to a
 * stored counter and schedules the next tick. The teenager lock takes priority: it blocks use
 * between 22:00 and 06:00 and caps viewing at 2400 seconds, while the ordinary time lock compares
 * its counter with a limit stored in preferences.
 */
package tv.fun.orangeLock.timeLock;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;

import java.lang.ref.WeakReference;

import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.prefs.PrefsHelper;
import tv.fun.orange.common.utils.FunDateTimer;

public class TimeLockService extends Service {

    /**
     * These mirror the stored time-lock, time-out and teenager time-out flags; LoopHandler sets
     * timeOut and teenagerTimeOut when a limit is hit.
     */
    private boolean setTimeLock = false;
    private int status = -1;
    private boolean timeOut = false;
    private boolean teenagerTimeOut = false;
    private LoopHandler loopHandler = null;
    public TimeLockBinder binder = new TimeLockBinder();

	@Override
	public void onCreate() {
		Log.i("TimeLockService","onCreate time lock service");
        // Without the application object the preference and activity helpers cannot be used, so
        // the service stops before creating its tick handler.
        if (GlobalApplication.getApplication() == null) {
            Log.e("TimeLockService", "onCreate appliaction has not init!");
            stopSelf();
        } else {
            loopHandler = new LoopHandler(this);
            binder.syncLockState();
            super.onCreate();
        }
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("TimeLockService","onStartCommand time lock service");
		// START_NOT_STICKY means the system does not recreate the service after killing it; the
		// lock is restored on the next creation from preferences.
		return START_NOT_STICKY;
	}

	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
        Log.i("TimeLockService","onBind time lock service");
		// The same binder instance serves every client and is also what LoopHandler uses to reach
		// the service's pages.
		return binder;
	}

    @Override
    public boolean onUnbind(Intent intent) {
        Log.i("TimeLockService","onUnbind time lock service");
        return super.onUnbind(intent);
    }

    @Override
	public void onDestroy() {
        Log.i("TimeLockService","onDestroy time lock service");
		super.onDestroy();
	}

	public class TimeLockBinder extends Binder {

		/**
		 * Restores state from preferences, showing the teenager tip page first when that lock is
		 * enabled and has expired, then the ordinary lock page if a time lock is set and timed
		 * out.
		 */
		private void syncLockState() {
		    teenagerTimeOut = PrefsHelper.getInstance().getBoolean("key_teenager_time_out");
		    Log.i("TimeLockService","mSetTimeLock:"+setTimeLock+"---mTimeLockOut:"+timeOut);
            if (TimeLockManager.getInstance().isTeenagerLockEnabled() && teenagerTimeOut) {
                showTeenagerTimeOutPage(true);
            }
            setTimeLock = PrefsHelper.getInstance().getBoolean("key_set_time_lock");
            timeOut = PrefsHelper.getInstance().getBoolean("key_time_out");
            Log.i("TimeLockService","mSetTimeLock:"+setTimeLock+"---mTimeLockOut:"+timeOut);
            if (setTimeLock && timeOut) {
                showLockedPage();
            }
        }

        /**
         * Removing any pending tick before sending a new one keeps a single tick chain alive, so
         * repeated calls do not make time count twice as fast.
         */
        public void startLoopTime() {
            Log.i("TimeLockService", "startLoopTime");
            if (loopHandler != null) {
                loopHandler.removeMessages(1);
                loopHandler.sendEmptyMessageDelayed(1, 1000);
            }
        }

        public void stopLoopTime() {
            Log.i("TimeLockService", "stopLoopTime");
            if (loopHandler != null) {
                loopHandler.removeMessages(1);
            }
        }

        /**
         * Skips the launch when the app's current context is already the locked page, so repeated
         * time-outs do not stack copies; FLAG_ACTIVITY_NEW_TASK is needed to start an activity
         * from a service.
         */
        private void showLockedPage() {
            Log.i("TimeLockService","showLockedPage time lock service");
            if (GlobalApplication.getInstance().getContext() instanceof TimeLockedActivity) {
                Log.i("TimeLockService","Locked show return");
                return;
            }
            Intent intent = new Intent(TimeLockService.this.getApplicationContext(), TimeLockedActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }

        private void showTeenagerTimeOutPage(boolean isTipPage) {
            Log.i("TimeLockService","showLockedPage time lock service");
            if (GlobalApplication.getInstance().getContext() instanceof TeenagerTimeOutActivity) {
                Log.i("TimeLockService","Locked show return");
                return;
            }
            Intent intent = new Intent(TimeLockService.this.getApplicationContext(), TeenagerTimeOutActivity.class);
            // Only the night-time block passes false, which adds exit_type 1; the page shown when
            // the daily limit runs out gets no extra.
            if (!isTipPage) {
                intent.putExtra("exit_type", 1);
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
	}

    private static class LoopHandler extends Handler {

        private WeakReference<TimeLockService> serviceRef = null;

        public LoopHandler (TimeLockService service) {
            serviceRef = new WeakReference<TimeLockService>(service);
        }

        /**
         * Turns the hour, minute and second fields of the current time into seconds since
         * midnight, for example 13:05:20 gives 13*3600 + 5*60 + 20 = 47120.
         */
        private int currentSecondsOfDay() {
            String currTime = FunDateTimer.INSTANCE.getCurrentTimeHms();
            String[] sens = currTime.split(":");
            int result = 0;
            for (int i = 0; i < sens.length; i++) {
                int currSecond = Integer.parseInt(sens[i]);
                if (i == 0) {
                    currSecond = currSecond * 60 * 60;
                }
                if (i == 1) {
                    currSecond = currSecond * 60;
                }
                result += currSecond;
            }
            return result;
        }

        @Override
        public void handleMessage(Message msg) {
            TimeLockService service = serviceRef.get();
            if (service != null) {
                Log.i("TimeLockService", "LoopHandler msg:" + msg.what);
                switch (msg.what) {
                    case 1:
                        // When neither lock is enabled the tick chain ends here and is not
                        // rescheduled until startLoopTime is called again.
                        if (!PrefsHelper.getInstance().getBoolean("key_set_time_lock") && !TimeLockManager.getInstance().isTeenagerLockEnabled()) {
                            if (hasMessages(1)) {
                                removeMessages(1);
                            }
                            return;
                        }
                        if (TimeLockManager.getInstance().isTeenagerLockEnabled()) {
                            int currSecondOfDay = currentSecondsOfDay();
                            // 79200 is 22:00 and 21600 is 06:00, both inclusive, so any tick at
                            // night shows the block page and ends the chain without counting time.
                            if (currSecondOfDay >= 79200 || currSecondOfDay <= 21600) {
                                service.binder.showTeenagerTimeOutPage(false);
                                return;
                            }
                            int currLookTime = PrefsHelper.getInstance().getInt("key_teenager_looked_time", 0);
                            // Each tick adds one to the counter, so 2400 ticks at about one per
                            // second is roughly 40 minutes of viewing.
                            int maxLookTime = 2400;
                            Log.i("TimeLockService", "currLookTime:" + currLookTime + "---maxLookTime:" + maxLookTime);
                            currLookTime++;
                            PrefsHelper.getInstance().putInt("key_teenager_looked_time", currLookTime);
                            // Reaching the limit stores the time-out so syncLockState shows the
                            // page again after a restart, and stops the loop so the counter no
                            // longer grows.
                            if (currLookTime >= maxLookTime) {
                                service.teenagerTimeOut = true;
                                PrefsHelper.getInstance().putBoolean("key_teenager_time_out", true);
                                service.binder.stopLoopTime();
                                service.binder.showTeenagerTimeOutPage(true);
                            } else {
                                sendEmptyMessageDelayed(1, 1000);
                            }
                        } else {
                        	int currLookTime = PrefsHelper.getInstance().getInt("key_looked_time", 0);
                        	int maxLookTime = PrefsHelper.getInstance().getInt("key_set_looked_time", -1);
                        	Log.i("TimeLockService","currLookTime:"+currLookTime+"---maxLookTime:"+maxLookTime);
                        	currLookTime++;
                        	PrefsHelper.getInstance().putInt("key_looked_time", currLookTime);
                        	// A stored limit of -1 means none is set: the second is still counted
                        	// but no further tick is scheduled, so counting stops after this one.
                        	if (maxLookTime != -1) {
                        		if (currLookTime >= maxLookTime) {
                                    service.timeOut = true;
                                    PrefsHelper.getInstance().putBoolean("key_time_out", true);
                                    service.binder.stopLoopTime();
                                    service.binder.showLockedPage();
                                } else {
                                    sendEmptyMessageDelayed(1, 1000);
                                }
                        	}
                        }
                        break;
                }
            }
        }
    }

}
