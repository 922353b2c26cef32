/*
 * Resolves each presenter by asking ARouter for a fixed route path and keeps the result only when
 * it is an instance of the expected abstract type. Otherwise it logs an error and returns a newly
 * built default. These methods therefore never return null, though the account, URL and activities
 * fallbacks answer their own queries with null, false or 0. Each call repeats the router lookup,
 * and nothing is cached in this class.
 */
package tv.fun.orange.router.presenter;

import android.util.Log;

import com.alibaba.android.arouter.launcher.ARouter;

/**
 * Looks up routed presenters and falls back to no-op defaults when none is registered.
 */
public class PresenterFactory {
    public static GrowthPresenter getGrowthPresenter() {
        Object provider = ARouter.getInstance().build("/growth/growth_presenter").navigation();
        // instanceof is also false for null, so a missing route and a route bound to an unrelated
        // type both fall through to the default.
        if (provider instanceof GrowthPresenter) {
            return (GrowthPresenter) provider;
        }
        Log.e("FunRouterPresenterFactory", "==getOrangeGrowthPresenter EMPTY==");
        return new DefaultGrowthPresenter();
    }

    public static UrlBeanPresenter getUrlBeanPresenter() {
        Object provider = ARouter.getInstance().build("/advert/url_bean").navigation();
        if (provider instanceof UrlBeanPresenter) {
            return (UrlBeanPresenter) provider;
        }
        Log.e("FunRouterPresenterFactory", "==getUrlBeanPresenter EMPTY==");
        return new DefaultUrlBeanPresenter();
    }

    public static ActivitiesUtilsPresenter getActivitiesUtilsPresenter() {
        Object provider = ARouter.getInstance()
                .build("/business/act_utils").navigation();
        // The same check applies here: a provider of any other class is ignored rather than cast,
        // so no ClassCastException can arise.
        if (provider instanceof ActivitiesUtilsPresenter) {
            return (ActivitiesUtilsPresenter) provider;
        }
        Log.e("FunRouterPresenterFactory", "==ActivitiesUtilsPresenter EMPTY==");
        return new DefaultActivitiesUtilsPresenter();
    }

    public static AccountManagerPresenter getAccountManagerPresenter() {
        Object provider = ARouter.getInstance().build("/mediavip/manager/account_manager").navigation();
        if (provider instanceof AccountManagerPresenter) {
            return (AccountManagerPresenter) provider;
        }
        Log.e("FunRouterPresenterFactory", "==AccountManagerPresenter EMPTY==");
        return new DefaultAccountManagerPresenter();

    }
}
