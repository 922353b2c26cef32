/*
 * Response wrapping one friend's FriendTreeInfo in data, which is null until setData is called.
 */
package tv.fun.orange.growth.requests.response;

import tv.fun.orange.common.requests.bean.ResBase;
import tv.fun.orange.growth.bean.FriendTreeInfo;

public class ResGetFriendInfo extends ResBase {
    private FriendTreeInfo data;

    public FriendTreeInfo getData() {
        return data;
    }

    public void setData(FriendTreeInfo data) {
        this.data = data;
    }
}
