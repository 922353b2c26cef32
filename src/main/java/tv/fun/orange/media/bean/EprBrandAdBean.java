/*
 * Holds an ad response: a return code and message plus an AdInfoData payload with disable
 * settings, a display ratio and an optional image and video. The payload's isDataValid accepts the
 * data when at least one media part passes its own check. A video needs both a url and an md5, and
 * an image needs only a url.
 */
package tv.fun.orange.media.bean;

import android.text.TextUtils;

public class EprBrandAdBean {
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

    public static class AdInfoData {
        private int disable;
        private int dis_interval;
        private String dis_ratio;
        private Image image;
        private Video video;

        public int getDisable() {
            return disable;
        }

        public void setDisable(int disable) {
            this.disable = disable;
        }

        public int getDis_interval() {
            return dis_interval;
        }

        public void setDis_interval(int dis_interval) {
            this.dis_interval = dis_interval;
        }

        public String getDis_ratio() {
            return dis_ratio;
        }

        public void setDis_ratio(String dis_ratio) {
            this.dis_ratio = dis_ratio;
        }

        public Image getImage() {
            return image;
        }

        public void setImage(Image image) {
            this.image = image;
        }

        public Video getVideo() {
            return video;
        }

        public void setVideo(Video video) {
            this.video = video;
        }

        /**
         * && binds before ||, so this reads as image valid or video valid, with a null part
         * counting as invalid.
         */
        public boolean isDataValid() {
            return (null != image && image.isDataValid() ||
                    (null != video && video.isDataValid()));
        }
    }

    public static class Video {
        public String url;
        public String md5;
        public int duration;

        public boolean isDataValid() {
            // TextUtils.isEmpty treats null and "" alike, so either one fails the check.
            return (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(md5));
        }
    }

    public static class Image {
        public String url;
        public int duration;

        public boolean isDataValid() {
            // A null or empty url fails; duration is not checked.
            return !TextUtils.isEmpty(url);
        }
    }
}
