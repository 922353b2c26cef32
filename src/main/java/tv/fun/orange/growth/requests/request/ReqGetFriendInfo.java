/*
 * Request for one friend's info: the common growth parameters plus the friend id.
 */
package tv.fun.orange.growth.requests.request;

public class ReqGetFriendInfo extends ReqGrowthBase {
    private String friendId;

    public String getFriendId() {
        return friendId;
    }

    public void setFriendId(String friendId) {
        this.friendId = friendId;
    }
}
