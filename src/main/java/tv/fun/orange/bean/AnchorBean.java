/*
 * Holds an anchor reply as plain fields with no checks of its own: retCode and retMsg as Strings
 * at the top, and a nested AnchorData with the anchor's profile and a MediaExtend array of its
 * videos. Each getter returns the stored reference and each setter replaces it, so callers test
 * retCode and a null data before reading further.
 */
package tv.fun.orange.bean;

import tv.fun.orange.media.bean.MediaExtend;

/**
 * Answer of an anchor's video list: the anchor's own fields and one page of its videos (items),
 * with the total count.
 */
public class AnchorBean {
    private String retCode;
    private String retMsg;
    /**
     * Null until setData is called, so reading the anchor through getData() needs a null check
     * first.
     */
    private AnchorData data;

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

    public AnchorData getData() {
        return data;
    }

    public void setData(AnchorData data) {
        this.data = data;
    }

    /**
     * The anchor (id, name, icon, slogan, fans and play counts, tags, whether it sells goods and
     * its page background) and its videos.
     */
    public static class AnchorData {
        private String anchor_id;
        private String name;
        private String icon;
        private String aword;
        /**
         * subscribe_num is an int while total_vv below is a long, so the play count has the wider
         * range; both read 0 until set.
         */
        private int subscribe_num;
        private long total_vv;
        /**
         * getTags returns this very array, so changes made through it show in the bean.
         */
        private String[] tags;
        private int commodity_enable;
        private String bg_img_spec;
        /**
         * Stored apart from items and never checked against items.length here, so it can differ
         * from how many videos this reply actually holds.
         */
        private int totalnum;
        /**
         * setItems keeps the caller's array and getItems returns it unchanged; null until set,
         * which is not the same as an empty array.
         */
        private MediaExtend[] items;

        public String getAnchor_id() {
            return anchor_id;
        }

        public void setAnchor_id(String anchor_id) {
            this.anchor_id = anchor_id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getAword() {
            return aword;
        }

        public void setAword(String aword) {
            this.aword = aword;
        }

        public int getSubscribe_num() {
            return subscribe_num;
        }

        public void setSubscribe_num(int subscribe_num) {
            this.subscribe_num = subscribe_num;
        }

        public long getTotal_vv() {
            return total_vv;
        }

        public void setTotal_vv(long total_vv) {
            this.total_vv = total_vv;
        }

        public String[] getTags() {
            return tags;
        }

        public void setTags(String[] tags) {
            this.tags = tags;
        }

        public int getCommodity_enable() {
            return commodity_enable;
        }

        public void setCommodity_enable(int commodity_enable) {
            this.commodity_enable = commodity_enable;
        }

        public String getBg_img_spec() {
            return bg_img_spec;
        }

        public void setBg_img_spec(String bg_img_spec) {
            this.bg_img_spec = bg_img_spec;
        }

        public int getTotalnum() {
            return totalnum;
        }

        public void setTotalnum(int totalnum) {
            this.totalnum = totalnum;
        }

        public MediaExtend[] getItems() {
            return items;
        }

        public void setItems(MediaExtend[] items) {
            this.items = items;
        }
    }
}
