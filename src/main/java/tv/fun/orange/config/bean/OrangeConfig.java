/*
 * Models a configuration response as a serializable envelope holding a String return code, a
 * return message and one DetailData payload reached through getData. DetailData is a flat set of
 * int and String settings, each with a plain getter and setter that store and return values
 * unchanged, without any check. A few of its settings start from non-zero defaults that stay in
 * place until a setter overwrites them, and toString lists all of them on one line. ClarityConfig
 * is not referenced by the envelope; it describes one clarity option, and its isReady combines a
 * state code and a url to decide whether that option is usable.
 */
package tv.fun.orange.config.bean;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * This class and DetailData both implement Serializable, and every DetailData field is an int or a
 * String, so an instance can be written with Java object serialization together with its payload.
 */
public class OrangeConfig implements Serializable {

    /**
     * Describes one clarity option. id, width, height and type are public fields that are read and
     * written directly, while state, rank, url, order and count are private and go through
     * accessors. No field has an initializer, so every int starts at 0 and url starts at null.
     */
    public static class ClarityConfig {
        /**
         * isReady compares this only against 1, so 0 (the value a new instance starts with) or any
         * other number leaves the option not ready.
         */
        private int state;
        private int rank;
        /**
         * May be null; isReady treats null and the empty string alike as not ready.
         */
        private String url;
        private int order;
        private int count;

        /**
         * Public and accessed directly, with no getters, setters or checks; nothing in this class
         * reads them, so isReady does not depend on them.
         */
        public int id;
        public int width;
        public int height;

        /**
         * Also public and unchecked; like id, width and height, it plays no part in isReady.
         */
        public int type;

        public int getOrder() {
            return order;
        }

        public void setOrder(int order) {
            this.order = order;
        }

        /**
         * The only way to change state: there is no getter, so outside code sees its effect only
         * through isReady.
         */
        public void setState(int state) {
            this.state = state;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public int getRank() {
            return rank;
        }

        public void setRank(int rank) {
            this.rank = rank;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        /**
         * True only when both conditions hold. TextUtils.isEmpty is true for null and for a
         * zero-length string, so state 1 with url null or "" gives false, and state 2 with any url
         * gives false. State 1 with " " gives true, because a single space has length 1 and is not
         * trimmed.
         */
        public boolean isReady()
        {
            return (state == 1) && (!TextUtils.isEmpty(url));
        }
    }

    /**
     * The settings payload stored in OrangeConfig.data. It declares no constructor, so the default
     * one runs the field initializers. A new instance holds 0 for each int and null for each
     * String, except avc_enable, auto_full_screen_time and first_play_use_cdn, which start at 1,
     * 30 and 1.
     */
    public static class DetailData implements Serializable {
        /**
         * The first six fields are declared ahead of their accessors and the rest after them; the
         * split has no effect on behavior, and toString includes both groups.
         */
        private int payment_type;
        private int home_mode;
        /**
         * A String, while most other enable settings are int; it is null until set, so a reader
         * must handle null and compare text instead of numbers.
         */
        private String logo_ad_enable;
        /**
         * An int with no unit or range check; zero and negative values are stored as given.
         */
        private int tv_logo_interval;
        /**
         * Plain text held as given; this class neither parses nor validates it, and it may be null
         * or empty.
         */
        private String search_ad_img;
        private String home_ad_img;

        public int getPayment_type() {
            return payment_type;
        }

        /**
         * The setter stores exactly the value passed in, and the getter returns it unchanged; the
         * same holds for every accessor pair in this class.
         */
        public void setPayment_type(int payment_type) {
            this.payment_type = payment_type;
        }

        public int getHome_mode() {
            return home_mode;
        }

        public void setHome_mode(int home_mode) {
            this.home_mode = home_mode;
        }

        public String getLogo_ad_enable() {
            return logo_ad_enable;
        }

        public void setLogo_ad_enable(String logo_ad_enable) {
            this.logo_ad_enable = logo_ad_enable;
        }

        public int getTv_logo_interval() {
            return tv_logo_interval;
        }

        public void setTv_logo_interval(int tv_logo_interval) {
            this.tv_logo_interval = tv_logo_interval;
        }

        public String getSearch_ad_img() {
            return search_ad_img;
        }

        public void setSearch_ad_img(String search_ad_img) {
            this.search_ad_img = search_ad_img;
        }

        public String getHome_ad_img() {
            return home_ad_img;
        }

        public void setHome_ad_img(String home_ad_img) {
            this.home_ad_img = home_ad_img;
        }

        /**
         * The second group of settings; together with the six declared earlier, these are exactly
         * the fields toString prints.
         */
        private int brand_id;
        private int brand_type;
        private String brand_name;
        private String brand_identify;
        private int brand_sn;
        private int home_refresh_delay;
        private int pop_times;
        private String pop_title;
        private int show_ad;
        /**
         * One String for the whole setting; this class does no splitting or parsing, so any list
         * format inside it is left to the code that reads it.
         */
        private String autoplay_forbid_region;
        /**
         * Like autoplay_forbid_region, a single unparsed String that is null until set.
         */
        private String need_pause_region;
        private int pause_mode;
        /**
         * Held as text while pause_mode beside it is an int, so it is never converted to a number
         * or range-checked here.
         */
        private String pause_time;
        private String bg_img;
        /**
         * Kept as text; no color parsing happens here, so a malformed value is stored and returned
         * just as it came.
         */
        private String bg_color;
        private int view_path_enable;
        private String view_path_text;
        private String view_path_image;
        /**
         * Another enable flag typed as String, so unset means null rather than 0.
         */
        private String ad_refresh_enable;
        /**
         * A String, so any number inside it must be parsed by the reader, which also has to handle
         * null and non-numeric text.
         */
        private String ad_refresh_time;
        /**
         * Follows the same String-typed flag pattern as ad_refresh_enable, so unset reads as null.
         */
        private String qrcode_enable;
        private String qrcode_url;
        private int show_miniapp_ad;
        private int ad_game_video;
        private int float_msg_time;
        /**
         * Stored as int with no unit or check; the setters take int, so any wider value must be
         * narrowed before it reaches them.
         */
        private int create_time;
        private int update_time;
        private int tv_logo_enable;
        private int tv_logo_type;
        private String tv_logo_position;
        private int tv_logo_img_type;
        private String tv_logo_img;
        private String tv_logo_size;
        /**
         * Starts at 1 rather than 0, so a DetailData whose setter is never called reports 1; only
         * an explicit setAvc_enable(0) yields 0.
         */
        private int avc_enable = 1;
        private int vip_buy_type;
        private String vip_obrilor_url;
        private int vip_receive_enable;
        private int media_phone_enable;
        private String media_phone_url;
        private int media_vip_enable;
        private int p2p_cache_mode;
        /**
         * Defaults to 30, so a caller that never sets it reads 30, not 0. Setting 0 or a negative
         * number is accepted without a check.
         */
        private int auto_full_screen_time = 30;
        /**
         * Starts at 1 like avc_enable, so without a setter call the getter returns 1.
         */
        private int first_play_use_cdn = 1;
        /**
         * The explicit 0 equals Java's default for an int field, so the value is 0 whether or not
         * the initializer is present.
         */
        private int preload_before_play = 0;
        /**
         * A String with no format check; null until set.
         */
        private String service_phone;

        /**
         * These three are also written with explicit 0 initializers, matching the default an int
         * field gets anyway.
         */
        private int skip_anchor_enable = 0;
        private int follow_enable = 0;
        private int search_enable = 0;

        /**
         * 返回品牌ID
         */
        public int getBrand_id() {
            return brand_id;
        }

        public void setBrand_id(int brand_id) {
            this.brand_id = brand_id;
        }

        /**
         * 返回品牌类别
         */
        public int getBrand_type() {
            return brand_type;
        }

        public void setBrand_type(int brand_type) {
            this.brand_type = brand_type;
        }

        /**
         * 返回品牌名称
         */
        public String getBrand_name() {
            return brand_name;
        }

        public void setBrand_name(String brand_name) {
            this.brand_name = brand_name;
        }

        /**
         * 返回品牌标识
         */
        public String getBrand_identify() {
            return brand_identify;
        }

        public void setBrand_identify(String brand_identify) {
            this.brand_identify = brand_identify;
        }

        /**
         * 返回品牌编号
         */
        public int getBrand_sn() {
            return brand_sn;
        }

        public void setBrand_sn(int brand_sn) {
            this.brand_sn = brand_sn;
        }

        public int getHome_refresh_delay() {
            return home_refresh_delay;
        }

        public void setHome_refresh_delay(int home_refresh_delay) {
            this.home_refresh_delay = home_refresh_delay;
        }

        public int getPop_times() {
            return pop_times;
        }

        public void setPop_times(int pop_times) {
            this.pop_times = pop_times;
        }

        public String getPop_title() {
            return pop_title;
        }

        public void setPop_title(String pop_title) {
            this.pop_title = pop_title;
        }

        public int getShow_ad() {
            return show_ad;
        }

        public void setShow_ad(int show_ad) {
            this.show_ad = show_ad;
        }

        /**
         * 返回限制自动播放地区
         */
        public String getAutoplay_forbid_region() {
            return autoplay_forbid_region;
        }

        public void setAutoplay_forbid_region(String autoplay_forbid_region) {
            this.autoplay_forbid_region = autoplay_forbid_region;
        }

        public String getNeed_pause_region() {
            return need_pause_region;
        }

        public void setNeed_pause_region(String need_pause_region) {
            this.need_pause_region = need_pause_region;
        }

        public int getPause_mode() {
            return pause_mode;
        }

        public void setPause_mode(int pause_mode) {
            this.pause_mode = pause_mode;
        }

        public String getPause_time() {
            return pause_time;
        }

        public void setPause_time(String pause_time) {
            this.pause_time = pause_time;
        }

        /**
         * 返回背景图
         */
        public String getBg_img() {
            return bg_img;
        }

        public void setBg_img(String bg_img) {
            this.bg_img = bg_img;
        }

        /**
         * 返回背景色
         */
        public String getBg_color() {
            return bg_color;
        }

        public void setBg_color(String bg_color) {
            this.bg_color = bg_color;
        }

        public int getView_path_enable() {
            return view_path_enable;
        }

        public void setView_path_enable(int view_path_enable) {
            this.view_path_enable = view_path_enable;
        }

        public String getView_path_text() {
            return view_path_text;
        }

        public void setView_path_text(String view_path_text) {
            this.view_path_text = view_path_text;
        }

        public String getView_path_image() {
            return view_path_image;
        }

        public void setView_path_image(String view_path_image) {
            this.view_path_image = view_path_image;
        }

        /**
         * 返回广告刷新开关
         */
        public String getAd_refresh_enable() {
            return ad_refresh_enable;
        }

        public void setAd_refresh_enable(String ad_refresh_enable) {
            this.ad_refresh_enable = ad_refresh_enable;
        }

        /**
         * 返回广告刷新周期
         */
        public String getAd_refresh_time() {
            return ad_refresh_time;
        }

        public void setAd_refresh_time(String ad_refresh_time) {
            this.ad_refresh_time = ad_refresh_time;
        }

        /**
         * 返回二维码功能开关
         */
        public String getQrcode_enable() {
            return qrcode_enable;
        }

        public void setQrcode_enable(String qrcode_enable) {
            this.qrcode_enable = qrcode_enable;
        }

        /**
         * 返回二维码页面地址
         */
        public String getQrcode_url() {
            return qrcode_url;
        }

        public void setQrcode_url(String qrcode_url) {
            this.qrcode_url = qrcode_url;
        }

        public int getShow_miniapp_ad() {
            return show_miniapp_ad;
        }

        public void setShow_miniapp_ad(int show_miniapp_ad) {
            this.show_miniapp_ad = show_miniapp_ad;
        }

        public int getAd_game_video() {
            return ad_game_video;
        }

        public void setAd_game_video(int ad_game_video) {
            this.ad_game_video = ad_game_video;
        }

        public int getFloat_msg_time() {
            return float_msg_time;
        }

        public void setFloat_msg_time(int float_msg_time) {
            this.float_msg_time = float_msg_time;
        }

        public int getCreate_time() {
            return create_time;
        }

        public void setCreate_time(int create_time) {
            this.create_time = create_time;
        }

        public int getUpdate_time() {
            return update_time;
        }

        public void setUpdate_time(int update_time) {
            this.update_time = update_time;
        }

        public int getTv_logo_enable() {
            return tv_logo_enable;
        }

        public void setTv_logo_enable(int tv_logo_enable) {
            this.tv_logo_enable = tv_logo_enable;
        }

        public int getTv_logo_type() {
            return tv_logo_type;
        }

        public void setTv_logo_type(int tv_logo_type) {
            this.tv_logo_type = tv_logo_type;
        }

        public String getTv_logo_position() {
            return tv_logo_position;
        }

        public void setTv_logo_position(String tv_logo_position) {
            this.tv_logo_position = tv_logo_position;
        }

        public int getTv_logo_img_type() {
            return tv_logo_img_type;
        }

        public void setTv_logo_img_type(int tv_logo_img_type) {
            this.tv_logo_img_type = tv_logo_img_type;
        }

        public String getTv_logo_img() {
            return tv_logo_img;
        }

        public void setTv_logo_img(String tv_logo_img) {
            this.tv_logo_img = tv_logo_img;
        }

        public String getTv_logo_size() {
            return tv_logo_size;
        }

        public void setTv_logo_size(String tv_logo_size) {
            this.tv_logo_size = tv_logo_size;
        }

        public int getAvc_enable() {
            return avc_enable;
        }

        public void setAvc_enable(int avc_enable) {
            this.avc_enable = avc_enable;
        }

        public int getVip_buy_type() {
            return vip_buy_type;
        }

        public void setVip_buy_type(int vip_buy_type) {
            this.vip_buy_type = vip_buy_type;
        }

        public String getVip_obrilor_url() {
            return vip_obrilor_url;
        }

        public void setVip_obrilor_url(String vip_obrilor_url) {
            this.vip_obrilor_url = vip_obrilor_url;
        }

        public int getVip_receive_enable() {
            return vip_receive_enable;
        }

        public void setVip_receive_enable(int vip_receive_enable) {
            this.vip_receive_enable = vip_receive_enable;
        }

        public int getMedia_vip_enable() {
            return media_vip_enable;
        }

        public void setMedia_vip_enable(int media_vip_enable) {
            this.media_vip_enable = media_vip_enable;
        }

        public int getMedia_phone_enable() {
            return media_phone_enable;
        }

        public void setMedia_phone_enable(int media_phone_enable) {
            this.media_phone_enable = media_phone_enable;
        }

        public String getMedia_phone_url() {
            return media_phone_url;
        }

        public void setMedia_phone_url(String media_phone_url) {
            this.media_phone_url = media_phone_url;
        }

        public int getP2p_cache_mode() {
            return p2p_cache_mode;
        }

        public void setP2p_cache_mode(int p2p_cache_mode) {
            this.p2p_cache_mode = p2p_cache_mode;
        }

        public int getAuto_full_screen_time() {
            return auto_full_screen_time;
        }

        public void setAuto_full_screen_time(int auto_full_screen_time) {
            this.auto_full_screen_time = auto_full_screen_time;
        }

        public int getFirst_play_use_cdn() {
            return first_play_use_cdn;
        }

        public void setFirst_play_use_cdn(int first_play_use_cdn) {
            this.first_play_use_cdn = first_play_use_cdn;
        }

        public int getPreload_before_play() {
            return preload_before_play;
        }

        public void setPreload_before_play(int preload_before_play) {
            this.preload_before_play = preload_before_play;
        }

        public String getService_phone() {
            return service_phone;
        }

        public void setService_phone(String service_phone) {
            this.service_phone = service_phone;
        }

        public int getSkip_anchor_enable() {
            return skip_anchor_enable;
        }

        public void setSkip_anchor_enable(int skip_anchor_enable) {
            this.skip_anchor_enable = skip_anchor_enable;
        }

        public int getFollow_enable() {
            return follow_enable;
        }

        public void setFollow_enable(int follow_enable) {
            this.follow_enable = follow_enable;
        }

        public int getSearch_enable() {
            return search_enable;
        }

        public void setSearch_enable(int search_enable) {
            this.search_enable = search_enable;
        }

        /**
         * Builds one line with every field, in an order that differs from the declarations:
         * payment_type comes near the end, and search_ad_img and home_ad_img follow qrcode_url.
         * String values are wrapped in single quotes, so null prints as 'null' and an empty string
         * as ''. A field added later appears only if it is appended here.
         */
        @Override
        public String toString() {
            return "DetailData{" +
                    "brand_id=" + brand_id +
                    ", brand_type=" + brand_type +
                    ", brand_name='" + brand_name + '\'' +
                    ", brand_identify='" + brand_identify + '\'' +
                    ", brand_sn=" + brand_sn +
                    ", home_refresh_delay=" + home_refresh_delay +
                    ", pop_times=" + pop_times +
                    ", pop_title='" + pop_title + '\'' +
                    ", show_ad=" + show_ad +
                    ", autoplay_forbid_region='" + autoplay_forbid_region + '\'' +
                    ", need_pause_region='" + need_pause_region + '\'' +
                    ", pause_mode=" + pause_mode +
                    ", pause_time='" + pause_time + '\'' +
                    ", bg_img='" + bg_img + '\'' +
                    ", bg_color='" + bg_color + '\'' +
                    ", view_path_enable=" + view_path_enable +
                    ", view_path_text='" + view_path_text + '\'' +
                    ", view_path_image='" + view_path_image + '\'' +
                    ", ad_refresh_enable='" + ad_refresh_enable + '\'' +
                    ", ad_refresh_time='" + ad_refresh_time + '\'' +
                    ", qrcode_enable='" + qrcode_enable + '\'' +
                    ", qrcode_url='" + qrcode_url + '\'' +
                    ", search_ad_img='" + search_ad_img + '\'' +
                    ", home_ad_img='" + home_ad_img + '\'' +
                    ", show_miniapp_ad=" + show_miniapp_ad +
                    ", ad_game_video=" + ad_game_video +
                    ", float_msg_time=" + float_msg_time +
                    ", create_time=" + create_time +
                    ", update_time=" + update_time +
                    ", tv_logo_enable=" + tv_logo_enable +
                    ", tv_logo_type=" + tv_logo_type +
                    ", tv_logo_position='" + tv_logo_position + '\'' +
                    ", tv_logo_img_type=" + tv_logo_img_type +
                    ", tv_logo_img='" + tv_logo_img + '\'' +
                    ", tv_logo_size='" + tv_logo_size + '\'' +
                    ", tv_logo_interval=" + tv_logo_interval +
                    ", avc_enable=" + avc_enable +
                    ", vip_buy_type=" + vip_buy_type +
                    ", vip_obrilor_url='" + vip_obrilor_url + '\'' +
                    ", vip_receive_enable=" + vip_receive_enable +
                    ", media_phone_enable=" + media_phone_enable +
                    ", media_phone_url='" + media_phone_url + '\'' +
                    ", media_vip_enable=" + media_vip_enable +
                    ", p2p_cache_mode=" + p2p_cache_mode +
                    ", logo_ad_enable='" + logo_ad_enable + '\'' +
                    ", home_mode=" + home_mode +
                    ", auto_full_screen_time=" + auto_full_screen_time +
                    ", first_play_use_cdn=" + first_play_use_cdn +
                    ", preload_before_play=" + preload_before_play +
                    ", service_phone='" + service_phone + '\'' +
                    ", payment_type=" + payment_type +
                    ", skip_anchor_enable=" + skip_anchor_enable +
                    ", follow_enable=" + follow_enable +
                    ", search_enable=" + search_enable +
                    '}';
        }
    }

    /**
     * Kept as a String and not interpreted by this class; nothing here ties its value to whether
     * data is set, so any combination of code and payload can be held.
     */
    private String retCode;
    /**
     * Free text returned exactly as set; it may be null.
     */
    private String retMsg;
    /**
     * Null until setData is called. getData returns this same object, so changes made through its
     * setters are seen by everyone holding this OrangeConfig.
     */
    private DetailData data;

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

    public DetailData getData() {
        return data;
    }

    public void setData(DetailData data) {
        this.data = data;
    }
}
