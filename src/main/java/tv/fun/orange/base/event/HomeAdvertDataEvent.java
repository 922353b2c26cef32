/*
 * Event holding a HomeInsertAdvertBean that is given at construction or set later; the no-argument
 * constructor leaves it null until the setter runs.
 */
package tv.fun.orange.base.event;

import tv.fun.advert.bean.HomeInsertAdvertBean;

public class HomeAdvertDataEvent {
    private HomeInsertAdvertBean insertAdvertBean;

    public HomeAdvertDataEvent() {
    }

    public HomeAdvertDataEvent(HomeInsertAdvertBean bean) {
        this.insertAdvertBean = bean;
    }

    public HomeInsertAdvertBean getInsertAdvertBean() {
        return insertAdvertBean;
    }

    public void setInsertAdvertBean(HomeInsertAdvertBean insertAdvertBean) {
        this.insertAdvertBean = insertAdvertBean;
    }
}
