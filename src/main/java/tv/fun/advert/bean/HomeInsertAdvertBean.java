/*
 * Wraps the list of DeliverBean entries for the home-page insert ad.
 */
package tv.fun.advert.bean;

import java.util.List;

/**
 * 首页插入广告
 */
public class HomeInsertAdvertBean {

    private List<DeliverBean> data;

    public HomeInsertAdvertBean(List<DeliverBean> data) {
        this.data = data;
    }

    /**
     * True when the list is null or holds no entries.
     */
    public boolean isDataNull() {
        return getData() == null || getData().size() <= 0;
    }

    public List<DeliverBean> getData() {
        return data;
    }

    public void setData(List<DeliverBean> data) {
        this.data = data;
    }

}
