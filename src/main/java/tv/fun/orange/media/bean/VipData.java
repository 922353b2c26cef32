/*
 * Carries one brand-to-payment pair. As a Parcelable it can be passed between Android components,
 * and it can also go through Java serialization. writeToParcel and CREATOR.createFromParcel must
 * stay in step: brand is written and read first, payment second.
 */
package tv.fun.orange.media.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * One entry of a media's payment_info: the payment type that applies to one brand ("0" = all).
 */
public class VipData implements Parcelable, Serializable {
    private String brand;
    private String payment;

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getPayment() {
        return payment;
    }

    public void setPayment(String payment) {
        this.payment = payment;
    }

    public static final Creator<VipData> CREATOR = new Creator<VipData>() {
        @Override
        public VipData createFromParcel(Parcel source) {
            VipData data = new VipData();
            // Reads in the same order that writeToParcel writes. Swapping or adding a field on one
            // side only would mix the two values up.
            data.brand = source.readString();
            data.payment = source.readString();
            return data;
        }

        @Override
        public VipData[] newArray(int size) {
            return new VipData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(brand);
        dest.writeString(payment);
    }
}
