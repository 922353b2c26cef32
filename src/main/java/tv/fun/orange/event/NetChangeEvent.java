package tv.fun.orange.event;

/**
 * The network went away (available false) or came back.
 */
public class NetChangeEvent {
    private final boolean available;

    public NetChangeEvent(boolean available) {
        this.available = available;
    }
}
