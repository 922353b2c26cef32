/*
 * Carries one flag, canOpen, fixed at construction.
 */
package tv.fun.orange.growth.event;

public class EventOpenBox {
    private boolean canOpen;

    public EventOpenBox(boolean canOpen) {
        this.canOpen = canOpen;
    }

    public boolean isCanOpen() {
        return canOpen;
    }
}
