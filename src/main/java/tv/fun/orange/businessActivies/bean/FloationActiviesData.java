/*
 * Models a server reply for floating activities: a retCode and retMsg beside a data payload. The
 * nested ActiviesDetailData carries three display settings kept as strings, plus three lists of
 * ActiviesItemData for video, anchor and channel entries. fastjson fills all of it through the
 * setters, and each nested entry passes through ActiviesItemData.setActionParam, which parses its
 * launch parameters. toString recurses into data and its lists, so logging a reply prints every
 * entry.
 */
package tv.fun.orange.businessActivies.bean;

import java.util.List;

public class FloationActiviesData {
 
    /**
     * data is null when the reply has no data object. getData then returns null, and any access to
     * the lists must check for it first.
     */
    private ActiviesDetailData data;
    private String retCode;
    private String retMsg;

    public ActiviesDetailData getData() {
        return data;
    }

    public void setData(ActiviesDetailData data) {
        this.data = data;
    }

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

    @Override
    public String toString() {
        return "FloationActiviesData{" +
                "data=" + data +
                ", retCode='" + retCode + '\'' +
                ", retMsg='" + retMsg + '\'' +
                '}';
    }

    public static class ActiviesDetailData{
        /**
         * The three float settings are held as strings exactly as received, so any numeric use
         * needs parsing by the reader. A missing key leaves the field null.
         */
        private String floatInterval;
        private String floatTiming;
        private String dailyFloatTimes;

        public String getFloatInterval() {
            return floatInterval;
        }

        public void setFloatInterval(String floatInterval) {
            this.floatInterval = floatInterval;
        }

        public String getFloatTiming() {
            return floatTiming;
        }

        public void setFloatTiming(String floatTiming) {
            this.floatTiming = floatTiming;
        }

        public String getDailyFloatTimes() {
            return dailyFloatTimes;
        }

        public void setDailyFloatTimes(String dailyFloatTimes) {
            this.dailyFloatTimes = dailyFloatTimes;
        }

        /**
         * Each list is null, not empty, when its key is absent from the reply.
         */
        private List<ActiviesItemData> videoInfos;

        private List<ActiviesItemData> anchorInfos;

        private List<ActiviesItemData> channelInfos;

        public List<ActiviesItemData> getVideoInfos() {
            return videoInfos;
        }

        public void setVideoInfos(List<ActiviesItemData> videoInfos) {
            this.videoInfos = videoInfos;
        }

        public List<ActiviesItemData> getAnchorInfos() {
            return anchorInfos;
        }

        public void setAnchorInfos(List<ActiviesItemData> anchorInfos) {
            this.anchorInfos = anchorInfos;
        }

        public List<ActiviesItemData> getChannelInfos() {
            return channelInfos;
        }

        public void setChannelInfos(List<ActiviesItemData> channelInfos) {
            this.channelInfos = channelInfos;
        }

        @Override
        public String toString() {
            return "ActiviesDetailData{" +
                    "floatInterval='" + floatInterval + '\'' +
                    ", floatTiming='" + floatTiming + '\'' +
                    ", dailyFloatTimes='" + dailyFloatTimes + '\'' +
                    ", videoInfos=" + videoInfos +
                    ", anchorInfos=" + anchorInfos +
                    ", channelInfos=" + channelInfos +
                    '}';
        }
    }
}
