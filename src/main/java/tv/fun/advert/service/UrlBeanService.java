/*
 * Router-registered advert provider that hands request parameters and monitor reporting to UrlBean
 * and decides whether a web event is allowed; init does nothing.
 */
package tv.fun.advert.service;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;

import tv.fun.advert.bean.UrlBean;
import tv.fun.orange.router.provider.AdvertProvider;
import tv.fun.orange.router.bean.IMonitor;
import tv.fun.orange.router.bean.IRequestParams;

@Route(path = "/advert/url_bean")
public class UrlBeanService extends AdvertProvider {

    public UrlBeanService() {
    }

    @Override
    public void init(Context context) {

    }

    @Override
    public IRequestParams getRequestParams() {
        return UrlBean.getAdvertRequestParams();
    }

    @Override
    public void reportMonitorsOnShow(IMonitor[] mokerMonitors, View moker) {
        UrlBean.reportAdPlayStart(mokerMonitors, moker);
    }

    @Override
    public void reportMonitors(IMonitor[] mokerMonitors) {
        UrlBean.reportAdClick(mokerMonitors);
    }

    /**
     * True only for a boot ad whose event type equals "h5" in any case. For example "H5" passes,
     * while "web" or an empty type fails.
     */
    @Override
    public boolean isAllowed(boolean isBootAd, String webEventType) {
        return isBootAd && !TextUtils.isEmpty(webEventType) && "h5".equalsIgnoreCase(webEventType);
    }
}
