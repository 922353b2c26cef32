/*
 * Holds one episode from the series list, plus badge flags worked out on the client.
 * MediaEpisodes.initEpisodes sets showVip, showPay and showHot and copies the series mtype into
 * each received episode. MediaEpisodes.getEpisodeFromPreview also builds instances from Preview
 * items, filling only num, index, episode_id, original_id, still, name and action_template. Values
 * that look numeric, such as num, index and duration, are kept as strings, so callers must parse
 * them. Every field is a String, int or boolean, so Java serialization needs nothing extra.
 */
package tv.fun.orange.media.entity;

import java.io.Serializable;

public class Episode implements Serializable {

    private String media_id;//分集数据media_id
    private String episode_id;//分集数据id
    private String original_id;//分集数据原始id
    private String index;//分集序号
    private String name;//片名
    private String aword; //别名
    /**
     * For episodes built from previews, num and index hold the same value, both taken from
     * Preview.num.
     */
    private String num;//第几集
    private String still;//图片
    /**
     * Primitive, so it reads 0 when the payload leaves it out.
     */
    private int disable;//可用状态
    private String create_time;//时间
    /**
     * Read only by MediaEpisodes.initEpisodes when the series source is "17172". There, an exact
     * match against a fixed VIP type string decides showVip.
     */
    private String vip_type;//收费类型
    private String duration;//时长
    private String source;//片源
    /**
     * Stays "mplay" unless something sets it. Episodes built from previews get the preview's own
     * template or "vplay" instead.
     */
    private String action_template = "mplay";

    private String record_num;//分集编号
    /**
     * initEpisodes overwrites this with the parent MediaEpisodes mtype for every episode it
     * received. Any value parsed per episode is therefore replaced, and items built from previews
     * keep null.
     */
    private String mtype;
    //本地用的字段
    private boolean currentPlay;//是否是当前播放
    /**
     * Set only by initEpisodes, for the newest red_dot episodes; that method never clears it.
     */
    private boolean showHot;//是否显示热度角标
    /**
     * Outside the "17172" source, initEpisodes only ever sets this to true. For "17172" it is set
     * from the vip_type match, which can be false.
     */
    private boolean showVip;//是否显示VIP角标
    /**
     * Set when MediaConstant.isVod accepts the series vip type. That check comes before the
     * VIP-free branch, so one pass sets at most one of showPay and showVip.
     */
    private boolean showPay;//是否显示付费角标

    public String getRecord_num() {
        return record_num;
    }

    public void setRecord_num(String record_num) {
        this.record_num = record_num;
    }

    public String getMedia_id() {
        return media_id;
    }

    public void setMedia_id(String media_id) {
        this.media_id = media_id;
    }

    public String getEpisode_id() {
        return episode_id;
    }

    public void setEpisode_id(String episode_id) {
        this.episode_id = episode_id;
    }

    public String getOriginal_id() {
        return original_id;
    }

    public void setOriginal_id(String original_id) {
        this.original_id = original_id;
    }

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAword() {
        return aword;
    }

    public void setAword(String aword) {
        this.aword = aword;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getStill() {
        return still;
    }

    public void setStill(String still) {
        this.still = still;
    }

    public int getDisable() {
        return disable;
    }

    public void setDisable(int disable) {
        this.disable = disable;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getVip_type() {
        return vip_type;
    }

    public void setVip_type(String vip_type) {
        this.vip_type = vip_type;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getAction_template() {
        return action_template;
    }

    public void setAction_template(String action_template) {
        this.action_template = action_template;
    }

    public boolean isCurrentPlay() {
        return currentPlay;
    }

    public void setCurrentPlay(boolean currentPlay) {
        this.currentPlay = currentPlay;
    }

    public boolean isShowHot() {
        return showHot;
    }

    public void setShowHot(boolean showHot) {
        this.showHot = showHot;
    }

    public boolean isShowVip() {
        return showVip;
    }

    public void setShowVip(boolean showVip) {
        this.showVip = showVip;
    }

    public boolean isShowPay() {
        return showPay;
    }

    public void setShowPay(boolean showPay) {
        this.showPay = showPay;
    }

    public String getMtype() {
        return mtype;
    }

    public void setMtype(String mtype) {
        this.mtype = mtype;
    }

    @Override
    public String toString() {
        // Builds a readable dump of the fields for logging; null strings print as null.
        return "Episode{" +
                "media_id='" + media_id + '\'' +
                ", episode_id='" + episode_id + '\'' +
                ", original_id='" + original_id + '\'' +
                ", index='" + index + '\'' +
                ", name='" + name + '\'' +
                ", aword='" + aword + '\'' +
                ", num='" + num + '\'' +
                ", still='" + still + '\'' +
                ", disable=" + disable +
                ", create_time='" + create_time + '\'' +
                ", vip_type='" + vip_type + '\'' +
                ", duration='" + duration + '\'' +
                ", source='" + source + '\'' +
                ", action_template='" + action_template + '\'' +
                ", currentPlay=" + currentPlay +
                ", showHot=" + showHot +
                ", showVip=" + showVip +
                ", showPay=" + showPay +
                ", mtype='" + mtype + '\'' +
                '}';
    }
}
