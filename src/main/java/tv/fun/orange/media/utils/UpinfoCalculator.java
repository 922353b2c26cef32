/*
 * Declares only the LiveState enum of live-program states, with no other members.
 */
package tv.fun.orange.media.utils;

public class UpinfoCalculator {
    public enum LiveState{UNBEGUN, ONAIR, WAITLOOKBACK, LOOKBACK, END};
}
