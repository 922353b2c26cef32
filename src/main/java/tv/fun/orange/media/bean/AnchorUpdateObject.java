/*
 * Parses the anchor update answer and lets its entries cross screens. isDataValid accepts the
 * answer only when retCode is "200" and the list is non-null. Each Data entry is Parcelable, so
 * the list can be put into an Intent or a Bundle. writeToParcel and CREATOR must handle the fields
 * in the same order, five strings and then one byte, or every field read after the first mismatch
 * comes back shifted.
 */
package tv.fun.orange.media.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Answer of the anchor update list: the anchors with new videos. Data travels between screens as
 * a parcelable list ("list" extra of the followed-anchor page).
 */
public class AnchorUpdateObject implements IJsonDataObject {
    private String retCode;
    private String retMsg;
    /**
     * Declared as ArrayList rather than List, the type that Android's parcelable-list extras take.
     */
    private ArrayList<Data> data;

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

    public ArrayList<Data> getData() {
        return data;
    }

    public void setData(ArrayList<Data> data) {
        this.data = data;
    }

    /**
     * The constant comes first, so a null retCode gives false instead of throwing. An empty list
     * still counts as valid, and extra is not used.
     */
    @Override
    public boolean isDataValid(Object extra) {
        return "200".equals(retCode) && data != null;
    }

    /**
     * One anchor: id, time of its last update, the action template that opens it, name, icon,
     * and whether the user follows it.
     */
    public static class Data implements Parcelable {
        private String anchor_id;
        private String operation_time;
        private String action_template;
        private String name;
        private String icon;
        private boolean sub;

        /**
         * The empty constructor is what createFromParcel uses before filling each field directly.
         */
        public Data() {
        }

        public Data(String anchor_id, String operation_time, String action_template, String name, String icon, boolean sub) {
            this.anchor_id = anchor_id;
            this.operation_time = operation_time;
            this.action_template = action_template;
            this.name = name;
            this.icon = icon;
            this.sub = sub;
        }

        public String getAnchor_id() {
            return anchor_id;
        }

        public void setAnchor_id(String anchor_id) {
            this.anchor_id = anchor_id;
        }

        public String getOperation_time() {
            return operation_time;
        }

        public void setOperation_time(String operation_time) {
            this.operation_time = operation_time;
        }

        public String getAction_template() {
            return action_template;
        }

        public void setAction_template(String action_template) {
            this.action_template = action_template;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public boolean isSub() {
            return sub;
        }

        public void setSub(boolean sub) {
            this.sub = sub;
        }

        /**
         * Reads the fields back in exactly the order writeToParcel writes them. Adding or
         * reordering a field needs the same change in both places.
         */
        public static final Creator<Data> CREATOR = new Creator<Data>() {
            @Override
            public Data createFromParcel(Parcel source) {
                Data data = new Data();
                data.anchor_id = source.readString();
                data.operation_time = source.readString();
                data.action_template = source.readString();
                data.name = source.readString();
                data.icon = source.readString();
                // Any nonzero byte reads as true; writeToParcel writes only 1 or 0.
                data.sub = source.readByte() != 0;
                return data;
            }

            @Override
            public Data[] newArray(int size) {
                return new Data[size];
            }
        };

        @Override
        public int describeContents() {
            // 0 means the parcel holds no special objects such as file descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(anchor_id);
            dest.writeString(operation_time);
            dest.writeString(action_template);
            dest.writeString(name);
            dest.writeString(icon);
            // The boolean is stored as one byte, 1 for true and 0 for false, and decoded in
            // createFromParcel.
            dest.writeByte((byte) (sub ? 1 : 0));
        }
    }
}
