/*
 * Wraps a recommendation reply as retCode, retMsg and a list of RecommendBean cards. RecommendBean
 * does not extend MediaExtend, unlike CommonDetailInfo, so it cannot be passed where a MediaExtend
 * is expected and carries only its own smaller set of fields: names, corner badge, images, vip
 * type and payment entries. Every getter returns the stored reference unchanged.
 */
package tv.fun.orange.bean;

import java.util.ArrayList;
import java.util.List;

import tv.fun.orange.media.bean.VipData;

/**
 * Answer of a long video's recommendation list: the recommended cards.
 */
public class CommonRecommendBean {
    private String retCode;
    private String retMsg;
    /**
     * Null until setData is called; getData returns this very list, so changes made through it
     * show here.
     */
    private List<RecommendBean> data;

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

    public List<RecommendBean> getData() {
        return data;
    }

    public void setData(List<RecommendBean> data) {
        this.data = data;
    }

    /** One recommended card. */
    public static class RecommendBean {
        private String action_template;
        private String name;
        /**
         * corner_tag and corner_type are stored separately as Strings, and nothing here checks
         * that they agree.
         */
        private String corner_tag;
        private String corner_type;
        private String media_id;
        private String poster;
        private String still;
        private String stp;
        /**
         * A String, while the VipData entries sit in payment_info below; this class keeps no link
         * between the two.
         */
        private String vip_type;
        /**
         * Declared as ArrayList rather than List, so setPayment_info accepts only an ArrayList;
         * null until set.
         */
        private ArrayList<VipData> payment_info;

        public String getAction_template() {
            return action_template;
        }

        public void setAction_template(String action_template) {
            this.action_template = action_template;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getCorner_tag() {
            return corner_tag;
        }

        public void setCorner_tag(String corner_tag) {
            this.corner_tag = corner_tag;
        }

        public String getCorner_type() {
            return corner_type;
        }

        public void setCorner_type(String corner_type) {
            this.corner_type = corner_type;
        }

        public String getMedia_id() {
            return media_id;
        }

        public void setMedia_id(String media_id) {
            this.media_id = media_id;
        }

        public String getPoster() {
            return poster;
        }

        public void setPoster(String poster) {
            this.poster = poster;
        }

        public String getStill() {
            return still;
        }

        public void setStill(String still) {
            this.still = still;
        }

        public String getStp() {
            return stp;
        }

        public void setStp(String stp) {
            this.stp = stp;
        }

        public String getVip_type() {
            return vip_type;
        }

        public void setVip_type(String vip_type) {
            this.vip_type = vip_type;
        }

        public ArrayList<VipData> getPayment_info() {
            return payment_info;
        }

        public void setPayment_info(ArrayList<VipData> payment_info) {
            this.payment_info = payment_info;
        }
    }
}
