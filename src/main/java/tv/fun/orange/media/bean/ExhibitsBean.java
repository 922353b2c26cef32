/*
 * Describes one exhibit block: name, corner tag, fold flag, id, layout and style values, and its
 * list of MediaExtend items. It crosses Android components as a Parcelable, writing and reading
 * twelve fields in one fixed order. The item list is stored through MediaExtend.CREATOR.
 */
package tv.fun.orange.media.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ExhibitsBean implements Parcelable, Cloneable {

    private int is_fold;
    private String corner_tag;
    private String name;
    private List<MediaExtend> items;
    private int exhibit_id;

    private String cardStyle;
    private String width;
    private String layout_template;
    private String style_template;
    private String height;
    private int use_ai;
    private String cardSize;

    public void setIs_fold(int is_fold) {
        this.is_fold = is_fold;
    }

    public void setCorner_tag(String corner_tag) {
        this.corner_tag = corner_tag;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setExhibit_id(int exhibit_id) {
        this.exhibit_id = exhibit_id;
    }

    public int getIs_fold() {
        return is_fold;
    }

    public String getCorner_tag() {
        return corner_tag;
    }

    public String getName() {
        return name;
    }

    public int getExhibit_id() {
        return exhibit_id;
    }

    public List<MediaExtend> getItems() {
        return items;
    }

    public void setItems(List<MediaExtend> items) {
        this.items = items;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This field order is the wire format; the Parcel constructor must read the same sequence,
        // or every value after the first mismatch is misread.
        dest.writeInt(this.is_fold);
        dest.writeString(this.corner_tag);
        dest.writeString(this.name);
        // writeTypedList records a null list as length -1, which createTypedArrayList reads back
        // as null, so a null items list survives the round trip.
        dest.writeTypedList(this.items);
        dest.writeInt(this.exhibit_id);
        dest.writeString(this.cardStyle);
        dest.writeString(this.width);
        dest.writeString(this.layout_template);
        dest.writeString(this.style_template);
        dest.writeString(this.height);
        dest.writeInt(this.use_ai);
        dest.writeString(this.cardSize);
    }

    public ExhibitsBean() {
    }

    /**
     * Mirrors writeToParcel field by field, rebuilding the item list through MediaExtend.CREATOR.
     */
    protected ExhibitsBean(Parcel in) {
        this.is_fold = in.readInt();
        this.corner_tag = in.readString();
        this.name = in.readString();
        this.items = in.createTypedArrayList(MediaExtend.CREATOR);
        this.exhibit_id = in.readInt();
        this.cardStyle = in.readString();
        this.width = in.readString();
        this.layout_template = in.readString();
        this.style_template = in.readString();
        this.height = in.readString();
        this.use_ai = in.readInt();
        this.cardSize = in.readString();
    }

    /**
     * Lets Android rebuild ExhibitsBean instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<ExhibitsBean> CREATOR = new Parcelable.Creator<ExhibitsBean>() {
        @Override
        public ExhibitsBean createFromParcel(Parcel source) {
            return new ExhibitsBean(source);
        }

        @Override
        public ExhibitsBean[] newArray(int size) {
            return new ExhibitsBean[size];
        }
    };

    public String getCardStyle() {
        return cardStyle;
    }

    public void setCardStyle(String cardStyle) {
        this.cardStyle = cardStyle;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getStyle_template() {
        return style_template;
    }

    public void setStyle_template(String style_template) {
        this.style_template = style_template;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public int getUse_ai() {
        return use_ai;
    }

    public void setUse_ai(int use_ai) {
        this.use_ai = use_ai;
    }

    public String getCardSize() {
        return cardSize;
    }

    public void setCardSize(String cardSize) {
        this.cardSize = cardSize;
    }

    public String getLayout_template() {
        return layout_template;
    }

    public void setLayout_template(String layout_template) {
        this.layout_template = layout_template;
    }
}
