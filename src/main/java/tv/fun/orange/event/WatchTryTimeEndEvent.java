package tv.fun.orange.event;

/**
 * The trial viewing time ran out; time is the trial length that was used.
 */
public class WatchTryTimeEndEvent {
    private final long time;

    public WatchTryTimeEndEvent(long time) {
        this.time = time;
    }

    public long getTime() {
        return time;
    }
}
