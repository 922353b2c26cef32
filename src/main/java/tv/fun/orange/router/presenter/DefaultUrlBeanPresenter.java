/*
 * Inert fallback for UrlBeanPresenter: request params come back null, monitor reports are dropped,
 * and isAllowed refuses everything.
 */
package tv.fun.orange.router.presenter;

import android.content.Context;
import android.view.View;

import tv.fun.orange.router.bean.IMonitor;
import tv.fun.orange.router.bean.IRequestParams;

public class DefaultUrlBeanPresenter extends UrlBeanPresenter {
    @Override
    public void init(Context context) {

    }

    @Override
    public IRequestParams getRequestParams() {
        return null;
    }

    @Override
    public void reportMonitors(IMonitor[] monitors) {
    }

    @Override
    public void reportMonitorsOnShow(IMonitor[] monitors, View view) {
    }

    @Override
    public boolean isAllowed(boolean flag, String value) {
        // False for both flag values and any string, null included.
        return false;
    }
}
