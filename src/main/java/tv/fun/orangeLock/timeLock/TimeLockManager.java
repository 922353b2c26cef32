/*
 * Process-wide singleton holding the state of the child lock and the teenager lock.
 * refreshLockState loads the enabled switches from PrefsHelper; the limited flags are set only
 * through setLimits. A lock counts as active only when it is both enabled and limited. The child
 * lock takes precedence: refreshLockState forces the teenager switch off while the child switch is
 * on, and currentLockTag prefers childTag. The changed flags record real toggles so callers can
 * check them later.
 */
package tv.fun.orangeLock.timeLock;

import java.util.concurrent.atomic.AtomicBoolean;

import tv.fun.orange.common.prefs.PrefsHelper;
import tv.fun.orange.common.utils.FunDateTimer;

public class TimeLockManager {
    private static volatile TimeLockManager instance = null;

    /**
     * Set only by setLimits and kept only in memory; never loaded from preferences.
     */
    private boolean childLimited = false;        //少儿锁限制状态
    private boolean teenagerLimited = false;     //青少年锁限制状态

    /**
     * Set only when an enable call actually flips the state. Only the child flag has a clear
     * method.
     */
    private boolean childChanged = false;        //少儿变更状态
    private boolean teenagerChanged = false;     //青少年变更状态

    /**
     * Defaults can be replaced through setTags. currentLockTag returns one of these.
     */
    private String childTag = "shaoervip";
    private String teenagerTag = "children";

    private AtomicBoolean childLockEnabled = new AtomicBoolean();
    private AtomicBoolean teenagerLockEnabled = new AtomicBoolean();

    //懒汉模式
    public static synchronized TimeLockManager getInstance() {
        if (instance == null) {
            synchronized (TimeLockManager.class) {
                if (instance == null) {
                    instance = new TimeLockManager();
                }
            }
        }
        return instance;
    }

    private TimeLockManager() {
        refreshLockState();
    }

    public void setTags(String childTag, String teenagerTag) {
        this.childTag = childTag;
        this.teenagerTag = teenagerTag;
    }

    public synchronized void refreshLockState() {
        // 处理少儿锁
        boolean bChildEnabled = PrefsHelper.getInstance().getBoolean("key_child_lock_switch");
        childLockEnabled.set(bChildEnabled);

        // 处理青少年模式锁
        if (bChildEnabled) {
            // 少儿模式锁启用的情况下,不能打开青少年模式锁
            PrefsHelper.getInstance().putBoolean("key_teenager_lock_switch", false);
        }

        // Read after the forced write above, so with the child lock on this is always false.
        boolean bTeenagerEnabled = PrefsHelper.getInstance().getBoolean("key_teenager_lock_switch");
        teenagerLockEnabled.set(bTeenagerEnabled);
        // With the teenager lock off, the daily counters are left untouched.
        if (!bTeenagerEnabled) {
            return;
        }

        // 新的一天重置青少年观看时长与超时状态
        int lastDay = PrefsHelper.getInstance().getInt("key_teenager_lock_last_day", 0);
        // A new day is detected when the day-of-year differs from the stored one. For example, lastDay
        // 120 and yearDay 121 store 121 and clear the watched time and time-out flag. The default
        // 0 makes the first check reset.
        int yearDay = FunDateTimer.INSTANCE.getDayOfThisYear();
        if (yearDay != lastDay) {
            PrefsHelper.getInstance().putInt("key_teenager_lock_last_day", yearDay);
            PrefsHelper.getInstance().putInt("key_teenager_looked_time", 0);
            PrefsHelper.getInstance().putBoolean("key_teenager_time_out", false);
        }
    }

    public synchronized boolean isChildLockEnabled() {
        return childLockEnabled.get();
    }

    public synchronized boolean isAnyLockActive() {
        return (childLockEnabled.get() && childLimited) || (teenagerLockEnabled.get() && teenagerLimited);
    }

    public synchronized void setChildLockEnabled(boolean bEnabled) {
        // True only when the requested value differs from the current one. For example, current
        // false and bEnabled true gives !true == false, so the flag is set and childChanged is
        // marked. Repeating the same value changes nothing.
        if (!bEnabled == childLockEnabled.get()) {
            childLockEnabled.set(bEnabled);
            childChanged = true;
        }
    }

    public synchronized boolean isTeenagerLockEnabled() {
        return teenagerLockEnabled.get();
    }

    public synchronized boolean isTeenagerLimited() {
        return (teenagerLockEnabled.get() && teenagerLimited);
    }

    public synchronized void setTeenagerLockEnabled(boolean bEnabled) {
        if (!bEnabled == teenagerLockEnabled.get()) {
            teenagerLockEnabled.set(bEnabled);
            teenagerChanged = true;

            // Disabling the teenager lock also clears its watched time and time-out flag, so
            // re-enabling starts from zero.
            if (!bEnabled) {
                PrefsHelper.getInstance().putInt("key_teenager_looked_time", 0);
                PrefsHelper.getInstance().putBoolean("key_teenager_time_out", false);
            }
        }
    }

    /**
     * Replaces both limited flags together. Combined with the enabled flags, these decide
     * isAnyLockActive.
     */
    public void setLimits(boolean bChildLimited, boolean bTeenagerLimited) {
        childLimited = bChildLimited;
        teenagerLimited = bTeenagerLimited;
    }

    public boolean isChildLimited() {
        return childLimited;
    }

    public synchronized boolean isChildChanged() {
        return childChanged;
    }

    public synchronized void clearChildChanged() {
        childChanged = false;
    }

    public synchronized boolean isTeenagerChanged() {
        return teenagerChanged;
    }

    public String currentLockTag() {
        // An empty string means neither lock is both enabled and limited.
        if (!isAnyLockActive()) {
            return "";
        }

        // The child lock wins when both are active; otherwise the active lock must be the teenager
        // one.
        if (isChildLockEnabled() && childLimited) {
            return childTag;
        }

        return teenagerTag;
    }
}
