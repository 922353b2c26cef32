/*
 * Models a server reply in the same envelope shape as FloationActiviesData: retCode, retMsg and a
 * data payload. The payload has a single infos list of ActiviesItemData instead of three lists.
 * Each entry can carry an mplayId and a list of vplayIds, read through ActiviesItemData's getters.
 */
package tv.fun.orange.businessActivies.bean;

import java.util.List;

public class VplayToMplayData {

    private VplayToMplayDetailData data;
    private String retCode;
    private String retMsg;

    public VplayToMplayDetailData getData() {
        return data;
    }

    public void setData(VplayToMplayDetailData data) {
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
        return "VplayToMplayData{" +
                "data=" + data +
                ", retCode='" + retCode + '\'' +
                ", retMsg='" + retMsg + '\'' +
                '}';
    }

    public static class VplayToMplayDetailData
    {
        /**
         * infos is null when the reply omits it. The float settings beside it are strings as
         * received, with null for a missing key.
         */
        private List<ActiviesItemData> infos;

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

        public List<ActiviesItemData> getInfos() {
            return infos;
        }

        public void setInfos(List<ActiviesItemData> infos) {
            this.infos = infos;
        }

        /**
         * toString lists the float settings before infos, even though infos is declared first.
         * Entries print through ActiviesItemData.toString with their untrimmed fields.
         */
        @Override
        public String toString() {
            return "VplayToMplayDetailData{" +
                    "floatInterval='" + floatInterval + '\'' +
                    ", floatTiming='" + floatTiming + '\'' +
                    ", dailyFloatTimes='" + dailyFloatTimes + '\'' +
                    ", infos=" + infos +
                    '}';
        }
    }
}
