/*
 * Routed service contract for request parameters, monitor reporting and a yes/no permission check;
 * the on-show report variant also receives the View being displayed.
 */
package tv.fun.orange.router.presenter;

import android.view.View;

import com.alibaba.android.arouter.facade.template.IProvider;

import tv.fun.orange.router.bean.IMonitor;
import tv.fun.orange.router.bean.IRequestParams;

public abstract class UrlBeanPresenter implements IProvider {
    public abstract IRequestParams getRequestParams();

    public abstract void reportMonitors(IMonitor[] monitors);

    public abstract void reportMonitorsOnShow(IMonitor[] monitors, View view);

    public abstract boolean isAllowed(boolean flag, String value);
}
