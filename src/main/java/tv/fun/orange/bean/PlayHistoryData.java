/*
 * Wraps one list of MediaExtend cards with no return code; the list is stored and returned as
 * given and may be null.
 */
package tv.fun.orange.bean;

import java.util.List;
import tv.fun.orange.media.bean.MediaExtend;

/** Play history as cards. */
public class PlayHistoryData {
    private List<MediaExtend> data;

    public List<MediaExtend> getData() {
        return data;
    }

    public void setData(List<MediaExtend> data) {
        this.data = data;
    }
}
