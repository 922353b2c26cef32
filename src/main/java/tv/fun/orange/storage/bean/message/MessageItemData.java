/*
 * A plain serializable bean. Each of the seven fields has a getter and a setter that store and
 * return the value unchanged, with no checks.
 */
package tv.fun.orange.storage.bean.message;

/**
 * A message-centre message as kept in orange_message (times as "yyyy-MM-dd HH:mm:ss").
 */
public class MessageItemData implements java.io.Serializable {
    /**
     * The int fields default to 0 and the string fields to null until they are set.
     */
    private int msgId;
    private int status;
    private String actionParam;
    private String actionType;
    private String message;
    /**
     * Both times stay as text here; nothing in this class parses or compares them, so a malformed
     * value is kept as given.
     */
    private String showTime;
    private String endTime;

    public int getMsgId() {
        return msgId;
    }

    public void setMsgId(int msgId) {
        this.msgId = msgId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getActionParam() {
        return actionParam;
    }

    public void setActionParam(String actionParam) {
        this.actionParam = actionParam;
    }

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getShowTime() {
        return showTime;
    }

    public void setShowTime(String showTime) {
        this.showTime = showTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
