// Stand-in for the BesTV multi-CP SDK (not available): the result of a play authorisation.
package com.bestv.ott.multicp.help;

public class AuthContent {
    /** The play URL granted; null when playing is refused. */
    public String getPlayUrl() {
        return null;
    }
}
