/*
 * Wraps a MediaEpisodes payload. isDataValid needs retCode 200 and a non-empty episode list.
 */
package tv.fun.orange.media.entity;

public class MediaEpisodesEntity extends BaseMediaEntity {
    private MediaEpisodes data;

    public MediaEpisodes getData() {
        return data;
    }

    public void setData(MediaEpisodes data) {
        this.data = data;
    }

    @Override
    public void setHasAuth(boolean hasAuth) {
        super.setHasAuth(hasAuth);

        // Losing auth clears the init flag, so initEpisodes redoes its pass on the next call.
        if (!hasAuth && data != null) {
            data.setHasInitEpisodes(false);
        }
    }

    @Override
    public boolean isDataValid(Object extra) {
        return getRetCode() == 200 && getData() != null && getData().getEpisodes() != null && getData().getEpisodes().size() > 0;
    }
}
