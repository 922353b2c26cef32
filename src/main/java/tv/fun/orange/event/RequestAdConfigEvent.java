/*
 * Pairs a success flag with an AdConfigBean as the result of an advert configuration request. Both
 * are set at construction and can be changed later by the setters.
 */
package tv.fun.orange.event;

import tv.fun.advert.bean.AdConfigBean;

public class RequestAdConfigEvent {

    boolean success;
    AdConfigBean adConfigBean;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public AdConfigBean getAdConfigBean() {
        return adConfigBean;
    }

    public void setAdConfigBean(AdConfigBean adConfigBean) {
        this.adConfigBean = adConfigBean;
    }

    public RequestAdConfigEvent(boolean success, AdConfigBean adConfigBean) {
        this.success = success;
        this.adConfigBean = adConfigBean;
    }
}
