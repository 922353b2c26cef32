package tv.fun.orange.storage.event;

/**
 * The local play history changed.
 */
public class HistoryChangeEvent {
}
