/*
 * Wraps a VideoTorrents payload and accepts a response only when its return code is 200 and its
 * torrents list is non-empty.
 */
package tv.fun.orange.media.entity;

public class VideoPlayEntity extends BaseMediaEntity {
    private VideoTorrents data;

    public VideoTorrents getData() {
        return data;
    }

    public void setData(VideoTorrents data) {
        this.data = data;
    }

    @Override
    public boolean isDataValid(Object obj) {
        // Ignores obj, and a response carrying only hls_torrents counts as invalid.
        return (getRetCode() == 200 && getData() != null && getData().getTorrents() != null && getData().getTorrents().size() > 0);
    }
}
