/*
 * Registers a play-lock service with the router by path so other modules can reach it. Every
 * method except init forwards its timer, lock-state or setting-change call unchanged to the
 * PlayLockManager singleton, which holds all the state.
 */
package tv.fun.orangeLock.timeLock.playlock;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;

import tv.fun.orange.router.timelock.PlayLockService;

@Route(path = "/lock//play_lock_service", name = "play_lock_service")
public class PlayLockServiceImpl implements PlayLockService {
    /**
     * Nothing to set up here, because the manager singleton is fetched on each call.
     */
    @Override
    public void init(Context context) {
    }

    @Override
    public boolean startTimer(boolean refresh) {
        return PlayLockManager.getInstance().startTimer(refresh);
    }

    @Override
    public void stopTimer(boolean pause) {
        PlayLockManager.getInstance().stopTimer(pause);
    }

    @Override
    public boolean isPlayLocked() {
        return PlayLockManager.getInstance().isPlayLocked();
    }

    @Override
    public void clearLock() {
        PlayLockManager.getInstance().clearLock();
    }

    @Override
    public void onLockSettingChange(int oldLockTime, int newLockTime) {
        PlayLockManager.getInstance().onLockSettingChange(oldLockTime, newLockTime);
    }
}
