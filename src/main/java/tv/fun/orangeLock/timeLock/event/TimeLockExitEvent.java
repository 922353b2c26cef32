/*
 * Empty marker; ChildLockManagerActivity's subscriber for it finishes that screen.
 */
package tv.fun.orangeLock.timeLock.event;

public class TimeLockExitEvent {
}
