/*
 * Groups VIP offer data into one Serializable tree: a VipCommodityData holds a list of
 * VipPackageData, and each package holds a list of CommodityData. Apart from accessors, only the
 * package's toString does any work, printing its own fields and then each commodity through that
 * class's toString. Serializing the top object writes the whole tree, so every class in it must
 * stay Serializable.
 */
package tv.fun.orange.mediavip.pay.api.bean;

import java.io.Serializable;
import java.util.List;

public class VipCommodityData implements Serializable{
    private String bgImg;
    /**
     * A plain int that is 0 until set. Nothing here checks it against the size of packages or
     * rejects negatives.
     */
    private int defaultIndex;
    private int interval;
    private String orderCode;
    /**
     * Null until setPackages is called. The stored list is the caller's reference, not a copy.
     */
    private List<VipPackageData> packages;
    private String servicePhone;
    private String template;

    public String getBgImg() {
        return bgImg;
    }

    public void setBgImg(String bgImg) {
        this.bgImg = bgImg;
    }

    public int getDefaultIndex() {
        return defaultIndex;
    }

    public void setDefaultIndex(int defaultIndex) {
        this.defaultIndex = defaultIndex;
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public List<VipPackageData> getPackages() {
        return packages;
    }

    public void setPackages(List<VipPackageData> packages) {
        this.packages = packages;
    }

    public String getServicePhone() {
        return servicePhone;
    }

    public void setServicePhone(String servicePhone) {
        this.servicePhone = servicePhone;
    }

    public String getTemplate() {
        return template;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    /**
     * An inner class, not static, so each instance holds a hidden reference to its enclosing
     * VipCommodityData. A package can only be constructed through an outer instance, and
     * serializing a package also serializes that outer object.
     */
    public class VipPackageData implements Serializable{
        private String adImg;
        private String icon;
        private String packageName;
        private String subtitle;
        /**
         * Starts at -1 rather than the int default 0 when the object is built through its
         * constructor, and keeps that value until setDefaultCommodityId runs.
         */
        private int defaultCommodityId = -1;
        private List<CommodityData> commodities;

        public String getAdImg() {
            return adImg;
        }

        public void setAdImg(String adImg) {
            this.adImg = adImg;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getPackageName() {
            return packageName;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public void setSubtitle(String subtitle) {
            this.subtitle = subtitle;
        }

        public List<CommodityData> getCommodities() {
            return commodities;
        }

        public void setCommodities(List<CommodityData> commodities) {
            this.commodities = commodities;
        }

        public int getDefaultCommodityId() {
            return defaultCommodityId;
        }

        public void setDefaultCommodityId(int defaultCommodityId) {
            this.defaultCommodityId = defaultCommodityId;
        }

        @Override
        public String toString() {
            // commodities prints through List's toString, which calls CommodityData.toString for
            // each element, so the output grows with the number of commodities.
            return "VipPackageData{" +
                    "adImg='" + adImg + '\'' +
                    ", icon='" + icon + '\'' +
                    ", packageName='" + packageName + '\'' +
                    ", subtitle='" + subtitle + '\'' +
                    ", defaultCommodityId=" + defaultCommodityId +
                    ", commodities=" + commodities +
                    '}';
        }
    }
}
