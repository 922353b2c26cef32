/*
 * Empty marker class with no data; only its type carries meaning.
 */
package tv.fun.orangeLock.timeLock.event;

public class TimeLockSetupEvent {
}
