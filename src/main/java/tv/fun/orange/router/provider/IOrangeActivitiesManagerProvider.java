/*
 * Routed source of activity bean lists for banners, floors, tabs, child history, playback banners
 * and list pages, plus integer limits for floating activities. The fallback in ProviderFactory
 * returns null for every list and 0 for every count, so callers must handle both.
 */
package tv.fun.orange.router.provider;

import com.alibaba.android.arouter.facade.template.IProvider;

import java.util.List;

import tv.fun.orange.router.bean.IActivitiesBean;

public interface IOrangeActivitiesManagerProvider extends IProvider {
    List<IActivitiesBean> getActionData();

    List<IActivitiesBean> getBannerData();

    List<IActivitiesBean> getFirstFloorData();

    /**
     * Spelled getFloationDialyTimes; implementations must match this exact name.
     */
    int getFloationDialyTimes();

    int getFloationInterval();

    int getFloationTimes();

    int getVToMTimes();

    List<IActivitiesBean> getmChildHistoryBannerData();

    List<IActivitiesBean> getmChildTabCardAction(String tabTag);

    List<IActivitiesBean> getmListPageActionData();

    List<IActivitiesBean> getmMPlayBigBannerData();

    List<IActivitiesBean> getmMPlaySmallBannerData();

    List<IActivitiesBean> getmTabFloorAction(String tabTag);

    boolean hasBannerData();

    void loadFloationActivity();

    void loadOrangeAllActivity();

    List<IActivitiesBean> queryAllFloationData(String curTime, String sId, String channelCode);

    List<IActivitiesBean> queryAllVToMPlayData(String key);
}
