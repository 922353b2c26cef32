/*
 * Supplies video and episode id lists for preloading, each bounded by maxCount.
 */
package tv.fun.baseplayer;

import java.util.List;

public interface IPreloadConfigCallback {
    List<String> getPreloadVideoIds(int maxCount);

    List<String> getPreloadEpisodeIds(int maxCount);
}
