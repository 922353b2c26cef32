/*
 * Request for a friend event: the common growth parameters plus the target friend id and an
 * integer event type.
 */
package tv.fun.orange.growth.requests.request;

public class ReqDoFriendEvent extends ReqGrowthBase {
    private String friendId;
    /**
     * eventType reads 0 unless setEventType is called.
     */
    private int eventType;

    public String getFriendId() {
        return friendId;
    }

    public void setFriendId(String friendId) {
        this.friendId = friendId;
    }

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }
}
