/*
 * Wraps a list of RecommendFloorData.MediaData entries, stored and returned as given with no
 * copying or checks.
 */
package tv.fun.orange.media.bean;

import java.util.List;

import tv.fun.orange.base.bean.RecommendFloorData;

public class FavHistoryInfo {
    private List<RecommendFloorData.MediaData> data;

    public List<RecommendFloorData.MediaData> getData() {
        return data;
    }

    public void setData(List<RecommendFloorData.MediaData> data) {
        this.data = data;
    }
}
