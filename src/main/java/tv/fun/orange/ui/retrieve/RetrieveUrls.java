package tv.fun.orange.ui.retrieve;

import tv.fun.orange.media.constants.MediaConstant;

/**
 * URLs of the catalogue list pages.
 */
public class RetrieveUrls {
    /** Items per network page of a catalogue list. */
    public static final int PAGE_SIZE = 120;

    private RetrieveUrls() {
    }

    /** The list url for the network page pageIndex (0-based): pg = pageIndex + 1, pz = PAGE_SIZE. */
    public static String buildPageUrl(String url, int pageIndex) {
        return MediaConstant.withPageParams(url, pageIndex + 1, PAGE_SIZE);
    }
}
