package tv.fun.orange.router.presenter;

import android.support.v4.app.FragmentActivity;

import com.alibaba.android.arouter.facade.template.IProvider;

import tv.fun.orange.router.bean.IAdPlayCompleteEvent;

/**
 * Routed contract of the growth module (route /growth/growth_presenter): the watch timer, points
 * for watched ads, and two text helpers. PresenterFactory substitutes DefaultGrowthPresenter when
 * no route is registered.
 */
public abstract class GrowthPresenter implements IProvider {
    public abstract void initGrowth();

    /** Clears the "points already requested" mark of the last ad. */
    public abstract void resetAdvertEvent();

    /** The day's ad-point cap was reached. */
    public abstract boolean isTodayMax();

    /** Points were already requested for the current ad. */
    public abstract boolean hasRequestOrangePoint();

    public abstract void requestOrangePoint(String id);

    public abstract void resumeGrowth();

    public abstract void pauseGrowth();

    public abstract void startWatchTimer();

    public abstract void pauseWatchTimer();

    public abstract void stopWatchTimer();

    public abstract void onAdPlayComplete(FragmentActivity activity, IAdPlayCompleteEvent event);

    public abstract String getTypeText(int type);

    public abstract String getQueryParameter(String url, String paramName);
}
