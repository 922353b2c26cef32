package tv.fun.orange.event;

/**
 * EventBus event without data.
 */
public class CommonConfigEvent {
}
