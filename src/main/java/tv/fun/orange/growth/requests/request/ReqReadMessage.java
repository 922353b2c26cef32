/*
 * Request to mark one message read, identified by msgId, plus the common parameters.
 */
package tv.fun.orange.growth.requests.request;

public class ReqReadMessage extends ReqGrowthBase {
    private String msgId;

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }
}
