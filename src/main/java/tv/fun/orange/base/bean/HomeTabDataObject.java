/*
 * Models the home tab list response: a return code and message, plus HomeTabData with the list of
 * tabs and a TvConfig of screen-wide settings. This class has no validity check, so callers must
 * check retCode and null data or items themselves. TabData carries the attributes of each tab. Its
 * type getter removes spaces when read, and its isCurTab flag is only set locally. TvConfig holds
 * flags, delays, ad settings, background and region strings. All three nested types are plain
 * holders with getters and setters.
 */
package tv.fun.orange.base.bean;

import android.util.Log;

import java.util.List;

public class HomeTabDataObject {

    /**
     * One tab entry. Every getter returns its field unchanged, except getType, which removes
     * spaces, and getIs_default_tab, which also writes a log line.
     */
    public static class TabData {
        private String type;  // 有空格
        private String bg_img;

        public String getIcon_nofocus_selected() {
            return icon_nofocus_selected;
        }

        public void setIcon_nofocus_selected(String icon_nofocus_selected) {
            this.icon_nofocus_selected = icon_nofocus_selected;
        }

        public String getType() {
            // Removes every space character from the stored value, for example " my tab " becomes
            // "mytab"; null stays null. The regex " " matches only plain spaces, not tabs or
            // newlines. setType and toString still see the raw value.
            return type != null ? type.replaceAll(" ", "") : type;
        }

        public String getBg_img() {
            return bg_img;
        }

        public void setBg_img(String bg_img) {
            this.bg_img = bg_img;
        }

        public void setType(String type) {
            this.type = type;
        }
        /**
         * Declared after the first getters and setters; in Java, field order in the class body
         * does not affect use.
         */
        private String name;
        private String eng_name;
        private String url;
        private String action_template;
        /**
         * is_default, is_off and is_default_tab are int flags that keep whatever number they are
         * given; this class does not check their range.
         */
        private int is_default;
        private int is_off;
        private int is_default_tab;
        private String icon;
        private String icon_focus;
        private String icon_nofocus_selected;
        private String corner_tag;

        // -- local used
        private transient boolean isCurTab;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getEng_name() {
            return eng_name;
        }

        public void setEng_name(String eng_name) {
            this.eng_name = eng_name;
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

        public int getIs_default() {
            return is_default;
        }

        public void setIs_default(int is_default) {
            this.is_default = is_default;
        }

        public int getIs_off() {
            return is_off;
        }

        public void setIs_off(int is_off) {
            this.is_off = is_off;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getCorner_tag() {
            return corner_tag;
        }

        public void setCorner_tag(String corner_tag) {
            this.corner_tag = corner_tag;
        }

        public int getIs_default_tab() {
            // Logs at debug level on every call, printing the raw, unstripped type and the flag
            // value.
            Log.d(TabData.class.getSimpleName(), "TabData item type is " + type + " and is_default_tab " + is_default_tab);
            return is_default_tab;
        }

        public void setIs_default_tab(int is_default_tab) {
            this.is_default_tab = is_default_tab;
        }

        public String getIcon_focus() {
            return icon_focus;
        }

        public void setIcon_focus(String icon_focus) {
            this.icon_focus = icon_focus;
        }

        public boolean isCurTab() {
            return isCurTab;
        }

        public void setCurTab(boolean curTab) {
            isCurTab = curTab;
        }

        @Override
        public String toString() {
            // Prints the raw type field with any spaces in it, not the value from getType, along
            // with the local isCurTab flag.
            return "TabData{" +
                    "type='" + type + '\'' +
                    ", name='" + name + '\'' +
                    ", eng_name='" + eng_name + '\'' +
                    ", url='" + url + '\'' +
                    ", action_template='" + action_template + '\'' +
                    ", is_default=" + is_default +
                    ", is_off=" + is_off +
                    ", is_default_tab=" + is_default_tab +
                    ", icon='" + icon + '\'' +
                    ", icon_focus='" + icon_focus + '\'' +
                    ", icon_nofocus_selected='" + icon_nofocus_selected + '\'' +
                    ", corner_tag='" + corner_tag + '\'' +
                    ", isCurTab=" + isCurTab +
                    '}';
        }
    }

    /**
     * Screen-level settings sent with the tab list. When built with new, show_ad starts true while
     * the other booleans start false, the numeric fields 0 and the strings null.
     */
    public static class TvConfig {
        private boolean is_set;

        private int live_back_time;
        private boolean is_show_score;
        private boolean is_show_vv;

        /**
         * home_refresh_delay and home_refresh_rand are longs stored as given; this class does not
         * read them or set their units.
         */
        private long home_refresh_delay;
        private long home_refresh_rand;

        private String ad_id;
        private boolean show_ad = true; // 默认显示

        private String bg_img;
        private String bg_color;

        public boolean isIs_set() {
            return is_set;
        }

        public void setIs_set(boolean is_set) {
            this.is_set = is_set;
        }

        public int getLive_back_time() {
            return live_back_time;
        }

        public void setLive_back_time(int live_back_time) {
            this.live_back_time = live_back_time;
        }

        public boolean isIs_show_score() {
            return is_show_score;
        }

        public void setIs_show_score(boolean is_show_score) {
            this.is_show_score = is_show_score;
        }

        public boolean isIs_show_vv() {
            return is_show_vv;
        }

        public void setIs_show_vv(boolean is_show_vv) {
            this.is_show_vv = is_show_vv;
        }

        public long getHome_refresh_delay() {
            return home_refresh_delay;
        }

        public void setHome_refresh_delay(long home_refresh_delay) {
            this.home_refresh_delay = home_refresh_delay;
        }

        public long getHome_refresh_rand() {
            return home_refresh_rand;
        }

        public void setHome_refresh_rand(long home_refresh_rand) {
            this.home_refresh_rand = home_refresh_rand;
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

        public boolean isShow_ad() {
            return show_ad;
        }

        public void setShow_ad(boolean show_ad) {
            this.show_ad = show_ad;
        }

        /**
         * The region, pause and pop fields below are declared among the accessors, but they behave
         * like the fields at the top of the class.
         */
        private String autoplay_forbid_region;

        public String getAutoplay_forbid_region() {
            return autoplay_forbid_region;
        }

        public void setAutoplay_forbid_region(String autoplay_forbid_region) {
            this.autoplay_forbid_region = autoplay_forbid_region;
        }

        private String need_pause_region;
        public String getNeed_pause_region() {
            return need_pause_region;
        }

        public void setNeed_pause_region(String need_pause_region) {
            this.need_pause_region = need_pause_region;
        }

        private String pause_mode;

        public String getPause_mode() {
            return pause_mode;
        }

        public void setPause_mode(String pause_mode) {
            this.pause_mode = pause_mode;
        }

        /**
         * pop_times is stored as given and has no range check here.
         */
        private int pop_times;
        private String pop_title;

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
    }

    /**
     * Payload of the response. items and config can each be null, and getItems returns the stored
     * list itself, so changes made through it change this object.
     */
    public static class HomeTabData {
        private List<TabData> items;
        private TvConfig config;

        public List<TabData> getItems() {
            return items;
        }

        public void setItems(List<TabData> items) {
            this.items = items;
        }

        public TvConfig getConfig() {
            return config;
        }

        public void setConfig(TvConfig config) {
            this.config = config;
        }
    }


    /**
     * retCode is a String and is not interpreted in this class.
     */
    private String retCode;
    private String retMsg;
    private HomeTabData data;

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

    public HomeTabData getData() {
        return data;
    }

    public void setData(HomeTabData data) {
        this.data = data;
    }
}
