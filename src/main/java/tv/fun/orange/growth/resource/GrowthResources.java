package tv.fun.orange.growth.resource;

import java.util.List;

import tv.fun.orange.growth.requests.response.PreloadBoxListBean;

/**
 * Loaded state shared by the planting screens: whether the pet's pictures are on disk, and the
 * treasure boxes of today.
 */
public class GrowthResources {
    private static final GrowthResources instance = new GrowthResources();

    private volatile boolean dogResReady;
    private List<PreloadBoxListBean.PreloadBoxInfo> preloadBoxList;

    public static GrowthResources getInstance() {
        return instance;
    }

    public boolean isDogResReady() {
        return dogResReady;
    }

    public void setDogResReady(boolean dogResReady) {
        this.dogResReady = dogResReady;
    }

    public List<PreloadBoxListBean.PreloadBoxInfo> getPreloadBoxList() {
        return preloadBoxList;
    }

    public void setPreloadBoxList(List<PreloadBoxListBean.PreloadBoxInfo> preloadBoxList) {
        this.preloadBoxList = preloadBoxList;
    }
}
