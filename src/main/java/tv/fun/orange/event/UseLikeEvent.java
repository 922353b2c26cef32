/*
 * Event payload holding one flag, isCommit, fixed at construction.
 */
package tv.fun.orange.event;

public class UseLikeEvent {
    private boolean isCommit;

    public UseLikeEvent(boolean isCommit) {
        this.isCommit = isCommit;
    }

    public boolean isCommit() {
        return isCommit;
    }
}
