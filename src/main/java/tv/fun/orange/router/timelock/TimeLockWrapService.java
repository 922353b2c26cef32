package tv.fun.orange.router.timelock;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * Routed access to the viewing-time lock service (route /lock//time_lock_service): the player
 * binds it and starts or stops its one-second viewing counter.
 */
public interface TimeLockWrapService extends IProvider {
    void bindTimeLockService();

    void bindTimeLockServiceWithTeenagerMode();

    void unbindTimeLockService();

    void startLoopTime();

    void stopLoopTime();
}
