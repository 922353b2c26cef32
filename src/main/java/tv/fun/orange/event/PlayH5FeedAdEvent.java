/*
 * Wraps one MediaExtend as an event payload; it is set at construction and can be replaced through
 * the setter.
 */
package tv.fun.orange.event;

import tv.fun.orange.media.bean.MediaExtend;

public class PlayH5FeedAdEvent {

    MediaExtend h5Med;

    public MediaExtend getH5Med() {
        return h5Med;
    }

    public void setH5Med(MediaExtend h5Med) {
        this.h5Med = h5Med;
    }

    public PlayH5FeedAdEvent(MediaExtend h5Med) {
        this.h5Med = h5Med;
    }
}
