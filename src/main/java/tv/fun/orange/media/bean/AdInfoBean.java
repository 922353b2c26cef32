/*
 * Holds the server answer about the guide ad as nested plain beans. Top-level retCode and retMsg
 * sit beside data, and data holds one Video with its action template, name, image and media id.
 * There are only getters and setters with no checks, so any field that is never set stays null,
 * and callers must null-check each level (data, then video) before reading.
 */
package tv.fun.orange.media.bean;

/**
 * The guide ad configuration: data.video is the video the guide points at.
 */
public class AdInfoBean {
    private String retCode;
    private String retMsg;
    private AdInfoData data;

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

    public AdInfoData getData() {
        return data;
    }

    public void setData(AdInfoData data) {
        this.data = data;
    }

    /**
     * A wrapper whose only content is the guided video.
     */
    public static class AdInfoData {
        private Video video;

        public Video getVideo() {
            return video;
        }

        public void setVideo(Video video) {
            this.video = video;
        }

        /** The guided video: how it opens, its name, image and id. */
        public static class Video {
            private String action_template;
            private String name;
            private String img;
            /**
             * The media id is kept as a string, not parsed into a number.
             */
            private String media_id;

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

            public String getMedia_id() {
                return media_id;
            }

            public void setMedia_id(String media_id) {
                this.media_id = media_id;
            }
        }
    }
}
