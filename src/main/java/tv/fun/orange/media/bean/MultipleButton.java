package tv.fun.orange.media.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * One of the buttons a card or an activity result carries; it travels in parcels as a typed list.
 */
public class MultipleButton implements Parcelable, Serializable {

    public MultipleButton() {
    }

    public static final Creator<MultipleButton> CREATOR = new Creator<MultipleButton>() {
        @Override
        public MultipleButton createFromParcel(Parcel source) {
            return new MultipleButton();
        }

        @Override
        public MultipleButton[] newArray(int size) {
            return new MultipleButton[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
