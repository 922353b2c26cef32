package tv.fun.orange.media.bean;

import tv.fun.orange.bean.SpecialMediaObject;

/**
 * A topic handed to the topic fragments: the topic answer and whether its cards show posters or
 * stills.
 */
public class SpecialObject {
    public enum PicType {
        POSTER, STILL
    }

    private SpecialMediaObject specialObject;
    private PicType picType = PicType.POSTER;

    public SpecialMediaObject getSpecialObject() {
        return specialObject;
    }

    public void setSpecialObject(SpecialMediaObject specialObject) {
        this.specialObject = specialObject;
    }

    public PicType getPicType() {
        return picType;
    }

    public void setPicType(PicType picType) {
        this.picType = picType;
    }
}
