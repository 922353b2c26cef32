/*
 * Supplies the main and activities-manager providers by ARouter route path and always returns a
 * usable object: when the lookup yields null, an anonymous inert implementation is built in place.
 * The two methods handle errors differently. The main lookup casts directly and lets any exception
 * reach the caller. The activities lookup catches exceptions, prints the trace, and falls back
 * exactly as it does for null. Fallback objects keep no state and are rebuilt on every call that
 * needs one.
 */
package tv.fun.orange.router.provider;

import android.content.Context;
import android.util.Log;

import com.alibaba.android.arouter.launcher.ARouter;

import java.util.List;

import tv.fun.orange.router.bean.IActivitiesBean;

public class ProviderFactory {

    /**
     * Route path looked up in getMainProvider; whatever is bound to it is cast to IMainProvider
     * without a type check.
     */
    public static final String PROVIDER_PATH_MAIN = "/main/provider_path_main";

    public static IMainProvider getMainProvider() {
        IMainProvider provider = null;
        // The cast is unchecked and sits outside any try, so if the route resolves to another
        // class, ClassCastException reaches the caller instead of the fallback.
        provider = (IMainProvider) ARouter.getInstance().build(PROVIDER_PATH_MAIN).navigation();

        if (provider != null) {
            return provider;
        }
        // The fallback reports the network as available and every screen or ad check as false, so
        // callers proceed as if online with nothing special showing; saveBgImgInfo and init
        // discard their arguments.
        return new IMainProvider() {
            @Override
            public boolean checkNetwork() {
                return true;
            }

            @Override
            public boolean isCurrentHomeActivity() {
                return false;
            }

            @Override
            public boolean isSpotFloatingAdShowing() {
                return false;
            }

            @Override
            public boolean isOrangeChildHistoryActivity() {
                return false;
            }

            @Override
            public void saveBgImgInfo(Object imgInfo) {
            }

            @Override
            public void init(Context context) {
            }
        };
    }


    /**
     * Route path for the activities manager; unlike the main lookup, failures here are caught
     * rather than thrown.
     */
    public static final String PATH_ORANGE_ACTIVITIES_MANAGER_PROVIDER = "/activities/activities_manager";
    public static IOrangeActivitiesManagerProvider getOrangeActivitiesManagerProvider() {

        IOrangeActivitiesManagerProvider provider = null;
        // Any exception from routing or from the cast is printed and leaves provider null, so
        // control joins the null branch below.
        try {
            provider = (IOrangeActivitiesManagerProvider) ARouter.getInstance().build(PATH_ORANGE_ACTIVITIES_MANAGER_PROVIDER).navigation();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (provider == null) {
            Log.e("FunProvider", "==getOrangeActivitiesManagerProvider null==");
            // Every list getter returns null rather than an empty list, every count or interval
            // returns 0, and hasBannerData returns false, so code that iterates a returned list
            // without a null check throws NullPointerException.
            provider = new IOrangeActivitiesManagerProvider() {
                @Override
                public void loadOrangeAllActivity() {
                }

                @Override
                public void loadFloationActivity() {

                }

                @Override
                public boolean hasBannerData() {
                    return false;
                }

                @Override
                public List<IActivitiesBean> getActionData() {
                    return null;
                }

                @Override
                public List<IActivitiesBean> getmListPageActionData() {
                    return null;
                }

                @Override
                public List<IActivitiesBean> getmChildTabCardAction(String tabTag) {
                    return null;
                }

                @Override
                public List<IActivitiesBean> getmMPlayBigBannerData() {
                    return null;
                }

                @Override
                public List<IActivitiesBean> getmMPlaySmallBannerData() {
                    return null;
                }

                @Override
                public List<IActivitiesBean> getmChildHistoryBannerData() {
                    return null;
                }

                @Override
                public List<IActivitiesBean> getmTabFloorAction(String tabTag) {
                    return null;
                }

                @Override
                public int getFloationInterval() {
                    return 0;
                }

                @Override
                public int getFloationTimes() {
                    return 0;
                }

                @Override
                public int getFloationDialyTimes() {
                    return 0;
                }

                @Override
                public int getVToMTimes() {
                    return 0;
                }

                @Override
                public List<IActivitiesBean> getFirstFloorData() {
                    return null;
                }

                @Override
                public List<IActivitiesBean> getBannerData() {
                    return null;
                }

                @Override
                public List<IActivitiesBean> queryAllVToMPlayData(String key) {
                    return null;
                }

                @Override
                public void init(Context context) {

                }

                @Override
                public List<IActivitiesBean> queryAllFloationData(String curTime,
                                                                  String sId,
                                                                  String channelCode) {
                    return null;
                }
            };
        }

        // Non-null on every path: either the routed instance or the fallback built above.
        return provider;
    }
}
