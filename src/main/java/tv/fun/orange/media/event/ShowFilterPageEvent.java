package tv.fun.orange.media.event;

/**
 * Asks the catalogue page to open its filter page.
 */
public class ShowFilterPageEvent {
}
