/*
 * Extends MediaExtend so one object serves both as a card and as the full detail: everything a
 * card carries is inherited, and only detail fields are added here with plain getters and setters.
 * Nothing is derived or validated. Other versions are linked by media_id through Language entries,
 * the campaign nests a CommonActiveResultData, and the rank comes as separate id, name and rank
 * fields.
 */
package tv.fun.orange.bean;

import java.util.ArrayList;

import tv.fun.orange.media.bean.MediaExtend;

/**
 * Detail of a long video: the card fields (MediaExtend) plus directors, description, the other
 * language versions, the rank it holds, the campaign, the episode count and whether it can be
 * played.
 */
public class CommonDetailInfo extends MediaExtend {
    /**
     * getDirectors returns this very array, so changes made through it show in the bean.
     */
    private String[] directors;
    private String description;
    /**
     * Declared as ArrayList rather than List, so setLanguages accepts only an ArrayList; null
     * until set.
     */
    private ArrayList<Language> languages;
    /**
     * Null until set, so reading the button text through getActivity().getButtonText() needs a
     * null check first.
     */
    private CommonActiveResultData activity;
    /**
     * The billboard id and rank are ints that read 0 until set, so 0 cannot be told apart from a
     * missing value here.
     */
    private int billboard_id;
    private String billboard_name;
    private int billboard_rank;
    private String update_info;
    /**
     * Kept as a String, not a number; parse it before any arithmetic, and the parse can fail on
     * text that is not a number.
     */
    private String total_num;
    private String clarity;
    private String bg_color;
    /**
     * Primitive boolean, so it reads false until set to true.
     */
    private boolean canplay;
    /**
     * Primitive boolean that reads false until set; by the bean naming rule its getter is
     * isIs_singleset, keeping the field name as it stands.
     */
    private boolean is_singleset;

    public String[] getDirectors() {
        return directors;
    }

    public void setDirectors(String[] directors) {
        this.directors = directors;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public ArrayList<Language> getLanguages() {
        return languages;
    }

    public void setLanguages(ArrayList<Language> languages) {
        this.languages = languages;
    }

    public CommonActiveResultData getActivity() {
        return activity;
    }

    public void setActivity(CommonActiveResultData activity) {
        this.activity = activity;
    }

    public int getBillboard_id() {
        return billboard_id;
    }

    public void setBillboard_id(int billboard_id) {
        this.billboard_id = billboard_id;
    }

    public String getBillboard_name() {
        return billboard_name;
    }

    public void setBillboard_name(String billboard_name) {
        this.billboard_name = billboard_name;
    }

    public int getBillboard_rank() {
        return billboard_rank;
    }

    public void setBillboard_rank(int billboard_rank) {
        this.billboard_rank = billboard_rank;
    }

    public String getUpdate_info() {
        return update_info;
    }

    public void setUpdate_info(String update_info) {
        this.update_info = update_info;
    }

    public String getTotal_num() {
        return total_num;
    }

    public void setTotal_num(String total_num) {
        this.total_num = total_num;
    }

    public String getClarity() {
        return clarity;
    }

    public void setClarity(String clarity) {
        this.clarity = clarity;
    }

    public String getBg_color() {
        return bg_color;
    }

    public void setBg_color(String bg_color) {
        this.bg_color = bg_color;
    }

    public boolean isCanplay() {
        return canplay;
    }

    public void setCanplay(boolean canplay) {
        this.canplay = canplay;
    }

    public boolean isIs_singleset() {
        return is_singleset;
    }

    public void setIs_singleset(boolean is_singleset) {
        this.is_singleset = is_singleset;
    }

    /** Another language version of the same title: its language name and media id. */
    public static class Language {
        private String name;
        private String media_id;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getMedia_id() {
            return media_id;
        }

        public void setMedia_id(String media_id) {
            this.media_id = media_id;
        }
    }
}
