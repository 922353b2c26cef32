package tv.fun.orange.media.bean;

import android.util.SparseArray;

import java.util.List;

import tv.fun.baseplayer.mediadata.MediaDataProvider;
import tv.fun.orange.media.entity.VideoPlayEntity;

/**
 * Play data of the short videos of the list being played, by position; tryBatchLoad fetches the
 * play data of the videos after a position in one batch request.
 */
public class SVideoInfoCache {
    private final SparseArray<VideoPlayEntity> data = new SparseArray<>();
    private MediaDataProvider provider;

    private SVideoInfoCache() {
    }

    private static class Holder {
        static final SVideoInfoCache INSTANCE = new SVideoInfoCache();
    }

    public static SVideoInfoCache getInstance() {
        return Holder.INSTANCE;
    }

    public synchronized void putData(int index, VideoPlayEntity entity) {
        data.put(index, entity);
    }

    public synchronized VideoPlayEntity getData(int index) {
        return data.get(index);
    }

    public synchronized void tryBatchLoad(int index, List<MediaExtend> list) {
        if (provider == null) {
            provider = new MediaDataProvider();
        }
        provider.tryBatchLoad(index, list);
    }
}
