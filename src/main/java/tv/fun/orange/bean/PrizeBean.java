/*
 * Holds a reply of a return code, a message and a list of PrizeData, one per prize, with its name,
 * image, type, link, invalid time and an int status. The class only stores values; it neither
 * sorts, filters nor checks the prizes.
 */
package tv.fun.orange.bean;

import java.util.List;

/** The user's sign-in prizes. */
public class PrizeBean {
    private String retCode;
    private String retMsg;
    /**
     * May be null or empty; a caller must check both before indexing into it.
     */
    private List<PrizeData> data;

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

    public List<PrizeData> getData() {
        return data;
    }

    public void setData(List<PrizeData> data) {
        this.data = data;
    }

    public static class PrizeData {
        private String prizeName;
        private String prizeImg;
        /**
         * Kept as a string, so a caller compares it with equals, not ==.
         */
        private String prizeType;
        private String prizeUrl;
        /**
         * A raw string; nothing here parses it or tests whether the prize has run out.
         */
        private String invalidTime;
        /**
         * An int that is 0 when never set; the meaning of each value is not defined in this class.
         */
        private int status;

        public String getPrizeName() {
            return prizeName;
        }

        public void setPrizeName(String prizeName) {
            this.prizeName = prizeName;
        }

        public String getPrizeImg() {
            return prizeImg;
        }

        public void setPrizeImg(String prizeImg) {
            this.prizeImg = prizeImg;
        }

        public String getPrizeType() {
            return prizeType;
        }

        public void setPrizeType(String prizeType) {
            this.prizeType = prizeType;
        }

        public String getPrizeUrl() {
            return prizeUrl;
        }

        public void setPrizeUrl(String prizeUrl) {
            this.prizeUrl = prizeUrl;
        }

        public String getInvalidTime() {
            return invalidTime;
        }

        public void setInvalidTime(String invalidTime) {
            this.invalidTime = invalidTime;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

    }
}
