/*
 * Response whose data holds a list of friends as MenuListItem entries.
 */
package tv.fun.orange.growth.requests.response;

import tv.fun.orange.common.requests.bean.ResBase;
import java.util.List;
import tv.fun.orange.growth.bean.MenuListItem;

public class ResGetMyFriends extends ResBase {
    private FriendsData data;

    public FriendsData getData() {
        return data;
    }

    public void setData(FriendsData data) {
        this.data = data;
    }


    /**
     * This FriendsData is its own nested class. It is not interchangeable with the same-shaped
     * ones in ResFriendList or ResGetNearbyFriends.
     */
    public static class FriendsData {
        private List<MenuListItem> friends;

        public List<MenuListItem> getFriends() {
            return friends;
        }

        public void setFriends(List<MenuListItem> friends) {
            this.friends = friends;
        }
    }
}
