/*
 * Router-provided TimeLockWrapService that binds to TimeLockService and forwards the timing-loop
 * calls to its TimeLockBinder. init must be called first, because every bind and unbind uses the
 * stored Context. When a start request arrives before the binder has connected, the class binds
 * and sets reBindPending, and onServiceConnected then runs startLoopTime once. A stop request in
 * that state binds and sets stopPending, and onServiceConnected runs stopLoopTime. bound records
 * bindService's result, so unbindTimeLockService unbinds only after a bind that succeeded.
 */
package tv.fun.orangeLock.timeLock;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.alibaba.android.arouter.facade.annotation.Route;

import tv.fun.orange.common.prefs.PrefsHelper;
import tv.fun.orange.router.timelock.TimeLockWrapService;

@Route(name = "time_lock_service", path = "/lock//time_lock_service")
public class TimeLockWrapService2 implements TimeLockWrapService {

    private Context context;

    /**
     * Null until onServiceConnected. The cast to TimeLockService.TimeLockBinder works only when
     * the service returns that local binder class in this process.
     */
    public TimeLockService.TimeLockBinder lockService = null;

    private boolean bound = false;
    /**
     * Set when a start request came in before connection. It is cleared after the deferred
     * startLoopTime runs.
     */
    private boolean reBindPending = false;
    private boolean stopPending = false;

    public ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            lockService = (TimeLockService.TimeLockBinder) service;
            Log.i("TimeLockService", "onServiceConnected---myTimeLockBinder is null:" +
                    (lockService == null) + "---reBind:" + reBindPending);
            // Starts the deferred timing loop exactly once per pending request.
            if (reBindPending) {
                startLoopTime();
                reBindPending = false;
            }
            if (stopPending && lockService != null) {
                lockService.stopLoopTime();
                stopPending = false;
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    @Override
    public void bindTimeLockService() {
        Intent intent = new Intent(context, TimeLockService.class);
        bound = context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void bindTimeLockServiceWithTeenagerMode() {
        boolean setTimeLock = PrefsHelper.getInstance().getBoolean("key_set_time_lock");
        boolean timeLockOut = PrefsHelper.getInstance().getBoolean("key_time_out");
        boolean teenagerLockOn = TimeLockManager.getInstance().isTeenagerLockEnabled();

        Log.i("TimeLockService", "mIsBindTimeLockService onPrepared():" + bound);
        Log.i("TimeLockService", "setTimeLock:" + setTimeLock +
                "---timeLockOut:" + timeLockOut + "---myTimeLockBinder:" + (lockService == null));
        // When the lock is set and already timed out, the loop starts only if already connected.
        // When the lock is set and not timed out, or the teenager lock is on, an unconnected
        // binder triggers a bind plus a deferred start. Example: lock not set, teenager on, no
        // binder: bind and set reBindPending. If none of these hold, nothing happens.
        if (setTimeLock && timeLockOut) {
            if (lockService != null) {
                lockService.startLoopTime();
            }
        } else if ((setTimeLock && !timeLockOut) || teenagerLockOn){
            if (lockService != null) {
                lockService.startLoopTime();
            } else {
                // 服务尚未连接，连接成功后再开始计时
                reBindPending = true;
                stopPending = false;
                Intent intent = new Intent(context, TimeLockService.class);
                bound = context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            }
        }
    }

    @Override
    public void unbindTimeLockService() {
        // Unbinds only after a successful bind, and resets bound so a second call does nothing.
        if (serviceConnection != null && bound) {
            Log.i("TimeLockService", "surfaceDestroyed ");
            context.unbindService(serviceConnection);
            bound = false;
            lockService = null;
        }
    }

    @Override
    public void stopLoopTime() {
        if (lockService != null) {
            lockService.stopLoopTime();
        } else {
            // Without a binder, this binds and marks a pending stop. The action
            // onServiceConnected runs for it is stopLoopTime.
            reBindPending = false;
            stopPending = true;
            Intent intent = new Intent(context, TimeLockService.class);
            bound = context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    @Override
    public void startLoopTime() {
        // Does nothing while unconnected and sets no pending flag.
        if (lockService != null) {
            lockService.startLoopTime();
        }
    }

    @Override
    public void init(Context ctx) {
        // Required before any bind, unbind or stop call, because each of them uses this context.
        context = ctx;
    }
}
