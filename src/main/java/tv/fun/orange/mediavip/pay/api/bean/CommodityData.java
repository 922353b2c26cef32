/*
 * Describes one commodity as a Serializable bag of fields, with a nested CouPonData held in
 * activity. Besides its own commodity fields (names, images, prices kept as strings, validTime as
 * an int), it has every field of ActiveResultData under the same name and type. Values can
 * therefore be moved between the two by pairing matching getters and setters. There is no logic
 * beyond accessors and toString, and serializing an instance walks the whole object graph,
 * including activity and buttons.
 */
package tv.fun.orange.mediavip.pay.api.bean;

import java.io.Serializable;
import java.util.List;

import tv.fun.orange.media.bean.MultipleButton;

/**
 * No serialVersionUID is declared, so Java computes one from the class shape. Adding, removing or
 * retyping members changes that value, and data serialized under the earlier shape then fails to
 * read back.
 */
public class CommodityData implements Serializable{
    private String aword;
    private String background;
    /**
     * Separate from commodity_id further down. The two are set and read independently, and nothing
     * here keeps them equal.
     */
    private String commodityId;
    private String displayName;
    private String exitImg;
    private String foot;
    private String icon;
    private String leftIcon;
    private String name;
    private String number;
    /**
     * Prices are strings here, as are realPrice and vipPrice. Any arithmetic or comparison needs
     * the caller to parse them and to handle a null or non-numeric value.
     */
    private String price;
    private String template;
    private String type;
    /**
     * An int with no initializer, so it is 0 until set. No unit is fixed by this class.
     */
    private int validTime;
    private String realPrice;
    private String vipPrice;
    /**
     * Nested CouPonData, serialized together with this object since that class is Serializable
     * too. It stays null unless setActivity is called.
     */
    private CouPonData activity;
    private String description;
    private String payDesc;
    private String vipDiscount;

    /**
     * This block matches the field names and types of ActiveResultData, as do price, realPrice and
     * type above and fromPayButton, buttonY, buttonSpace and buttons below. activityName, adImg
     * and priceIcon have no counterpart there.
     */
    private String activityId;
    private String displayImg;
    private String actionImg;
    private String displayMsg;
    private String buttonText;
    private String actionurl;
    private String url;
    private String topic_id;
    private String action_template;
    private String activity_template;
    private String media_id;
    private String commodity_id;
    //活动名称
    private String activityName;
    //广告大图
    private String adImg;
    //商品价格前面的图片
    private String priceIcon;

    /**
     * An ordinary field, so it is kept by Java serialization, unlike in ActiveResultData's parcel
     * form.
     */
    private boolean fromPayButton;

    private int buttonY;
    private int buttonSpace;
    /**
     * Serializing an instance also writes this list and each MultipleButton in it. That works only
     * if the list object and every element are Serializable; a null list is simply written as
     * null.
     */
    private List<MultipleButton> buttons;

    public CouPonData getActivity() {
        return activity;
    }

    public void setActivity(CouPonData activity) {
        this.activity = activity;
    }

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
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

    public String getActionImg() {
        return actionImg;
    }

    /**
     * Stores the caller's list reference as given, so later changes to that list show through
     * getButtons.
     */
    public void setButtons(List<MultipleButton> buttons){
        this.buttons = buttons;
    }

    public void setActionImg(String actionImg) {
        this.actionImg = actionImg;
    }

    public String getDisplayMsg() {
        return displayMsg;
    }

    public void setDisplayMsg(String displayMsg) {
        this.displayMsg = displayMsg;
    }

    public String getButtonText() {
        return buttonText;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public String getActionurl() {
        return actionurl;
    }

    public void setActionurl(String actionurl) {
        this.actionurl = actionurl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTopic_id() {
        return topic_id;
    }

    public void setTopic_id(String topic_id) {
        this.topic_id = topic_id;
    }

    public String getAction_template() {
        return action_template;
    }

    public void setAction_template(String action_template) {
        this.action_template = action_template;
    }

    public String getActivity_template() {
        return activity_template;
    }

    public void setActivity_template(String activity_template) {
        this.activity_template = activity_template;
    }

    public String getMedia_id() {
        return media_id;
    }

    public void setMedia_id(String media_id) {
        this.media_id = media_id;
    }

    public String getCommodity_id() {
        return commodity_id;
    }

    public void setCommodity_id(String commodity_id) {
        this.commodity_id = commodity_id;
    }

    public boolean isFromPayButton() {
        return fromPayButton;
    }

    public void setFromPayButton(boolean fromPayButton) {
        this.fromPayButton = fromPayButton;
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

    /**
     * Returns the stored reference itself, which is null until setButtons runs.
     */
    public List<MultipleButton> getButtons() {
        return buttons;
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    /**
     * Returns commodityId, not commodity_id. Pick the getter that matches the field the data
     * source actually filled.
     */
    public String getCommodityId() {
        return commodityId;
    }

    public void setCommodityId(String commodityId) {
        this.commodityId = commodityId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getExitImg() {
        return exitImg;
    }

    public void setExitImg(String exitImg) {
        this.exitImg = exitImg;
    }

    public String getFoot() {
        return foot;
    }

    public void setFoot(String foot) {
        this.foot = foot;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getLeftIcon() {
        return leftIcon;
    }

    public void setLeftIcon(String leftIcon) {
        this.leftIcon = leftIcon;
    }

    public int getValidTime() {
        return validTime;
    }

    public void setValidTime(int validTime) {
        this.validTime = validTime;
    }

    public String getRealPrice() {
        return realPrice;
    }

    public void setRealPrice(String realPrice) {
        this.realPrice = realPrice;
    }

    public String getVipPrice() {
        return vipPrice;
    }

    public void setVipPrice(String vipPrice) {
        this.vipPrice = vipPrice;
    }

    public String getTemplate() {
        return template;
    }

    public void setTemplate(String template) {
        this.template = template;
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

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPayDesc() {
        return payDesc;
    }

    public void setPayDesc(String payDesc) {
        this.payDesc = payDesc;
    }

    public String getVipDiscount() {
        return vipDiscount;
    }

    public void setVipDiscount(String vipDiscount) {
        this.vipDiscount = vipDiscount;
    }

    public String getAdImg() {
        return adImg;
    }

    public void setAdImg(String adImg) {
        this.adImg = adImg;
    }

    public String getPriceIcon() {
        return priceIcon;
    }

    public void setPriceIcon(String priceIcon) {
        this.priceIcon = priceIcon;
    }

    @Override
    public String toString() {
        // Prints every field except adImg and priceIcon. activity appears in Object's default form
        // because CouPonData does not override toString, and buttons prints through the list's
        // toString, one element at a time.
        return "CommodityData{" +
                "aword='" + aword + '\'' +
                ", background='" + background + '\'' +
                ", commodityId='" + commodityId + '\'' +
                ", displayName='" + displayName + '\'' +
                ", exitImg='" + exitImg + '\'' +
                ", foot='" + foot + '\'' +
                ", icon='" + icon + '\'' +
                ", leftIcon='" + leftIcon + '\'' +
                ", name='" + name + '\'' +
                ", number='" + number + '\'' +
                ", price='" + price + '\'' +
                ", template='" + template + '\'' +
                ", type='" + type + '\'' +
                ", validTime=" + validTime +
                ", realPrice='" + realPrice + '\'' +
                ", vipPrice='" + vipPrice + '\'' +
                ", activity=" + activity +
                ", description='" + description + '\'' +
                ", payDesc='" + payDesc + '\'' +
                ", vipDiscount='" + vipDiscount + '\'' +
                ", activityId='" + activityId + '\'' +
                ", displayImg='" + displayImg + '\'' +
                ", actionImg='" + actionImg + '\'' +
                ", displayMsg='" + displayMsg + '\'' +
                ", buttonText='" + buttonText + '\'' +
                ", actionurl='" + actionurl + '\'' +
                ", url='" + url + '\'' +
                ", topic_id='" + topic_id + '\'' +
                ", action_template='" + action_template + '\'' +
                ", activity_template='" + activity_template + '\'' +
                ", media_id='" + media_id + '\'' +
                ", commodity_id='" + commodity_id + '\'' +
                ", activityName='" + activityName + '\'' +
                ", fromPayButton=" + fromPayButton +
                ", buttonY=" + buttonY +
                ", buttonSpace=" + buttonSpace +
                ", buttons=" + buttons +
                '}';
    }

    /**
     * Static nested, so it can be created and serialized without any CommodityData instance. Like
     * the outer class, it declares no serialVersionUID.
     */
    public static class CouPonData implements Serializable{
        private String aword;
        private String name;
        private String ticket_code;
        /**
         * Kept as the raw string. Any date parsing or comparison is left to whoever reads it.
         */
        private String valid_end_time;
        private String bg_img;

        public String getAword() {
            return aword;
        }

        public void setAword(String aword) {
            this.aword = aword;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getTicket_code() {
            return ticket_code;
        }

        public void setTicket_code(String ticket_code) {
            this.ticket_code = ticket_code;
        }

        public String getValid_end_time() {
            return valid_end_time;
        }

        public void setValid_end_time(String valid_end_time) {
            this.valid_end_time = valid_end_time;
        }

        public String getBg_img() {
            return bg_img;
        }

        public void setBg_img(String bg_img) {
            this.bg_img = bg_img;
        }
    }
}
