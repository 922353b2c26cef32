/*
 * Holds a list of AdItemBean items, set either by the constructor or the setter, as the payload
 * for a home top advert notification.
 */
package tv.fun.orange.event;

import java.util.List;

import tv.fun.advert.bean.AdItemBean;

public class HomeTopAdvertEvent {


    private List<AdItemBean> adItemBean;

    public HomeTopAdvertEvent() {
    }

    public List<AdItemBean> getAdItemBean() {
        return adItemBean;
    }

    public void setAdItemBean(List<AdItemBean> adItemBean) {
        this.adItemBean = adItemBean;
    }

    public HomeTopAdvertEvent(List<AdItemBean> adItemBean) {
        this.adItemBean = adItemBean;
    }
}
