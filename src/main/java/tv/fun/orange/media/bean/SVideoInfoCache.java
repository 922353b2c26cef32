package tv.fun.orange.media.bean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.fun.baseplayer.mediadata.MediaDataProvider;
import tv.fun.orange.media.entity.VideoPlayEntity;

/**
 * Play data of the short videos being played, by the index (position or media id) their
 * SVideoInfoCallBack was given; tryBatchLoad fetches the
 * play data of the videos after a position in one batch request.
 */
public class SVideoInfoCache {
    private final Map<String, VideoPlayEntity> data = new HashMap<>();
    private MediaDataProvider provider;

    private SVideoInfoCache() {
    }

    private static class Holder {
        static final SVideoInfoCache INSTANCE = new SVideoInfoCache();
    }

    public static SVideoInfoCache getInstance() {
        return Holder.INSTANCE;
    }

    public synchronized void putData(String index, VideoPlayEntity entity) {
        data.put(index, entity);
    }

    public synchronized VideoPlayEntity getData(String index) {
        return data.get(index);
    }

    public synchronized void tryBatchLoad(int index, List<MediaExtend> list) {
        if (provider == null) {
            provider = new MediaDataProvider();
        }
        provider.tryBatchLoad(index, list);
    }
}
