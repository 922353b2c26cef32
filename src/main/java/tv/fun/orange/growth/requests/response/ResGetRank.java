/*
 * Response holding a ranking: a list of ranked entries plus a separate self entry, both as
 * MenuListItem.
 */
package tv.fun.orange.growth.requests.response;

import tv.fun.orange.common.requests.bean.ResBase;
import java.util.List;
import tv.fun.orange.growth.bean.MenuListItem;

public class ResGetRank extends ResBase {
    private RankData data;

    public RankData getData() {
        return data;
    }

    public void setData(RankData data) {
        this.data = data;
    }


    public static class RankData {
        private List<MenuListItem> ranks;
        /**
         * self is kept apart from ranks, so it can be read even when it is not within the ranks
         * list. Nothing here checks whether it also appears there.
         */
        private MenuListItem self;

        public List<MenuListItem> getRanks() {
            return ranks;
        }

        public void setRanks(List<MenuListItem> ranks) {
            this.ranks = ranks;
        }

        public MenuListItem getSelf() {
            return self;
        }

        public void setSelf(MenuListItem self) {
            this.self = self;
        }
    }
}
