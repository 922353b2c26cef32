/*
 * Holds a response with retCode, retMsg and a list of PriceInfo entries, each a plain mutable
 * record with no validation or copying.
 */
package tv.fun.orange.bean;

import java.util.List;

public class TopicPriceListBean {

    private String retCode;
    private String retMsg;
    /**
     * Null until setData is called; the list is stored and returned by reference, so caller
     * changes show up here.
     */
    private List<PriceInfo> data;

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

    public List<PriceInfo> getData() {
        return data;
    }

    public void setData(List<PriceInfo> data) {
        this.data = data;
    }

    public static class PriceInfo {

        /**
         * Price and valid time are kept as strings, so any numeric or date parsing is left to the
         * code that reads them.
         */
        private String realPrice;
        private String topicId;
        private String validTime;
        /**
         * The field is named isFee but its accessors are isFee() and setFee(boolean), the usual
         * bean naming for a boolean; it defaults to false.
         */
        private boolean isFee;

        public String getRealPrice() {
            return realPrice;
        }

        public void setRealPrice(String realPrice) {
            this.realPrice = realPrice;
        }

        public String getTopicId() {
            return topicId;
        }

        public void setTopicId(String topicId) {
            this.topicId = topicId;
        }

        public String getValidTime() {
            return validTime;
        }

        public void setValidTime(String validTime) {
            this.validTime = validTime;
        }

        public boolean isFee() {
            return isFee;
        }

        public void setFee(boolean fee) {
            isFee = fee;
        }
    }
}
