/*
 * Groups one ad's view and click reporting entries as arrays of MonitorViewBean.
 */
package tv.fun.advert.bean;

import java.io.Serializable;
import java.util.Arrays;

import tv.fun.orange.router.bean.IMonitor;

/**
 * 监测框架
 */

public class MonitorBean implements Serializable {

    private MonitorViewBean[] view;     //上报
    private MonitorViewBean[] click;    //上报

    /**
     * The MonitorViewBean array is returned as IMonitor[] through array covariance, so storing
     * another IMonitor type into it throws ArrayStoreException.
     */
    public IMonitor[] getView() {
        return view;
    }

    public void setView(MonitorViewBean[] view) {
        this.view = view;
    }

    public IMonitor[] getClick() {
        return click;
    }

    public void setClick(MonitorViewBean[] click) {
        this.click = click;
    }

    @Override
    public String toString() {
        return "MonitorBean{" +
                "view=" + Arrays.toString(view) +
                ", click=" + Arrays.toString(click) +
                '}';
    }
}
