/*
 * Holds the intent extra keys that the menu screen reads and a Parcelable copy of the card it acts
 * on. toParcelable copies ten fields out of a MediaExtend into a MediaExtendLimtParcelable. That
 * copy travels in the intent under KEY_MEDIA_DATA and is rebuilt on the other side through
 * CREATOR. toLimitParcelable and convertParcelable are other names for the same copy.
 */
package tv.fun.orange.menu;

import android.os.Parcel;
import android.os.Parcelable;

import tv.fun.orange.media.bean.MediaExtend;

/** What the menu screen is given about the card it was opened for. */
public class FunMenuConstant {
    /** Intent extras of MenuActivity. */
    public static final String KEY_MENU_TYPE = "fun_menu_type";
    /**
     * Holds a MediaExtendLimtParcelable, read back with getParcelableExtra.
     */
    public static final String KEY_MEDIA_DATA = "fun_media_data";
    /**
     * An int extra. MenuActivity adds its log capture item only when the value equals 1, and
     * treats a missing extra as 0.
     */
    public static final String KEY_LOGCAT = "fun_logcat_data";

    /** The fields of a card the menu actions need (favorite, history). */
    public static class MediaExtendLimtParcelable implements Parcelable {
        /**
         * Each field mirrors the MediaExtend getter of the same name. anchor_id is the only int;
         * the rest are strings that may be null.
         */
        private String media_id;
        private String topic_id;
        private String action_template;
        private String name;
        private String img;
        private String still;
        private String source;
        private int anchor_id;
        private String anchor_name;
        private String anchor_icon;

        public MediaExtendLimtParcelable() {
        }

        /**
         * Reads the fields in exactly the order writeToParcel writes them. A Parcel has no field
         * names, so adding, removing or reordering a field in one method but not the other shifts
         * every later value.
         */
        protected MediaExtendLimtParcelable(Parcel in) {
            media_id = in.readString();
            topic_id = in.readString();
            action_template = in.readString();
            name = in.readString();
            img = in.readString();
            still = in.readString();
            source = in.readString();
            anchor_id = in.readInt();
            anchor_name = in.readString();
            anchor_icon = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // This write order must stay the read order of the Parcel constructor above.
            dest.writeString(media_id);
            dest.writeString(topic_id);
            dest.writeString(action_template);
            dest.writeString(name);
            dest.writeString(img);
            dest.writeString(still);
            dest.writeString(source);
            dest.writeInt(anchor_id);
            dest.writeString(anchor_name);
            dest.writeString(anchor_icon);
        }

        @Override
        public int describeContents() {
            // Zero says the parcel carries no file descriptors; every field is a string or an int.
            return 0;
        }

        /**
         * The platform looks up this static field by name to rebuild the object, as the
         * getParcelableExtra call in MenuActivity does.
         */
        public static final Creator<MediaExtendLimtParcelable> CREATOR = new Creator<MediaExtendLimtParcelable>() {
            @Override
            public MediaExtendLimtParcelable createFromParcel(Parcel in) {
                return new MediaExtendLimtParcelable(in);
            }

            @Override
            public MediaExtendLimtParcelable[] newArray(int size) {
                return new MediaExtendLimtParcelable[size];
            }
        };

        public String getMedia_id() {
            return media_id;
        }

        public void setMedia_id(String media_id) {
            this.media_id = media_id;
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

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getStill() {
            return still;
        }

        public void setStill(String still) {
            this.still = still;
        }

        public String getSource() {
            return source;
        }

        public void setSource(String source) {
            this.source = source;
        }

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
    }

    /** The menu's copy of the card (null for none). */
    public static MediaExtendLimtParcelable toParcelable(MediaExtend media) {
        // A null card gives a null copy, which the menu treats as having no card.
        if (media == null) {
            return null;
        }
        // Only values are copied, so later changes to the MediaExtend's fields do not reach this
        // copy.
        MediaExtendLimtParcelable p = new MediaExtendLimtParcelable();
        p.setMedia_id(media.getMedia_id());
        p.setTopic_id(media.getTopic_id());
        p.setAction_template(media.getAction_template());
        p.setName(media.getName());
        p.setImg(media.getImg());
        p.setStill(media.getStill());
        p.setSource(media.getSource());
        p.setAnchor_id(media.getAnchor_id());
        p.setAnchor_name(media.getAnchor_name());
        p.setAnchor_icon(media.getAnchor_icon());
        return p;
    }

    /**
     * Delegates to toParcelable, so both give identical copies.
     */
    public static MediaExtendLimtParcelable toLimitParcelable(MediaExtend media) {
        return toParcelable(media);
    }

    /**
     * Also delegates to toParcelable.
     */
    public static MediaExtendLimtParcelable convertParcelable(MediaExtend media) {
        return toParcelable(media);
    }
}
