/*
 * Request to send a hello to a friend: friendId picks the recipient and message carries the text.
 * Both stay null unless set.
 */
package tv.fun.orange.growth.requests.request;

public class ReqSayHello extends ReqGrowthBase {
    private String friendId;
    private String message;

    public String getFriendId() {
        return friendId;
    }

    public void setFriendId(String friendId) {
        this.friendId = friendId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
