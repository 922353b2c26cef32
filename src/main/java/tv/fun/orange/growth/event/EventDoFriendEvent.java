/*
 * Immutable result of an action on a friend: success, the friend's id, the event type, the result
 * object and an error message, all set once by the constructor.
 */
package tv.fun.orange.growth.event;

import tv.fun.orange.growth.bean.FriendEventResult;

public class EventDoFriendEvent {
    private boolean success;
    private String friendId;
    private int eventType;
    /**
     * Stored as given, with no null check, so result and errMsg are whatever the caller passed,
     * including null.
     */
    private FriendEventResult result;
    private String errMsg;

    public EventDoFriendEvent(boolean success, String friendId, int eventType, FriendEventResult result, String errMsg) {
        this.success = success;
        this.friendId = friendId;
        this.eventType = eventType;
        this.result = result;
        this.errMsg = errMsg;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getFriendId() {
        return friendId;
    }

    public int getEventType() {
        return eventType;
    }

    public FriendEventResult getResult() {
        return result;
    }

    public String getErrMsg() {
        return errMsg;
    }
}
