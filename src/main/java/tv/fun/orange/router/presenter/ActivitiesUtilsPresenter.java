/*
 * Routed service contract for choosing, counting and gating activities, obtained through
 * PresenterFactory.getActivitiesUtilsPresenter, which substitutes a do-nothing default when no
 * routed implementation resolves. Because it implements IProvider, subclasses also owe
 * init(Context), which ARouter calls when it first creates the provider.
 */
package tv.fun.orange.router.presenter;

import android.app.Activity;
import android.app.Application;

import com.alibaba.android.arouter.facade.template.IProvider;

import java.util.List;

import tv.fun.orange.router.bean.ExtraParams;
import tv.fun.orange.router.bean.IActivitiesBean;

public abstract class ActivitiesUtilsPresenter implements IProvider {
    public abstract boolean isValid(Object thing);

    public abstract IActivitiesBean pickNextActivity(List<IActivitiesBean> activities);

    public abstract IActivitiesBean pickActivity(List<IActivitiesBean> activities);

    /**
     * Read by the same id that saveTimes writes; the default implementation stores nothing and
     * answers 0 even after a save.
     */
    public abstract int getRemainingTimes(long id);

    public abstract void saveTimes(long id, int times);

    public abstract void setEnabled(boolean enabled);

    public abstract void reset();

    public abstract boolean isDismissed(String key);

    public abstract boolean hasShownFor(String betType);

    public abstract void setParams(ExtraParams params);

    public abstract void clearCache();

    public abstract void initSdk(Application application, String first, String second, String third, String fourth, String fifth, String sixth, String seventh);

    public abstract void attachActivity(Activity topActivity);

    public abstract boolean isTabShown(String tabTag);

    public abstract void refresh();
}
