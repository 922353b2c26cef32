/*
 * Holds one media item's data: a broad set of server fields layered on MediaBase, mostly behind
 * plain getters and setters. A few getters derive their result instead of returning a field.
 * getVip_type picks a payment label from payment_info by device brand. getAction_data rebuilds and
 * stores action_data from action_template plus topic_id, tag_id or the media id through ApiUrls.
 * Items cross Android component boundaries through writeToParcel and CREATOR, which must handle
 * the same subset of fields in the same order. clone produces a shallow copy.
 */
package tv.fun.orange.media.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import tv.fun.orange.common.utils.NetworkUtils;
import tv.fun.orange.media.constants.MediaConstant;
import tv.fun.orange.media.utils.ApiUrls;

/**
 * Several fields are not written by writeToParcel, so they come back as defaults after parcelling.
 * These include items, buttons, effects, relate_content, tags, actors, actionObject,
 * style_template, channel_name, channel_url, action_data, total_vv and operation_time. The shallow
 * clone shares every reference-typed field with the original.
 */
public class MediaExtend extends MediaBase implements Parcelable, Cloneable {
    /**
     * Drives isSVideo, isShortPlay, isYouKuActionTemplate and getAction_data. Most checks compare
     * it ignoring case, but getAction_data compares "hmedia" and "fmedia" case-sensitively, so
     * "HMedia" falls through to the later branches.
     */
    private String action_template;
    private String style_template;
    private String score;
    /**
     * isYouku and getLongVideoSource test this against a single code. convertSource keeps three
     * codes and maps every other value, null included, to ALL_CHANNEL.
     */
    private String source; /* 数据来源: 17172:优酷 */
    /**
     * Fallback source value "0", returned by getLongVideoSource and convertSource for any code
     * they do not keep.
     */
    public static final String ALL_CHANNEL = "0";

    /**
     * Starts as an empty string rather than null. setAword and createFromParcel still store
     * whatever they are given, so null is possible afterwards.
     */
    private String aword = "";
    private String media_id;
    private String original_id;
    private String tag_id;
    private String play_id;
    private String focus;
    private String review_id;
    private String tag_name;
    private String url;
    private String bg_img; /* 整版的背景图 */
    private long total_vv;
    private long operation_time;
    public String getOriginal_id() {
        return original_id;
    }

    public void setOriginal_id(String original_id) {
        this.original_id = original_id;
    }

    /**
     * The value set here is parcelled near the end of the sequence and printed by toString under
     * the label "tabType".
     */
    public String getTab() {
        return tab;
    }

    public void setTab(String tab) {
        this.tab = tab;
    }

    private String tab;
    public String getContent_id() {
        return content_id;
    }

    public void setContent_id(String content_id) {
        this.content_id = content_id;
    }

    private String content_id; // uuid

    public String getLvideo_des() {
        return lvideo_des;
    }

    public void setLvideo_des(String lvideo_des) {
        this.lvideo_des = lvideo_des;
    }

    /* action_template为lplay有用 */
    private String lvideo_des;

    /**
     * Overrides the MediaBase accessor to read this class's own private mtype, which
     * createFromParcel fills directly.
     */
    @Override
    public String getMtype() {
        return mtype;
    }

    @Override
    public void setMtype(String mtype) {
        this.mtype = mtype;
    }

    /* 网格类型, mtopic/lplay/vplay */
    private String mtype;
    private String commodity_id;
    /**
     * Kept as an int where 0 means unset. setTopic_id only accepts all-digit strings, and
     * getTopic_id turns 0 back into "". getAction_data formats the raw int, so an unset id appears
     * as "0" inside the topic URLs it builds.
     */
    private int topic_id;
    private String positive_id;
    private String corner_type;
    private String corner_tag;
    private String corner_name;
    private String corner_color;
    private String instruction; /* 当is_vip为true是显示的描述 */
    private String price;
    private String validEndTime;
    private String activityId;
    private String displayImg;
    private String actionurl;
    private String displayType;
    private String actionImg; /* 热点切换动作图片 */
    private String img; //名人的头像
    private String guildImg; //推荐的频道实体模块卡片封面
    private int imgResId;
    private String avatar;

    private String carousel_id;
    private String display_style;
    private String display_time;
    private String display_template; /* 网格展现样式 */
    private String duration;
    private String type;
    private MediaConstant.PageType pageType;
    private String title_img;
    private String screen_img; /* 16:9 图片 */
    private String package_name;
    private String block_id; /* 模块id */
    private String default_index; /* 赛事图片集 默认显示的赛事 */

    private String release_year;
    private String episode_index;
    private String[] countries;
    private String[] categories;
    private String upinfo;
    private boolean is_end;
    private String matchTitle; /* 赛事类型视频辅助文字: 8进4 | 半决赛 */
    private String vip_type;
    private String current_round; /* 赛事类型: 轮次 */
    private int play_time_in_seconds;
    private int play_end;
    private int is_single; /* 是否独播 */
    private int play_duration;
    private String episode_clarity;
    private String update_index;
    private String relate_id;
    private String episode_id;
    private String[] tags;
    /* 广告相关 */
    private String stp;
    private String create_time;

    private boolean isAdvertCast;
    private boolean isActionCast;
    private boolean recommendShow; /* 出现在终止广告上 */
    private String adMark; /* adid */

    private String video_des;
    private String fs_material_type; // 题材类型
    private int time;
    private MediaExtend relate_content;
    /**
     * Per-brand payment entries consulted by getVip_type, which treats null and an empty list the
     * same way. After createFromParcel this is never null, because a new list is always assigned
     * there.
     */
    private ArrayList<VipData> payment_info;
    private String format;
    private MediaEffects effects;
    private List<MultipleButton> buttons;
    /**
     * Arbitrary attached object of any type. It is neither parcelled nor copied by clone, so a
     * clone refers to the same instance.
     */
    private Object actionObject;

    private String content_url;
    private boolean is_vip;
    private int buttonY;
    private int buttonSpace;

    private String vipLevel;
    private String filmTicketNumber;
    private String action_data;
    private long update_time;
    private int medal_index; /* 颁奖 -勋章 当前获奖位置 */

    private String update_to;
    private int anchor_id;
    private String anchor_name;
    private String anchor_icon;

    private boolean isRecommendAnchor;
    /**
     * Child items of this entry. They are not parcelled, and clone shares the same list object
     * with the copy.
     */
    private ArrayList<MediaExtend> items;
    private int num = 0;
    private List<HotMediaInfo> MPlayinfos;

    public long getOperation_time() {
        return operation_time;
    }

    public void setOperation_time(long operation_time) {
        this.operation_time = operation_time;
    }

    private int anchor_has_update;

    public int getAnchor_has_update() {
        return anchor_has_update;
    }

    public void setAnchor_has_update(int anchor_has_update) {
        this.anchor_has_update = anchor_has_update;
    }

    public long getChannel_id() {
        return channel_id;
    }

    public void setChannel_id(long channel_id) {
        this.channel_id = channel_id;
    }

    /**
     * transient keeps this flag out of Java serialization and out of reflective serializers that
     * skip transient fields. The parcel methods leave it out as well, so it always reads false on
     * a rebuilt item.
     */
    private transient boolean isUserGuideAd;
    private String media_img;
    private String media_name;

    private String  realPrice;
    /**
     * Parcelled with writeLong and readLong; toString wraps it in quotes even though it is
     * numeric.
     */
    private long channel_id;

    /**
     * Last value in the parcel sequence; any new parcelled field must be written and read at the
     * same position on both sides.
     */
    private int is_vertical;

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    /**
     * start and end are plain ints that are not parcelled. A parcelled copy reports 0 for both.
     */
    private int start;
    private int end;

    public String getReview_id() {
        return review_id;
    }

    public void setReview_id(String review_id) {
        this.review_id = review_id;
    }

    public String getRealPrice() {
        return realPrice;
    }

    public void setRealPrice(String realPrice) {
        this.realPrice = realPrice;
    }

    public boolean isAdvertCast() {
        return isAdvertCast;
    }

    public void setAdvertCast(boolean advertCast) {
        isAdvertCast = advertCast;
    }

    public String getAdMark() {
        return adMark;
    }

    public void setAdMark(String adMark) {
        this.adMark = adMark;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public String getVideo_des() {
        return video_des;
    }

    public void setVideo_des(String video_des) {
        this.video_des = video_des;
    }

    public String getFs_material_type() {
        return fs_material_type;
    }

    public void setFs_material_type(String fs_material_type) {
        this.fs_material_type = fs_material_type;
    }

    public boolean isUserGuideAd() {
        return isUserGuideAd;
    }

    public void setUserGuideAd(boolean userGuideAd) {
        isUserGuideAd = userGuideAd;
    }

    public int getIs_vertical() {
        return is_vertical;
    }

    public void setIs_vertical(int is_vertical) {
        this.is_vertical = is_vertical;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    private int floor_block_id;

    public int getFloor_block_id() {
        return floor_block_id;
    }

    public void setFloor_block_id(int floor_block_id) {
        this.floor_block_id = floor_block_id;
    }

    public int getAd_id() {
        return ad_id;
    }

    public void setAd_id(int ad_id) {
        this.ad_id = ad_id;
    }

    private int ad_id;
    public int getAnchor_id() {
        return anchor_id;
    }

    public void setAnchor_id(int anchor_id) {
        this.anchor_id = anchor_id;
    }

    public String getAnchor_name() {
        return anchor_name;
    }

    public void setAnchor_name(String anchor_name) {
        this.anchor_name = anchor_name;
    }

    public String getAnchor_icon() {
        return anchor_icon;
    }

    public void setAnchor_icon(String anchor_icon) {
        this.anchor_icon = anchor_icon;
    }

    public String getChannel_name() {
        return channel_name;
    }

    public void setChannel_name(String channel_name) {
        this.channel_name = channel_name;
    }

    private String channel_name;

    public String getMedia_name() {
        return media_name;
    }

    public void setMedia_name(String media_name) {
        this.media_name = media_name;
    }

    public String getMedia_img() {
        return media_img;
    }

    public void setMedia_img(String media_img) {
        this.media_img = media_img;
    }


    public List<HotMediaInfo> getMPlayinfos() {
        return MPlayinfos;
    }

    public void setMPlayinfos(List<HotMediaInfo> MPlayinfos) {
        this.MPlayinfos = MPlayinfos;
    }

    /**
     * A value stored here survives only for templates that getAction_data does not recognise.
     * Every recognised template overwrites it on the next get.
     */
    public void setAction_data(String action_data) {
        this.action_data = action_data;
    }

    /**
     * Stores the raw value. getVip_type returns it only when payment_info is empty and the source
     * passes isYouku, so a value set here may never be read back.
     */
    @Override
    public void setVip_type(String vip_type) {
        this.vip_type = vip_type;
    }

    public Object getActionObject() {
        return actionObject;
    }

    public void setActionObject(Object actionObject) {
        this.actionObject = actionObject;
    }

    public boolean isActionCast() {
        return isActionCast;
    }

    public void setActionCast(boolean actionCast) {
        isActionCast = actionCast;
    }

    public MediaExtend getRelate_content() {
        return relate_content;
    }

    public void setRelate_content(MediaExtend relate_content) {
        this.relate_content = relate_content;
    }

    public ArrayList<VipData> getPayment_info() {
        return payment_info;
    }

    public void setPayment_info(ArrayList<VipData> payment_info) {
        this.payment_info = payment_info;
    }

    public String getContent_url() {
        return content_url;
    }

    public void setContent_url(String content_url) {
        this.content_url = content_url;
    }

    public String getFocus() {
        return focus;
    }

    public void setFocus(String focus) {
        this.focus = focus;
    }

    public String getCurrent_round() {
        return current_round;
    }

    public void setCurrent_round(String current_round) {
        this.current_round = current_round;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    /**
     * 1.若payment_info 不为空，则根据支付信息判断
     * 2.若为空，则仅优酷来源返回vip_type字段，反之返回null
     */
    @Override
    public String getVip_type() {
        // With no payment entries, the stored vip_type is the only candidate. It is returned for
        // the source isYouku accepts, and null is returned for any other source.
        if(payment_info == null || payment_info.size() == 0) {
            return isYouku() ? vip_type : null;
        }

        // Scans in list order and returns the payment of the first entry whose brand equals the
        // device brand or is the wildcard "0". With [{brand "0", payment "A"}, {brand = device
        // brand, payment "B"}], the result is "A", so list order decides between a wildcard and an
        // exact match.
        for (int i = 0; i < payment_info.size(); i ++) {
            if (NetworkUtils.getDeviceBrand().equals(payment_info.get(i).getBrand())) { /* 根据厂商区别是否显示会员 */
                return payment_info.get(i).getPayment();
            } else if ("0".equals(payment_info.get(i).getBrand())) {
                return payment_info.get(i).getPayment();
            }
        }

        // No entry matched the device brand or "0". null is returned even if vip_type holds a
        // value, because a non-empty payment_info always takes precedence over the field.
        return null;
    }

    public String getMatchTitle() {
        return matchTitle;
    }

    public void setMatchTitle(String matchTitle) {
        this.matchTitle = matchTitle;
    }

    public String getAword() {
        return aword;
    }

    public void setAword(String aword) {
        this.aword = aword;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getSource() {
        return source;
    }

    /**
     * Narrower than convertSource: only the code isYouku accepts is kept. For source "17174", this
     * returns "0", while convertSource("17174") returns "17174".
     */
    public String getLongVideoSource() {
        if (isYouku()) {
            return "17172";
        } else {
            return ALL_CHANNEL;
        }
    }

    /**
     * Static mapper that keeps exactly three codes and collapses anything else, including null and
     * "", to ALL_CHANNEL.
     */
    public static String convertSource(String source) {
        if ("17172".equals(source) || "17174".equals(source) || "17171".equals(source)) {
            return source;
        } else {
            return ALL_CHANNEL;
        }
    }

    public void setSource(String source) {
        this.source = source;
    }

    /**
     * Exact, case-sensitive match against the source field, so a null or differently formatted
     * source gives false.
     */
    public boolean isYouku() {
        return "17172".equals(source);
    }

    /**
     * Case-insensitive match against three fixed templates; a null action_template gives false.
     */
    public boolean isYouKuActionTemplate() {
        return  "mtopic_youku".equalsIgnoreCase(action_template) ||
                "vplay_youku".equalsIgnoreCase(action_template) ||
                "mplay_youku".equalsIgnoreCase(action_template) ;
    }


    public String[] getCountries() {
        return countries;
    }

    public void setCountries(String[] countries) {
        this.countries = countries;
    }

    public String[] getCategories() {
        return categories;
    }

    public void setCategories(String[] categories) {
        this.categories = categories;
    }

    public String getUpinfo() {
        return upinfo;
    }

    public void setUpinfo(String upinfo) {
        this.upinfo = upinfo;
    }

    public boolean isIs_end() {
        return is_end;
    }

    public void setIs_end(boolean is_end) {
        this.is_end = is_end;
    }

    public String getRelease_year() {
        return release_year;
    }

    public void setRelease_year(String release_year) {
        this.release_year = release_year;
    }

    public String getAction_template() {
        return action_template;
    }

    public void setAction_template(String action_template) {
        this.action_template = action_template;
    }

    /**
     * Differs from isShortPlay. "lplay" counts as short play but not here, while "vplay_douyu" and
     * "vplay_youku" count here but not as short play. Only plain "vplay" satisfies both.
     */
    public boolean isSVideo() {
        return "vplay".equalsIgnoreCase(action_template) ||
                "vplay_douyu".equalsIgnoreCase(action_template) ||
                "vplay_youku".equalsIgnoreCase(action_template);
    }

    private String activity_template;

    public String getActivity_template() {
        return activity_template;
    }

    public void setActivity_template(String activity_template) {
        this.activity_template = activity_template;
    }

    /**
     * Only the exact templates "vplay" and "lplay" match, ignoring case; suffixed variants such as
     * "vplay_youku" give false.
     */
    public boolean isShortPlay() {
        return "vplay".equalsIgnoreCase(action_template) || "lplay".equalsIgnoreCase(action_template);
    }

    /**
     * This is a getter with a side effect: it recomputes the target, stores it in action_data and
     * returns it. The branches are checked in order, so MediaConstant.isMtopicType is consulted
     * only after the vplay, media, vtopic and tagtopic cases fail. For example, template
     * "vtopic_douyu" with topic_id 42 yields ApiUrls.getDouyuTopicUrl("42"). An unrecognised
     * template returns whatever setAction_data last stored, which is null on a parcelled copy
     * because action_data is not parcelled.
     */
    public String getAction_data() {
        if ("vplay".equalsIgnoreCase(action_template) ||
            "hmedia".equals(action_template) || "fmedia".equals(action_template)) {
            // The target is the item's own media id, which may be null if none was set.
            action_data = getMedia_id();
        } else if ("vtopic".equalsIgnoreCase(action_template) || "fvtopic".equalsIgnoreCase(action_template)
                || "vtopic_douyu".equalsIgnoreCase(action_template)) {
            // The outer condition already grouped the three topic templates; this repeats the
            // douyu test so only that template uses the separate URL builder.
            if ("vtopic_douyu".equalsIgnoreCase(action_template)){
                action_data = ApiUrls.getDouyuTopicUrl(String.valueOf(topic_id));
            }else{
                action_data = ApiUrls.getTopicUrl(String.valueOf(topic_id));
            }
        } else if ("tagtopic".equalsIgnoreCase(action_template)) {
            // tag_id is passed as stored, including null, to the tag URL builder.
            action_data = ApiUrls.getVretrieveTagUrl(tag_id);
        }
        else if (MediaConstant.isMtopicType(action_template)){
            action_data = ApiUrls.getMediaTopicUrl(String.valueOf(topic_id));
        }
        return action_data;
    }

    public String getCorner_type() {
        return corner_type;
    }

    public void setCorner_type(String corner_type) {
        this.corner_type = corner_type;
    }

    public String getCorner_tag() {
        return corner_tag;
    }

    public void setCorner_tag(String corner_tag) {
        this.corner_tag = corner_tag;
    }

    public String getCommodity_id() {
        return commodity_id;
    }

    public void setCommodity_id(String commodity_id) {
        this.commodity_id = commodity_id;
    }

    /**
     * Maps the unset value back to text: topic_id 0 gives "", and 42 gives "42". The field itself
     * stays an int.
     */
    public String getTopic_id() {
        return topic_id == 0 ? "" : String.valueOf(topic_id);
    }

    /**
     * Null, empty or non-digit input such as "-5" or "12a" is ignored and leaves the previous id
     * in place, so this setter cannot reset the id to 0. A digit string beyond int range, such as
     * "3000000000", makes Integer.parseInt throw NumberFormatException.
     */
    public void setTopic_id(String topic_id) {
        if (!TextUtils.isEmpty(topic_id) && TextUtils.isDigitsOnly(topic_id)) {
            this.topic_id = Integer.parseInt(topic_id);
        }
    }

    public String getPlay_id() {
        return play_id;
    }

    public void setPlay_id(String play_id) {
        this.play_id = play_id;
    }

    public String getPositive_id() {
        return positive_id;
    }

    public void setPositive_id(String positive_id) {
        this.positive_id = positive_id;
    }

    public String getTag_id() {
        return tag_id;
    }

    public void setTag_id(String tag_id) {
        this.tag_id = tag_id;
    }

    public String getTag_name() {
        return tag_name;
    }

    public void setTag_name(String tag_name) {
        this.tag_name = tag_name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getMedal_index() {
        return medal_index;
    }

    public void setMedal_index(int medal_index) {
        this.medal_index = medal_index;
    }

    public String getBg_img() {
        return bg_img;
    }

    public void setBg_img(String bg_img) {
        this.bg_img = bg_img;
    }

    public String getDefault_index() {
        return default_index;
    }

    public void setDefault_index(String default_index) {
        this.default_index = default_index;
    }

    public String getCarousel_id() {
        return carousel_id;
    }

    public void setCarousel_id(String carousel_id) {
        this.carousel_id = carousel_id;
    }

    public String getDisplay_style() {
        return display_style;
    }

    public void setDisplay_style(String display_style) {
        this.display_style = display_style;
    }

    public String getDisplay_time() {
        return display_time;
    }

    public void setDisplay_time(String display_time) {
        this.display_time = display_time;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getDisplay_template() {
        return display_template;
    }

    public void setDisplay_template(String display_template) {
        this.display_template = display_template;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getInstruction() {
        return instruction;
    }

    public void setInstruction(String instruction) {
        this.instruction = instruction;
    }

    public boolean isIs_vip() {
        return is_vip;
    }

    public void setIs_vip(boolean is_vip) {
        this.is_vip = is_vip;
    }

    public String getFilmTicketNumber() {
        return filmTicketNumber;
    }

    public void setFilmTicketNumber(String filmTicketNumber) {
        this.filmTicketNumber = filmTicketNumber;
    }

    public String getValidEndTime() {
        return validEndTime;
    }

    public void setValidEndTime(String validEndTime) {
        this.validEndTime = validEndTime;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public String getDisplayImg() {
        return displayImg;
    }

    public void setDisplayImg(String displayImg) {
        this.displayImg = displayImg;
    }

    public String getActionurl() {
        return actionurl;
    }

    public void setActionurl(String actionurl) {
        this.actionurl = actionurl;
    }

    public String getDisplayType() {
        return displayType;
    }

    public void setDisplayType(String displayType) {
        this.displayType = displayType;
    }

    public String getActionImg() {
        return actionImg;
    }

    public void setActionImg(String actionImg) {
        this.actionImg = actionImg;
    }

    public int getButtonY() {
        return buttonY;
    }

    public void setButtonY(int buttonY) {
        this.buttonY = buttonY;
    }

    public int getButtonSpace() {
        return buttonSpace;
    }

    public void setButtonSpace(int buttonSpace) {
        this.buttonSpace = buttonSpace;
    }

    public List<MultipleButton> getButtons() {
        return buttons;
    }

    public void setButtons(List<MultipleButton> buttons) {
        this.buttons = buttons;
    }

    /**
     * Overrides the MediaBase accessor with this class's own media_id field. getAction_data reads
     * the id through this method for the vplay, hmedia and fmedia templates.
     */
    @Override
    public String getMedia_id() {
        return media_id;
    }

    @Override
    public void setMedia_id(String media_id) {
        this.media_id = media_id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public MediaConstant.PageType getPageType() {
        return pageType;
    }

    public void setPageType(MediaConstant.PageType pageType) {
        this.pageType = pageType;
    }

    public String getTitle_img() {
        return title_img;
    }

    public void setTitle_img(String title_img) {
        this.title_img = title_img;
    }

    public String getScreen_img() {
        return screen_img;
    }

    public void setScreen_img(String screen_img) {
        this.screen_img = screen_img;
    }

    public String getPackage_name() {
        return package_name;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public String getBlock_id() {
        return block_id;
    }

    public void setBlock_id(String block_id) {
        this.block_id = block_id;
    }

    public String getCorner_name() {
        return corner_name;
    }

    public void setCorner_name(String corner_name) {
        this.corner_name = corner_name;
    }

    public String getCorner_color() {
        return corner_color;
    }

    public void setCorner_color(String corner_color) {
        this.corner_color = corner_color;
    }

    public MediaEffects getEffects() {
        return effects;
    }

    public void setEffects(MediaEffects effects) {
        this.effects = effects;
    }

    public String getUpdate_to() {
        return update_to;
    }

    public void setUpdate_to(String update_to) {
        this.update_to = update_to;
    }

    public long getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(long update_time) {
        this.update_time = update_time;
    }

    public boolean isRecommendShow() {
        return recommendShow;
    }

    public void setRecommendShow(boolean recommendShow) {
        this.recommendShow = recommendShow;
    }

    public String getStp() {
        return stp;
    }

    public void setStp(String stp) {
        this.stp = stp;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public int getImgResId() {
        return imgResId;
    }

    public void setImgResId(int imgResId) {
        this.imgResId = imgResId;
    }

    /**
     * Shallow copy through super.clone. Lists, arrays, relate_content, effects and actionObject
     * are shared, so mutating items or payment_info on the copy also changes the original. If
     * super.clone throws CloneNotSupportedException, the stack trace is printed and null is
     * returned, so callers must handle a null result after casting.
     */
    @Override
    public Object clone() {
        MediaExtend mediaExtend = null;
        try {
            mediaExtend = (MediaExtend)super.clone();
        } catch(CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return mediaExtend;
    }

    public ArrayList<MediaExtend> getItems() {
        return items;
    }

    public void setItems(ArrayList<MediaExtend> items) {
        this.items = items;
    }

    public String getStyle_template() {
        return style_template;
    }

    public void setStyle_template(String style_template) {
        this.style_template = style_template;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }


    /**
     * Rebuilds an item in exactly the order writeToParcel wrote it. Parcel values carry no field
     * names, so a missing, extra or reordered read shifts every later field and mismatches types.
     * Any field added on one side needs the matching call at the same position on the other.
     */
    public static final Creator<MediaExtend> CREATOR = new Creator<MediaExtend>() {
        @Override
        public MediaExtend createFromParcel(Parcel source) {
            // Starts from the no-argument constructor, so unparcelled fields keep their defaults,
            // such as num 0 and null lists.
            MediaExtend mediaExtend = new MediaExtend();
            mediaExtend.media_id = source.readString();
            mediaExtend.original_id = source.readString();
            // name, title, poster, still and icon are inherited from MediaBase and assigned
            // directly rather than through setters.
            mediaExtend.name = source.readString();
            mediaExtend.title = source.readString();
            mediaExtend.mtype = source.readString();
            mediaExtend.poster = source.readString();
            mediaExtend.still = source.readString();
            mediaExtend.icon = source.readString();
            mediaExtend.aword = source.readString();
            mediaExtend.score = source.readString();
            mediaExtend.source = source.readString();
            mediaExtend.upinfo = source.readString();
            mediaExtend.action_template = source.readString();
            mediaExtend.activity_template = source.readString();
            mediaExtend.display_style = source.readString();
            mediaExtend.release_year = source.readString();
            mediaExtend.display_time = source.readString();
            // Booleans travel as one byte each: 1 for true and 0 for false, read back as "non-zero
            // means true".
            mediaExtend.is_end = source.readByte() != 0;
            mediaExtend.price = source.readString();
            mediaExtend.commodity_id = source.readString();
            // Reads the raw int and bypasses setTopic_id's digit check, so the value written by
            // writeToParcel is restored as it was, including 0 for unset.
            mediaExtend.topic_id = source.readInt();
            mediaExtend.play_id = source.readString();
            mediaExtend.positive_id = source.readString();
            mediaExtend.default_index = source.readString();
            mediaExtend.carousel_id = source.readString();
            mediaExtend.corner_type = source.readString();
            mediaExtend.corner_tag = source.readString();
            mediaExtend.corner_name = source.readString();
            mediaExtend.corner_color = source.readString();
            mediaExtend.url = source.readString();
            mediaExtend.bg_img = source.readString();
            mediaExtend.instruction = source.readString();
            mediaExtend.is_vip = source.readByte() != 0;
            mediaExtend.filmTicketNumber = source.readString();
            mediaExtend.validEndTime = source.readString();
            mediaExtend.vipLevel = source.readString();
            mediaExtend.activityId = source.readString();
            mediaExtend.displayImg = source.readString();
            mediaExtend.actionurl = source.readString();
            mediaExtend.displayType = source.readString();
            mediaExtend.type = source.readString();
            mediaExtend.actionImg = source.readString();
            mediaExtend.buttonY = source.readInt();
            mediaExtend.buttonSpace = source.readInt();
            mediaExtend.medal_index = source.readInt();
            mediaExtend.display_template = source.readString();
            mediaExtend.duration = source.readString();
            mediaExtend.anchor_id = source.readInt();
            mediaExtend.anchor_name = source.readString();
            mediaExtend.anchor_icon = source.readString();
            mediaExtend.package_name = source.readString();
            mediaExtend.block_id = source.readString();
            mediaExtend.img = source.readString();
            mediaExtend.update_to = source.readString();
            mediaExtend.recommendShow = source.readByte() != 0;
            mediaExtend.stp = source.readString();
            mediaExtend.title_img = source.readString();
            mediaExtend.screen_img = source.readString();
            mediaExtend.matchTitle = source.readString();
            mediaExtend.vip_type = source.readString();
            mediaExtend.create_time = source.readString();
            mediaExtend.current_round = source.readString();
            mediaExtend.focus = source.readString();
            mediaExtend.content_url = source.readString();
            mediaExtend.channel_id = source.readLong();
            // A fresh list is always created here, so payment_info is non-null after unparcelling
            // even when the sender had none. Entries are rebuilt with VipData.CREATOR.
            ArrayList list = new ArrayList<VipData>();
            source.readTypedList(list, VipData.CREATOR);
            mediaExtend.payment_info = list;
            mediaExtend.video_des = source.readString();
            // 广告相关
            mediaExtend.fs_material_type = source.readString();
            mediaExtend.format = source.readString();
            mediaExtend.adMark = source.readString();
            mediaExtend.time = source.readInt();
            mediaExtend.isAdvertCast = source.readByte() != 0;
            mediaExtend.content_id = source.readString();
            mediaExtend.tab = source.readString();
            // Final read; it must remain paired with the final writeInt in writeToParcel.
            mediaExtend.is_vertical = source.readInt();
            return mediaExtend;
        }

        @Override
        public MediaExtend[] newArray(int size) {
            return new MediaExtend[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no field written to the parcel is a file descriptor.
        return 0;
    }

    public long getTotal_vv() {
        return total_vv;
    }

    public void setTotal_vv(long total_vv) {
        this.total_vv = total_vv;
    }

    /**
     * The flags argument is not consulted. Every listed field is written unconditionally, in the
     * order createFromParcel reads them back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(media_id);
        dest.writeString(original_id);
        // Fields inherited from MediaBase go out at this fixed position, between original_id and
        // mtype.
        dest.writeString(name);
        dest.writeString(title);
        dest.writeString(mtype);
        dest.writeString(poster);
        dest.writeString(still);
        dest.writeString(icon);
        dest.writeString(aword);
        dest.writeString(score);
        dest.writeString(source);
        dest.writeString(upinfo);
        dest.writeString(action_template);
        dest.writeString(activity_template);
        dest.writeString(display_style);
        dest.writeString(release_year);
        dest.writeString(display_time);
        // Written as 1 or 0 because the reader decodes with "!= 0"; the same pattern covers
        // is_vip, recommendShow and isAdvertCast.
        dest.writeByte((byte)(is_end ? 1 : 0));
        dest.writeString(price);
        dest.writeString(commodity_id);
        // The raw int is written, so an unset id travels as 0 and stays unset after reading.
        dest.writeInt(topic_id);
        dest.writeString(play_id);
        dest.writeString(positive_id);
        dest.writeString(default_index);
        dest.writeString(carousel_id);
        dest.writeString(corner_type);
        dest.writeString(corner_tag);
        dest.writeString(corner_name);
        dest.writeString(corner_color);
        dest.writeString(url);
        dest.writeString(bg_img);
        dest.writeString(instruction);
        dest.writeByte((byte)(is_vip ? 1 : 0));
        dest.writeString(filmTicketNumber);
        dest.writeString(validEndTime);
        dest.writeString(vipLevel);
        dest.writeString(activityId);
        dest.writeString(displayImg);
        dest.writeString(actionurl);
        dest.writeString(displayType);
        dest.writeString(type);
        dest.writeString(actionImg);
        dest.writeInt(buttonY);
        dest.writeInt(buttonSpace);
        dest.writeInt(medal_index);
        dest.writeString(display_template);
        dest.writeString(duration);
        dest.writeInt(anchor_id);
        dest.writeString(anchor_name);
        dest.writeString(anchor_icon);
        dest.writeString(package_name);
        dest.writeString(block_id);
        dest.writeString(img);
        dest.writeString(update_to);
        dest.writeByte((byte)(recommendShow ? 1 : 0));
        dest.writeString(stp);
        dest.writeString(title_img);
        dest.writeString(screen_img);
        dest.writeString(matchTitle);
        dest.writeString(vip_type);
        dest.writeString(create_time);
        dest.writeString(current_round);
        dest.writeString(focus);
        dest.writeString(content_url);
        // Written as a long to match readLong; changing channel_id to another width requires
        // changing both calls.
        dest.writeLong(channel_id);
        // Entries are flattened with VipData's own parcel format and paired on the read side with
        // readTypedList and VipData.CREATOR.
        dest.writeTypedList(payment_info);
        dest.writeString(video_des);
        // 广告相关
        dest.writeString(fs_material_type);
        dest.writeString(format);
        dest.writeString(adMark);
        dest.writeInt(time);
        dest.writeByte((byte)(isAdvertCast ? 1 : 0));
        dest.writeString(content_id);
        dest.writeString(tab);
        // Closes the sequence; new fields should be appended after this line and after the
        // matching read.
        dest.writeInt(is_vertical);

    }

    public String getChannel_url() {
        return channel_url;
    }

    public void setChannel_url(String channel_url) {
        this.channel_url = channel_url;
    }

    private String channel_url;

    public String getGuildImg() {
        return guildImg;
    }

    public void setGuildImg(String guildImg) {
        this.guildImg = guildImg;
    }

    /**
     * Prints only a subset of fields, for logging. topic_id appears as the raw int, so an unset id
     * shows 0 here but "" from getTopic_id. relate_content is expanded through its own toString,
     * which prints nested items in full.
     */
    @Override
    public String toString() {
        return "MediaExtend{" +
                "action_template='" + action_template + '\'' +
                ", style_template='" + style_template + '\'' +
                ", media_id='" + media_id + '\'' +
                ", content_id=" + content_id +
                ", name='" + name + '\'' +
                ", aword='" + aword + '\'' +
                ", topic_id=" + topic_id +
                ", mtype='" + mtype + '\'' +
                ", fs_material_type='" + fs_material_type + '\'' +
                ", stp=" + stp +
                ", anchor_name='" + anchor_name + '\'' +
                ", vip_type='" + vip_type + '\'' +
                ", channel_id='" + channel_id + '\'' +
                ", is_vertical='" + is_vertical + '\'' +
                ", corner_tag='" + corner_tag + '\'' +
                ", duration='" + duration + '\'' +
                ", url='" + url + '\'' +
                ", img='" + img + '\'' +
                ", video_des='" + video_des + '\'' +
                ", format='" + format + '\'' +
                ", source='" + source + '\'' +
                ", time=" + time +
                ", adMark='" + adMark + '\'' +
                ", isAdvertCast=" + isAdvertCast +
                ", bg_img=" + bg_img +
                ", tabType=" + tab +
                ", relate_content=" + ((relate_content == null) ? "null" : relate_content.toString()) +
                '}';
    }


    public String getEpisode_index() {
        return episode_index;
    }

    public void setEpisode_index(String episode_index) {
        this.episode_index = episode_index;
    }

    public int getPlay_time_in_seconds() {
        return play_time_in_seconds;
    }

    public void setPlay_time_in_seconds(int play_time_in_seconds) {
        this.play_time_in_seconds = play_time_in_seconds;
    }

    public int getPlay_end() {
        return play_end;
    }

    public void setPlay_end(int play_end) {
        this.play_end = play_end;
    }

    public int getIs_single() {
        return is_single;
    }

    public void setIs_single(int is_single) {
        this.is_single = is_single;
    }

    public int getPlay_duration() {
        return play_duration;
    }

    public void setPlay_duration(int play_duration) {
        this.play_duration = play_duration;
    }

    public String getEpisode_clarity() {
        return episode_clarity;
    }

    public void setEpisode_clarity(String episode_clarity) {
        this.episode_clarity = episode_clarity;
    }

    public String getUpdate_index() {
        return update_index;
    }

    public void setUpdate_index(String update_index) {
        this.update_index = update_index;
    }

    public String getRelate_id() {
        return relate_id;
    }

    public void setRelate_id(String relate_id) {
        this.relate_id = relate_id;
    }

    public String getEpisode_id() {
        return episode_id;
    }

    public void setEpisode_id(String episode_id) {
        this.episode_id = episode_id;
    }

    public String[] getTags() {
        return tags;
    }

    public void setTags(String[] tags) {
        this.tags = tags;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /**
     * actor_id, hide_corner_tag and hide_vip_tag are plain ints that are not parcelled; a rebuilt
     * item reports 0 for each.
     */
    public int getActor_id() {
        return actor_id;
    }

    public void setActor_id(int actor_id) {
        this.actor_id = actor_id;
    }

    private int actor_id;
    private int hide_corner_tag;
    private int hide_vip_tag;

    public int getHide_corner_tag() {
        return hide_corner_tag;
    }

    public void setHide_corner_tag(int hide_corner_tag) {
        this.hide_corner_tag = hide_corner_tag;
    }

    public int getHide_vip_tag() {
        return hide_vip_tag;
    }

    public void setHide_vip_tag(int hide_vip_tag) {
        this.hide_vip_tag = hide_vip_tag;
    }

    /**
     * The array is returned and stored by reference, and it is not parcelled, so callers share it
     * with this item and its clones.
     */
    public String[] getActors() {
        return actors;
    }

    public void setActors(String[] actors) {
        this.actors = actors;
    }

    private String [] actors;


    /**
     * The flag is held only in memory; it is not written to the parcel, so it reads false on a
     * rebuilt item.
     */
    public boolean isRecommendAnchor() {
        return isRecommendAnchor;
    }

    public void setIsRecommendAnchor(boolean isRecommendAnchor) {
        this.isRecommendAnchor = isRecommendAnchor;
    }

    /**
     * name_img is not parcelled, so it is lost when the item crosses a component boundary.
     */
    public String getName_img() {
        return name_img;
    }

    public void setName_img(String name_img) {
        this.name_img = name_img;
    }

    private String name_img;

}
