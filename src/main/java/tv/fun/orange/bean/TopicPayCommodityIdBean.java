/*
 * Holds a nested response as plain mutable objects: the top level carries retCode, retMsg and one
 * DataBean, the DataBean carries display fields and a list of PackagesBean, and each PackagesBean
 * carries its own display fields and a list of CommodityData. Every field has a bare getter and
 * setter with no validation, defaults or copying, so unset strings and lists stay null and unset
 * ints stay 0. The two nested toString overrides chain together, so printing a DataBean also
 * prints each of its packages through PackagesBean.toString.
 */
package tv.fun.orange.bean;

import java.util.List;

public class TopicPayCommodityIdBean {

    /**
     * Null until setData is called, so callers reading getData().getX() must check it first.
     */
    private DataBean data;
    private String retCode;
    private String retMsg;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public String getRetCode() {
        return retCode;
    }

    public void setRetCode(String retCode) {
        this.retCode = retCode;
    }

    public String getRetMsg() {
        return retMsg;
    }

    public void setRetMsg(String retMsg) {
        this.retMsg = retMsg;
    }

    /**
     * Static nested class, so it can be created without an enclosing TopicPayCommodityIdBean; the
     * outer bean links to it only through the data field.
     */
    public static class DataBean {

        private String appType;
        private String bgImg;
        /**
         * Nothing here ties defaultIndex or interval to a range or to the size of packages, and
         * since 0 is both the default and a valid set value, a 0 cannot tell unset from set.
         */
        private int defaultIndex;
        private int interval;
        private String orderCode;
        private String servicePhone;
        private String template;
        /**
         * Stored and returned by reference: getPackages hands back this same list, so changes a
         * caller makes to it are seen by the bean.
         */
        private List<PackagesBean> packages;

        public String getAppType() {
            return appType;
        }

        public void setAppType(String appType) {
            this.appType = appType;
        }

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

        public List<PackagesBean> getPackages() {
            return packages;
        }

        public void setPackages(List<PackagesBean> packages) {
            this.packages = packages;
        }

        @Override
        public String toString() {
            // String concatenation runs String.valueOf on each field, so null fields print as
            // null, and packages prints through List.toString, which calls PackagesBean.toString
            // for each element.
            return "DataBean{" +
                    "appType='" + appType + '\'' +
                    ", bgImg='" + bgImg + '\'' +
                    ", defaultIndex=" + defaultIndex +
                    ", interval=" + interval +
                    ", orderCode='" + orderCode + '\'' +
                    ", servicePhone='" + servicePhone + '\'' +
                    ", template='" + template + '\'' +
                    ", packages=" + packages +
                    '}';
        }

        public static class PackagesBean {

            private String adImg;
            /**
             * Kept as an int apart from the commodities list; nothing in this class checks that
             * any entry in commodities corresponds to it.
             */
            private int defaultCommodityId;
            private String highlightColor;
            private String icon;
            private String packageName;
            private String subtitle;
            private String subtitleHighlight;
            /**
             * CommodityData is named by its full package instead of an import; its own toString is
             * what appears for each element when a package is printed.
             */
            private List<tv.fun.orange.mediavip.pay.api.bean.CommodityData> commodities;

            public String getAdImg() {
                return adImg;
            }

            public void setAdImg(String adImg) {
                this.adImg = adImg;
            }

            public int getDefaultCommodityId() {
                return defaultCommodityId;
            }

            public void setDefaultCommodityId(int defaultCommodityId) {
                this.defaultCommodityId = defaultCommodityId;
            }

            public String getHighlightColor() {
                return highlightColor;
            }

            public void setHighlightColor(String highlightColor) {
                this.highlightColor = highlightColor;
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

            public String getSubtitleHighlight() {
                return subtitleHighlight;
            }

            public void setSubtitleHighlight(String subtitleHighlight) {
                this.subtitleHighlight = subtitleHighlight;
            }

            public List<tv.fun.orange.mediavip.pay.api.bean.CommodityData> getCommodities() {
                return commodities;
            }

            public void setCommodities(List<tv.fun.orange.mediavip.pay.api.bean.CommodityData> commodities) {
                this.commodities = commodities;
            }

            @Override
            public String toString() {
                // Same layout as DataBean.toString, so a printed DataBean shows each package
                // nested inside its packages list.
                return "PackagesBean{" +
                        "adImg='" + adImg + '\'' +
                        ", defaultCommodityId=" + defaultCommodityId +
                        ", highlightColor='" + highlightColor + '\'' +
                        ", icon='" + icon + '\'' +
                        ", packageName='" + packageName + '\'' +
                        ", subtitle='" + subtitle + '\'' +
                        ", subtitleHighlight='" + subtitleHighlight + '\'' +
                        ", commodities=" + commodities +
                        '}';
            }
        }
    }
}
