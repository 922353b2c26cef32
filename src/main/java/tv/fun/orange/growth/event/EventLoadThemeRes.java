/*
 * Carries one flag, selfRes, fixed at construction.
 */
package tv.fun.orange.growth.event;

public class EventLoadThemeRes {
    private boolean selfRes;

    public EventLoadThemeRes(boolean selfRes) {
        this.selfRes = selfRes;
    }

    public boolean isSelfRes() {
        return selfRes;
    }
}
