/*
 * Holds a button's action url and name. It is both Parcelable and Serializable, so it can travel
 * in a parcel as a typed list or through Java serialization. The parcel form is the two strings,
 * action url first and then button name, written and read in the same order.
 */
package tv.fun.orange.media.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * One of the buttons a card or an activity result carries; it travels in parcels as a typed list.
 */
public class MultipleButton implements Parcelable, Serializable {

    private String actionurl;
    private String buttonName;

    /**
     * The empty constructor is used by createFromParcel, which then sets both fields directly.
     */
    public MultipleButton() {
    }

    public String getActionurl() {
        return actionurl;
    }

    public void setActionurl(String actionurl) {
        this.actionurl = actionurl;
    }

    public String getButtonName() {
        return buttonName;
    }

    public void setButtonName(String buttonName) {
        this.buttonName = buttonName;
    }

    /**
     * Must read actionurl before buttonName, matching writeToParcel; swapping either side swaps
     * the two strings on arrival.
     */
    public static final Creator<MultipleButton> CREATOR = new Creator<MultipleButton>() {
        @Override
        public MultipleButton createFromParcel(Parcel source) {
            MultipleButton button = new MultipleButton();
            button.actionurl = source.readString();
            button.buttonName = source.readString();
            return button;
        }

        @Override
        public MultipleButton[] newArray(int size) {
            return new MultipleButton[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means the parcel holds no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(actionurl);
        dest.writeString(buttonName);
    }
}
