/*
 * Looks the service up through AppRouter on every call instead of keeping it, so a provider that
 * appears later is used by the next call.
 */
package tv.fun.orange.router;

import tv.fun.orange.router.timelock.TimeLockWrapService;

/**
 * The player's handle on the routed time-lock service: each call goes to the provider found at
 * AppRouter.TIME_LOCK_SERVICE, and does nothing while none is registered.
 */
public class TimeLockManager {
    private static TimeLockManager instance;

    /**
     * Lazily created under the class lock; the manager holds no state of its own.
     */
    public static synchronized TimeLockManager getInstance() {
        if (instance == null) {
            instance = new TimeLockManager();
        }
        return instance;
    }

    public void bindTimeLockService() {
        // A null service means no provider is registered; the call then returns with no effect, as
        // the other three methods do.
        TimeLockWrapService service = AppRouter.getTimeLockService();
        if (service != null) {
            service.bindTimeLockService();
        }
    }

    public void bindTimeLockServiceWithTeenagerMode() {
        TimeLockWrapService service = AppRouter.getTimeLockService();
        if (service != null) {
            service.bindTimeLockServiceWithTeenagerMode();
        }
    }

    public void startLoopTime() {
        TimeLockWrapService service = AppRouter.getTimeLockService();
        if (service != null) {
            service.startLoopTime();
        }
    }

    public void stopLoopTime() {
        TimeLockWrapService service = AppRouter.getTimeLockService();
        if (service != null) {
            service.stopLoopTime();
        }
    }
}
