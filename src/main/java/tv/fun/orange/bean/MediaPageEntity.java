/*
 * Holds a reply as a return code, a message and one MediaPage of detail fields, each reached only
 * through plain getters and setters that neither check nor change the value. Nothing here
 * validates the reply, so a caller must test retCode and that getData is non-null itself.
 */
package tv.fun.orange.bean;

/** Reply of the knowledge-album detail request; canplay is set after the play authorization. */
public class MediaPageEntity {
    private String retCode;
    private String retMsg;
    /**
     * Stays null until setData is called, so every MediaPage read needs a null check on getData
     * first.
     */
    private MediaPage data;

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

    public MediaPage getData() {
        return data;
    }

    public void setData(MediaPage data) {
        this.data = data;
    }

    /**
     * Plain detail holder; number-like values such as total_num and clarity are kept as strings,
     * so a caller parses them and must handle null or non-numeric text.
     */
    public static class MediaPage {
        private String media_id;
        private String name;
        private String mtype;
        private String still;
        private String bg_img;
        private String description;
        private String clarity;
        private String total_num;
        private String upinfo;
        private String vip_type;
        /**
         * Java's default of false holds until setCanplay(true), so reading it before that step
         * shows the album as not playable.
         */
        private boolean canplay;
        private boolean is_singleset;
        /**
         * setCountries stores the given array itself and getCountries hands the same array back,
         * so a change made through either side is seen by both; it may be null.
         */
        private String[] countries;
        /**
         * Returns false unless setIs_singleset(true) was called.
         */
        public boolean isIs_singleset() {
            return is_singleset;
        }
        public void setIs_singleset(boolean is_singleset) {
            this.is_singleset = is_singleset;
        }
        public String[] getCountries() {
            return countries;
        }
        public void setCountries(String[] countries) {
            this.countries = countries;
        }

        public String getMedia_id() {
            return media_id;
        }

        public void setMedia_id(String media_id) {
            this.media_id = media_id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getMtype() {
            return mtype;
        }

        public void setMtype(String mtype) {
            this.mtype = mtype;
        }

        public String getStill() {
            return still;
        }

        public void setStill(String still) {
            this.still = still;
        }

        public String getBg_img() {
            return bg_img;
        }

        public void setBg_img(String bg_img) {
            this.bg_img = bg_img;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getClarity() {
            return clarity;
        }

        public void setClarity(String clarity) {
            this.clarity = clarity;
        }

        public String getTotal_num() {
            return total_num;
        }

        public void setTotal_num(String total_num) {
            this.total_num = total_num;
        }

        public String getUpinfo() {
            return upinfo;
        }

        public void setUpinfo(String upinfo) {
            this.upinfo = upinfo;
        }

        public String getVip_type() {
            return vip_type;
        }

        public void setVip_type(String vip_type) {
            this.vip_type = vip_type;
        }

        public boolean isCanplay() {
            return canplay;
        }

        public void setCanplay(boolean canplay) {
            this.canplay = canplay;
        }

    }
}
