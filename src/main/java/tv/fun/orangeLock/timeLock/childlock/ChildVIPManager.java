/*
 * Holds only a callback interface reporting a loaded VIP entry URL with UserMode, or failure.
 */
package tv.fun.orangeLock.timeLock.childlock;

import tv.fun.orange.childmode.UserMode;

public class ChildVIPManager {
    public ChildVIPManager() {
    }

    public interface LoadVipEntryCallBack {
        void onLoadEnd(String vipEntryPageUrl, @UserMode int userMode);

        void onLoadError();
    }

}
