/*
 * Wraps a MediaTorrents payload. isDataValid ignores extra and needs retCode 200 plus at least one
 * torrent.
 */
package tv.fun.orange.media.entity;

public class EpisodePlayEntity extends BaseMediaEntity {
    private MediaTorrents data;

    public MediaTorrents getData() {
        return data;
    }

    public void setData(MediaTorrents data) {
        this.data = data;
    }

    @Override
    public boolean isDataValid(Object extra) {
        return getRetCode() == 200 && getData() != null
                && getData().getTorrents() != null && getData().getTorrents().size() > 0;
    }
}
