package tv.fun.orange.media.event;

/**
 * Posted when the home screen comes to the front; players on topic pages stop on it.
 */
public class ShowHomeEvent {
}
