/*
 * Maps the router presenter's activity operations onto three collaborators: FloatActivityHelper
 * for picking activities and counting pop-ups, the FunActivityManager singleton for SDK setup and
 * state, and VVDialogManager for the play-triggered dialog. The class is registered under an
 * ARouter path, so callers reach it through the router rather than by constructing it. No state is
 * kept here; every call is forwarded.
 */
package tv.fun.orange.businessActivies;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;

import java.util.List;

import tv.fun.funactivity.FunActivityManager;
import tv.fun.orange.common.prefs.PrefsHelper;
import tv.fun.orange.router.bean.ExtraParams;
import tv.fun.orange.router.bean.IActivitiesBean;
import tv.fun.orange.router.presenter.ActivitiesUtilsPresenter;

@Route(path = "/business/act_utils")
public class ActivitiesRouterService extends ActivitiesUtilsPresenter
{

    @Override
    public boolean isValid(Object model)
    {
        // Returns whatever FloatActivityHelper.handleActivityClick returns for the model, so any
        // work that call does also happens when validity is checked.
        return FloatActivityHelper.handleActivityClick(model);
    }

    @Override
    public IActivitiesBean pickActivity(List<IActivitiesBean> data)
    {
        return FloatActivityHelper.filterFixActivity(data);
    }

    @Override
    public IActivitiesBean pickNextActivity(List<IActivitiesBean> data)
    {
        return FloatActivityHelper.filterTimingActivity(data);
    }

    @Override
    public int getRemainingTimes(long time)
    {
        // The result comes straight from FloatActivityHelper.getTodayPopCount for the given time.
        return FloatActivityHelper.getTodayPopCount(time);
    }

    @Override
    public void saveTimes(long time, int times)
    {
        // Pairs with getRemainingTimes: the count stored here for a time is what the helper reads
        // back.
        FloatActivityHelper.savePopRecord(time, times);
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        FunActivityManager.getInstance().setSplashADShowState(enabled);
    }

    @Override
    public void reset()
    {
        // The preference defaults to false, so until it has been stored as true, reset does
        // nothing at all.
        if(PrefsHelper.getInstance().getBoolean("ORANGE_APP_AGREE", false))
        {
            FunActivityManager.getInstance().checkActivityInfo();
        }
    }

    @Override
    public void attachActivity(Activity activity)
    {
        FunActivityManager.getInstance().setActivity(activity);
    }

    @Override
    public void initSdk(Application application, String appId, String appVer, String customerId, String touristId, String NetType, String NetMac, String app_channel)
    {
        FunActivityManager.getInstance().init(application, appId, appVer, customerId, touristId, NetType, NetMac, app_channel);
    }

    @Override
    public void clearCache()
    {
        FunActivityManager.getInstance().preloadActivityInfo();
    }

    @Override
    public void setParams(ExtraParams params)
    {
        FunActivityManager.getInstance().setOnActivityClickListener(params);
    }


    @Override
    public boolean isTabShown(String tab)
    {
        // Only these two exact tab strings match; TextUtils.equals gives false for null, so a null
        // tab is treated as not shown.
        return TextUtils.equals(tab, "listPage") || TextUtils.equals(tab, "vToMList");
    }

    @Override
    public boolean hasShownFor(String position)
    {
        // Exact match on one position string; any other value, including null, gives false.
        return TextUtils.equals(position, "activityTabCard");
    }

    @Override
    public boolean isDismissed(String position)
    {
        // Same exact-match rule as hasShownFor, for a different position string.
        return TextUtils.equals(position, "historyBanner");
    }


    @Override
    public void refresh()
    {
        // Registration is guarded inside VVDialogManager, so calling refresh repeatedly subscribes
        // it to EventBus only once.
        VVDialogManager.getInstance().registerEventBus();
    }

    /**
     * No setup is done here; the activity SDK gets its parameters through initSdk instead.
     */
    @Override
    public void init(Context context)
    {

    }
}
