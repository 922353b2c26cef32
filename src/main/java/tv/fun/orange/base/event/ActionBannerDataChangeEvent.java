/*
 * Event object holding a banner count fixed at construction; no setter exists to change it.
 */
package tv.fun.orange.base.event;

public class ActionBannerDataChangeEvent {

    private int curBannerCount;

    public ActionBannerDataChangeEvent(int curBannerCount) {
        this.curBannerCount = curBannerCount;
    }

    public int getCurBannerCount() {
        return curBannerCount;
    }
}
