/*
 * Empty marker; PlayLockSettingUI creates one after saving a new limit.
 */
package tv.fun.orangeLock.timeLock.event;

public class TimeLockChangedEvent {
}
