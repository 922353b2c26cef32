/*
 * Holds one delivery's ap string and its list of ad items, and picks the ad item for a given tab
 * by matching each item's tab text.
 */
package tv.fun.advert.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

public class DeliverBean implements Serializable {

    private String ap;

    private List<AdItemBean> ad_list;

    public String getAp() {
        return ap;
    }

    public void setAp(String ap) {
        this.ap = ap;
    }

    public List<AdItemBean> getAd_list() {
        return ad_list;
    }

    public void setAd_list(List<AdItemBean> ad_list) {
        this.ad_list = ad_list;
    }

    /**
     * Returns the first item in list order whose tab contains tabName as a substring and whose
     * material is non-empty. For example, tabName "movie" matches a tab of "home,movie". A null
     * list, an empty list, an empty tabName or no match all give null.
     */
    public AdItemBean getTabAdItem(String tabName) {
        if (ad_list == null || ad_list.size() == 0 || TextUtils.isEmpty(tabName)) return null;

        AdItemBean adItemBean = null;

        for (AdItemBean item : ad_list) {
            if (!TextUtils.isEmpty(item.getTab())
                    && item.getTab().contains(tabName)
                    && !TextUtils.isEmpty(item
                    .getMaterial())) {
                adItemBean = item;
                break;
            }
        }

        return adItemBean;
    }

    public boolean isNotNull() {
        return ad_list != null && ad_list.size() > 0;
    }

    @Override
    public String toString() {
        return "DeliverBean{" +
                "ap='" + ap + '\'' +
                ", ad_list=" + ad_list +
                '}';
    }
}
