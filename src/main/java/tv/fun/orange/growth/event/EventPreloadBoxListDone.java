/*
 * Carries only whether preloading the box list succeeded.
 */
package tv.fun.orange.growth.event;

public class EventPreloadBoxListDone {
    private boolean success;

    public EventPreloadBoxListDone(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
