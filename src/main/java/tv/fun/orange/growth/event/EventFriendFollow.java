/*
 * Pairs a follow flag with a success flag, both fixed at construction and read only through
 * getters.
 */
package tv.fun.orange.growth.event;

public class EventFriendFollow {
    private boolean follow;
    private boolean success;

    public EventFriendFollow(boolean follow, boolean success) {
        this.follow = follow;
        this.success = success;
    }

    public boolean isFollow() {
        return follow;
    }

    public boolean isSuccess() {
        return success;
    }
}
