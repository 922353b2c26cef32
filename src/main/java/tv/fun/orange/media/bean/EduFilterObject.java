package tv.fun.orange.media.bean;

/**
 * Filter conditions of the education channel (the "filter" tab of a catalogue page).
 */
public class EduFilterObject {

    /** The conditions of one education channel. */
    public static class FilterData {
    }
}
