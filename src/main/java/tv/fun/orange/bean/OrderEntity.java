/*
 * Carries a reply of a return code, a message and a list of OrderData, each pairing a topic id
 * with a valid end time. The list is held as given and may be null or empty, so callers check it
 * before use.
 */
package tv.fun.orange.bean;

import java.util.List;

/** The user's orders of paid topics. */
public class OrderEntity {
    private String retCode;
    private String retMsg;
    private List<OrderData> data;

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

    public List<OrderData> getData() {
        return data;
    }

    public void setData(List<OrderData> data) {
        this.data = data;
    }

    public static class OrderData {
        private String topicId;
        /**
         * Kept as a raw string; this class neither parses it nor compares it with the current
         * time.
         */
        private String validEndTime;

        public String getTopicId() {
            return topicId;
        }

        public void setTopicId(String topicId) {
            this.topicId = topicId;
        }

        public String getValidEndTime() {
            return validEndTime;
        }

        public void setValidEndTime(String validEndTime) {
            this.validEndTime = validEndTime;
        }

    }
}
