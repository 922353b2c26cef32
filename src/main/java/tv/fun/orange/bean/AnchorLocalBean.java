package tv.fun.orange.bean;

import java.util.List;
import tv.fun.orange.media.bean.MediaExtend;

/** Anchors kept on the device (followed anchors) as cards. */
public class AnchorLocalBean {
    private List<MediaExtend> data;

    public List<MediaExtend> getData() {
        return data;
    }

    public void setData(List<MediaExtend> data) {
        this.data = data;
    }
}
