/*
 * Routed implementation of the growth presenter that hands each call to GrowthManager,
 * GrowthUtils, GrowthUrls or AdvertOrangePointEventFactory. initGrowth initializes the manager and
 * registers it with the application lifecycle. resumeGrowth and startWatchTimer start the
 * manager's tasks, and pauseGrowth, pauseWatchTimer and stopWatchTimer stop them. Each of these
 * acts only once the manager reports it is initialized, so calls made before initGrowth do
 * nothing. requestOrangePoint asks for points and posts the event built from a non-null result on
 * the event bus.
 */
package tv.fun.orange.growth.presenter;

import tv.fun.orange.common.GlobalApplication;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.alibaba.android.arouter.facade.annotation.Route;

import tv.fun.orange.common.utils.EventBusUtils;
import tv.fun.orange.growth.GrowthManager;
import tv.fun.orange.growth.bean.ResponseSendPointBean;
import tv.fun.orange.growth.event.AdvertOrangePointEventFactory;
import tv.fun.orange.growth.utils.GrowthUrls;
import tv.fun.orange.growth.utils.GrowthUtils;
import tv.fun.orange.router.presenter.GrowthPresenter;
import tv.fun.orange.router.bean.IAdPlayCompleteEvent;

/**
 * The router finds this class by this path, so callers must use exactly the same string.
 */
@Route(path = "/growth/growth_presenter")
public class GrowthPresenterImpl extends GrowthPresenter {
    /**
     * Left empty; the real setup happens in initGrowth.
     */
    @Override
    public void init(Context context) {

    }

    @Override
    public void initGrowth() {
        GrowthManager.getInstance().init(true);
        GrowthManager.getInstance().registerLifecycle(GlobalApplication.getApplication());
    }

    @Override
    public void resetAdvertEvent() {
        AdvertOrangePointEventFactory.resetEvent();
    }

    @Override
    public boolean isTodayMax() {
        return AdvertOrangePointEventFactory.isIsTodayMax();
    }

    @Override
    public boolean hasRequestOrangePoint() {
        return AdvertOrangePointEventFactory.isHasRequestOrangePoint();
    }

    @Override
    public void requestOrangePoint(String id) {
        // A null result posts nothing, so subscribers never hear about a failed request.
        GrowthUtils.reqGiveOrangePoint(id, new GrowthUtils.ReqGiveOPointCall() {
            @Override
            public void giveOrangePointResult(ResponseSendPointBean data) {
                if (data != null) {
                    Log.d("OrangeGrowthPresenterIm", "==广告播放完成请求送橙豆==");
                    EventBusUtils.postEvent(AdvertOrangePointEventFactory.getEvent(data));
                }
            }
        });
    }

    @Override
    public void resumeGrowth() {
        if (GrowthManager.getInstance().isInitialized()) {
            GrowthManager.getInstance().startTasks();
        }
    }

    @Override
    public void pauseGrowth() {
        if (GrowthManager.getInstance().isInitialized()) {
            GrowthManager.getInstance().stopTasks();
        }
    }

    /**
     * Does the same as resumeGrowth: it starts all of the manager's tasks, not a separate timer.
     */
    @Override
    public void startWatchTimer() {
        if (GrowthManager.getInstance().isInitialized()) {
            GrowthManager.getInstance().startTasks();
        }
    }

    @Override
    public void pauseWatchTimer() {
        if (GrowthManager.getInstance().isInitialized()) {
            GrowthManager.getInstance().stopTasks();
        }
    }

    /**
     * Works like pauseGrowth and pauseWatchTimer; all three stop the same tasks, and resumeGrowth
     * or startWatchTimer starts them again.
     */
    @Override
    public void stopWatchTimer() {
        if (GrowthManager.getInstance().isInitialized()) {
            GrowthManager.getInstance().stopTasks();
        }
    }

    @Override
    public void onAdPlayComplete(FragmentActivity activity, IAdPlayCompleteEvent event) {
        GrowthUtils.handleAdPlayComplete(activity, event);
    }

    @Override
    public String getTypeText(int type) {
        return GrowthUtils.getTypeText(type);
    }

    @Override
    public String getQueryParameter(String url, String paramName) {
        return GrowthUrls.getQueryParameter(url, paramName);
    }
}
