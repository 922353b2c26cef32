/*
 * Holds the string, int and button-list values of one activity entry, and carries them between
 * Android components as a Parcelable. Values go in through the setters or through CREATOR. CREATOR
 * rebuilds an object from a Parcel by reading in exactly the order writeToParcel writes: fifteen
 * strings with two ints among them, then the typed list of MultipleButton. Any field added to the
 * parcel must go at the same position in both methods, or every later read lands on the wrong
 * value.
 */
package tv.fun.orange.mediavip.pay.api.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import tv.fun.orange.media.bean.MultipleButton;

public class ActiveResultData implements Parcelable {

    /**
     * Not written to the parcel, so an object rebuilt by CREATOR has it false until
     * setFromPayButton is called on that copy.
     */
    private boolean fromPayButton;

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
    private String price;
    private String realPrice;
    private String commodity_id;
    private String type;

    /**
     * The only two ints in the parcel. In write order buttonSpace is 6th and buttonY is 8th,
     * between the strings, and CREATOR reads them with readInt at those same positions.
     */
    private int buttonY;
    private int buttonSpace;
    /**
     * Written last with writeTypedList. After unparceling it is the ArrayList that CREATOR filled,
     * so it is never null on the reading side.
     */
    private List<MultipleButton> buttons;

    public ActiveResultData() {
    }

    public boolean isFromPayButton() {
        return fromPayButton;
    }

    public void setFromPayButton(boolean fromPayButton) {
        this.fromPayButton = fromPayButton;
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

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getRealPrice() {
        return realPrice;
    }

    public void setRealPrice(String realPrice) {
        this.realPrice = realPrice;
    }

    public String getCommodity_id() {
        return commodity_id;
    }

    public void setCommodity_id(String commodity_id) {
        this.commodity_id = commodity_id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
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
     * Returns the same static CREATOR the framework uses, for callers that want it through a
     * method.
     */
    public static Creator<ActiveResultData> getCreator() {
        return CREATOR;
    }

    @Override
    public int describeContents() {
        // Zero because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(action_template);
        parcel.writeString(activity_template);
        parcel.writeString(actionImg);
        parcel.writeString(actionurl);
        parcel.writeString(activityId);
        parcel.writeInt(buttonSpace);
        parcel.writeString(buttonText);
        parcel.writeInt(buttonY);
        parcel.writeString(commodity_id);
        parcel.writeString(displayImg);
        parcel.writeString(displayMsg);
        parcel.writeString(media_id);
        parcel.writeString(price);
        parcel.writeString(realPrice);
        parcel.writeString(topic_id);
        parcel.writeString(type);
        parcel.writeString(url);
        // Writes the element count and then each MultipleButton through its own parcel code, which
        // is why CREATOR passes MultipleButton.CREATOR when reading.
        parcel.writeTypedList(buttons);
    }

    /**
     * Must be public, static, final and named CREATOR for the Parcelable contract to find it.
     */
    public static final Creator<ActiveResultData> CREATOR = new Creator<ActiveResultData>() {
        @Override
        public ActiveResultData createFromParcel(Parcel parcel) {
            // Starts from the no-arg constructor, so the one field not read below, fromPayButton,
            // keeps its default false.
            ActiveResultData data = new ActiveResultData();
            data.action_template = parcel.readString();
            data.activity_template = parcel.readString();
            data.actionImg = parcel.readString();
            data.actionurl = parcel.readString();
            data.activityId = parcel.readString();
            data.buttonSpace = parcel.readInt();
            data.buttonText = parcel.readString();
            data.buttonY = parcel.readInt();
            data.commodity_id = parcel.readString();
            data.displayImg = parcel.readString();
            data.displayMsg = parcel.readString();
            data.media_id = parcel.readString();
            data.price = parcel.readString();
            data.realPrice = parcel.readString();
            data.topic_id = parcel.readString();
            data.type = parcel.readString();
            data.url = parcel.readString();
            // Reads into a fresh list so that buttons is never null after unparceling, and the
            // isEmpty call below needs no null test.
            List<MultipleButton> temp = new ArrayList<>();
            parcel.readTypedList(temp, MultipleButton.CREATOR);
            data.buttons = temp;
            // Logs only the first button. The isEmpty guard keeps get(0) from throwing on an empty
            // list.
            if (!data.buttons.isEmpty()) {
                Log.d("ActiveResultData", "actionurl:" + data.buttons.get(0).getActionurl() + ", buttonName:" + data.buttons.get(0).getButtonName());
            }
            return data;
        }

        @Override
        public ActiveResultData[] newArray(int i) {
            // The framework fills the slots; they start as null.
            return new ActiveResultData[i];
        }
    };
}
