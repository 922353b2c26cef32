/*
 * Empty class with no fields; none of the shown event types extend it.
 */
package tv.fun.orangeLock.timeLock.event;

public class TimeLockEventBase {
}
