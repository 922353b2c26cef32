/*
 * Holds shared ad type, format and QR constants, plus two helpers: one sums the remaining play
 * time of an ad list, and one classifies a media item's format. AdPosition is a mutable holder of
 * the current ad type, index, position and duration, which reset returns to their defaults.
 */
package tv.fun.baseplayer.advertise;

import java.util.List;

import tv.fun.advert.bean.AdItemBean;
import tv.fun.advert.bean.DeliverBean;
import tv.fun.advert.bean.UrlBean;
import tv.fun.orange.media.bean.MediaExtend;

/**
 * ClassName AdUtils
 */
public class AdUtils {
    public static final int AD_TYPE_PR = 1;
    public static final int AD_TYPE_MIDPR = 2;
    public static final int AD_TYPE_EPR = 3;
    public static final int AD_TYPE_PAUSE = 4;
    public static final int AD_TYPE_CORNER = 5;
    public static final int AD_TYPE_FEED = 6;
    public static final int AD_TYPE_FOCUS = 7;
    public static final int AD_TYPE_SPOTLIGHT = 8;

    public static final int AD_FORMAT_VIDEO = 1;
    public static final int AD_FORMAT_IMAGE = 2;
    public static final int AD_FORMAT_H5 = 3;

    public static final String AD_QR_GENERAL = "1";
    public static final String AD_QR_DOWNLOAD = "2";

    /**
     * Sums the positive times of the items from startIndex to the end of the list. For example,
     * times 15, 30, 0, 10 with startIndex 1 give 30 + 10 = 40, since the 0 is skipped. A
     * startIndex at or past the end gives 0, and adDeliver and its list must be non-null.
     */
    public static int getRemainingDuration(DeliverBean adDeliver, int startIndex) {
        int duration = 0;
        List<AdItemBean> adItemBeans = adDeliver.getAd_list();
        if(startIndex < adItemBeans.size()){
            for (int i = adItemBeans.size() - 1; i >= startIndex ; i --) {
                AdItemBean adItemBean = adItemBeans.get(i);
                if(null != adItemBean && adItemBean.getTime() > 0){
                    duration += adItemBean.getTime();
                }
            }
        }
        return duration;
    }

    public static int getAdFormat(MediaExtend mediaExtend) {
        int format = 0;
        // The checks run in the order picture, H5, video, so a format matching more than one takes
        // the first match; if none matches, the result stays 0.
        if (UrlBean.isPicAd(mediaExtend.getFormat())) {
            format = AD_FORMAT_IMAGE;
        } else if (UrlBean.isFeedH5AdMedia(mediaExtend)) {
            format = AD_FORMAT_H5;
        } else if (UrlBean.isVideoAd(mediaExtend.getFormat())) {
            format = AD_FORMAT_VIDEO;
        }
        return format;
    }

    public static class AdPosition {
        /**
         * Starts as AD_TYPE_PR and has no setter, so only reset writes it.
         */
        private int adType = AdUtils.AD_TYPE_PR;
        private int index = 0;
        private int adPosition = 0;
        private int adDuration = 0; //视频广告时长

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public int getAdPosition() {
            return adPosition;
        }

        public void setAdPosition(int adPosition) {
            this.adPosition = adPosition;
        }

        public int getAdDuration() {
            return adDuration;
        }

        public void setAdDuration(int adDuration) {
            this.adDuration = adDuration;
        }

        public int getAdType() {
            return adType;
        }

        public void reset() {
            adType = AdUtils.AD_TYPE_PR;
            index = 0;
            adPosition = 0;
            adDuration = 0;
        }

        @Override
        public String toString() {
            return "AdPosition{" +
                    "adType=" + adType +
                    ", index=" + index +
                    ", adPosition=" + adPosition +
                    ", adDuration=" + adDuration +
                    '}';
        }
    }

}
