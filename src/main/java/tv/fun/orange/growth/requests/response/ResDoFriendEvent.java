/*
 * Response to a friend event request, wrapping a FriendEventResult in data, which stays null until
 * set.
 */
package tv.fun.orange.growth.requests.response;

import tv.fun.orange.common.requests.bean.ResBase;
import tv.fun.orange.growth.bean.FriendEventResult;

public class ResDoFriendEvent extends ResBase {
    private FriendEventResult data;

    public FriendEventResult getData() {
        return data;
    }

    public void setData(FriendEventResult data) {
        this.data = data;
    }
}
