/*
 * Holds the server answer about a live programme: retCode and retMsg at the top, and data with the
 * media, live and channel ids. It has plain accessors and no checks, so unset fields stay null and
 * callers must null-check data first.
 */
package tv.fun.orange.media.bean;

/**
 * Answer about a live programme: the media id, live id and channel it plays on.
 */
public class LiveMediaInfo {
    private String retCode;
    private String retMsg;
    private LiveMediaData data;

    public String getRetCode() {
        return retCode;
    }

    public void setRetCode(String retCode) {
        this.retCode = retCode;
    }

    public String getRetMsg() {
        return retMsg;
    }

    public void setRetMsg(String retMsg) {
        this.retMsg = retMsg;
    }

    public LiveMediaData getData() {
        return data;
    }

    public void setData(LiveMediaData data) {
        this.data = data;
    }

    /**
     * The three ids are kept as strings exactly as received.
     */
    public static class LiveMediaData {
        private String media_id;
        private String live_id;
        private String channel_id;

        public String getMedia_id() {
            return media_id;
        }

        public void setMedia_id(String media_id) {
            this.media_id = media_id;
        }

        public String getLive_id() {
            return live_id;
        }

        public void setLive_id(String live_id) {
            this.live_id = live_id;
        }

        public String getChannel_id() {
            return channel_id;
        }

        public void setChannel_id(String channel_id) {
            this.channel_id = channel_id;
        }
    }
}
