/*
 * Models a channel page's tab list: page-level fields (name, background image and colour, ad and
 * commodity ids) plus a list of RetrieveTabItem tabs. Each tab carries its own URL, layout
 * template and display fields. isWaterfall is the only derived value, and it compares the template
 * with TEMPLATE_WATERFALL. RetrieveTabObject.isDataValid requires items to be non-empty, so code
 * that runs after that check passes can read the first tab.
 */
package tv.fun.orange.media.bean;

import java.util.List;

/**
 * The tabs of a channel page, with the page's name, background and the ad / commodity it shows.
 */
public class RetrieveTabData {
    private String name;
    /**
     * This is the page-level background; each RetrieveTabItem has its own bg_img and bg_color, and
     * the two levels are kept apart.
     */
    private String bg_img;
    private String bg_color;
    private String ad_id;
    private String commodity_id;
    /**
     * Null until set; the list keeps the tabs in the order they were set.
     */
    private List<RetrieveTabItem> items;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBg_img() {
        return bg_img;
    }

    public void setBg_img(String bg_img) {
        this.bg_img = bg_img;
    }

    public String getBg_color() {
        return bg_color;
    }

    public void setBg_color(String bg_color) {
        this.bg_color = bg_color;
    }

    public String getAd_id() {
        return ad_id;
    }

    public void setAd_id(String ad_id) {
        this.ad_id = ad_id;
    }

    public String getCommodity_id() {
        return commodity_id;
    }

    public void setCommodity_id(String commodity_id) {
        this.commodity_id = commodity_id;
    }

    public List<RetrieveTabItem> getItems() {
        return items;
    }

    public void setItems(List<RetrieveTabItem> items) {
        this.items = items;
    }

    /**
     * One tab: its name, the page URL and the action template that tells how the page is laid out
     * ("waterfalltemplate" for a waterfall of rows, otherwise a plain list).
     */
    public static class RetrieveTabItem {
        /**
         * isWaterfall compares against this case-sensitively; any other value, including null,
         * means a plain list.
         */
        public static final String TEMPLATE_WATERFALL = "waterfalltemplate";

        private String name;
        private String url;
        /**
         * Read only by isWaterfall in this class; the string is stored exactly as given.
         */
        private String action_template;
        private String mtype;
        private String tag;
        private String stp;
        private String bg_img;
        private String bg_color;
        private String content_id;
        private String icon;
        /**
         * Both flags default to false on a new item and are plain stored values; nothing in this
         * class sets them from other fields.
         */
        private boolean selected;
        private boolean recommendShow;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getAction_template() {
            return action_template;
        }

        public void setAction_template(String action_template) {
            this.action_template = action_template;
        }

        public String getMtype() {
            return mtype;
        }

        public void setMtype(String mtype) {
            this.mtype = mtype;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public String getStp() {
            return stp;
        }

        public void setStp(String stp) {
            this.stp = stp;
        }

        public String getBg_img() {
            return bg_img;
        }

        public void setBg_img(String bg_img) {
            this.bg_img = bg_img;
        }

        public String getBg_color() {
            return bg_color;
        }

        public void setBg_color(String bg_color) {
            this.bg_color = bg_color;
        }

        public String getContent_id() {
            return content_id;
        }

        public void setContent_id(String content_id) {
            this.content_id = content_id;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public boolean isRecommendShow() {
            return recommendShow;
        }

        public void setRecommendShow(boolean recommendShow) {
            this.recommendShow = recommendShow;
        }

        /** True when the tab's page is a waterfall of rows. */
        public boolean isWaterfall() {
            // Calling equals on the constant keeps a null action_template from throwing: null
            // gives false, so the tab counts as a plain list. For example, "waterfalltemplate"
            // gives true and "WaterfallTemplate" gives false.
            return TEMPLATE_WATERFALL.equals(action_template);
        }
    }
}
