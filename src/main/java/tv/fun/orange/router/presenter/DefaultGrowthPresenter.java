/*
 * Implements every GrowthPresenter method, and IProvider's init, with an empty body or a constant
 * answer. That lets it stand in wherever the routed presenter is expected.
 */
package tv.fun.orange.router.presenter;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import tv.fun.orange.router.bean.IAdPlayCompleteEvent;

/**
 * No-op fallback: no timer runs, no points are requested (reported as already at the cap), and
 * the text helpers answer empty.
 */
public class DefaultGrowthPresenter extends GrowthPresenter {
    @Override
    public void init(Context context) {
    }

    @Override
    public void initGrowth() {
    }

    @Override
    public void resetAdvertEvent() {
    }

    @Override
    public boolean isTodayMax() {
        return true;
    }

    @Override
    public boolean hasRequestOrangePoint() {
        // False no matter how often requestOrangePoint is called, because that method records
        // nothing.
        return false;
    }

    @Override
    public void requestOrangePoint(String id) {
    }

    @Override
    public void resumeGrowth() {
    }

    @Override
    public void pauseGrowth() {
    }

    @Override
    public void startWatchTimer() {
    }

    @Override
    public void pauseWatchTimer() {
    }

    @Override
    public void stopWatchTimer() {
    }

    @Override
    public void onAdPlayComplete(FragmentActivity activity, IAdPlayCompleteEvent event) {
    }

    @Override
    public String getTypeText(int type) {
        return "";
    }

    @Override
    public String getQueryParameter(String url, String paramName) {
        // Both text helpers give back an empty string rather than null, so callers always get a
        // non-null value.
        return "";
    }
}
