/*
 * Response for the main page, bundling its data in one MainPageData: the UserInfo, the tasks as
 * MissionInfo, the commodities as ExchangeInfo, a SignInfo and two banner icon strings. The
 * SignInfo is the same type ResGetSignInfo returns on its own. A caller reads everything through
 * getData() and then the field it needs.
 */
package tv.fun.orange.growth.requests.response;

import java.util.List;
import tv.fun.orange.common.requests.bean.ResBase;
import tv.fun.orange.growth.mission.ExchangeInfo;
import tv.fun.orange.growth.mission.MissionInfo;
import tv.fun.orange.growth.mission.SignInfo;
import tv.fun.orange.growth.mission.UserInfo;

public class ResGrowthMainPage extends ResBase {
    private MainPageData data;

    public MainPageData getData() {
        return data;
    }

    public void setData(MainPageData data) {
        this.data = data;
    }


    public static class MainPageData {
        private UserInfo userInfo;
        /**
         * tasks and commodities are held by reference. Each field here is null until set,
         * independently of the others.
         */
        private List<MissionInfo> tasks;
        private List<ExchangeInfo> commodities;
        private SignInfo signInfo;
        /**
         * The banner icons are plain strings. Nothing here checks their format or whether they are
         * empty.
         */
        private String vipBannerIcon;
        private String growthBannerIcon;

        public UserInfo getUserInfo() {
            return userInfo;
        }

        public void setUserInfo(UserInfo userInfo) {
            this.userInfo = userInfo;
        }

        public List<MissionInfo> getTasks() {
            return tasks;
        }

        public void setTasks(List<MissionInfo> tasks) {
            this.tasks = tasks;
        }

        public List<ExchangeInfo> getCommodities() {
            return commodities;
        }

        public void setCommodities(List<ExchangeInfo> commodities) {
            this.commodities = commodities;
        }

        public SignInfo getSignInfo() {
            return signInfo;
        }

        public void setSignInfo(SignInfo signInfo) {
            this.signInfo = signInfo;
        }

        public String getVipBannerIcon() {
            return vipBannerIcon;
        }

        public void setVipBannerIcon(String vipBannerIcon) {
            this.vipBannerIcon = vipBannerIcon;
        }

        public String getGrowthBannerIcon() {
            return growthBannerIcon;
        }

        public void setGrowthBannerIcon(String growthBannerIcon) {
            this.growthBannerIcon = growthBannerIcon;
        }
    }
}
