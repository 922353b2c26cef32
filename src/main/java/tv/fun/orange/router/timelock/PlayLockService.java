package tv.fun.orange.router.timelock;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * Routed access to the child daily play limit (route /lock//play_lock_service).
 */
public interface PlayLockService extends IProvider {
    /** Starts counting; true when the limit is already reached and playback must pause. */
    boolean startTimer(boolean refresh);

    void stopTimer(boolean pause);

    boolean isPlayLocked();

    void clearLock();

    void onLockSettingChange(int oldLockTime, int newLockTime);
}
